/*
 * Validates and submits the real-name form and keeps the verified result in shared preferences.
 * submit checks both inputs, keeps a masked name and the ID card in fields, shows loading and
 * posts a certification request with this object as its callback. onSuccess or onFailed then
 * stores the values and updates the view. start reads the same preference keys back, so a stored
 * ID card locks the form the next time it opens.
 */
package com.game.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class RealNamePresenter implements RealNameContract.Presenter, IHttpCallBack {

    private String realName;
    private String idCard;
    private RealNameContract.View view;

    public RealNamePresenter(RealNameContract.View view) {
        this.view = view;
        // The view receives this presenter during construction, so no other wiring step is needed.
        view.setPresenter(this);
    }

    /**
     * 处理名字的格式化
     *
     * @param realName
     */
    private String dealName(String realName) {
        if (!TextUtils.isEmpty(realName)) {
            // A two-character name keeps its first character, so "Li" becomes "L*". A longer name
            // keeps its first and last characters, so "Alice" becomes "A***e". A single character
            // or an empty value is returned unchanged.
            if (realName.length() == 2) {
                return realName.substring(0, 1) + "*";
            } else if (realName.length() > 2) {
                char[] chars = realName.toCharArray();
                for (int i = 1; i < chars.length - 1; i++) {
                    chars[i] = '*';
                }
                realName = String.valueOf(chars);
            }
        }
        return realName;
    }

    @Override
    public void close() {
        view.closeFragment();
    }

    @Override
    public <T> void onFailed(String methodId, T obj) {
        view.dimissLoading();
        // obj is cast to String, so failure callbacks are expected to carry a message string.
        view.showToast((String) obj);
    }

    @Override
    public <T> void onSuccess(String methodId, T obj) {
        CommonBean bean = (CommonBean) obj;
        if (bean != null) {
            // Status 0 counts as success, and only then are the masked name and the ID card saved
            // and the form closed. The server message is toasted in either case.
            if (bean.getStatus() == 0) {
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("name",realName);
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("id_card",idCard);
                view.showSuccess();
            }
            view.showToast(bean.getMsg());
        }
        view.dimissLoading();
    }

    @Override
    public void start() {
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);

        String name = SpHelperUtil.getInstance(view.getContext()).get("name", "");
        String idCard = SpHelperUtil.getInstance(view.getContext()).get("id_card", "");

        // Any non-empty stored ID card counts as verified and locks the form.
        view.showNameAndIdCard(name,idCard,!TextUtils.isEmpty(idCard));
    }

    @Override
    public void submit(String realName, String idCard) {
        // Each empty field shows its own prompt and returns before any request is sent.
        if(TextUtils.isEmpty(realName)){
            view.showNameEmpty();
            return;
        }  if(TextUtils.isEmpty(idCard)){
            view.showIDCardEmpty();
            return;
        }
        this.realName = dealName(realName);
        this.idCard = idCard;
        view.showLoading();
        // The request carries the raw name, while the field holds the masked one that onSuccess
        // stores.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().certification(realName,idCard), this, CommonBean.class);
    }


}
