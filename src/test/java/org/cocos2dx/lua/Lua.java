package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what reached the Lua side: the engine stand-in logs each bridge call. */
final class Lua {
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static List<String> calls() {
        // Idles first, so bridge calls posted to the main looper are in the log.
        shadowOf(Looper.getMainLooper()).idle();
        return logs("Cocos2dxLuaJavaBridge");
    }

    /** Runs the main looper until a Lua call starting with prefix arrives, and returns it. */
    static String await(String prefix) throws InterruptedException {
        // Polls up to 500 × 20 ms = 10 s. It returns the first matching call in the log, so older
        // matches must be cleared with ShadowLog.clear.
        for (int i = 0; i < 500; i++) {
            for (String call : calls()) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        fail("no Lua call " + prefix + " in " + calls());
        // fail throws, so this line exists only to satisfy the return type.
        return null;
    }
}
