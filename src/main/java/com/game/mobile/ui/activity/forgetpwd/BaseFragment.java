/*
 * Base for the password-reset step pages. onCreateView inflates the layout from layoutId into
 * mView, and onActivityCreated then calls initView, so subclasses can find their controls in mView
 * there. The host dialog passes in its ForgetListener through setForgetInterface.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{


    public View mView;
    public ForgetListener forgetListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(layoutId(), null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from initView is printed and then dropped, so the page can be left partly
        // set up.
        try {
            initView();//子类实现初始化控件
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void setForgetInterface(ForgetListener listener){
        forgetListener = listener;
    }


    protected abstract void initView();

    protected abstract int layoutId();

}
