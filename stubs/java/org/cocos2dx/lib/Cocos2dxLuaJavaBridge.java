/*
 * Stand-in for the cocos2d-x Lua-Java bridge (an engine isn't rebuilt here). There is no Lua VM:
 * each call is written to the log under the tag Cocos2dxLuaJavaBridge, where a run reads what
 * reached the Lua side.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function " + luaFunctionId + "(" + value + ")");
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
    }
}
