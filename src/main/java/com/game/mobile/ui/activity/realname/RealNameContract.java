/*
 * Pairs the view and presenter for real-name verification; submit carries the name and ID number,
 * and the view has a separate prompt for each empty field plus loading, success and close calls.
 */
package com.game.mobile.ui.activity.realname;

import android.content.Context;

/**
 * 实名认证（用户中心页、登录后的实名弹窗）
 */
public interface RealNameContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showNotice(String notice);

        void showNameAndIdCard(String name, String idCard, boolean disAbled);

        void showNameEmpty();

        void showIDCardEmpty();

        void showLoading();

        void dimissLoading();

        void showToast(String msg);

        void showSuccess();

        void closeFragment();

        Context getContext();
    }

    interface Presenter {

        void start();

        void submit(String realName, String idCard);

        void close();
    }
}
