/*
 * Shows the password-change form and passes its input to the presenter, acting as the View side of
 * ChangePwdContract. newInstance creates a ChangePwdPresenter, whose constructor calls
 * setPresenter back, so the two are linked before any lifecycle callback runs. onStart has the
 * presenter decide, through hideOldPwd, whether the old-password row is shown. The confirm button
 * hands the three field texts to comfrim, and the presenter answers through the toasts, the
 * loading dialog and showChangeSucc. After a successful change the host activity is finished, the
 * user is logged out and, depending on GAME_TYPE, the login page is opened again.
 */
package com.game.mobile.ui.activity.changepwd;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ChangePwdFragment extends Fragment implements View.OnClickListener , ChangePwdContract.View {

    /**
     * Set only through setPresenter, which the presenter's constructor calls inside newInstance;
     * onStart skips start while it is still null.
     */
    private ChangePwdContract.Presenter presenter;
    private LinearLayout oldPwdLL;
    private View line;
    private EditText oldpwdEt;
    private EditText newpwdEt;
    private EditText newpwdAgainEt;
    private Button comfirmBtn;
    private ImageView closeIv;
    private TextView giveUpChangeTv;
    /**
     * Built by showLoading on first use and then kept, so later requests show and dismiss the same
     * dialog instance.
     */
    private Dialog dialog;

    private void initView(View view) {
        // 加上这句才会关闭点击事件下层的点击透传以及返回键退出窗口
        view.setClickable(true);

        // Ids are looked up by resource name at runtime through ResUtil, so the inflated layout
        // must define each of these names; oldPwdLL and line are shown or hidden together by
        // hideOldPwd.
        oldPwdLL = view.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        line = view.findViewById(ResUtil.getId(getActivity(), "line1"));
        oldpwdEt = view.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newpwdEt = view.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newpwdAgainEt = view.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        comfirmBtn = view.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        comfirmBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);
        giveUpChangeTv = view.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        giveUpChangeTv.setOnClickListener(this);
    }

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment changePwdFragment = new ChangePwdFragment();
        new ChangePwdPresenter(changePwdFragment);
        return changePwdFragment;
    }

    @Override
    public void closeFragment() {
        // Presenter callbacks can arrive after the fragment is detached, when getActivity()
        // returns null.
        if(getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void dimissLoading() {
        // Any exception thrown while dismissing is swallowed, so the network callbacks still go on
        // to show their toast.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hideOldPwd(boolean hasOpenId) {
        // true hides both the old-password row and its divider; the presenter uses the same flag
        // to skip the old-password check.
        oldPwdLL.setVisibility(hasOpenId ? View.GONE : View.VISIBLE);
        line.setVisibility(hasOpenId ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; texts are sent untrimmed, and the old-password text
        // is sent even when its row is hidden.
        if(v == comfirmBtn) {
            presenter.comfrim(oldpwdEt.getText().toString(),newpwdEt.getText().toString(),newpwdAgainEt.getText().toString());
        } else if(v == closeIv || giveUpChangeTv == v) {
            presenter.closeFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater and a null parent, so the layout params of the XML
        // root are not resolved against container.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(ResUtil.getLayoutId(getActivity(),"tr_fragment_changepwd"), null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(ChangePwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showChangeSucc() {
        if(getActivity() != null) {
            //切换用户的话重新登录
            getActivity().finish();
            GameSDKUI.getInstance().logout();
            GameSDKUI.getInstance().hideFloatView();
            // 与 AccountPresenter.logout 相同：GAME_TYPE 为空或 "1" 时才由 SDK 打开登录页，否则游戏在 onLogoutResult 里打开
            String game_type = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
            if (TextUtils.isEmpty(game_type) || game_type.equals("1")) {
                GameSDKUI.getInstance().login();
            }
        }
    }

    @Override
    public void showLoading() {
        if(getActivity() == null) return;
        // Needs an attached activity, which the check above ensures before the dialog is first
        // built.
        if(dialog == null){
            dialog = BaseDialogUtils.LoadingDialog(getActivity(),
                    getString(ResUtil.getStringId(getActivity(),"tr_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void showNewPwdNull() {
        // These three messages call getActivity() for the string lookup before showToast's own
        // null check, so they assume the fragment is attached.
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showOldPwdNull() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_old_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistent() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"tr_str_inconsistent_password")));
    }

    @Override
    public void showToast(String msg) {
        // When the fragment is detached the message is dropped without being shown.
        if(getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }
}
