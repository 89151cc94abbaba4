/*
 * Screen for replacing a bound phone: it shows the current masked number and asks for the new
 * number twice plus a code. It uses BindPhonePresenter like BindPhoneFragment, but requests the
 * code with an empty number, which the presenter's is_bind_phone check lets through. It compares
 * both number fields before submit. The presenter is attached only by newInstance, since
 * onCreateView does not create one.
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

public class ChangeBindPhoneFragment extends Fragment implements View.OnClickListener,BindPhoneContract.View {

    private BindPhoneContract.Presenter presenter;
    private EditText phoneEt;
    private EditText affirmPhoneEt;//确认手机号
    private EditText codeEt;
    private Button getcodeBtn;
    private Button bindPhoneBtn;
    private TextView nextTimeBtn;
    private ImageView closeIv;
    private Dialog dialog;
    /**
     * Shows the stored masked number given by showBindPhone.
     */
    private TextView bindPhoneTv;

    public ChangeBindPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }
    private void initView(View mView) {
        mView.setClickable(true);//不穿透
        phoneEt = mView.findViewById(ResUtil.getId(getActivity(), "phone_et"));
        affirmPhoneEt = mView.findViewById(ResUtil.getId(getActivity(), "affirm_phone_et"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(), "code_et"));
        getcodeBtn = mView.findViewById(ResUtil.getId(getActivity(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        bindPhoneBtn = mView.findViewById(ResUtil.getId(getActivity(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = mView.findViewById(ResUtil.getId(getActivity(), "next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = mView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        bindPhoneTv = mView.findViewById(ResUtil.getId(getActivity(), "bind_phone_tv"));
    }

    public static ChangeBindPhoneFragment newInstance() {
        ChangeBindPhoneFragment fragment = new ChangeBindPhoneFragment();
        new BindPhonePresenter(fragment);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showBindPhone(String bindPhone) {
        // start calls this only when bind_phone is stored; the null check covers a call before the
        // view is built.
        if (bindPhoneTv != null) {
            bindPhoneTv.setText(bindPhone);
        }
    }

    @Override
    public void showPhoneEmpty() {

        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_phone_number_cannot_be_empty")));//手机号不能为空
    }

    @Override
    public void showCodeEmpty() {

        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_verification_code_must_be_filled")));//验证码必须填写
    }

    @Override
    public void showBindSucc() {
        // Called after the presenter saves the new number; the back press returns to
        // AccountFragment, which refreshes.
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
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showCodeCountdown() {
        CountDownTimerButton timerButton = new CountDownTimerButton(getcodeBtn);
        timerButton.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater lf = LayoutInflater.from(getActivity());
        View mView = lf.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_change_bindphone"), null);
        initView(mView);
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v == getcodeBtn) {
            // AccountFragment opens this screen only for a bound account, so the presenter accepts
            // the empty number and the request carries no number.
            presenter.getCode("");
        } else if (v == closeIv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == nextTimeBtn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v == bindPhoneBtn) {
            // Both entries must match exactly. Two empty fields pass this check and are then
            // stopped by the presenter's showPhoneEmpty.
            if (!affirmPhoneEt.getText().toString().equals(phoneEt.getText().toString())) {
                ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_inconsistent_mobile_number")));
                return;
            }
            presenter.submit(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }

}
