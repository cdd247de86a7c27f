/*
 * Stand-in for the TalkingData game analytics SDK (a statistics service isn't rebuilt here).
 * Nothing is sent anywhere: each call writes what it was given to the log under the tag TalkingData.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91, TYPE1
    }

    private final String mAccountId;

    private TDGAAccount(String accountId) {
        mAccountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i(TalkingDataGA.TAG, "setAccountType " + mAccountId + " " + type);
    }

    public void setAccountName(String name) {
        Log.i(TalkingDataGA.TAG, "setAccountName " + mAccountId + " " + name);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, "setLevel " + mAccountId + " " + level);
    }
}
