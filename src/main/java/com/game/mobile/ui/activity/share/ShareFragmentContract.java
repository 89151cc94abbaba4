/*
 * Pairs the view and presenter for the share page; besides start, the only action is copying an
 * address.
 */
package com.game.mobile.ui.activity.share;

import android.content.Context;

/**
 * 用户中心的分享页
 */
public interface ShareFragmentContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showToast(String msg);

        Context getContext();
    }

    interface Presenter {

        void start();

        void copyAddress();
    }
}
