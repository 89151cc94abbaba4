/*
 * Reads the stored account fields through SpHelperUtil, formats them and hands them to the view's
 * showBindState; the jump methods only forward to the view's show methods. The constructor
 * registers itself with the view, so creating an instance wires both sides. logout signs out
 * through GameSDKUI, closes the account activity, may start a new login depending on GAME_TYPE,
 * and notifies the real-name and bind-phone popups when they exist.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

class AccountPresenter implements AccountContract.Presenter{
    private final AccountContract.View accountView;
    /**
     * The application context, which stays valid after the fragment is gone.
     */
    private Context mContext;

    public AccountPresenter(AccountContract.View view) {
        this.accountView = view;
        accountView.setPresenter(this);
        mContext = GameSDK.getInstance().getApplication();
    }

    @Override
    public void start() {
        SpHelperUtil instance = SpHelperUtil.getInstance(mContext);
        // The string resource is a format string that takes the stored username; with no username
        // stored, an empty string is substituted.
        String accountInformation = mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_account_information"), instance.get("username", ""));
        String idCard = instance.get("id_card", "");//实名认证信息
        String bindPhone = instance.get("bind_phone", "");//绑定手机号
        boolean isBind = instance.get("is_bind_phone", false);//是否绑定手机号
        // An empty id_card shows not certified, and any other value shows verified. The number is
        // masked with dealPhone before display.
        accountView.showBindState(accountInformation, dealPhone(bindPhone), TextUtils.isEmpty(idCard) ?
                mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_not_certified")) :
                mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_verified")), isBind);

    }

    @Override
    public void jumpBindPhone() {
        accountView.showBindPhone();
    }

    @Override
    public void jumpChangePwd() {
        accountView.showChangePwd();
    }

    @Override
    public void jumpRealName() {
        accountView.showRealName();
    }

    @Override
    public void logout() {
        GameSDKUI.getInstance().logout();
        accountView.hideFloatView();
        String game_type = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        // A new login starts when GAME_TYPE is empty or "1"; any other value leaves the user
        // logged out.
        if(TextUtils.isEmpty(game_type) || game_type.equals("1")) {
            GameSDKUI.getInstance().login();
        }
        if(GameRealNamePop.GameRealNamePop != null){
            GameRealNamePop.GameRealNamePop.showSuccess();
        }
        if(GameBindPhonePop.GameBindPhonePop != null){
            GameBindPhonePop.GameBindPhonePop.showBindSucc();
        }
    }

    /**
     * Masks indexes 3 to 8 of numbers longer than 10 characters; "13812345678" becomes
     * "138******78". A value that already contains "*" is returned as is, so numbers stored masked
     * by BindPhonePresenter pass unchanged. Shorter or empty values are returned unchanged.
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
