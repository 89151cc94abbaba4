/*
 * Forwards game lifecycle events to the GDTAction ad-tracking library. Credentials from the SDK
 * params initialise it when the application is created. A stored channel_callback flag, read in
 * initComplete, gates every later report, so register, login and pay events are dropped until
 * initComplete has run.
 */
package com.example.gdt;

import com.game.game.sdk.GameSDK;
import com.game.mobile.thirdSDK.ADProxyAdapter;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

/**
 * 广点通，由SDK包本身执行事件上报
 */
public class GDTProxy extends ADProxyAdapter {
    private boolean isOpen;

    @Override
    public void onApplicationCreate() {
        String adID = GameSDK.getInstance().getSDKParams().getString("GAME_GDT_APPID");
        String adKey = GameSDK.getInstance().getSDKParams().getString("GAME_GDT_APPKEY");
        GDTAction.init(GameSDK.getInstance().getApplication(), adID, adKey);
    }

    @Override
    public void initComplete() {
        // A missing preference defaults to true, so reporting stays on unless the flag is stored
        // as false.
        isOpen = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("channel_callback", true);
        if (isOpen) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onRegister(String uid, String type, boolean isRegister) {
        if (isOpen) {
            ActionUtils.onRegister(type, isRegister);
        }
    }

    @Override
    public void onLogin(String account) {
        if (isOpen) {
            ActionUtils.onLogin(account, true);
        }
    }

    @Override
    public void onPay(String account, float callbackAmount, boolean isOk, boolean flag) {
        if (isOpen) {
            // The amount is scaled to hundredths and rounded, so 6.0 becomes 600, and the purchase
            // count is fixed at 1.
            ActionUtils.onPurchase(null, null, null, 1, null, null, Math.round(callbackAmount * 100), isOk);
        }
    }
}
