/*
 * Stand-in for the billing SDK's GameInterface (a billing service isn't rebuilt here). Nothing is
 * charged: every billing answers unpaid (result code 2). Only a test's own call to
 * answerNextBilling gives one other answer.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";
    private static final int UNPAID = 2;
    private static int sNextResultCode = UNPAID;
    private static Object sNextResultObject = "";

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp " + activity.getPackageName());
    }

    /** For tests only: the next billing answers with this result, later ones unpaid again. */
    public static void answerNextBilling(int resultCode, Object obj) {
        sNextResultCode = resultCode;
        sNextResultObject = obj;
    }

    public static void doBilling(Context context, boolean useSms, boolean isRepeated,
                                 final String billingIndex, String cpParam, final IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex);
        final int resultCode = sNextResultCode;
        final Object resultObject = sNextResultObject;
        sNextResultCode = UNPAID;
        sNextResultObject = "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, billingIndex, resultObject);
            }
        });
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }
}
