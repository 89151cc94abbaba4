/*
 * Serves both phone screens through BindPhoneContract.View. getCode posts a type "1" request
 * parsed as BaseBean, and submit posts a type "2" request with the code, parsed as CommonBean.
 * onSuccess tells them apart by result class, testing CommonBean first. Status 0 on a CommonBean
 * saves the bind state and closes the screen; status 0 on a BaseBean starts the countdown. The
 * number given to submit is kept so the success handler can store it masked.
 */
package com.game.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenter implements BindPhoneContract.Presenter, IHttpCallBack {

    private BindPhoneContract.View view;
    /**
     * Last number passed to submit, read in onSuccess to store the bound number.
     */
    private String phone;
    public BindPhonePresenter(BindPhoneContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // start reads the notice and calls showBindPhone only when a stored number exists.
        String notice = SpHelperUtil.getInstance(view.getContext()).get( "notice", "");
        view.showNotice(notice);
        String bindPhone = SpHelperUtil.getInstance(view.getContext()).get("bind_phone", "");
        if (!TextUtils.isEmpty(bindPhone)) {
            view.showBindPhone(bindPhone);
        }
    }

    @Override
    public void getCode(String phone) {
        boolean bindPhoneState = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone", false);
        // An empty number passes when the account already has a bound phone;
        // ChangeBindPhoneFragment relies on this when it sends "".
        if (TextUtils.isEmpty(phone) && !bindPhoneState) {
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone, "1", null), this, BaseBean.class);
    }

    @Override
    public void submit(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }

        view.showLoading();
        // Saved before posting, so onSuccess stores the number this request bound.
        this.phone = phone;
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone, "2", code), this, CommonBean.class);
    }

    @Override
    public <T> void onSuccess(String callType, T data) {
        view.dismissLoading();
        if (data instanceof CommonBean) {
            CommonBean commonBean = (CommonBean)data;
            if (commonBean != null) {
                // Status 0 counts as success. The server message is shown as a toast whatever the
                // status.
                if (commonBean.getStatus() == 0) {
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone", true);
                    // Stored masked, for example "138******78", so AccountPresenter's dealPhone
                    // sees the "*" and shows it unchanged.
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone", dealPhone(phone));
                    //关闭当前fragment
                    view.showBindSucc();
                }
                if (!TextUtils.isEmpty(commonBean.getMsg())) {
                    view.showToast(commonBean.getMsg());
                }
            }
        } else if (data instanceof BaseBean) {
            BaseBean baseBean = (BaseBean)data;
            if (baseBean != null) {
                if (baseBean.getStatus() == 0) {
                    view.showCodeCountdown();
                }
                if (!TextUtils.isEmpty(baseBean.getMsg())) {
                    view.showToast(baseBean.getMsg());
                }
            }
        }
    }

    @Override
    public <T> void onFailed(String callType, T data) {
        // Failure data is shown directly as the toast text.
        view.dismissLoading();
        view.showToast((String)data);
    }

    /**
     * Uses the same masking as AccountPresenter: indexes 3 to 8 of numbers longer than 10
     * characters become six stars.
     */
    private String dealPhone(String bindPhone) {
        if (!TextUtils.isEmpty(bindPhone) && bindPhone.length() > 10) {
            if (bindPhone.contains("*")) return bindPhone;
            StringBuilder sb = new StringBuilder(bindPhone);
            sb.replace(3, 9, "******");
            bindPhone = sb.toString();
        }
        return bindPhone;
    }
}
