/*
 * Second reset page. It shows a contact value supplied by the presenter and offers a control to
 * request a code for the name and phone set by setData. newInstance links a ForgetStep2Presenter,
 * whose start fills tip1 through showData. A successful request calls jumpNext, which moves the
 * host pager to page 2.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ForgetStep2Fragment extends BaseFragment implements ForgetStep2Contract.View, View.OnClickListener {

    private TextView tip1,getCodeTv;
    private ForgetStep2Contract.Presenter presenter;
    private String name,phone;
    private Dialog dialog;
    public static ForgetStep2Fragment newInstance(){
        ForgetStep2Fragment step2Fragment = new ForgetStep2Fragment();
        new ForgetStep2Presenter(step2Fragment);
        return step2Fragment;
    }


    @Override
    protected void initView() {
        tip1 = mView.findViewById(ResUtil.getId(getActivity(),"tip1_tv"));
        getCodeTv = mView.findViewById(ResUtil.getId(getActivity(),"get_code_tv"));
        getCodeTv.setOnClickListener(this);
        presenter.start();

    }

    @Override
    protected int layoutId() {
        return ResUtil.getLayoutId(getContext(),"tr_fragment_forget_step2");
    }

    @Override
    public void showData(String data) {
        // append keeps the layout's own text and adds the value after it. Each further call adds
        // the value again.
        tip1.append(data);
    }

    @Override
    public void setPresenter(ForgetStep2Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if(view == getCodeTv){
            // name and phone stay null until setData has run, which happens when step 1 succeeds.
            presenter.getCodeApi(name,phone);
        }
    }

    @Override
    public void jumpNext() {
        if(forgetListener!=null){
            forgetListener.onStep(2);
        }
    }

    /**
     * Called from ForgetFragment.jumpStep2. getCodeTv must already be bound by initView, and each
     * call appends phone to its text once more.
     */
    public void setData(String name,String phone){
        this.name = name;
        this.phone = phone;
        getCodeTv.append(phone);
    }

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

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(),message);
    }

}
