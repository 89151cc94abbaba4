/*
 * Defines the bind-phone view and presenter. The presenter requests a code and submits the phone
 * with the code, and the view reports empty fields, loading, the countdown and success.
 */
package com.game.mobile.ui.activity.bindphone;

import android.content.Context;

/**
 * 绑定手机（用户中心页、更换绑定页、登录后的绑定弹窗）
 */
public interface BindPhoneContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showNotice(String notice);

        void showBindPhone(String bindPhone);

        void showPhoneEmpty();

        void showCodeEmpty();

        void showBindSucc();

        void showToast(String msg);

        void showLoading();

        void dismissLoading();

        void showCodeCountdown();

        Context getContext();
    }

    interface Presenter {

        void start();

        void getCode(String phone);

        void submit(String phone, String code);
    }
}
