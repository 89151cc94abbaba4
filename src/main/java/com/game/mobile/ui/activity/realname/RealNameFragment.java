/*
 * Shows a real-name verification form with a name field, an ID-card field, a submit button and a
 * close icon, and serves as the view side of a presenter pair. newInstance builds the fragment
 * together with a RealNamePresenter, whose constructor hands itself back through setPresenter so
 * that clicks can be forwarded to it. On every onStart the presenter fills or locks the fields
 * from stored values. It then drives the loading dialog, the toasts and the closing through the
 * callbacks here, and both closing and success send a back press to the host activity.
 */
package com.game.mobile.ui.activity.realname;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class RealNameFragment extends Fragment implements View.OnClickListener, RealNameContract.View {

    private RealNameContract.Presenter presenter;
    private EditText usernameEt;
    private EditText idcardEt;
    private Button submitBtn;
    private ImageView closeIv;

    private Dialog dialog;

    private void initView(View rootView) {

        // A clickable root consumes touches, so they do not fall through to views under the
        // fragment.
        rootView.setClickable(true);
        usernameEt = rootView.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idcardEt = rootView.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitBtn = rootView.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        closeIv = rootView.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    /**
     * Use this rather than the constructor, because presenter is set only through setPresenter,
     * which the RealNamePresenter constructor calls.
     */
    public static RealNameFragment newInstance() {
        RealNameFragment realNameFragment = new RealNameFragment();
        // the presenter registers itself on the fragment
        new RealNamePresenter(realNameFragment);
        return realNameFragment;
    }

    @Override
    public void closeFragment() {
        // Guarded because getActivity returns null once the fragment is detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void dimissLoading() {
        // dialog is created lazily in showLoading, so it may still be null here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        if (submitBtn == v) {
            presenter.submit(usernameEt.getText().toString(), idcardEt.getText().toString());
        } else if (closeIv == v) {
            presenter.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_realname"),
                null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment reloads the stored name and ID card.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(RealNameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),
                "tr_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // One dialog is built on first use and reused by later calls.
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void showNameAndIdCard(String name, String idCard, boolean disAbled) {
        // When disAbled is true, both fields lose focus and cursor and become read-only; when it
        // is false, they stay editable.
        usernameEt.setFocusable(!disAbled);
        usernameEt.setCursorVisible(!disAbled);
        usernameEt.setFocusableInTouchMode(!disAbled);
        idcardEt.setFocusable(!disAbled);
        idcardEt.setCursorVisible(!disAbled);
        idcardEt.setFocusableInTouchMode(!disAbled);

        // Only the locked case writes text: the stored values go through format strings, and
        // hiding submit keeps an already verified user from sending again. When the form is not
        // locked, the fields keep what the user typed.
        if (disAbled) {
            usernameEt.setText(getString(ResUtil.getStringId(getActivity(), "tr_str_real_name"), name));
            idcardEt.setText(getString(ResUtil.getStringId(getActivity(), "tr_str_id_card"), idCard));
            submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(),
                getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(),
                 "tr_str_please_enter_your_real_name")));
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showSuccess() {
        if (getActivity() != null) {
            // Success closes the form the same way closeFragment does.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(getActivity(), s);
    }
}
