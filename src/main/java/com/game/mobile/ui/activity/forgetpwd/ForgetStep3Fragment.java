/*
 * Last reset page. The user requests a code for the phone carried over from step 1, enters it with
 * a new password typed twice, and submits. newInstance links a ForgetStep3Presenter. setData,
 * called by the host after step 1, stores name and phone and fills in the tip text. The presenter
 * reports an empty code, an empty or mismatched password, or success. On success the form is
 * swapped for a success panel, whose back button closes the whole dialog through the
 * ForgetListener. The code countdown starts each time the page becomes visible.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep3Fragment extends BaseFragment implements ForgetStep3Contract.View, View.OnClickListener {

    private TextView sendCodeTipTv;
    private Button getCodeBtn;
    private Button backBtn;
    private EditText codeEt,newpwdEt,newpwdAgainEt;
    private Button comfirmBtn;
    private LinearLayout changeSuccLl,contentLl;
    private ForgetStep3Contract.Presenter presenter;
    private String name,phone;
    private Dialog dialog;
    public static ForgetStep3Fragment newInstance(){
        ForgetStep3Fragment step3Fragment = new ForgetStep3Fragment();
        new ForgetStep3Presenter(step3Fragment);
        return step3Fragment;
    }


    /**
     * Only binds views and click listeners. Unlike steps 1 and 2, it never calls presenter.start.
     */
    @Override
    protected void initView() {
        sendCodeTipTv = mView.findViewById(ResUtil.getId(getActivity(),"send_code_tip_tv"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(),"code_et"));
        newpwdEt = mView.findViewById(ResUtil.getId(getActivity(),"newpwd_et"));
        newpwdAgainEt = mView.findViewById(ResUtil.getId(getActivity(),"newpwd_again_et"));
        getCodeBtn = mView.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        comfirmBtn = mView.findViewById(ResUtil.getId(getActivity(),"comfirm_btn"));
        comfirmBtn.setOnClickListener(this);
        changeSuccLl = mView.findViewById(ResUtil.getId(getActivity(),"change_succ_ll"));
        contentLl = mView.findViewById(ResUtil.getId(getActivity(),"content_ll"));
        backBtn = mView.findViewById(ResUtil.getId(getActivity(),"succ_back_btn"));
        backBtn.setOnClickListener(this);
    }

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getContext(),"tr_fragment_forget_step3");
    }

    @Override
    public void setPresenter(ForgetStep3Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCodeCountdown() {
        // Builds a new CountDownTimerButton on getCodeBtn, with the retry text, every time this is
        // called.
        new CountDownTimerButton(getCodeBtn,getString(ResUtil.getStringId(getActivity(), "tr_str_retry_get_code"))).start();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(),message);
    }

    @Override
    public void onClick(View view) {
        if(view == getCodeBtn){
            presenter.getCodeApi(name,phone);
        }else if(view == comfirmBtn){
            // The raw texts go to the presenter without checks. The show methods below display its
            // answers.
            presenter.submit(name,codeEt.getText().toString(),newpwdEt.getText().toString(),newpwdAgainEt.getText().toString());
        }else if(view == backBtn){
            if(forgetListener!=null){
                forgetListener.dimissDialogFragment();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            showCodeCountdown();
        }
    }

    /**
     * Called from ForgetFragment.jumpStep2, so initView must already have bound sendCodeTipTv. The
     * tip resource is a format string that takes phone as its argument.
     */
    public void setData(String name,String phone){
        this.name = name;
        this.phone = phone;
        sendCodeTipTv.setText(String.format(getString(ResUtil.getStringId(getActivity(),"tr_str_forget_step3_tips"),phone)));
    }

    @Override
    public void showCodeEmpty() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_verification_code_must_be_filled")));
    }


    @Override
    public void showNewPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_inconsistent_password")));
    }

    /**
     * Hides the input form and shows the success panel, whose back button closes the dialog.
     */
    @Override
    public void showSucc() {
        changeSuccLl.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the fragment is detached. The dialog is built on first use and then
     * reused.
     */
    @Override
    public void showLoading() {
        if(getActivity() == null){
            return;
        }
        if(dialog == null){
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
