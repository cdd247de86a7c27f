/*
 * Loads the native megjb library once, when the application process starts.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}
}
