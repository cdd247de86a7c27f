/*
 * Connects the SdkInterfaceImpl hooks to the billing GameInterface, covering startup, item
 * purchase and back-button exit. A purchase sends a zero-padded billing code to
 * GameInterface.doBilling. Its asynchronous result is turned into a toast and a single call of the
 * Lua callback handle, made on the GL thread. The handle is then released.
 */
package org.cocos2dx.lua;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.mivivo.sdk.SdkInterface;
import cn.mivivo.sdk.SdkInterfaceImpl;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MGSdkInterfaceImpl extends SdkInterfaceImpl {

	public MGSdkInterfaceImpl(Cocos2dxActivity act) {
		super(act);
	}

	@Override
	public void sdk_init() {
		GameInterface.initializeApp(mActivity);
	}

	@Override
	public void sdk_enterGame() {
		
	}

	@Override
	public void sdk_exitGame() {
	}

	@Override
	public void sdk_enterRechargeCenter(final int billingId, final String desc, final int luaFunc) {
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				// Code 1 is success unless obj reads "10", which is treated as an SMS billing
				// timeout. Code 2 is failure, and any other code counts as a cancel. Every branch
				// calls exactly one of paySuccess or payFailed, so the handle is used once.
				switch (resultCode) {
				case 1:
					if ("10".equals(obj.toString())) {
						result = "短信计费超时";
						payFailed(luaFunc);
					} else {
						result = "购买道具：[" + desc + "] 成功！";
						paySuccess(luaFunc);
					}
					break;
				case 2:
					result = "购买道具：[" + desc + "] 失败！";
					payFailed(luaFunc);
					break;
				default:
					result = "购买道具：[" + desc + "] 取消！";
					payFailed(luaFunc);
					break;
				}
				Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
			}
		};
		// The billing point is padded to three digits, so 7 becomes "007" and 45 becomes "045".
		// Values of 1000 or more keep all their digits.
		GameInterface.doBilling(mActivity, true, true, String.format("%03d", billingId)/*计费点*/, null, payCallback);
	}
	
	@Override
	public void onBackPressed() {
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() { 
				// On confirm, the activity is finished and the static SdkInterface teardown runs
				// before the process exits.
				mActivity.finish();
				SdkInterface.onDestroy();
				SdkInterface.sdk_exitGame();
				System.exit(0);
			}
			@Override
			public void onCancelExit() {
			}
		});
	}
	
	/**
	 * Runs on the GL thread because the Lua handle belongs to the Lua state there. The handle is
	 * released right after the call, so it must not be reused.
	 */
	void paySuccess(final int luaFunc) {
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "success");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		});
	}

	void payFailed(final int luaFunc) {
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "failed");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			}
		});
	}
}
