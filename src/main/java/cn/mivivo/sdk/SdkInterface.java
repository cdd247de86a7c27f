/*
 * Static bridge between the game and platform services: init stores the activity, a platform hook
 * object and a TalkingData-backed stat object in static fields, and every later call reads them,
 * so init must run before any other method. Lifecycle and sdk_* calls go straight to the hook
 * object, and onPause and onResume also reach the stat object. The sdk_tdg_* methods post their
 * work to the UI thread through the activity. Crash reporting goes to the Bugly CrashReport class,
 * and the remaining helpers read device, package, network and resource data from the activity.
 */
package cn.mivivo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkInterface {
    private static String TAG = "mlong_sdk";
    /**
     * Set by init and read by the UI-thread posts and by the package, network, URL and resource
     * helpers.
     */
    protected static Cocos2dxActivity mActivity;
    /**
     * Receives the lifecycle, back-press and sdk_* calls; the subclass passed to init decides what
     * they do.
     */
    private static SdkInterfaceImpl mImpl;
    /**
     * Always a TalkingDataInterface created by init; it drops stat calls until its own init has
     * run through sdk_tdg_init.
     */
    private static StatInterface mStatIf;

    public static void init(Cocos2dxActivity act, SdkInterfaceImpl impl) {
        mActivity = act;
        mImpl = impl;
        mStatIf = new TalkingDataInterface(mActivity);
    }

    /**
     * Pause and resume reach both objects, while destroy, restart and stop reach only the hook
     * object.
     */
    public static void onPause() {
        mImpl.onPause();
        mStatIf.onPause();
    }

    public static void onResume() {
        mImpl.onResume();
        mStatIf.onResume();
    }

    public static void onDestroy() {
        mImpl.onDestroy();
    }

    public static void onRestart() {
        mImpl.onRestart();
    }

    public static void onStop() {
        mImpl.onStop();
    }

    public static void sdk_init() {
        mImpl.sdk_init();
    }

    public static void sdk_enterGame() {
        mImpl.sdk_enterGame();
    }

    public static void sdk_exitGame() {
        mImpl.sdk_exitGame();
    }

    public static void sdk_enterRechargeCenter(int billingId, String desc,
                                               int luaFunc) {
        mImpl.sdk_enterRechargeCenter(billingId, desc, luaFunc);
    }

    /**
     * Posted to the UI thread like every sdk_tdg_* method. From another thread the call returns at
     * once and the work runs later, in posting order; on the UI thread Activity.runOnUiThread runs
     * it immediately. Once the stat object has initialized, later calls are ignored.
     */
    public static void sdk_tdg_init(final String appId, final String channelId) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.init(appId, channelId);
            }
        });
    }

    /**
     * Sets the id before the name in one task, because the stat object's name and level setters
     * act on the account object that setting the id creates. There, an empty id falls back to the
     * device id.
     */
    public static void sdk_tdg_setAccount(final String accountId,
                                          final String userName) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.set_account_id(accountId);
                mStatIf.set_user_name(userName);
            }
        });
    }

    public static void sdk_tdg_setAccountType(final int type) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.set_account_type(type);
            }
        });
    }

    public static void sdk_tdg_setLevel(final int level) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.set_user_level(level);
            }
        });
    }

    public static void sdk_tdg_pay_statistics(final String orderId,
                                              final String iapId, final float amount,
                                              final String currencyType, final float virtualCurrencyAmount,
                                              final String paymentType) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.pay_statistics(orderId, iapId, amount, currencyType,
                        virtualCurrencyAmount, paymentType);
            }
        });
    }

    public static void sdk_tdg_onRewardVirtualCurrency(final int number,
                                                       final String reason) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.onRewardVirtualCurrency(number, reason);
            }
        });
    }

    public static void sdk_tdg_onPurchaseItem(final String itemName,
                                              final int itemNum, final float priceInVirtualCurrency) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.onPurchaseItem(itemName, itemNum,
                        priceInVirtualCurrency);
            }
        });
    }

    public static void sdk_tdg_onUseItem(final String itemName, final int itemNum) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.onUseItem(itemName, itemNum);
            }
        });
    }

    public static void sdk_tdg_beginMission(final String missionId) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.beginMission(missionId);
            }
        });
    }

    public static void sdk_tdg_completeMission(final String missionId) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.completeMission(missionId);
            }
        });
    }

    public static void sdk_tdg_failMission(final String missionId,
                                           final String reason) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.failMission(missionId, reason);
            }
        });
    }

    public static void sdk_tdg_onEvent(final String eventId,
                                       final String eventData) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mStatIf.onEvent(eventId, eventData);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the stat methods, and uses the application context rather
     * than the activity. Channel and version go into a user strategy with a report delay of 5000,
     * and isDebug is passed straight to initCrashReport.
     */
    public static void init_crash_report(String appId, boolean isDebug,
                                         String channel, String appVersion) {
        Context application = mActivity.getApplicationContext();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
                application);
        strategy.setAppChannel(channel);
        strategy.setAppVersion(appVersion);
        strategy.setAppReportDelay(5000);
        CrashReport.initCrashReport(application, appId, isDebug, strategy);
    }

    public static void set_crash_report_userid(String userId) {
        CrashReport.setUserId(userId);
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }

    public static String get_package_name() {
        return mActivity.getPackageName();
    }

    public static boolean is_debuggable() {
        // Masks the application flags with FLAG_DEBUGGABLE, so the result follows the installed
        // package's manifest setting, not BuildConfig.DEBUG.
        return (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns true only when the active network is Wi-Fi. A missing connectivity service, no
     * active network, or an active mobile network all give false.
     */
    public static boolean is_wifi_connected() {
        ConnectivityManager cm = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed URL and starts it from the activity on the UI
     * thread.
     */
    public static void open_url(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(it);
            }
        });
    }

    public static void onBackPressed() {
        mImpl.onBackPressed();
    }

    public static String get_device_model() {
        return Build.MODEL;
    }

    public static String get_device_os() {
        // Prefixes the release string, so a release of "9" gives "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Resolves the string resource by name at run time in this package, which lets
     * SdkInterfaceImpl ask for keys such as confirm_exit. An unknown key gives identifier 0, for
     * which getString throws Resources.NotFoundException.
     */
    public static String getStringByKey(String key) {
        Resources res = mActivity.getResources();
        return res.getString(res.getIdentifier(key, "string",
                mActivity.getPackageName()));
    }
}
