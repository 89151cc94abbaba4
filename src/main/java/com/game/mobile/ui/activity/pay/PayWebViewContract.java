/*
 * Pairs the view and presenter of the SDK's web payment page; the view can load a URL with a POST
 * body of raw bytes, and the presenter takes the payment parameters and the back key.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;

import com.game.game.sdk.GamePayParams;

/**
 * SDK自有支付页（网页）
 */
public interface PayWebViewContract {

    interface View {

        void setPresenter(Presenter presenter);

        void finishActivity();

        Context getContext();

        void postUrl(String url, byte[] postData);

        void showToast(String msg);
    }

    interface Presenter {

        void start();

        boolean jumpPay(String url);

        void pay(GamePayParams gamePayParams);

        void onBackPressed();

        void putCookie();
    }
}
