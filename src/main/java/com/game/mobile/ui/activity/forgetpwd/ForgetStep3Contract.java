/*
 * Defines step three of password recovery. The presenter can request a code again and submits the
 * name, the code and the new password twice. The view has a message for each empty or mismatched
 * input and one for success.
 */
package com.game.mobile.ui.activity.forgetpwd;

/**
 * 找回密码第三步：验证码 + 两次新密码
 */
public interface ForgetStep3Contract {

    interface View {
        void setPresenter(Presenter presenter);

        void showCodeCountdown();

        void showToast(String message);

        void showCodeEmpty();

        void showNewPwdNull();

        void showPwdInconsistent();

        void showSucc();

        void showLoading();

        void dismissLoading();
    }

    interface Presenter {
        void getCodeApi(String name, String phone);

        void submit(String name, String code, String newPwd, String newPwdAgain);
    }
}
