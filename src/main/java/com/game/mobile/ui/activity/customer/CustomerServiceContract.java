/*
 * Defines the customer-service page. The presenter gives the view its text and image lists and
 * triggers the phone call, online chat and QQ copy actions.
 */
package com.game.mobile.ui.activity.customer;

import android.content.Context;

import java.util.List;

/**
 * 用户中心的客服页
 */
public interface CustomerServiceContract {

    interface View {

        void setPresenter(Presenter presenter);

        void doCallPhone(String phone);

        void jumpServiceOnline(String url);

        void jumpQQ(String url);

        void showCopySucc();

        void showData(List<String> listText, List<Integer> listImage);

        Context getContext();
    }

    interface Presenter {

        void start();

        void consultServiceOnLine();

        void copyQQ();

        void callPhone();
    }
}
