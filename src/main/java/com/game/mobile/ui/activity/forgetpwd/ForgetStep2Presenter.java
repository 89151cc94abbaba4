/*
 * Presenter for the second reset page. start reads the stored gm_qq value (empty if it is absent)
 * and shows it. getCodeApi shows the loading dialog and posts a forget-password request built from
 * name. onSuccess or onFailed then hides the dialog and reports the outcome to the view.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.ForgetPasswordBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ForgetStep2Presenter implements ForgetStep2Contract.Presenter, IHttpCallBack {

    private ForgetStep2Contract.View view;
    private String qqStr;

    public ForgetStep2Presenter(ForgetStep2Contract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void getCodeApi(String name, String phone) {
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().forgetPassword(name,"","1","",""),this, ForgetPasswordBean.class);
    }

    @Override
    public <T> void onSuccess(String tag, T result) {
        view.dismissLoading();
        ForgetPasswordBean bean = (ForgetPasswordBean)result;
        if(bean!=null){
            // Only status 0 advances to the next page. A non-empty server message is shown as a
            // toast whatever the status.
            if(bean.getStatus() == 0){
                view.jumpNext();
            }
            if(!TextUtils.isEmpty(bean.getMsg())){
                view.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public <T> void onFailed(String tag, T result) {
        // The failure result is cast to String, so the HTTP layer must pass a message string here.
        view.showToast((String) result);
        view.dismissLoading();
    }

    @Override
    public void start() {
        qqStr = SpHelperUtil.getInstance(view.getContext()).get("gm_qq","");
        view.showData(qqStr);
    }
}
