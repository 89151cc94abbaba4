/*
 * Drives the login screen through three modes: phone with verification code, account and password,
 * and quick register. start() reads saved preferences and SDK params to pick the first mode, and
 * sets mContext, httpUtils and httpApi, so it must run before the other methods. Requests go
 * through HttpUtils with this class as the callback, and onSuccess/onFailed route each reply by
 * its action path. A successful login saves the account locally and passes the user to
 * GameConnectSDK.saveLoginData. The token that call returns is kept for callBackLoginResult.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.asyn.IdoInBackground;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.RandomUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter and HTTP callback in one object: every post here passes this, so each reply comes back
 * through onSuccess or onFailed.
 */
public class LoginPresenter implements LoginContract.Presenter, IHttpCallBack {
    private Context mContext;
    private LoginContract.View loginView;
    private HttpUtils httpUtils;
    private HttpApi httpApi;
    /**
     * Credentials of the request in flight, set just before posting; loginSuccess later writes
     * them to history and last_password.
     */
    private String username;
    private String password;
    /**
     * Last successful account, loaded in start(); the password has already passed through
     * encryptImeiPwd.
     */
    private String localName;
    private String localPassword;
    /**
     * Stays null until the saveLoginData listener fires, so callBackLoginResult does nothing
     * before a successful login.
     */
    private GameToken authResult;

    /**
     * Set only when start() asks for history to prefill the form; onSuccess then shows just the
     * first account instead of the list, and clears the flag.
     */
    private boolean getFirstHistory;
    /**
     * Written on the calling thread in quick-register mode and read on the background thread after
     * registration succeeds.
     */
    private boolean isScreenShotSucc;

    /**
     * Changed only by loginSwitch(int); login() branches on it.
     */
    private int loginSwitch = 1;//1 手机；2 本地；3 快注

    /**
     * Only links presenter and view; no network or context objects exist until start() is called.
     */
    public LoginPresenter(LoginContract.View view) {
        loginView = view;
        loginView.setPresenter(this);
    }

    @Override
    public void start() {
        httpUtils = HttpUtils.getInstance();
        mContext = GameSDK.getInstance().getApplication();
        httpApi = new HttpApi();

        // An empty register_method reaches showRegisterMethod's default branch and selects mode 3.
        String method = SpHelperUtil.getInstance(mContext).get("register_method", "");
        boolean isFirst = SpHelperUtil.getInstance(mContext).get("register_method_isfirst", false);
        localName = SpHelperUtil.getInstance(mContext).get("last_username", "");
        // A saved password that is the plain device IMEI, or a run of 14 or more digits, is
        // encrypted here before it reaches the view.
        localPassword = encryptImeiPwd(SpHelperUtil.getInstance(mContext).get("last_password", ""));
        loginView.showTitle(AppInfo.getInstance().getAppName());

        String channel = GameSDK.getInstance().getCurrChannel();
        if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(localPassword)) {//如果有本地帐号，就选中帐号登录
            loginView.selectRegisterMethod(2);
        }

