/*
 * Shows a full-screen form that takes a phone number and a verification code and hands them to a
 * bind-phone presenter. The presenter reports back through the contract's view callbacks.
 * showCodeCountdown starts a countdown on the get-code button, a loading dialog covers requests,
 * and toasts report empty fields. showBindSucc closes the popup. The close icon and the "next
 * time" text also call showBindSucc, so skipping ends the same way as a successful bind.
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
import com.game.mobile.ui.activity.bindphone.BindPhoneContract;
import com.game.mobile.ui.activity.bindphone.BindPhonePresenter;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

/**
 * View for binding a phone number. The latest instance is kept in the static field
 * GameBindPhonePop, and showBindSucc or any other dismiss (such as back) clears it.
 */
public class GameBindPhonePop extends BasePopupWindow implements BindPhoneContract.View, View.OnClickListener {
    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    private TextView nextTimeTv;

    /**
     * Assigned only through setPresenter; onClick dereferences it, so it must be set before the
     * user can tap any button.
     */
    private BindPhoneContract.Presenter presenter;
    /**
     * Created lazily on the first showLoading and reused on later calls, so repeated requests
     * never stack several loading dialogs.
     */
    private Dialog dialog;
    public static GameBindPhonePop GameBindPhonePop;

    public GameBindPhonePop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The presenter object is not kept here; the presenter field is filled only when
        // setPresenter is called with it.
        new BindPhonePresenter(this);
        init();
        GameBindPhonePop = this;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                GameBindPhonePop = null;
            }
        });
    }

    /**
     * Every view is looked up by resource name through ResUtil inside the view returned by
     * getPopupWindowView, and the four clickable ones share this popup as listener.
     */
    private void init() {
        phoneEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "phone_et"));
        codeEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "code_et"));
        getcodeBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        nextTimeTv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        bindPhoneBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        closeIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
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
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_bindphone"), null);
    }

    /**
     * Left empty, so a phone number passed in by the presenter is not shown in the form.
     */
    @Override
    public void showBindPhone(String phone) {

    }

    @Override
    public void showCodeCountdown() {
        // Each call wraps getcodeBtn in a new CountDownTimerButton and starts it; no earlier
        // countdown is kept or cancelled here.
        CountDownTimerButton countDownTimerButton = new CountDownTimerButton(getcodeBtn);
        countDownTimerButton.start();
    }

    @Override
    public void showBindSucc() {
        dismiss();
        GameBindPhonePop = null;
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_verification_code_must_be_filled")));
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
        if (getContext() == null) {
            return;
        }
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Dismisses only a dialog that exists and is on screen, so calling this before any
        // showLoading or twice in a row is harmless.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the stored fields, so a click from any other
        // view is ignored.
        if(v == getcodeBtn){
            // Field text is passed exactly as typed, without trimming.
            presenter.getCode(phoneEt.getText().toString());
        }else if(v == closeIv || v == nextTimeTv){
            showBindSucc();
        }else if(v == bindPhoneBtn){
            presenter.submit(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }
}
