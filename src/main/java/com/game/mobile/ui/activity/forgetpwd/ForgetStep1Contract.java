/*
 * Defines step one of password recovery. The presenter loads a captcha image into the view's
 * listener and submits the username and code, and jumpNext receives the data for the next step.
 */
package com.game.mobile.ui.activity.forgetpwd;

import com.game.mobile.http.asyn.LoadImageLinstener;

/**
 * 找回密码第一步：用户名 + 图形验证码
 */
public interface ForgetStep1Contract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * The listener receives the captcha image that getImageCode loads.
         */
        LoadImageLinstener getLinstener();

        void showCodeEmpty();

        void showNameEmpty();

        void jumpNext(String data);

        void showLoading();

        void dismissLoading();

        void showToast(String message);
    }

    interface Presenter {
        void start();

        void submit(String username, String code);

        void getImageCode();
    }
}
