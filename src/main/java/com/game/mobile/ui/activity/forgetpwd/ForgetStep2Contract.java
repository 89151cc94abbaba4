/*
 * Defines step two of password recovery. getCodeApi takes the name and phone from step one, and
 * the view shows the data, the loading state and the move to the next step.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

/**
 * 找回密码第二步：向帐号绑定的手机发送验证码
 */
public interface ForgetStep2Contract {

    interface View {
        void setPresenter(Presenter presenter);

        void showData(String data);

        void jumpNext();

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        Context getContext();
    }

    interface Presenter {
        void start();

        void getCodeApi(String name, String phone);
    }
}
