/*
 * First reset page, where the user types a username and the code shown in an image. newInstance
 * builds a ForgetStep1Presenter, and presenter is filled through setPresenter. initView then calls
 * presenter.start. Button clicks go to presenter.submit or getImageCode. The presenter answers
 * through the View methods, and through loadSucuss, as this page's LoadImageLinstener, with the
 * code image. When submit succeeds, jumpNext moves the host to page 1 and sends the username and
 * the returned data on to the later steps.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.http.asyn.LoadImageLinstener;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep1Fragment extends BaseFragment implements View.OnClickListener, ForgetStep1Contract.View, LoadImageLinstener {

    private EditText usernameEt,codeEt;
    private ImageView codeIv;
    private Button comfirmBtn;
    private TextView nextCodeTv;
    private ForgetStep1Contract.Presenter presenter;
    private Dialog dialog;
    public static ForgetStep1Fragment newInstance(){
        ForgetStep1Fragment step1Fragment = new ForgetStep1Fragment();
        // The presenter object is not stored here. The presenter field is only filled when
        // setPresenter is called, and initView needs that to have happened before it calls start.
        new ForgetStep1Presenter(step1Fragment);
        return step1Fragment;
    }

    @Override
    protected void initView() {
        comfirmBtn = mView.findViewById(ResUtil.getId(getActivity(),"comfirm_btn"));
        comfirmBtn.setOnClickListener(this);
        usernameEt = mView.findViewById(ResUtil.getId(getActivity(),"username_et"));
        codeEt = mView.findViewById(ResUtil.getId(getActivity(),"code_et"));
        codeIv = mView.findViewById(ResUtil.getId(getActivity(),"code_iv"));
        nextCodeTv = mView.findViewById(ResUtil.getId(getActivity(),"next_code_tv"));
        nextCodeTv.setOnClickListener(this);
        // Underlines the text that loads a new image code.
        nextCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        presenter.start();
    }

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getActivity(),"tr_fragment_forget_step1");
    }

    @Override
    public void onClick(View view) {
        if(view == comfirmBtn){
            // Both raw field texts go to the presenter. The empty checks are reported back through
            // showNameEmpty and showCodeEmpty.
            presenter.submit(usernameEt.getText().toString(),codeEt.getText().toString());
        }else if(view == nextCodeTv){
            presenter.getImageCode();
        }
    }

    @Override
    public void setPresenter(ForgetStep1Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LoadImageLinstener getLinstener() {
        return this;
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(),"tr_str_verification_code_must_be_filled")));
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(),"tr_str_username_can_not_be_empty")));
    }

    /**
     * Switches the pager to the second page first. It then hands the typed username, as name, and
     * data, as phone, to steps 2 and 3.
     */
    @Override
    public void jumpNext(String data) {
        if(forgetListener!=null){
            forgetListener.onStep(1);
            forgetListener.jumpStep2(usernameEt.getText().toString(),data);

        }
    }

    @Override
    public void loadSucuss(Bitmap result) {
        codeIv.setImageBitmap(result);
    }

    /**
     * Does nothing once the fragment is detached, because getActivity is then null. The loading
     * dialog is built on first use and reused after that.
     */
    @Override
    public void showLoading() {
        if(getActivity() == null){
            return;
        }
        if(dialog == null){
            dialog =  BaseDialogUtils.LoadingDialog(getActivity(),getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(),message);
    }

}
