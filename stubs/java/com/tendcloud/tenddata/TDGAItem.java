/*
 * Stand-in for the TalkingData game analytics SDK (a statistics service isn't rebuilt here).
 * Nothing is sent anywhere: each call writes what it was given to the log under the tag TalkingData.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase " + item + " " + number + " " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int number) {
        Log.i(TalkingDataGA.TAG, "onUse " + item + " " + number);
    }
}
