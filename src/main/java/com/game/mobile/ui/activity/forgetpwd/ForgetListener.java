package com.game.mobile.ui.activity.forgetpwd;

/**
 * 找回密码各步骤通知外层弹窗
 */
public interface ForgetListener {

    /**
     * 关闭找回密码弹窗
     */
    void dimissDialogFragment();

    /**
     * 跳到第number步（从0开始）
     */
    void onStep(int number);

    /**
     * 第一步查到的用户名和手机号交给第二、三步
     */
    void jumpStep2(String name, String phone);
}
