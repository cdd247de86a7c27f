/*
 * Stand-in for the cocos2d-x engine's activity (an engine isn't rebuilt here). There is no GL view
 * and no GL thread: runOnGLThread queues the runnable on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(final Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
