/*
 * Drives step one of password recovery. start loads a captcha, and submit checks both inputs
 * before posting the request. The HttpUtils callbacks then turn the reply into a move to the next
 * step or a toast. The constructor registers the presenter with the view, so the view must exist
 * first.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.asyn.LoadImageAsyncTask;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.ForgetPasswordBean;

/**
 * 校验用户名和图形验证码，成功后把帐号绑定的手机号交给下一步。
 */
public class ForgetStep1Presenter implements ForgetStep1Contract.Presenter, IHttpCallBack {

    private ForgetStep1Contract.View view;

    public ForgetStep1Presenter(ForgetStep1Contract.View view) {
        this.view = view;
        // Registers itself so the view can call start, submit and getImageCode.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        getImageCode();
    }

    @Override
    public void submit(String username, String code) {
        // The username is checked first, so when both fields are empty only the name message
        // shows.
        if (TextUtils.isEmpty(username)) {
            view.showNameEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        // Every path through onSuccess and onFailed dismisses this loading state.
        view.showLoading();
        // type "0"：校验图形验证码，返回帐号绑定的手机号
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(username, "", "0", "", code), this, ForgetPasswordBean.class);
    }

    @Override
    public void getImageCode() {
        // 图形验证码按 imei 生成，每次请求都是新的
        new LoadImageAsyncTask(view.getLinstener()).execute(URLConstant.BASE_URL + "captcha?imei=" + DeviceInfo.getInstance().getDeviceImei());
    }

    @Override
    public <T> void onSuccess(String tag, T result) {
        view.dismissLoading();
        // The cast holds because submit asked HttpUtils to parse the reply as ForgetPasswordBean.
        ForgetPasswordBean bean = (ForgetPasswordBean) result;
        if (bean != null) {
            // On status 0 the phone goes to jumpNext; other statuses show msg only when it is
            // non-empty, and otherwise nothing is shown.
            if (bean.getStatus() == 0) {
                view.jumpNext(bean.getPhone());
            } else if (!TextUtils.isEmpty(bean.getMsg())) {
                view.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public <T> void onFailed(String tag, T result) {
        view.dismissLoading();
        // 非 200 的返回可能已解析成 model
        String msg = result instanceof BaseBean ? ((BaseBean) result).getMsg() : (String) result;
        if (!TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }
}
