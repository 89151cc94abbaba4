/*
 * Form for binding a phone the first time: number and code fields, a get-code button, a bind
 * button and two ways to leave. Clicks pass the raw text to BindPhonePresenter, which checks it,
 * posts the request and calls back showLoading, dismissLoading, showToast, showCodeCountdown or
 * showBindSucc. On success the screen pops through onBackPressed, which triggers the refresh in
 * AccountFragment's back stack listener. The notice and bound-number callbacks of start are empty
 * here.
 */
package com.game.mobile.ui.activity.bindphone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class BindPhoneFragment extends Fragment implements View.OnClickListener,BindPhoneContract.View {

    private BindPhoneContract.Presenter presenter;
    private EditText phoneEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private TextView nextTimeBtn;
    private ImageView closeIv;
    /**
     * Created on the first showLoading and reused for later requests.
     */
    private Dialog dialog;

    public BindPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }
    private void initView(View mView) {
        mView.setClickable(true);//不穿透
        phoneEt = mView.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        getcodeBtn = mView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        bindPhoneBtn = mView.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = mView.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = mView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    /**
     * The BindPhonePresenter constructor calls setPresenter, which links the two.
     */
    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        new BindPhonePresenter(fragment);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start() reads the stored notice and bound number.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showBindPhone(String bindPhone) {

    }

    @Override
    public void showPhoneEmpty() {

        // The resource id is looked up with the application context, and the text is read through
        // the fragment.
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_phone_number_cannot_be_empty")));//手机号不能为空
    }

    @Override
    public void showCodeEmpty() {

        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_verification_code_must_be_filled")));//验证码必须填写
    }

    /**
     * Called by the presenter after it saves the bind state; the back press removes this screen
     * and is skipped when the fragment is detached.
     */
    @Override
    public void showBindSucc() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // Built once, so repeated requests show the same dialog.
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Only a showing dialog is dismissed, so a failure before showLoading is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showCodeCountdown() {
        // Each successful code request wraps getcodeBtn in a new timer.
        CountDownTimerButton timerButton = new CountDownTimerButton(getcodeBtn);
        timerButton.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater lf = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the root's layout_ attributes are not applied from a
        // container.
        View mView = lf.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_bindphone"), null);
        initView(mView);
        if (presenter == null) {
            // rebuilt by the system through the empty constructor, not by newInstance
            new BindPhonePresenter(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Get-code sends the typed number, and bind sends number and code; the presenter does the
        // empty checks. Close and "next time" both only go back.
        if (v == getcodeBtn) {
            presenter.getCode(phoneEt.getText().toString());
        } else if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == nextTimeBtn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == bindPhoneBtn) {
            presenter.submit(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }
}
