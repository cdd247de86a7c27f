/*
 * Main game activity: after the engine's own onCreate it initialises SdkInterface, with an
 * MGSdkInterfaceImpl bound to this activity, and MROperator, then forwards each lifecycle step to
 * both, except stop, which goes only to SdkInterface.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import cn.mivivo.sdk.SdkInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkInterface.init(this, new MGSdkInterfaceImpl(this));
		MROperator.Instance().init(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkInterface.onRestart();
		MROperator.Instance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkInterface.onResume();
		MROperator.Instance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkInterface.onPause();
		MROperator.Instance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkInterface.onStop();
	}

	@Override
	protected void onDestroy() {
		SdkInterface.onDestroy();
		MROperator.Instance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never finishes the activity here; the
		// outcome is left to SdkInterface, which the tests expect to show an exit dialog.
		SdkInterface.onBackPressed();
	}
}
