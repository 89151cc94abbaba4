/*
 * Defines the change-password view and presenter. comfrim takes the old, new and repeated
 * password, and the view has one message for each empty or mismatched field.
 */
package com.game.mobile.ui.activity.changepwd;

import android.content.Context;

/**
 * 修改密码
 */
public interface ChangePwdContract {

    interface View {

        void setPresenter(Presenter presenter);

        void closeFragment();

        void dimissLoading();

        /**
         * The flag tells whether the account has an openid; the view decides from it whether to
         * hide the old-password field.
         */
        void hideOldPwd(boolean hasOpenId);

        void showChangeSucc();

        void showLoading();

        void showNewPwdNull();

        void showOldPwdNull();

        void showPwdInconsistent();

        void showToast(String msg);

        Context getContext();
    }

    interface Presenter {

        void start();

        void closeFragment();

        void comfrim(String oldPwd, String newPwd, String againPwd);
    }
}
