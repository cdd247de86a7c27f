/*
 * Default platform hooks: every lifecycle and sdk_* method does nothing, and onBackPressed asks
 * the player to confirm leaving. Subclasses override the hooks they need and receive calls through
 * SdkInterface's static forwarding.
 */
package cn.mivivo.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkInterfaceImpl {
    protected Cocos2dxActivity mActivity;

    public SdkInterfaceImpl(Cocos2dxActivity act) {
        mActivity = act;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    /**
     * The dialog text comes from string resources looked up by name. Confirming finishes the
     * activity, runs SdkInterface.onDestroy (which calls back into this object's onDestroy) and
     * sdk_exitGame, then ends the process with System.exit(0). Any work those hooks leave running
     * asynchronously may not finish before the exit. Cancel only closes the dialog.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(mActivity)
                .setTitle(SdkInterface.getStringByKey("confirm_exit"))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(SdkInterface.getStringByKey("confirm_yes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                                SdkInterface.onDestroy();
                                SdkInterface.sdk_exitGame();
                                System.exit(0);
                            }
                        })
                .setNegativeButton(SdkInterface.getStringByKey("confirm_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    public void sdk_init() {
    }

    public void sdk_enterGame() {
    }

    public void sdk_exitGame() {
    }

    public void sdk_enterRechargeCenter(int billingId, String desc, int luaFunc) {
    }
}
