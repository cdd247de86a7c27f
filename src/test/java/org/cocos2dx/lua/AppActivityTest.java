/*
 * Robolectric tests of AppActivity's startup, lifecycle forwarding, dialogs and the device facts
 * that MROperator and SdkInterface report. What reaches Lua is read from log entries through
 * Lua.calls and Lua.logs, so the main looper is idled first wherever work is posted to it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.mivivo.sdk.SdkInterface;
import cn.mivivo.sdk.SdkInterfaceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startCreatesSdkAndOperator() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // Both report the app's package name once onCreate has initialised them with this
        // activity.
        assertEquals("cn.mivivo.mmrun", SdkInterface.get_package_name());
        assertEquals("cn.mivivo.mmrun", MROperator.getpkgName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleTellsLuaWhetherTheAppIsInTheBackground() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Pause then stop should tell Lua the app went to the background; restart through resume
        // should report it back in the foreground.
        controller.pause().stop();
        assertTrue(Lua.calls().contains("appIsBackground(true)"));
        controller.restart().start().resume();
        assertTrue(Lua.calls().contains("appIsBackground(false)"));
        controller.pause().stop().destroy();
    }

    @Test
    public void exitDialogBackGameClosesIt() {
        Robolectric.setupActivity(AppActivity.class);
        MROperator.OperatorEvent("Exit", "");
        // The Exit event builds its dialog through the main looper, so the dialog exists only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("返回游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void defaultBackDialogFindsItsStringsByNameAndCancelKeepsTheGame() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // Replaces the MGSdkInterfaceImpl set in onCreate with the default SdkInterfaceImpl, so
        // the back key shows that implementation's own exit dialog, and choosing cancel must leave
        // the activity running.
        SdkInterface.init(activity, new SdkInterfaceImpl(activity));
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceAndAppFacts() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Each row sets a subscriber id on the shadow TelephonyManager and names the provider
        // expected back; the last row, whose leading digits match none of the others, expects the
        // first name. The id is the assertion message, so a failure shows which row broke.
        String[][] providers = {{"460021234567890", "中国移动"}, {"460061234567890", "中国联通"},
                {"460111234567890", "中国电信"}, {"310260000000000", "中国移动"}};
        for (String[] provider : providers) {
            shadowOf(tm).setSubscriberId(provider[0]);
            assertEquals(provider[0], provider[1], MROperator.OperatorEvent("getProvidersName", ""));
        }
        assertEquals("mivivo", MROperator.getChannelName());
        assertEquals("1.0", MROperator.getAppVersion());
        assertEquals("取消", SdkInterface.getStringByKey("confirm_cancel"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type differs between the two cases, so is_wifi_connected is
        // expected to follow the type, not just the connected state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SdkInterface.is_wifi_connected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(SdkInterface.is_wifi_connected());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        SdkInterface.open_url("http://example.com/page");
        // open_url is expected to post its work; after idling, the started activity is an
        // ACTION_VIEW intent carrying the same URL.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/page", intent.getDataString());
    }

    @Test
    public void testLogAndIsMusic() {
        Robolectric.setupActivity(AppActivity.class);
        assertEquals("true", MROperator.OperatorEvent("isMusic", ""));
        // testLog should write its argument under the devTestLog tag, which Lua.logs reads.
        MROperator.OperatorEvent("testLog", "hello");
        assertTrue(Lua.logs("devTestLog").contains("hello"));
    }
}
