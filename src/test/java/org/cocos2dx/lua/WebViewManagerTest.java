/*
 * Checks that the activityUrl event shows the given page in a dialog's WebView.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    @Test
    public void activityUrlShowsThePageInADialog() {
        Robolectric.setupActivity(AppActivity.class);
        MROperator.OperatorEvent("activityUrl", "http://example.com/event");
        // The dialog is built on the UI thread, so the main looper is idled first; the WebView is
        // the first child of the dialog's content frame, and its shadow records the URL it loaded.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("http://example.com/event", shadowOf(webView).getLastLoadedUrl());
    }
}
