/*
 * Shows a web page full screen in a dialog over the game; init must be given the activity before
 * openWebView is called.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 活动页面：在游戏上方的对话框里显示网页，返回键关闭
public class WebViewManager {
	private static WebViewManager mInstance = null;

	private Activity mContext = null;

	public static WebViewManager Instance() {
		if (mInstance == null) {
			mInstance = new WebViewManager();
		}

		return mInstance;
	}

	public void init(Activity context) {
		mContext = context;
	}

	public void openWebView(final String url) {
		// Views must be built on the UI thread, so the work is posted there and openWebView may be
		// called from any thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = new WebView(mContext);
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);

				Dialog dialog = new Dialog(mContext,
						android.R.style.Theme_NoTitleBar_Fullscreen);
				dialog.setContentView(webView);
				dialog.show();
			}
		});
	}
}
