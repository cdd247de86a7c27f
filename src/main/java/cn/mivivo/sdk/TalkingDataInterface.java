/*
 * Sends game statistics to the TalkingData game analytics SDK. Nothing is sent until init has run:
 * every other method checks mInitialized first and drops the call otherwise. set_account_id
 * creates the account object that set_account_type, set_user_name and set_user_level then change,
 * so it must run before them. Arguments pass through unchanged, except that account-type codes are
 * mapped to library types and free-form event data is wrapped in a map.
 */
package cn.mivivo.sdk;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TalkingDataInterface extends StatInterface {
    /**
     * Set by the first init and never cleared, so later init calls with other ids are ignored.
     */
    private boolean mInitialized = false;
    /**
     * Null until set_account_id runs after init. The account setters call it directly, which is
     * why set_account_id must come first.
     */
    private TDGAAccount mTdgaAccount;

    public TalkingDataInterface(Cocos2dxActivity act) {
        super(act);
    }

    @Override
    public void init(String appId, String channelId) {
        if (!mInitialized) {
            mInitialized = true;
            TalkingDataGA.init(mActivity, appId, channelId);
        }
    }

    @Override
    public void set_account_id(String accountId) {
        if (mInitialized) {
            // An empty id registers the account under the device id that the library reports for
            // this activity.
            if (accountId.length() == 0) {
                mTdgaAccount = TDGAAccount.setAccount(TalkingDataGA
                        .getDeviceId(mActivity));
            } else {
                mTdgaAccount = TDGAAccount.setAccount(accountId);
            }
        }
    }

    @Override
    public void set_account_type(int type) {
        if (mInitialized) {
            // Maps game codes 0 to 5 and 11 to library account types. Any other code, such as 7 or
            // -1, keeps the ANONYMOUS default, the same result as 0.
            TDGAAccount.AccountType accountType = TDGAAccount.AccountType.ANONYMOUS;
            if (type == 0) {
                accountType = TDGAAccount.AccountType.ANONYMOUS;
            } else if (type == 1) {
                accountType = TDGAAccount.AccountType.REGISTERED;
            } else if (type == 2) {
                accountType = TDGAAccount.AccountType.SINA_WEIBO;
            } else if (type == 3) {
                accountType = TDGAAccount.AccountType.QQ;
            } else if (type == 4) {
                accountType = TDGAAccount.AccountType.QQ_WEIBO;
            } else if (type == 5) {
                accountType = TDGAAccount.AccountType.ND91;
            } else if (type == 11) {
                accountType = TDGAAccount.AccountType.TYPE1;
            }
            mTdgaAccount.setAccountType(accountType);
        }
    }

    @Override
    public void set_user_name(String userName) {
        if (mInitialized) {
            // An empty name leaves any earlier name on the account unchanged.
            if (userName.length() > 0) {
                mTdgaAccount.setAccountName(userName);
            }
        }
    }

    @Override
    public void set_user_level(int level) {
        if (mInitialized) {
            mTdgaAccount.setLevel(level);
        }
    }

    @Override
    public void pay_statistics(String orderId, String iapId, float amount,
                               String currencyType, float virtualCurrencyAmount, String paymentType) {
        if (mInitialized) {
            // Reports the charge request and its success back to back with the same order id, so
            // every call records a completed payment; there is no separate failure report.
            TDGAVirtualCurrency.onChargeRequest(orderId, iapId, amount,
                    currencyType, virtualCurrencyAmount, paymentType);
            TDGAVirtualCurrency.onChargeSuccess(orderId);
        }
    }

    @Override
    public void onRewardVirtualCurrency(int number, String reason) {
        if (mInitialized) {
            TDGAVirtualCurrency.onReward(number, reason);
        }
    }

    @Override
    public void onPurchaseItem(String itemName, int itemNum,
                               float priceInVirtualCurrency) {
        if (mInitialized) {
            TDGAItem.onPurchase(itemName, itemNum, priceInVirtualCurrency);
        }
    }

    @Override
    public void onUseItem(String itemName, int itemNum) {
        if (mInitialized) {
            TDGAItem.onUse(itemName, itemNum);
        }
    }

    @Override
    public void beginMission(String missionId) {
        if (mInitialized) {
            TDGAMission.onBegin(missionId);
        }
    }

    @Override
    public void completeMission(String missionId) {
        if (mInitialized) {
            TDGAMission.onCompleted(missionId);
        }
    }

    @Override
    public void failMission(String missionId, String reason) {
        if (mInitialized) {
            TDGAMission.onFailed(missionId, reason);
        }
    }

    @Override
    public void onEvent(String eventId, String eventData) {
        if (mInitialized) {
            // The library takes a map of parameters, so the single string is stored under the key
            // "eventData".
            HashMap<String, Object> infos = new HashMap<String, Object>();
            infos.put("eventData", eventData);
            TalkingDataGA.onEvent(eventId, infos);
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reports pass the activity and are skipped before init.
        if (mInitialized) {
            TalkingDataGA.onPause(mActivity);
        }
    }

    @Override
    public void onResume() {
        if (mInitialized) {
            TalkingDataGA.onResume(mActivity);
        }
    }
}
