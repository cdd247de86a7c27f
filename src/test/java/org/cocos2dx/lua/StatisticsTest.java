/*
 * Robolectric tests of the statistics calls in SdkInterface, read back from the analytics SDK
 * classes, which write each call to the log. reported() idles the main looper first so posted
 * calls are counted; the lists skip the first two entries, from init and setAccount, where a test
 * makes those calls.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import cn.mivivo.sdk.SdkInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private ActivityController<AppActivity> controller;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static List<String> reported() {
        shadowOf(Looper.getMainLooper()).idle();
        return Lua.logs("TalkingData");
    }

    @Test
    public void callsBeforeInitAreDropped() {
        // Before sdk_tdg_init, account, event and lifecycle calls are expected to leave no log
        // entries.
        SdkInterface.sdk_tdg_setAccount("p1", "Tom");
        SdkInterface.sdk_tdg_onEvent("open", "x");
        controller.pause().resume();
        assertEquals(List.of(), reported());
    }

    @Test
    public void accountIdNameAndEmptyIdFallsBackToTheDeviceId() {
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SdkInterface.sdk_tdg_init("app", "channel");
        SdkInterface.sdk_tdg_setAccount("p1", "Tom");
        // An empty id is expected to fall back to the ANDROID_ID set above, and an empty name to
        // skip setAccountName.
        SdkInterface.sdk_tdg_setAccount("", "");
        assertEquals(List.of("init app channel", "setAccount p1", "setAccountName p1 Tom", "setAccount a1b2c3"),
                reported());
    }

    @Test
    public void accountTypeCodes() {
        SdkInterface.sdk_tdg_init("app", "channel");
        SdkInterface.sdk_tdg_setAccount("p1", "");
        // Codes 0 to 5 map in the enum's order, 11 gives TYPE1 and 7 is expected to give
        // ANONYMOUS; each is logged against the current account p1.
        int[] codes = {0, 1, 2, 3, 4, 5, 11, 7};
        for (int code : codes) {
            SdkInterface.sdk_tdg_setAccountType(code);
        }
        assertEquals(List.of("setAccountType p1 ANONYMOUS", "setAccountType p1 REGISTERED",
                "setAccountType p1 SINA_WEIBO", "setAccountType p1 QQ", "setAccountType p1 QQ_WEIBO",
                "setAccountType p1 ND91", "setAccountType p1 TYPE1", "setAccountType p1 ANONYMOUS"),
                reported().subList(2, 10));
    }

    @Test
    public void everyReportReachesTheSdk() {
        SdkInterface.sdk_tdg_init("app", "channel");
        SdkInterface.sdk_tdg_setAccount("p1", "");
        SdkInterface.sdk_tdg_setLevel(3);
        // One pay report is expected to give both a charge request and a charge success for the
        // same order; float amounts print as 6.0 and 60.0.
        SdkInterface.sdk_tdg_pay_statistics("order9", "gold", 6f, "CNY", 60f, "sms");
        SdkInterface.sdk_tdg_onRewardVirtualCurrency(5, "daily");
        SdkInterface.sdk_tdg_onPurchaseItem("shield", 2, 30f);
        SdkInterface.sdk_tdg_onUseItem("shield", 1);
        SdkInterface.sdk_tdg_beginMission("m1");
        SdkInterface.sdk_tdg_completeMission("m1");
        SdkInterface.sdk_tdg_failMission("m2", "fell");
        // The event value is expected to arrive in a map under the key eventData, and pause and
        // resume to be forwarded once init has run.
        SdkInterface.sdk_tdg_onEvent("open", "menu");
        controller.pause().resume();
        assertEquals(List.of("setLevel p1 3", "onChargeRequest order9 gold 6.0 CNY 60.0 sms",
                "onChargeSuccess order9", "onReward 5.0 daily", "onPurchase shield 2 30.0", "onUse shield 1",
                "onBegin m1", "onCompleted m1", "onFailed m2 fell", "onEvent open {eventData=menu}",
                "onPause", "onResume"), reported().subList(2, 14));
    }
}
