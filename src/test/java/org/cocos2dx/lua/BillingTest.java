/*
 * Robolectric tests of the billing calls in SdkInterface against the GameInterface class on the
 * test classpath, which logs under its own tag and by default answers every billing as unpaid.
 * Each test first launches a fresh AppActivity so SdkInterface is initialised.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;
import cn.mivivo.sdk.SdkInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void sdkInitInitializesTheBillingSdk() {
        SdkInterface.sdk_init();
        assertEquals(List.of("initializeApp cn.mivivo.mmrun"), Lua.logs("GameInterface"));
    }

    @Test
    public void unpaidPurchaseTellsLuaFailedAndReleasesTheFunction() {
        // Item index 7 is expected to reach doBilling zero-padded as 007; the unpaid answer makes
        // Lua function 42 get failed and then be released, with a failure toast naming the item.
        SdkInterface.sdk_enterRechargeCenter(7, "金币", 42);
        assertEquals(List.of("function 42(failed)", "release 42"), Lua.calls());
        assertEquals(List.of("doBilling 007"), Lua.logs("GameInterface"));
        assertEquals("购买道具：[金币] 失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAndTimedOutPurchases() {
        // answerNextBilling affects one billing only. Code 1 with object 0 counts as paid, while
        // code 1 with 10 is expected to fail with a timeout toast, so the object matters as well
        // as the code.
        GameInterface.answerNextBilling(1, "0");
        SdkInterface.sdk_enterRechargeCenter(12, "金币", 42);
        assertEquals(List.of("function 42(success)", "release 42"), Lua.calls());
        assertEquals("购买道具：[金币] 成功！", ShadowToast.getTextOfLatestToast());

        GameInterface.answerNextBilling(1, "10");
        SdkInterface.sdk_enterRechargeCenter(12, "金币", 43);
        assertTrue(Lua.calls().contains("function 43(failed)"));
        assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyShowsTheSdkExitDialogAndCancelKeepsTheGame() {
        // The back key should open GameInterface's exit dialog; cancel closes it and keeps the
        // activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
