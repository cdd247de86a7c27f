/*
 * No-op base for game statistics: each method accepts its arguments and does nothing.
 * TalkingDataInterface overrides every one of them, and SdkInterface holds one instance created in
 * its init.
 */
package cn.mivivo.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StatInterface {
    /**
     * Kept for subclasses, which pass it to the statistics library as the context.
     */
    protected Cocos2dxActivity mActivity;

    public StatInterface(Cocos2dxActivity act) {
        mActivity = act;
    }

    public void init(String appId, String channelId) {
    }

    public void set_account_id(String id) {
    }

    public void set_account_type(int type) {
    }

    public void set_user_name(String userName) {
    }

    public void set_user_level(int level) {
    }

    public void pay_statistics(String orderId, String iapId, float amount,
                               String currencyType, float virtualCurrencyAmount, String paymentType) {
    }

    public void onRewardVirtualCurrency(int number, String reason) {
    }

    public void onPurchaseItem(String itemName, int itemNum,
                               float priceInVirtualCurrency) {
    }

    public void onUseItem(String itemName, int itemNum) {
    }

    public void beginMission(String missionId) {
    }

    public void completeMission(String missionId) {
    }

    public void failMission(String missionId, String reason) {
    }

    public void onEvent(String eventId, String eventData) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
