/*
 * Shows a full-screen form for a real name and an ID card number and passes both to a real-name
 * presenter. The presenter answers through the contract's view callbacks: toasts for empty fields,
 * a loading dialog, and showSuccess or closeFragment to close. A stored preference decides once,
 * in init, whether verification is forced. When it is, the "next time" text is hidden, back
 * handling is disabled, and back presses, the close icon and the "next time" text only show a tip.
 * showSuccess turns that interception off before it dismisses.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.realname.RealNameContract;
import com.game.mobile.ui.activity.realname.RealNamePresenter;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * 实名认证弹窗
 */
public class GameRealNamePop extends BasePopupWindow implements View.OnClickListener, RealNameContract.View {
    private EditText realnameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private ImageView closeIv;
    private TextView nextTimeTv;

    /**
     * Assigned only through setPresenter; onClick dereferences it, so it must be set before any
     * tap.
     */
    private RealNameContract.Presenter presenter;
    private Dialog dialog;
    public static GameRealNamePop GameRealNamePop;

    private boolean forceAdultVerify = false; // 是否必须实名认证
    /**
     * Loaded once in init from the application resources and reused by the back-press listener and
     * by onClick.
     */
    private String adultVerifyTips;

    public GameRealNamePop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The presenter object is not kept here; the field is filled only when setPresenter is
        // called with it.
        new RealNamePresenter(this);
        init();
        // The static reference holds the latest instance; showSuccess, closeFragment and any
        // other dismiss (such as back outside forced mode) clear it.
        GameRealNamePop = this;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                GameRealNamePop = null;
            }
        });
    }

    private void init() {
        realnameEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "real_name_et"));
        idcardEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "idcard_et"));
        submitBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
        // Only the stored string "1" forces verification; a missing key falls back to "0", and any
        // other value leaves it optional.
        forceAdultVerify = SpHelperUtil.getInstance(getContext())
                .get("force_adult_verify", "0").equals("1");
        nextTimeTv.setVisibility(forceAdultVerify ? View.GONE : View.VISIBLE);
        // Back-press dismissal follows the same flag, so in forced mode the back key cannot close
        // the popup.
        setBackPressEnable(!forceAdultVerify);
        adultVerifyTips = GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_adult_verify_tips"));
        // With interception on, the listener below answers a back press with the adult-verify tip
        // instead of closing.
        this.mPopupWindow.setIntercept(forceAdultVerify);
        this.mPopupWindow.setInterceptListener(new CommonBasePopupWindow.InterceptListener() {
            @Override
            public void onBack() {
                ToastUtil.showToast(GameSDK.getInstance().getApplication(), adultVerifyTips);
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_realname"), null);
    }

    /**
     * Left empty, so any name or ID passed in is not shown in the fields.
     */
    @Override
    public void showNameAndIdCard(String name, String idCard,boolean isShowNextTime) {

    }

    @Override
    public void closeFragment() {
        // Unlike showSuccess, this does not switch interception off before dismissing.
        dismiss();
        GameRealNamePop = null;
    }

    @Override
    public void showSuccess() {
        // Interception is turned off first, so a forced popup leaves forced mode before it is
        // dismissed after a successful check.
        if(mPopupWindow != null) {
            mPopupWindow.setIntercept(false);
        }
        dismiss();
        GameRealNamePop = null;
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void showLoading() {
        // Without a context neither the dialog nor its loading text can be built, so the call does
        // nothing.
        if(getContext() == null){
            return;
        }
        // Built once and reused, so repeated requests show the same dialog.
        if(dialog == null){
            dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dimissLoading() {
        // Dismisses only a dialog that exists and is showing, so extra calls are harmless.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if(submitBtn == v){
            // Both fields are passed exactly as typed, without trimming.
            presenter.submit(realnameEt.getText().toString(), idcardEt.getText().toString());
        }else if(v == closeIv || v == nextTimeTv){
            // In forced mode closing is refused with the tip and the popup stays open; otherwise
            // the presenter decides how to close.
            if(forceAdultVerify){
                ToastUtil.showToast(GameSDK.getInstance().getApplication(), adultVerifyTips);
            }else{
                presenter.close();
            }
        }
    }
}
