/*
 * Passive login view for LoginContract. Clicks, radio switches and history picks are forwarded to
 * the presenter, which calls back into the show, set and clear methods to fill fields, toggle
 * controls, and open dialogs and popups. The view has three modes: 1 is phone plus verification
 * code, 2 is account plus password, and 3 is fast register. showLoginSwitch rewires the inputs for
 * each mode, and isShowPwd tracks the password visibility toggle across modes. setPresenter must
 * be called before the view receives input, because the handlers use mPresenter without a null
 * check. The loading dialog and the history popup are created lazily and reused.
 */
package com.game.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.game.mobile.ui.weight.ClearEditText;
import com.game.mobile.ui.weight.CountDownTimerButton;
import com.game.mobile.ui.weight.HorseTaceLampTextView;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameHistoryAccountPop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

/**
 * 登录页面
 * Login switch values: 1 = phone, 2 = account, 3 = fast register.
 */
public class LoginFragment extends Fragment implements LoginContract.View, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, ClearEditText.OnClearContentLinstener {
    private LoginContract.Presenter mPresenter;
    /**
     * Application context assigned in initView. It is used for string lookups and toasts so that
     * these don't depend on the hosting activity.
     */
    private Context mContext;

    private LinearLayout contentRl;
    private TextView appNameTv;
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private RadioGroup loginswitchRg;
    private LinearLayout noticeLl;
    private HorseTaceLampTextView noticeTv;
    private Button getcodeBtn;
    private Button loginBtn;
    private ImageView historyIv;
    private TextView forgetTv;
    private GameHistoryAccountPop historyAccountPop;
    private CheckBox agreementCb;
    private LinearLayout agreementLl;
    private TextView agreementTv;
    private ImageView refreshIv;
    private ImageView checkPwdIv;
    /**
     * Computed once in initView. When true, the agreement row stays hidden in modes 1 and 3.
     */
    private boolean isHideProtocol;

    private Dialog dialog;

    /**
     * Shared by clear and by every mode change in showLoginSwitch, so switching modes always
     * empties both fields.
     */
    private void clearText(){
        usernameEt.setText("");
        passwordEt.setText("");
    }

    /**
     * Every view is found by its resource name through ResUtil, so renaming an id in the layout
     * means changing the matching string here.
     */
    private void initView(View root) {
        appNameTv = root.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        contentRl = root.findViewById(ResUtil.getId(getActivity(), "content_rl"));

        usernameEt = root.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = root.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getcodeBtn = root.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getcodeBtn.setOnClickListener(this);
        loginBtn = root.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        loginswitchRg = root.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        loginswitchRg.setOnCheckedChangeListener(this);
        noticeLl = root.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = root.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        mContext = GameSDK.getInstance().getApplication();
        historyIv = root.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);
        forgetTv = root.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetTv.setOnClickListener(this);
        agreementCb = root.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLl = root.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementTv = root.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementTv.setOnClickListener(this);
        refreshIv = root.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIv.setOnClickListener(this);
        checkPwdIv = root.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPwdIv.setOnClickListener(this);
        // The notice text comes from shared preferences. INVISIBLE rather than GONE keeps the
        // row's space, so the layout below doesn't shift.
        String notice = SpHelperUtil.getInstance(getActivity()).get("notice","");
        if(!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLl.setVisibility(View.VISIBLE);
        }else {
            noticeLl.setVisibility(View.INVISIBLE);
        }

