/*
 * Robolectric tests that drive MROperator events against a GameServer started in the same process
 * and wait for the Lua callbacks they cause. Replies arrive on other threads, so tests poll with
 * Lua.await and clear ShadowLog before repeating a request, so that the new callback is not
 * confused with the previous one.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import gameserver.GameServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The calls that talk to the game's server, against its stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
    private GameServer server;
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, read back through url(); v1 is the award
        // version the raffle test expects, and the last argument is the key the key test redeems.
        server = new GameServer(0, "v1", "GIFT-2026");
        // Set before the activity is launched, because NetworkManager.init reads the property only
        // when it runs.
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8c9");
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so tests that run later in the same JVM fall back to the default server.
        System.clearProperty(NetworkManager.SERVER_PROPERTY);
    }

    /**
     * The EditBox dialog appears only after idling; the text goes into its EditText, the positive
     * button is pressed, and idling again runs what the click posted.
     */
    private static void typeInEditBox(String type, String text) {
        MROperator.OperatorEvent("EditBox", type);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rankListsThePostedScoreAndLoginThePlayer() throws Exception {
        MROperator.OperatorEvent("postRankScore", "1200");
        String rank = "";
        // The score may not be stored before the first rank query, so the rank is asked for again,
        // up to 50 times, until it lists 1200.
        for (int i = 0; i < 50 && !rank.contains("1200"); i++) {
            ShadowLog.clear();
            MROperator.OperatorEvent("Rank", "world");
            rank = Lua.await("rankCallBackLua");
        }
        String uuid = MROperator.getUUID();
        assertEquals("rankCallBackLua({\"rank\":[{\"uuid\":\"" + uuid + "\",\"score\":\"1200\"}]})", rank);
        MROperator.OperatorEvent("Login", "");
        assertTrue(Lua.await("loginCallBackLua").contains(uuid));
    }

    @Test
    public void raffleInfoSavesTheAwardImagesOncePerVersion() throws Exception {
        MROperator.OperatorEvent("Raffle", "1");
        assertTrue(Lua.await("raffleInfoCallBackLua").contains("\"version\":\"v1\""));
        SharedPreferences data = activity.getSharedPreferences("data", 0);
        // Waits up to 250 × 20 ms = 5 s for the data preferences to hold version v1 before
        // checking the images.
        for (int i = 0; i < 250 && !"v1".equals(data.getString("version", null)); i++) {
            Thread.sleep(20);
        }
        File award3 = new File(activity.getFilesDir(), "Award_3.png");
        assertTrue(new File(activity.getFilesDir(), "Award_1.png").length() > 0);
        // With v1 already stored, asking again must not download the images, so the deleted file
        // is still gone after 300 ms.
        assertTrue(award3.delete());

        ShadowLog.clear();
        MROperator.OperatorEvent("Raffle", "1");
        Lua.await("raffleInfoCallBackLua");
        Thread.sleep(300);
        assertFalse(award3.exists());
    }

    @Test
    public void raffleDrawStringInfoUserInfoAndBulletin() throws Exception {
        MROperator.OperatorEvent("Raffle", "0");
        assertTrue(Lua.await("raffleResultCallBackLua").contains("\"type\":\"free\",\"award\":"));
        MROperator.OperatorEvent("StringInfo", "");
        assertTrue(Lua.await("getStringInfoCallBackLua").contains("tips"));
        // The form goes to the server as given, and the reply is expected to echo both fields.
        MROperator.OperatorEvent("upDataUserInfo", "nickname=Tom&tel=13800138000");
        assertTrue(Lua.await("userInfoCallBackLua").contains("\"nickname\":\"Tom\",\"tel\":\"13800138000\""));
        MROperator.OperatorEvent("getBulletin", "");
        assertTrue(Lua.await("bulletinCallBackLua").contains("bulletin"));
    }

    @Test
    public void nicknameBoxPostsTheNicknameAndKeyBoxExchangesAHeldKeyOnce() throws Exception {
        typeInEditBox("nickname", "小明");
        assertTrue(Lua.await("editBoxNickNameCallBackLua").contains("\"nickname\":\"小明\""));
        // A held key is exchanged once: the second use of the same key and an unknown key are both
        // expected to fail.
        typeInEditBox("key", "GIFT-2026");
        assertTrue(Lua.await("exChangeCallBackLua").contains("success"));
        ShadowLog.clear();
        typeInEditBox("key", "GIFT-2026");
        assertTrue(Lua.await("exChangeCallBackLua").contains("failed"));
        ShadowLog.clear();
        typeInEditBox("key", "NOPE");
        assertTrue(Lua.await("exChangeCallBackLua").contains("failed"));
    }

    @Test
    public void localEditBoxesReachLuaAndEmptyOrBadInputIsIgnored() {
        typeInEditBox("name", "张三");
        typeInEditBox("telNum", "13800138000");
        typeInEditBox("address", "北京");
        typeInEditBox("postCode", "100000");
        assertEquals(List.of("editBoxNameCallBackLua(张三)", "editBoxTelCallBackLua(13800138000)",
                "editBoxAddressCallBackLua(北京)", "editBoxPostCodeCallBackLua(100000)"), Lua.calls());
        ShadowLog.clear();
        // Empty name and nickname, a phone number not starting with 1 and one of ten digits are
        // all expected to reach Lua not at all.
        typeInEditBox("name", "");
        typeInEditBox("nickname", "");
        typeInEditBox("telNum", "23800138000");
        typeInEditBox("telNum", "1380013800");
        assertEquals(List.of(), Lua.calls());
    }
}
