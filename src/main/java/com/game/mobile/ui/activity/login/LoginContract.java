/*
 * Declares the two sides of the login screen. View holds what the screen displays or reports back,
 * and Presenter holds the actions the screen forwards. The view receives its presenter through
 * setPresenter. Some View methods return values, such as the agreement checkbox state, so the
 * presenter can query the screen as well as drive it.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;

import com.game.mobile.model.HistoryAccountBean;

import java.util.List;

/**
 * 登录页。登录方式：1 手机，2 帐号，3 快速注册
 */
public interface LoginContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showTitle(String gameName);

        void selectRegisterMethod(int loginSwitch);

        void setLoginSwitchLimit(boolean isSwitch);

        /**
         * Returns the checkbox state on demand instead of pushing it to the presenter.
         */
        boolean agreementIsChecked();

        void showToast(String msg);

        void setLoginEnabled(boolean isEnabled);

        boolean screenshot();

        void showLoading();

        void showScreenShotSucc();

        void showPhoneEmpty();

        void showPopLoading();

        void showHistoryAccount(String username, String password);

        void showFastRegisterAccount(String[] account);

        void showLoginSwitch(int loginSwitch);

        void showLastAccount(String username, String password);

        void showForgetPop();

        void showLoginSuccess(String username, boolean bindPhone, boolean realName);

        void dismissLoading();

        void showCodeCountdown();

        void showHistory(List<HistoryAccountBean.ItemsBean> list);

        void hidePopwindow();

        Context getContext();
    }

    interface Presenter {

        void start();

        void login(String username, String password);

        void getCode(String mobile);

        void getHistory();

        /**
         * Takes the chosen history entry typed as Object, so the implementation decides which type
         * it expects.
         */
        void getHistoryAccount(Object item);

        void refreshAccount();

        void loginSwitch(int key);

        void forgetPassword();

        void jumpUserProtocol();

        /**
         * Returns the current login method, numbered as in the type comment.
         */
        int getLoginSwitch();

        void callBackLoginResult();
    }
}