        // Only the exact stored string "1" counts. A missing value defaults to "", which gives
        // false.
        boolean examining = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("examining","").equals("1");
        isHideProtocol = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL") || examining;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start runs only if setPresenter was called before this point. Otherwise it is never
        // triggered from here.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public boolean agreementIsChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public void clear(int loginSwitch) {
        // The argument is ignored and the presenter's current mode decides instead. In phone mode
        // (1) the typed number and code are kept, and every other mode empties both fields.
        if(mPresenter.getLoginSwitch() != 1) {
            clearText();
        }
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void hidePopwindow() {
        if (historyAccountPop != null && historyAccountPop.isShowing()) {
            historyAccountPop.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ids are resolved by name on each change. An id that matches none of the three names is
        // ignored.
        if (checkedId == ResUtil.getId(getActivity(), "login_switch_phone")) {
            mPresenter.loginSwitch(1);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_account")) {
            mPresenter.loginSwitch(2);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_fastregister")) {
            mPresenter.loginSwitch(3);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields bound in initView.
        if (getcodeBtn == view) {
            mPresenter.getCode(usernameEt.getText().toString());
        } else if (loginBtn == view) {
            mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIv == view) {
            mPresenter.getHistory();
        } else if(forgetTv == view) {
            mPresenter.forgetPassword();
        } else if(refreshIv == view) {
            mPresenter.refreshAccount();
        } else if(checkPwdIv == view) {
            // When isShowPwd is true the text is currently visible, so this click masks it. For
            // example, right after mode 3 (isShowPwd true, plain text), a click masks the password
            // and sets isShowPwd to false.
            if(isShowPwd) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);

                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_show"));
            }else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_hide"));
            }
            isShowPwd = !isShowPwd;
        } else if(agreementTv == view) {
            mPresenter.jumpUserProtocol();
        }
    }

    /**
     * The starting value is overwritten by showLoginSwitch: false in mode 2 and true in mode 3.
     */
    private boolean isShowPwd = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_login"), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw adapter item is passed through as is, and interpreting it is left to the
        // presenter.
        mPresenter.getHistoryAccount(parent.getItemAtPosition(position));
    }

    @Override
    public boolean screenshot() {
        // Captures only the contentRl layout and returns whatever ScreenshotUtils reports.
        return ScreenshotUtils.shootView(contentRl);
    }

    @Override
    public void selectRegisterMethod(int loginSwitch) {
        // Any value other than 1 or 2, including 3, selects fast register. Checking a different
        // radio fires onCheckedChanged, which calls the presenter's loginSwitch.
        switch (loginSwitch) {
            case 2:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            case 1:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            default:
                loginswitchRg.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
                break;
        }
    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {
        if (loginBtn != null) {
            loginBtn.setEnabled(isEnabled);
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean isSwitch) {
        // Both input fields are disabled whatever isSwitch is. isSwitch only decides whether the
        // forget link stays enabled and whether the mode selector is hidden. Exceptions, such as
        // when views are not yet bound, are printed and ignored.
        try {
            usernameEt.setEnabled(false);
            passwordEt.setEnabled(false);
            forgetTv.setEnabled(isSwitch ? true : false);
            loginswitchRg.setClickable(false);
            if(isSwitch) {
                loginswitchRg.setVisibility(View.INVISIBLE);
            }
            // Making the group unclickable doesn't stop its radio buttons, so each child is
            // disabled one by one.
            for (int i = 0; i < loginswitchRg.getChildCount(); i++){
                loginswitchRg.getChildAt(i).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void showBindPhonePop() {
        // Shown on the SDK's stored context, not on this fragment's activity.
        new GameBindPhonePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }

    @Override
    public void showCodeCountdown() {
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showFastRegisterAccount(String[] account) {
        // Expects at least two entries: index 0 is the username and index 1 is the password.
        usernameEt.setText(account[0]);
        passwordEt.setText(account[1]);
    }

    @Override
    public void showForgetPop() {
        if (getActivity() == null) {
            return;
        }
        // The login content is hidden while the forget-password dialog is open and shown again
        // when the dialog is dismissed.
        contentRl.setVisibility(View.GONE);
        ForgetFragment.newInstance()
                .show(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (contentRl != null ) {
                            contentRl.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> list) {
        if (getActivity() == null) {
            return;
        }
        // If showPopLoading never created the popup, the list is dropped.
        if (historyAccountPop != null) {
            historyAccountPop.dimissLoading();
            historyAccountPop.setData(list);
        }
    }

    @Override
    public void showHistoryAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
        hidePopwindow();
    }

    @Override
    public void showLastAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // Built once with the "logging in" text and reused by later calls.
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(),
                    mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_logging_in")));
        }
        dialog.show();
    }

    @Override
    public void showLoginSuccess(String username, boolean bindPhone, boolean realName) {
        // Without an SDK context, nothing happens, including the presenter callback.
        if (GameSDK.getInstance().getContext() == null) {
            return;
        }
        // The presenter is told about the result first. Then the real-name popup and the
        // bind-phone popup may both appear, in that order, before the float view is shown and the
        // activity finishes.
        mPresenter.callBackLoginResult();
        if(realName) {
            showRealNamePop();
        }
        if(bindPhone) {
            showBindPhonePop();
        }
        GameSDKUI.getInstance().showFloatView();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSwitch(int loginSwitch) {
        // This edits the button's existing layout params in place. The top margin is 20dp in mode
        // 2 and 5dp in modes 1 and 3.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
        switch (loginSwitch) {
            // Account mode masks the password and shows the history and forget controls. isShowPwd
            // starts false, so the first eye click reveals the password.
            case 2:
                getcodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);

                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.VISIBLE);
                forgetTv.setVisibility(View.VISIBLE);
                agreementLl.setVisibility(View.GONE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_show"));
                isShowPwd = false;
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 20);
                clearText();
                break;
            // Phone mode uses a phone keypad for the number and a numeric field for the code,
            // shows the get-code button, and hides the password toggle.
            case 1:
                getcodeBtn.setVisibility(View.VISIBLE);
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_get_code"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.GONE);
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 5);
                clearText();
                break;
            // Fast register shows the generated password in plain text with the refresh button.
            // Values outside 1 to 3 leave every view unchanged.
            case 3:
                getcodeBtn.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "tr_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.VISIBLE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tr_ic_password_hide"));
                isShowPwd = true;
                layoutParams.topMargin = ToolUtil.dp2px(getActivity(), 5);
                clearText();
                break;
        }
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(mContext, ResUtil.getStringId(mContext, "tr_str_please_enter_the_phone_number"));
    }

    @Override
    public void showPopLoading() {
        // The popup is created once. Its width is the username field plus the history icon,
        // measured at the moment of that first call.
        if (historyAccountPop == null) {
            historyAccountPop = new GameHistoryAccountPop(getActivity(),
                    usernameEt.getWidth() + historyIv.getWidth());
            historyAccountPop.setOnItemClickListener(this);
        }
        historyAccountPop.showLoading();
        historyAccountPop.showAsDropDown(usernameEt);
    }

    public void showRealNamePop() {
        new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // Posted to the main looper so it can be called from a background thread. Failures are
            // printed or ignored.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast(getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_account_password_saved_to_the_phone_album")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {

        }
    }

    @Override
    public void showTitle(String gameName) {
        appNameTv.setText(gameName);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

}
