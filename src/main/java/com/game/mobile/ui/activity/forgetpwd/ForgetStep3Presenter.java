/*
 * Runs the last step of password recovery. It can ask the server to resend a verification code,
 * and it can submit that code with a new password. Both requests post to the same base URL through
 * the shared HTTP helper and parse into ForgetPasswordBean; they differ only in the type argument
 * and the fields filled in. The view shows loading before each request, and every callback path
 * dismisses it first; showFailed handles failure for both requests.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.ForgetPasswordBean;

/**
 * 重新发送验证码；提交验证码和新密码完成修改。
 */
public class ForgetStep3Presenter implements ForgetStep3Contract.Presenter {

    private ForgetStep3Contract.View view;

    public ForgetStep3Presenter(ForgetStep3Contract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void getCodeApi(String name, String phone) {
        view.showLoading();
        // type "1"：向帐号绑定的手机发送验证码，成功后开始倒计时
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(name, "", "1", "", ""), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String tag, T result) {
                view.dismissLoading();
                ForgetPasswordBean bean = (ForgetPasswordBean) result;
                if (bean != null) {
                    // Status 0 alone starts the resend countdown, but any server message is
                    // toasted whatever the status, so a success message also appears.
                    if (bean.getStatus() == 0) {
                        view.showCodeCountdown();
                    }
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        view.showToast(bean.getMsg());
                    }
                }
            }

            @Override
            public <T> void onFailed(String tag, T result) {
                showFailed(result);
            }
        }, ForgetPasswordBean.class);
    }

    @Override
    public void submit(String name, String code, String newPwd, String newPwdAgain) {
        // The checks stop at the first failure, so an empty code is reported even when both
        // password fields are empty too; no request is sent and no loading is shown.
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
            view.showNewPwdNull();
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            view.showPwdInconsistent();
            return;
        }
        view.showLoading();
        // type "2"：验证码 + 新密码
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(name, code, "2", newPwd, ""), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String tag, T result) {
                view.dismissLoading();
                ForgetPasswordBean bean = (ForgetPasswordBean) result;
                if (bean != null) {
                    // Unlike the resend path, a message is toasted only when the status is not 0;
                    // success goes straight to showSucc.
                    if (bean.getStatus() == 0) {
                        view.showSucc();
                    } else if (!TextUtils.isEmpty(bean.getMsg())) {
                        view.showToast(bean.getMsg());
                    }
                }
            }

            @Override
            public <T> void onFailed(String tag, T result) {
                showFailed(result);
            }
        }, ForgetPasswordBean.class);
    }

    private void showFailed(Object result) {
        view.dismissLoading();
        // 非 200 的返回可能已解析成 model
        String msg = result instanceof BaseBean ? ((BaseBean) result).getMsg() : (String) result;
        if (!TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }
}
