/*
 * Stand-in for a channel SDK's billing plug-in: implements GamePay as the channel adapter would, and
 * is named in assets/tr_plugin_config.xml (type 2). It takes the order the SDK created (order id in
 * the params) and, as this billing stand-in never charges anything, answers "unpaid": pay failed,
 * code 11 through GameSDK.onResult (GameConnectSDK passes it to the game's onPayResult).
 */
package com.game.channel.stub;

import android.app.Activity;
import android.util.Log;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;

public class ChannelPayStub implements GamePay {

    private static final String TAG = "ChannelPayStub";
    /** GameConnectSDK's pay failed code. */
    private static final int PAY_FAILED = 11;

    private final Activity activity;

    public ChannelPayStub(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }

    @Override
    public void pay(final GamePayParams data) {
        Log.i(TAG, "channel pay: order " + data.getOrderID() + ", price " + data.getPrice() + ", product "
                + data.getProductName() + " -> unpaid");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.getInstance().onResult(PAY_FAILED, "pay fail: order " + data.getOrderID() + " unpaid");
            }
        });
    }
}
