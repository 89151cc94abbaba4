/*
 * Pairs the account page's view and presenter. The view shows the binding state and opens
 * sub-pages, and the presenter loads data in start and handles the jump and logout actions.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;

/**
 * 用户中心的帐号页
 */
public interface AccountContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showBindPhone();

        void showBindState(String accountInfo, String phoneBound, String idVerified, boolean isBindPhone);

        void showChangePwd();

        void showRealName();

        void hideFloatView();

        Context getContext();
    }

    interface Presenter {

        void start();

        void jumpChangePwd();

        void jumpBindPhone();

        void jumpRealName();

        void logout();
    }
}