        // An empty channel lets the GAME_NO_REGISTER param decide; any other channel takes the
        // third-login branch below.
        if (TextUtils.isEmpty(channel)) {
            if (GameSDK.getInstance().getSDKParams().getBoolean("GAME_NO_REGISTER")) {//关闭注册开关
                loginView.selectRegisterMethod(2);
                loginView.setLoginSwitchLimit(true);

                //帐号信息获取，第一次获取设备历史第一个帐号
                if (TextUtils.isEmpty(localName) || TextUtils.isEmpty(localPassword)) {
                    // The flag must be set before posting, because the /sdk/imei reply can only
                    // tell a prefill from a history request by this field.
                    getFirstHistory = true;
                    httpUtils.post(URLConstant.BASE_URL,
                            ReqMsgUtil.getInstance().getLoginHistory(),
                            this, HistoryAccountBean.class);
                }
            } else {
                //打开注册开关,首次进入，默认选中项
                if (!isFirst) {
                    // Runs once per install, because the flag written on the next line stops this
                    // branch on every later start.
                    showRegisterMethod(method);
                    SpHelperUtil.getInstance(mContext).put("register_method_isfirst", true);
                }
            }
        } else {
            // third_login_switch turns true after the first start on a channel build, so this
            // block runs only once.
            boolean loginThirdFlag = SpHelperUtil.getInstance(mContext).get("third_login_switch", false);
            if (!loginThirdFlag) {//渠道包第一次打开
                loginView.setLoginSwitchLimit(false);
                SpHelperUtil.getInstance(mContext).put("third_login_switch", true);
                loginView.selectRegisterMethod(2);
            }
        }
    }

    @Override
    public void login(String username, String password) {
        // Checked before any mode, so no loading indicator or request is started while offline.
        if (!NetUtils.isNetWorkAvailable(mContext)) {
            ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tr_str_the_network_is_not_available")));
            return;
        }
        // A loginSwitch value other than 1, 2 or 3 posts nothing but still reaches showLoading at
        // the end.
        switch (loginSwitch) {
            case 1:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_phone_null")));
                    return;
                }
                if (!loginView.agreementIsChecked()) {
                    loginView.showToast(mContext.getString(ResUtil.getStringId(mContext, "tr_str_register_agreement_tips")));
                    return;
                }
                loginView.setLoginEnabled(false);
                this.username = username;
                // The request carries the typed password argument, while the field keeps the
                // device IMEI; loginSuccess therefore saves the IMEI as last_password.
                this.password = DeviceInfo.getInstance().getDeviceImei();
                httpUtils.post(URLConstant.BASE_URL,
                        ReqMsgUtil.getInstance().cellphone(username, password, "", "", "", username),
                        this, LoginBean.class);
                break;
            case 2:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_content_null")));
                    return;
                }
                loginView.setLoginEnabled(false);
                this.username = username;
                this.password = password;
                httpUtils.post(URLConstant.BASE_URL,
                        ReqMsgUtil.getInstance().login(username, password),
                        this, LoginBean.class);
                break;
            case 3:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_content_null")));
                    return;
                }
                if (!loginView.agreementIsChecked()) {
                    loginView.showToast(mContext.getString(ResUtil.getStringId(mContext, "tr_str_register_agreement_tips")));
                    return;
                }
                loginView.setLoginEnabled(false);
                this.username = username;
                this.password = password;
                // Taken before the background work starts; only a true result makes the success
                // path call showScreenShotSucc.
                isScreenShotSucc = loginView.screenshot();
                loginView.showLoading();
                // Register and login run as one background call; the json argument is ignored, and
                // the returned result reaches this callback parsed as LoginBean.
                httpUtils.post(new IdoInBackground() {
                                   @Override
                                   public HttpCallResult HttpCallResult(String json) {
                                       //注册
                                       HttpCallResult result = httpApi.register(username, password);
                                       BaseBean bean = null;
                                       // A non-200 reply or an unparsable body becomes status -1,
                                       // so the login step is skipped and the register reply is
                                       // returned as it is.
                                       if (result.getState() == HttpURLConnection.HTTP_OK) {
                                           try {
                                               bean = GsonUtil.getInstance().toModel(result.getResult(), BaseBean.class);
                                           } catch (Exception e) {
                                               bean = new BaseBean();
                                               bean.setStatus(-1);
                                           }
                                       } else {
                                           bean = new BaseBean();
                                           bean.setStatus(-1);
                                       }

                                       //注册成功登录
                                       if (bean != null && bean.getStatus() == 0) {
                                           ADCenter.onRegister("", "mobile", true);
                                           SpHelperUtil.getInstance(mContext).put("username", username);
                                           if (isScreenShotSucc) {
                                               loginView.showScreenShotSucc();
                                           }
                                           // Replaces the register reply with the login reply, so
                                           // the callback receives the login outcome when
                                           // registration succeeded.
                                           result = httpApi.login(username, password);
                                       }

                                       return result;
                                   }
                               },
                        this, LoginBean.class);
                break;
        }
        // Runs for every mode after its request is posted; the early returns above skip it.
        loginView.showLoading();
    }

    @Override
    public void getCode(String mobile) {
        // The reply is handled in onSuccess as a CommonBean under the cellphone action: its
        // message is shown and status 0 starts the countdown.
        if (TextUtils.isEmpty(mobile)) {
            loginView.showPhoneEmpty();
            return;
        }
        httpUtils.post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().getPhoneCode(mobile),
                this, CommonBean.class);
    }

    @Override
    public void getHistory() {
        // Sends the same request as start(); with getFirstHistory false, the reply fills the full
        // history list.
        loginView.showPopLoading();
        httpUtils.post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().getLoginHistory(),
                this, HistoryAccountBean.class);
    }

    @Override
    public void getHistoryAccount(Object o) {
        // A null selection is ignored; any other object must be a HistoryAccountBean.ItemsBean or
        // the cast throws.
        if (o == null) {
            return;
        }
        HistoryAccountBean.ItemsBean item = (HistoryAccountBean.ItemsBean) o;
        String username = TextUtils.isEmpty(item.getUsername()) ? "" : item.getUsername();
        // An item without an IMEI falls back to this device's IMEI.
        String password = TextUtils.isEmpty(item.getImei()) ? DeviceInfo.getInstance().getDeviceImei() : item.getImei();

        HashMap<String, String> history = SpHelperUtil.getInstance(loginView.getContext()).getHistory();
        // A locally saved non-empty password wins over the server value; an empty one falls
        // through to the encrypted IMEI below.
        if (history.containsKey(username)) {
            String savedPwd = history.get(username);
            if (!TextUtils.isEmpty(savedPwd)) {
                loginView.showHistoryAccount(username, savedPwd);
                return;
            }
        }
        loginView.showHistoryAccount(username, encryptImeiPwd(password));
    }

    @Override
    public void refreshAccount() {
        loginView.showFastRegisterAccount(randomAccount());
    }

    @Override
    public void loginSwitch(int key) {
        // Mode 3 makes a new random account, mode 2 prefills the last account if both parts are
        // saved, and mode 1 only updates the view.
        loginSwitch = key;
        loginView.showLoginSwitch(key);
        switch (key) {
            case 3:
                refreshAccount();
                break;
            case 2:
                if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(localPassword)) {
                    loginView.showLastAccount(localName, localPassword);
                }
                break;
        }
    }

    @Override
    public void forgetPassword() {
        loginView.showForgetPop();
    }

    @Override
    public void jumpUserProtocol() {
        // The cast below needs a FragmentActivity context; a null context returns without showing
        // anything.
        if (loginView.getContext() == null) {
            return;
        }
        // Falls back to the agreement page under BASE_URL when no user_protocol URL has been
        // saved.
        String userProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_protocol", URLConstant.BASE_URL + "error_page/agreement.html");
        LogUtil.i("userProtocol = " + userProtocol);
        CommonFragmentDialog.newInstance(userProtocol).show(((FragmentActivity) loginView.getContext()).getSupportFragmentManager(), "");
    }

    @Override
    public int getLoginSwitch() {
        return loginSwitch;
    }

    @Override
    public void callBackLoginResult() {
        // Needs both a registered SDK callback and a token from a successful login; otherwise
        // nothing is sent.
        if (GameConnectSDK.getmSDKCallBack() != null) {
            if (authResult != null) {
                GameConnectSDK.getmSDKCallBack().onLoginResult(authResult);
            }
        }
    }

    /**
     * A reply that is not a LoginBean shows the generic failure text; dismissLoading runs on every
     * path.
     */
    private void LoginResult(Object o) {
        if (o instanceof LoginBean) {
            LoginBean bean = (LoginBean) o;
            if (bean.getStatus() == 0) {
                loginSuccess(bean);
            } else {
                loginView.showToast(bean.getMsg());
            }
        } else {
            loginView.showToast(GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_login_failure")));
        }
        loginView.dismissLoading();
    }

    /**
     * 登录成功
     */
    private void loginSuccess(final LoginBean bean) {
        //登录成功，补全用户信息
        LoginBean.UserBean user = bean.getUser();
        // Copies session fields from the reply envelope into the user object before it is saved.
        user.setTimestamp(bean.getTimestamp());
        user.setSession_id(bean.getSession_id());
        user.setAdultVerify(bean.getAdultVerify());

        //记录最后一次登录的用户名
        SpHelperUtil.getInstance(mContext).addHistory(username, password);
        SpHelperUtil.getInstance(mContext).put("last_username", bean.getUser().getUsername());
        // Stored as held in memory; start() encrypts it on the next read if it is the IMEI or a
        // long digit run.
        SpHelperUtil.getInstance(mContext).put("last_password", password);
        SpHelperUtil.getInstance(mContext).put("next_auto_login", true);

        //登录成功，保存基础信息，保存最后一次登录账号信息
        GameConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean showAdultVerify, boolean showBindPhone, GameToken gameToken) {
                // Kept for callBackLoginResult, which sends it to the SDK callback.
                authResult = gameToken;
                // 展示登录成功
                loginView.showLoginSuccess(bean.getUser().getUsername(), showBindPhone, showAdultVerify);
            }
        });
    }

    @Override
    public <T> void onSuccess(String action, T t) {
        // Re-enables the button for every action, including history and code requests.
        loginView.setLoginEnabled(true);
        switch (action) {
            case "/login":
                LoginResult(t);
                break;
            case "/login/openid/!/type/cellphone":
                if (t instanceof LoginBean) {
                    LoginResult(t);
                    // Runs after LoginResult, so the register event fires only when the status
                    // shows a user is present.
                    if (((LoginBean) t).getStatus() == 0) {//拒绝的登录没有用户
                        ADCenter.onRegister(((LoginBean) t).getUser().getUid(), "mobile", true);
                    }
                } else if (t instanceof CommonBean) {
                    CommonBean bean = (CommonBean) t;
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        loginView.showToast(bean.getMsg());
                    }
                    if (bean.getStatus() == 0) {//获取验证码成功,倒计时
                        loginView.showCodeCountdown();
                    }
                }
                break;
            case "/register":
                // This action has its own loading dismissal, because it does not pass through
                // LoginResult.
                loginView.dismissLoading();
                loginView.showToast(((BaseBean) t).getMsg());
                break;
            case "/sdk/imei":
                // A null reply or an empty item list falls back to the accounts saved on the
                // device.
                HistoryAccountBean bean = (HistoryAccountBean) t;
                if (bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
                    if (getFirstHistory) {
                        HistoryAccountBean.ItemsBean item = bean.getItems().get(0);
                        // The prefill password is this device's encrypted IMEI, not the item's own
                        // imei value.
                        String password = encryptImeiPwd(DeviceInfo.getInstance().getDeviceImei());
                        loginView.showHistoryAccount(item.getUsername(), password);
                        getFirstHistory = false;
                    } else {
                        loginView.showHistory(bean.getItems());
                    }
                } else {
                    getLocalHistory();
                }
                break;
        }
    }

    @Override
    public <T> void onFailed(String action, T t) {
        // Each failure clears loading and re-enables login; for the login, cellphone and register
        // actions, t must be a String message.
        loginView.dismissLoading();
        loginView.setLoginEnabled(true);
        switch (action) {
            case "/login":
                loginView.showToast((String) t);
                loginView.dismissLoading();
                break;
            case "/login/openid/!/type/cellphone":
                loginView.showToast((String) t);
                break;
            case "/sdk/imei":
                // A failed history request still shows locally saved accounts.
                getLocalHistory();
                break;
            case "/register":
                loginView.showToast((String) t);
                break;
        }
    }

    /**
     * 明文imei密文上报
     */
    private String encryptImeiPwd(String value) {
        // Empty or null input returns an empty string, so callers never pass null on.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String imei = DeviceInfo.getInstance().getDeviceImei();
        // Matches the exact device IMEI first, so it is encrypted even if it has fewer than 14
        // digits.
        if (!TextUtils.isEmpty(imei) && imei.equals(value)) {
            return AESUtil.encrypt(value, "");
        }
        // matches() needs the whole string to be digits: "12345678901234" (14 digits) is
        // encrypted, while "1234567890123" (13) or "a12345678901234" is returned unchanged.
        Pattern pattern = Pattern.compile("[0-9]{14,}");
        Matcher m = pattern.matcher(value);
        if (m.matches()) {
            return AESUtil.encrypt(value, "");
        } else {
            return value;
        }
    }

    /**
     * 获取本地缓存账号信息
     */
    private void getLocalHistory() {
        // HashMap order is not defined, so the list order may differ from login order.
        HashMap<String, String> accountLocal = SpHelperUtil.getInstance(loginView.getContext()).getHistory();
        List<HistoryAccountBean.ItemsBean> historyList = new ArrayList<>();
        for (String key : accountLocal.keySet()) {
            HistoryAccountBean.ItemsBean itemsBean = new HistoryAccountBean.ItemsBean();
            itemsBean.setUsername(key);
            // An empty saved password is replaced by the device IMEI, in the same way
            // getHistoryAccount handles items without an IMEI.
            itemsBean.setImei(TextUtils.isEmpty(accountLocal.get(key)) ? DeviceInfo.getInstance().getDeviceImei() : accountLocal.get(key));
            historyList.add(itemsBean);
        }
        if (historyList.size() > 0) {
            loginView.showHistory(historyList);
        } else {
            // With no accounts saved, the popup is hidden; the toast is skipped when there is no
            // context.
            if (loginView.getContext() != null) {
                loginView.showToast(loginView.getContext().getString(ResUtil.getStringId(loginView.getContext(), "tr_str_empty_data")));
            }
            loginView.hidePopwindow();
        }
    }

    /**
     * 展示单选框
     */
    private void showRegisterMethod(String method) {
        // "phone" gives mode 1 and "account" gives mode 2; any other value, including empty, gives
        // quick register.
        switch (method) {
            case "phone":
                loginView.selectRegisterMethod(1);
                break;
            case "account":
                loginView.selectRegisterMethod(2);
                break;
            default:
                loginView.selectRegisterMethod(3);
                break;
        }
    }

    /**
     * 生成快注帐号信息
     */
    private String[] randomAccount() {
        String[] acc = new String[2];
        // Seconds since epoch; substring(3) drops the first three digits, so "1234567890" becomes
        // "4567890" and the name is two random letters plus those digits.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        acc[0] = RandomUtils.generateLowerString(2) + timestamp.substring(3);
        // Password: two characters from generateLowerString followed by six from
        // generateNumberString.
        acc[1] = RandomUtils.generateLowerString(2) + RandomUtils.generateNumberString(6);

        // Logs only the generated name, never the password.
        LogUtil.i(acc[0]);

        return acc;
    }
}
