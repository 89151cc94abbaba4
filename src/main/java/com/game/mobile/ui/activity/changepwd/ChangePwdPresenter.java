/*
 * Validates the password-change form, sends the change request and handles its HTTP reply, as the
 * Presenter side of ChangePwdContract. start reads the stored openid flag, comfrim checks the
 * fields and posts the request, and onSuccess or onFailed close the loading dialog and report back
 * to the view.
 */
package com.game.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenter  implements ChangePwdContract.Presenter,IHttpCallBack{

    private ChangePwdContract.View view;
    /**
     * Set in start; when true the old password may be left empty.
     */
    private boolean hasOpenId;
    /**
     * Holds the new password from comfrim until onSuccess, where it is stored only if the server
     * reports status 0.
     */
    private String password;

    public ChangePwdPresenter(ChangePwdContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void closeFragment() {
        view.closeFragment();
    }

    @Override
    public void comfrim(String oldPwd, String newPwd, String againPwd) {
        // Checks run in order: old password, then either new field empty, then mismatch; the first
        // failure shows its message and stops before any request.
        if(!hasOpenId && TextUtils.isEmpty(oldPwd)){
            //有openid时不用输入旧密码
            view.showOldPwdNull();
            return;
        }
        if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(againPwd)) {
            view.showNewPwdNull();
            return;
        }
        if(!newPwd.equals(againPwd)) {
            view.showPwdInconsistent();
            return;
        }
        password = newPwd;
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().changePwd(oldPwd,newPwd), this, CommonBean.class);
    }

    @Override
    public <T> void onFailed(String callType, T t) {
        view.dimissLoading();
        // The failure payload is cast to String and shown as the message.
        view.showToast((String)t);
    }

    @Override
    public <T> void onSuccess(String callType, T t) {
        view.dimissLoading();
        CommonBean bean = (CommonBean) t;
        if(bean != null) {
            // Status 0 adds the new password to the history under the saved last_username and
            // updates last_password; the server message is shown for every status.
            if(bean.getStatus() == 0){
                //修改成功
                SpHelperUtil.getInstance(view.getContext()).addHistory(SpHelperUtil.getInstance(view.getContext()).get("last_username",""), password);
                SpHelperUtil.getInstance(view.getContext()).put("last_password",password);

                view.showChangeSucc();
            }
            view.showToast(bean.getMsg());
        }
    }

    @Override
    public void start() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid",false);
        view.hideOldPwd(hasOpenId);
    }

}
