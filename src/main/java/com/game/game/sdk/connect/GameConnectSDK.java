/*
 * Connects a game's activity to the SDK. It requests permissions, loads a remote config, chooses
 * between the channel's user and pay plugins and the SDK's own UI, and forwards lifecycle calls to
 * GameSDK. The shared field loginSwift drives that choice. It starts at "-1" (no config yet), is
 * set from the "/sdk/config" response to "0" (channel) or "1" (own UI), and returns to "-1" when
 * that request fails. Config, device activation, login and role-data responses come back to this
 * object's onSuccess/onFailed keyed by request path, while order creation uses its own nested
 * callbacks. initSDK has to run first, since init sets mContext, spHelperUtil and the game
 * callback that later calls rely on.
 */
package com.game.game.sdk.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.game.sdk.GameInitResult;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePayResult;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.plugin.IronManPay;
import com.game.game.sdk.plugin.IronManUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.crach.ErrorLogTool;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.AggregationOrderBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.ConfigBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.update.DownloadApkHelper;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.ui.weight.dialog.GameExitDialogFragment;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance. Requests posted with this as callback land in
 * onSuccess/onFailed, which switch on the request path and then call dismissLoading.
 */
public class GameConnectSDK implements IHttpCallBack {

    /**
     * Created on the first getInstance call; the null check and the assignment are not
     * synchronized.
     */
    private static GameConnectSDK mInstance;
    /**
     * Static so getmSDKCallBack can return it without the instance. It is set in init and receives
     * the login, logout, exit, init and pay results forwarded below.
     */
    private static GameSDKCallBack mSDKCallBack;
    /**
     * "-1" means no usable config, "0" routes login, logout, exit and extra data through
     * IronManUser, and "1" uses GameSDKUI. Any other value reaches sdkLogin's default branch and
     * nothing happens.
     */
    private String loginSwift = "-1";
    /**
     * Set when sdkLogin arrives before the config. initConfig runs the deferred login and clears
     * the flag, so the login happens once.
     */
    private boolean autoLogin;
    /**
     * Parameters of the most recent sdkPay call.
     */
    private GamePayParams payParams;
    /**
     * Bound to the application context in init and initConfig. sdkLogin's "1" branch and
     * saveLoginData's pay totals read or write through it, so both need init to have run.
     */
    private SpHelperUtil spHelperUtil;
    private Activity mContext;
    /**
     * Built once and reused, so repeated sdkExit calls toggle the same dialog instead of stacking
     * new ones.
     */
    private GameExitDialogFragment trExitDialogFragment;
    /**
     * Consecutive config failures, mirrored under "config_err_count" so the count spans app
     * restarts. It is reset on any config success and after switching to the standby URL.
     */
    private int errCount;

    /**
     * Loading dialog from showLoading. dismissLoading closes it once a response has been handled.
     */
    private Dialog dialog;

    public static GameConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new GameConnectSDK();
        }
        return mInstance;
    }

    public static GameSDKCallBack getmSDKCallBack() {
        return mSDKCallBack;
    }

    // 获取明天0点的时间戳，解析失败时返回0
    private long getNextDayTime() {
        // 获取当前的时间戳
        long currentTimeMillis = System.currentTimeMillis();
        // Formatting to "yyyy-MM-dd" and parsing it back drops the time of day, which gives local
        // midnight today. At 14:30, for example, only the day survives, the parse yields 00:00 of
        // that day, and adding 86,400,000 ms gives the next midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(currentTimeMillis);
        // 获取到今天的0点的时间戳
        long time = 0;
        try {
            time = simpleDateFormat.parse(format).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A 0 result is stored as bind_phone_time by isShowBindPhone, whose "== 0" test treats
            // it as expired, so the daily counter resets again on the next call.
            return 0L;
        }
        // 获取到明天的0点的时间戳
        return time + 24 * 60 * 60 * 1000;
    }


    /**
     * Runs after the permission request resolves, whichever way it went. mContext and the game
     * callback are set before the config request goes out so that its handlers find them.
     */
    private void init(Activity activity, Bundle savedInstanceState, GameSDKCallBack listener) {
        this.mContext = activity;
        if (GameSDK.getInstance().application == null) {
            // Only warns with a toast; initialization continues even when the application or
            // developer info is missing.
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "tr_str_access_method_prompt0"));
        }
        if (GameSDK.getInstance().developInfo == null) {
            ToastUtil.showToast(activity, ResUtil.getStringId(activity, "tr_str_access_method_prompt1"));
        }
        GameSDK.getInstance().setContext(this.mContext);
        mSDKCallBack = listener;
        // Installs the GameSDKListener that translates GameSDK events into mSDKCallBack calls.
        setCallBackListener(activity);
        getConfigApi();
        // Activation is posted on every init until a status-0 response sets "device_active" to
        // true in onSuccess.
        if (!SpHelperUtil.getInstance(activity).get("device_active", false)) {
            // The game id is read as an int from GameSDK's metadata bundle under GAME_GAME_ID.
            HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().device_active(GameSDK.getInstance().getMetaData().getInt("GAME_GAME_ID")), GameConnectSDK.this, CommonBean.class);
        }
        GamePlatform.getInstance().GameOnCreate(savedInstanceState);
        spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        GameSDK.getInstance().addActivity(activity);
        // Restores the persisted failure count, so the failover threshold in onFailed counts
        // across launches.
        errCount = SpHelperUtil.getInstance(mContext).get("config_err_count", 0);
        ADCenter.onCreate();
    }

    /**
     * Caches the config fields in SpHelperUtil for the rest of the SDK, may switch BASE_URL to the
     * backup host, and then finishes initialization. It is reached from onSuccess when no update
     * applies or the update dialog is cancelled, and from updateApk when the device is not on the
     * IMEI list.
     */
    private void initConfig(ConfigBean.Config config) {
        spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        // 存储的登录方式
        spHelperUtil.put("login_swift", loginSwift);
        spHelperUtil.put("buoy", config.getBuoy());
        spHelperUtil.put("gm_url", config.getGm_url());
        spHelperUtil.put("gm_qq", config.getGm_qq());
        spHelperUtil.put("gm_phone", config.getGm_phone());
        spHelperUtil.put("game_url", config.getGame_url());
        spHelperUtil.put("native", config.getNative());
        spHelperUtil.put("bind_cellphone", config.getBind_cellphone());
        spHelperUtil.put("notice", config.getNotice());
        spHelperUtil.put("download_url", config.getDownloadUrl());
        spHelperUtil.put("register_method", config.getRegisterMethod());
        spHelperUtil.put("channel_callback", config.getChannelCallback());

        spHelperUtil.put("wechat_mp_img", config.getWechatMpImg());
        spHelperUtil.put("wechat_mp", config.getWechatMp());

        spHelperUtil.put("examining", config.getExamining());
        spHelperUtil.put("user_protocol", config.getUserProtocolUrl());
        spHelperUtil.put("privacy_protocol", config.getPrivacyProtocolUrl());
        spHelperUtil.put("force_adult_verify", config.getForceAdultVerify());

        // Empty values are stored as "0" so that isShowBindPhone can parse them; there "0" money
        // means no pay threshold and "0" frequency means the popup is not limited per day.
        spHelperUtil.put("bind_cellphone_money", TextUtils.isEmpty(config.getBindCellphoneMoney()) ? "0" : config.getBindCellphoneMoney());
        spHelperUtil.put("bind_cellphone_frequency", TextUtils.isEmpty(config.getBindCellphoneFrequency()) ? "0" : config.getBindCellphoneFrequency());

        // A non-empty backup host h replaces BASE_URL with h + "/" for every later request in the
        // process; otherwise the current base is kept.
        URLConstant.BASE_URL = TextUtils.isEmpty(config.getBackup_app_url()) ? URLConstant.BASE_URL : config.getBackup_app_url() + "/";
        /*                                                      初始化SDK                                           */
        // 初始化
        if (loginSwift.equals("1")) {
            // Own-UI mode needs no channel init, so success goes straight to the listener's
            // onResult code 1, which setCallBackListener turns into mSDKCallBack.onInitResult(1).
            GameSDK.getInstance().onResult(1, "init success");
        } else {
            GameSDK.getInstance().init(mContext);
        }
        // Login requested while the config was loading runs now that loginSwift holds a real mode.
        // Clearing the flag afterwards keeps it from repeating.
        if (autoLogin) {
            sdkLogin(mContext);
            autoLogin = false;
        }
        // The final mode is passed to GameSDK after init has been started.
        GameSDK.getInstance().setIsplatfrom(loginSwift);
        ADCenter.initComplete();
    }

    /**
     * The imei argument works as an allow-list. When it is empty every device updates. Otherwise
     * only a device whose IMEI equals the value, or one of its "|"-separated entries, updates, and
     * every other device continues with initConfig. With "A|B", device B updates and device C
     * initializes normally. When the update is taken, initConfig is not called here.
     */
    public void updateApk(String imei, String url, String content, boolean isShowUI, boolean isForce, ConfigBean.Config config) {
        if (TextUtils.isEmpty(imei)) {
            DownloadApkHelper.updateApk(mContext, url, content, isShowUI, isForce);
        } else {
            try {
                if (imei.contains("|")) {
                    String[] split = imei.split("\\|");
                    // The length check matters because a value made only of separators, such as
                    // "|", splits into an empty array. That device then falls through to
                    // initConfig.
                    if ((split.length > 0) && (Arrays.asList(split).contains(DeviceInfo.getInstance().getDeviceImei()))) {
                        DownloadApkHelper.updateApk(mContext, url, content, isShowUI, isForce);
                    } else {
                        initConfig(config);
                    }
                } else if (imei.equals(DeviceInfo.getInstance().getDeviceImei())) {
                    DownloadApkHelper.updateApk(mContext, url, content, isShowUI, isForce);
                } else {
                    initConfig(config);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The lifecycle and result methods from here down forward to GameSDK unchanged; onPause and
     * onResume also notify ADCenter.
     */
    public void attachBaseContext(Context base) {
        GameSDK.getInstance().attachBaseContext(base);
    }

    /**
     * Does nothing if no loading dialog was created or it is already hidden.
     */
    public void dismissLoading(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Sends the app version with the cached "pay_amount" and "pay_times" strings (default "0"),
     * which saveLoginData only ever raises. The request uses the current BASE_URL, so after
     * failover it goes to the standby host.
     */
    public void getConfigApi() {
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().config(AppInfo.getInstance().getVersionName(), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0"), SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0")), this, ConfigBean.class);
    }

    /**
     * This setContext call passes whatever mContext already holds; init calls setContext again
     * with the activity once permissions resolve.
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final GameSDKCallBack listener) {
        GameSDK.getInstance().setContext(mContext);

        //申请权限，处理完成后，不管用户同不同意，都要去初始化渠道
        XPermissionUtils.requestPermissions(activity, 1, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                init(activity, savedInstanceState, listener);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                init(activity, savedInstanceState, listener);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        GameSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Failure handler for requests posted with this as callback. The login and pay branches cast
     * msg to String, so those failures must carry a String or null. Every path ends by closing the
     * loading dialog.
     */
    @Override
    public <T> void onFailed(String path, T msg) {

        switch (path) {
            case "/login":
// 登录失败
                String loginMsg = (String) msg;
                if (!TextUtils.isEmpty(loginMsg)) {
                    ToastUtil.showToast(mContext, loginMsg);
                }
                // Reopens the SDK login screen so the user can sign in manually after a failed
                // auto-login.
                GameSDKUI.getInstance().login();
                break;
            case "/sdk/config":
// 获取配置失败，连续失败超过2次后切换备用地址重试
                loginSwift = "-1";
                errCount++;
                SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                // With a saved count of 0, the first and second failures only show a toast. The
                // third makes errCount 3, which is above 2, so the count returns to 0, BASE_URL
                // switches to STANDBY_URL for the process, and the config is requested again at
                // once.
                if (errCount > 2) {
                    errCount = 0;
                    SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                    URLConstant.BASE_URL = URLConstant.STANDBY_URL;
                    getConfigApi();
                } else {
                    ToastUtil.showToast(mContext, "初始化失败");
                }
                break;
            case "/game/combine_sdk/pay":
                // 获取订单失败
                GamePlatform.GETORDER_STATU = 4;
                String payMsg = (String) msg;
                if (!TextUtils.isEmpty(payMsg)) {
                    ToastUtil.showToast(mContext, payMsg);
                }
                break;
            default:
                break;
        }
        // Runs for every path, including ones with no branch of their own.
        dismissLoading();
    }

    public void onDestroy() {
        GameSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GameSDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        GameSDK.getInstance().onPause();
        ADCenter.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        GameSDK.getInstance().onRestart();
    }

    public void onResume() {
        GameSDK.getInstance().onResume();
        ADCenter.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        GameSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onSplashNewIntent(Intent intent) {
        GameSDK.getInstance().onSplashNewIntent(intent);
    }

    public void onStart() {
        GameSDK.getInstance().onStart();
    }

    public void onStop() {
        GameSDK.getInstance().onStop();
    }

    /**
     * Success handler for requests posted with this as callback, dispatched by path; the config
     * branch decides the login mode and the update flow.
     */
    @Override
    public <T> void onSuccess(String path, T msg) {
        switch (path) {
            case "/sdk/device_active":
// 设备激活接口
                CommonBean commonBean = (CommonBean) msg;
                // Only status 0 marks the device active; any other status leaves the flag false,
                // so init posts activation again on the next launch.
                if (commonBean != null) {
                    if (0 == commonBean.getStatus()) {
                        SpHelperUtil.getInstance(mContext).put("device_active", true);
                    }
                }
                break;
            case "/login":
// 登录
                LoginResult(msg);
                break;
            case "/sdk/config":
// 配置参数
                errCount = 0;
                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                if (!(msg instanceof ConfigBean)) return;
                ConfigBean configBean = (ConfigBean) msg;
                if (configBean != null && configBean.getConfig() != null) {
                    final ConfigBean.Config config = configBean.getConfig();

                    // 存储的登录方式
                    loginSwift = config.getLogin_swift();
                    if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
                        loginSwift = "1";
                    }
                    // An empty channel forces "1". With a channel, a previously stored "1" wins.
                    // So "0" survives only when a channel is set and "1" was not stored before.
                    // For example, server "0" with channel set and nothing stored stays "0", while
                    // the same response with an empty channel becomes "1".
                    if (TextUtils.isEmpty(GameSDK.getInstance().getCurrChannel())) {
                        loginSwift = "1";
                    } else {
                        String swift = SpHelperUtil.getInstance(mContext).get("login_swift", "");
                        if (!TextUtils.isEmpty(swift) && swift.equals("1")) {
                            loginSwift = "1";
                        }
                    }
                    String content = config.getUpdateContent();
                    String imei = config.getUpdateImei();
                    String url = config.getUpdateUrl();
                    String updateSwitch = config.getUpdateSwitch();

                    // updateSwitch must not be null, because a switch on a null String throws
                    // NullPointerException.
                    switch (updateSwitch) {
                        case "0":// 不需要升级
                            initConfig(config);
                            break;
                        // The optional update dialog calls updateApk with UI shown and not forced
                        // on accept, and continues with initConfig on cancel.
                        case "-1":// 升级弹窗
                            String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_update_title"));
                            String yes = mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_update"));
                            String no = mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_update_cancel"));
                            BaseDialogUtils.UpdateDialog(mContext, title, content, yes, no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateApk(imei, url, content, true, false, config);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initConfig(config);
                                }
                            });
                            break;
                        // A forced update shows no choice. Whether initConfig still runs depends
                        // on the IMEI allow-list in updateApk.
                        case "1": // 强制更新
                            updateApk(imei, url, content, false, true, config);
                            break;
                        // Unknown switch values are treated like "0".
                        default:
                            initConfig(config);
                            break;
                    }
                }
                break;
            // These paths need no handling beyond closing the loading dialog below.
            case "/sdk/yapsw":
            case "/game/combine_sdk/pay":
                break;
            default:
                break;
        }
        dismissLoading();
    }

    /**
     * Decides whether the bind-phone popup may show and counts showings per user per day.
     * bind_phone_time holds the next local midnight; once the current time reaches it, or it is 0,
     * it moves forward and this user's counter returns to 0. With money "0" and frequency "2", the
     * first two calls in a day return true with the counter at 1 and then 2, and the third returns
     * false until midnight. With money "100" and a pay_user_amount of "50", the result is false
     * whatever the counter.
     */
    private boolean isShowBindPhone() {
        // The per-user counter key is the SDK user id followed by "_bind_phone_frequency", so
        // saveLoginData must set the user id before calling this.
        String bind_phone_frequency = GameSDK.getInstance().getSDKUserID() + "_bind_phone_frequency";
        long currentTimeMillis = System.currentTimeMillis();
        long bind_phone_time = (long) SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_phone_time", 0L);
        if (currentTimeMillis >= bind_phone_time || bind_phone_time == 0) {
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone_time", getNextDayTime());
            SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(bind_phone_frequency, 0);
        }
        // The stored config strings are parsed here; a non-numeric value throws, and saveLoginData
        // catches it and keeps showBindPhone true.
        int countFrequency = Integer.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_frequency", "0"));
        int currentFrequency = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(bind_phone_frequency, 0);

        // pay_user_amount has just been written by saveLoginData from the login response.
        float rechargeAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_user_amount", "0"));
        float maxAmount = Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("bind_cellphone_money", "0"));
        LogUtil.i("countFrequency = " + countFrequency + " currentFrequency = " + currentFrequency + " rechargeAmount = " + rechargeAmount + "  maxAmount " + maxAmount + "  " + GameSDK.getInstance().getSDKUserID());
        if (maxAmount > 0) {
            if (rechargeAmount >= maxAmount) {
                if (countFrequency > 0) {
                    if (currentFrequency < countFrequency) {
                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(bind_phone_frequency, currentFrequency + 1);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Frequency 0 means unlimited showings; the counter is held at 0.
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(bind_phone_frequency, 0);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            if (countFrequency > 0) {
                if (currentFrequency < countFrequency) {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(bind_phone_frequency, currentFrequency + 1);
                    return true;
                } else {
                    return false;
                }
            } else {
                // Without an amount threshold, frequency 0 again means the popup always shows.
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put(bind_phone_frequency, 0);
                return true;
            }
        }
    }

    /**
     * Ignores the response if the activity is gone. On status 0 it copies the envelope's
     * timestamp, session id and adult-verify flag into the user bean before saving, because
     * saveLoginData and the token read them from there. On any other status it reopens login,
     * shows the server message and turns off next_auto_login, so the next sdkLogin shows the login
     * screen instead of retrying the saved credentials.
     */
    private void LoginResult(Object msg) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        LoginBean loginBean = (LoginBean) msg;
        if (loginBean != null) {
            if (0 == loginBean.getStatus()) {

                LoginBean.UserBean userBean = loginBean.getUser();
                userBean.setTimestamp(loginBean.getTimestamp());
                userBean.setSession_id(loginBean.getSession_id());
                userBean.setAdultVerify(loginBean.getAdultVerify());

                saveLoginData(userBean, new LoginResultLinstener() {
                    @Override
                    public void onLoginSuccess(boolean showAdultVerify, boolean showBindPhone, GameToken token) {
                        // Without a GameSDK context the token is not reported and no popups are
                        // shown.
                        if (GameSDK.getInstance().getContext() == null) return;
                        mSDKCallBack.onLoginResult(token);

                        // The token reaches the game first; then the real-name popup, the
                        // bind-phone popup and the float view are opened in that order.
                        if (showAdultVerify) new GameRealNamePop(GameSDK.getInstance().getContext()).showPopupWindow();
                        if (showBindPhone) new GameBindPhonePop(GameSDK.getInstance().getContext()).showPopupWindow();
                        GameSDKUI.getInstance().showFloatView();
                    }
                });
                try {
                    // The user is serialized to JSON for ADCenter; any failure is only logged, so
                    // ad reporting cannot break login.
                    ADCenter.onLogin(GsonUtil.getInstance().toJson(userBean));
                } catch (Throwable e) {
                    LogUtil.e(e.getMessage());
                }
            } else {
                GameSDKUI.getInstance().login();
                ToastUtil.showToast(mContext, loginBean.getMsg());
                SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login", false);
            }
        }
    }

    /**
     * Public, so other login flows can reuse it with their own listener. It decides the two
     * popups, saves the session fields, raises the saved pay totals, marks GameSDK logged in and
     * builds the GameToken passed to listener.onLoginSuccess.
     */
    public void saveLoginData(LoginBean.UserBean userBean, LoginResultLinstener listener) {
        if (userBean == null) {
            return;
        }
        boolean showBindPhone = false;
        boolean showAdultVerify = false;
        // The bind-phone popup is considered only when the config's bind_cellphone is "1", the
        // user has no phone and bind_phone is not "1".
        if (SpHelperUtil.getInstance(mContext).get("bind_cellphone", "").equals("1")) {
            if (TextUtils.isEmpty(userBean.getPhone()) && !userBean.getBind_phone().equals("1"))
                showBindPhone = true;
        }
        // The real-name popup is needed when the server requires adult verification ("1") and no
        // ID card is on file.
        if (userBean.getAdultVerify().equals("1") && TextUtils.isEmpty(userBean.getId_card()))
            showAdultVerify = true;
        SpHelperUtil.getInstance(mContext).put("adult_verify", userBean.getAdultVerify());
        SpHelperUtil.getInstance(mContext).put("token", userBean.getToken());
        SpHelperUtil.getInstance(mContext).put("uid", userBean.getUid());
        SpHelperUtil.getInstance(mContext).put("bind_phone", userBean.getPhone());
        SpHelperUtil.getInstance(mContext).put("id_card", userBean.getId_card());
        // Only whether an openid exists is saved, not its value.
        SpHelperUtil.getInstance(mContext).put("openid", !TextUtils.isEmpty(userBean.getOpenid()));
        SpHelperUtil.getInstance(mContext).put("name", userBean.getName());

        SpHelperUtil.getInstance(mContext).put("username", userBean.getUsername());
        // is_bind_phone is true only when a phone is present and bind_phone is "1".
        SpHelperUtil.getInstance(mContext).put("is_bind_phone", !TextUtils.isEmpty(userBean.getPhone()) && userBean.getBind_phone().equals("1") ? true : false);

        SpHelperUtil.getInstance(mContext).put("session_id", userBean.getSessionId());
        SpHelperUtil.getInstance(mContext).put("pay_user_amount", userBean.getPayAmount());
        // pay_amount and pay_times are kept as high-water marks sent with each config request. A
        // saved "30" with a user value of "50" becomes "50", while "20" leaves "30". A parse
        // failure is logged and skips the rest of the block.
        try {
            if (Float.valueOf(userBean.getPayAmount()) > Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_amount", "0"))) {
                spHelperUtil.put("pay_amount", "" + userBean.getPayAmount());
            }
            if (Float.valueOf(userBean.getPayTimes()) > Float.valueOf(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("pay_times", "0"))) {
                spHelperUtil.put("pay_times", "" + userBean.getPayTimes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK user id is set before isShowBindPhone runs, because that method builds its
        // counter key from it.
        GameSDK.getInstance().setLogin(true);
        GameSDK.getInstance().setSdkUserID(userBean.getUid());
        try {
            // The daily counter is consulted only when the earlier checks want the popup, so users
            // who need no binding don't use up showings.
            if (showBindPhone) showBindPhone = isShowBindPhone();
        } catch (Throwable e) {
            LogUtil.e(ErrorLogTool.getStackTraceInfo(e));
        }
        if (listener != null) {
            // The extension holds an "adult" entry; if building it fails, the token is still
            // delivered without an extension.
            GameToken gameToken = new GameToken();
            gameToken.setSuc(true);
            gameToken.setToken(userBean.getToken());
            gameToken.setUserID(userBean.getUid());
            gameToken.setTimestamp(userBean.getTimestamp());
            try {
                JSONObject extension = new JSONObject();
                extension.put("adult", userBean.getAdult());
                gameToken.setExtension(extension.toString());
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            listener.onLoginSuccess(showAdultVerify, showBindPhone, gameToken);
        }
    }

    /**
     * In channel mode with exit support, the channel's exit runs on the UI thread. Otherwise the
     * SDK exit dialog is shown, or dismissed if already showing, and confirming it calls
     * GameSDK.onExitResult(true).
     */
    public void sdkExit(Activity activity) {
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IronManUser.getInstance().exit();
                }
            });
        } else {
            if (trExitDialogFragment == null) {
                trExitDialogFragment = GameExitDialogFragment.newInstance()
                        .setExitListener(new GameExitDialogFragment.ExitListener() {
                            @Override
                            public void exitSuccess() {
                                GameSDK.getInstance().onExitResult(true);
                            }
                        });
            }
            try {
                // getDialog is null before the first show, so null counts as not showing.
                if (trExitDialogFragment.getDialog() == null || !trExitDialogFragment.getDialog().isShowing()) {
                    trExitDialogFragment.show(activity.getFragmentManager(), "");
                } else {
                    trExitDialogFragment.dismiss();
                }
            } catch (Exception e) {
                // Failures from the fragment transaction are only logged.
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Login depends on the config mode. "0" uses the channel. "-1" fetches the config first. "1"
     * auto-logs in with the last saved username and password when next_auto_login is set, and
     * otherwise opens the SDK login screen. The "/login" response goes to LoginResult or onFailed.
     */
    public void sdkLogin(Activity activity) {
        switch (loginSwift) {
            case "0":// 渠道登录
                IronManUser.getInstance().login();
                break;
            case "-1":
                // initConfig calls sdkLogin again once the config arrives. If the config fails,
                // autoLogin stays true and the next successful config still triggers the login.
                autoLogin = true;
                getConfigApi();
                break;
            case "1":
                if (spHelperUtil.get("next_auto_login", false)) {
                    // The loading dialog is closed by dismissLoading when the login request
                    // finishes.
                    showLoading("tr_str_logging_in");
                    HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().login(spHelperUtil.get("last_username", ""), spHelperUtil.get("last_password", "")), this, LoginBean.class);
                } else {
                    GameSDKUI.getInstance().login();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only mode "0" logs out through the channel; "-1" and "1" both use the SDK UI.
     */
    public void sdkLogout(Activity activity) {
        if (loginSwift.equals("0")) {
            IronManUser.getInstance().logout();
        } else {
            GameSDKUI.getInstance().logout();
        }
    }

    /**
     * Own-UI mode goes straight to the SDK pay screen with no duplicate-order guard. Other modes
     * guard against fast double clicks and against an order already in flight (GETORDER_STATU 3)
     * before calling getOrder.
     */
    public void sdkPay(Activity activity, final GamePayParams param) {
        this.payParams = param;
        if (loginSwift.equals("1")) {
            // SDK自有界面支付
            GameSDKUI.getInstance().pay(param);
            return;
        }
        if (ToolUtil.isFastDoubleClick()) {
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tr_str_ordering_please_do_not_repeat")));
            return;
        }
        if (GamePlatform.GETORDER_STATU == 3) {
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tr_str_ordering_please_do_not_repeat")));
            return;
        }
        getOrder(param);
        // 3 marks an order in flight. The getOrder callbacks set it back to 4 on a switch failure,
        // on a non-zero switch status, when falling back to the SDK pay UI, and when the order
        // response arrives.
        GamePlatform.GETORDER_STATU = 3;
    }

    /**
     * Only channel mode can hand exit to the channel, and only if the channel reports support for
     * "exit".
     */
    private boolean isSupportExit() {
        if (loginSwift.equals("0")) {
            return IronManUser.getInstance().isSupport("exit");
        }
        return false;

    }

    /**
     * Registers the listener that turns GameSDK events into mSDKCallBack calls. onInitResult and
     * onPayResult are left empty, so init and pay outcomes reach the game only through onResult
     * codes: 1 for init, 10, 11, 33 and 48 for pay, and 8 for logout. Other codes are dropped.
     */
    private void setCallBackListener(final Activity activity) {
        GameSDK.getInstance().setSDKListener(new GameSDKListener() {
            @Override
            public void onAuthResult(GameToken gameToken) {
                // A failed token is only logged; the game is not told.
                if (gameToken.isSuc()) {
                    mSDKCallBack.onLoginResult(gameToken);
                } else {
                    LogUtil.i("get Token fail !");
                }
            }

            @Override
            public void onExitResult(boolean isExit) {
                // The game's onExit is called for both outcomes; only true finishes all activities
                // and ends the process with System.exit(0).
                mSDKCallBack.onExit();
                if (isExit) {
                    // 退出整个游戏
                    GameSDK.getInstance().finishAllActivity();
                    System.exit(0);
                }
            }

            @Override
            public void onInitResult(GameInitResult gameInitResult) {
            }

            @Override
            public void onLogout() {
                // Logout is reported as code 8 on the UI thread, the same code onResult uses for
                // logout.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("logout sdk inner");
                        mSDKCallBack.onLogoutResult(8);
                    }
                });

            }

            @Override
            public void onPayResult(GamePayResult gamePayResult) {
            }

            @Override
            public void onResult(int code, final String msg) {
                switch (code) {
                    case 1:
                        mSDKCallBack.onInitResult(1);
                        LogUtil.i("onResult:init success");
                        break;
                    case 10:
                    case 11:
                    case 33:
                    case 48:
                        mSDKCallBack.onPayResult(code);
                        break;
                    case 8:
                        mSDKCallBack.onLogoutResult(code);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * stringName is a string resource name resolved through ResUtil. The dialog is shown only
     * while the activity is alive.
     */
    public void showLoading(String stringName) {
        dialog = BaseDialogUtils.LoadingDialog(mContext, mContext.getResources().getString(ResUtil.getStringId(mContext, stringName)));
        if (mContext != null && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    public void splashOnCreate(Activity activity) {
        GameSDK.getInstance().splashOnCreate(activity);
    }

    public void splashOnResume(Activity activity) {
        GameSDK.getInstance().splashOnResume(activity);
    }

    /**
     * In channel mode the data also goes to IronManUser. Data types 1, 4 and 5 are never sent to
     * the server. Type 2 sends role level "0", and other types send the data's own level. The
     * server id sent is sid when it is non-empty and serverID otherwise, with the last saved
     * username. The response lands in onSuccess's default branch, where only the loading dialog is
     * closed.
     */
    public void submitExtendData(Activity activity, GameUserExtraData data) {
        String roleLevel = "0";
        if (loginSwift.equals("0")) {
            IronManUser.getInstance().submitExtraData(data);
        }
        int dataType = data.getDataType();
        if (dataType != 1 && dataType != 4 && dataType != 5) {
            if (data.getDataType() != 2) {
                roleLevel = data.getRoleLevel();
            }
            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(activity);
            String username = spHelperUtil.get("last_username", "");
            String send_msg = ReqMsgUtil.getInstance().sumitData(username, data.getRoleName(), roleLevel,
                    TextUtils.isEmpty(data.getSid()) ? data.getServerID() : data.getSid(), data.getRoleID());
            HttpUtils.getInstance().post(URLConstant.BASE_URL, send_msg, this, CommonBean.class);
        }
    }

    /**
     * 获取订单：先查询支付开关，开启时走SDK界面支付，否则下单后调用渠道支付
     *
     * @param params 订单参数
     */
    private void getOrder(final GamePayParams params) {
        // Ordering happens in two requests: a pay-switch query with price and server id, then the
        // order itself. Both use their own callbacks, so their responses never reach this object's
        // onSuccess/onFailed.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().paySwitch(params.getPrice(), params.getServerId()), new IHttpCallBack() {
            @Override
            public <T> void onFailed(String path, T msg) {
                GamePlatform.GETORDER_STATU = 4;
                // Only a non-empty String message is shown.
                if (msg instanceof String && !TextUtils.isEmpty((String) msg)) {
                    ToastUtil.showToast(mContext, (String) msg);
                }
            }

            @Override
            public <T> void onSuccess(String path, final T msg) {
                CommonBean commonBean = (CommonBean) msg;
                if (commonBean != null) {
                    if (0 == commonBean.getStatus()) {
                        // A true switch result sends the payment to the SDK's own pay screen and
                        // releases the lock without creating an order here.
                        if (commonBean.isBool()) {
                            GamePlatform.GETORDER_STATU = 4;
                            GameSDKUI.getInstance().pay(params);
                            return;
                        }

                        String username = SpHelperUtil.getInstance(mContext).get("last_username", "");
                        String send_msg = ReqMsgUtil.getInstance().getOrder(username, params.getPrice() + "",
                                params.getExtension(), params.getServerId(), params.getRoleName(), params.getRoleId(), params.getProductName());
                        // The last argument of this post is null, unlike the other requests that
                        // pass a model class; the response is cast to a String below and parsed
                        // with GsonUtil.
                        HttpUtils.getInstance().post(URLConstant.BASE_URL, send_msg, new IHttpCallBack() {
                            @Override
                            public <T> void onFailed(String path, T msg) {
                                GamePlatform.GETORDER_STATU = 4;
                                String payMsg = (String) msg;
                                if (!TextUtils.isEmpty(payMsg)) {
                                    ToastUtil.showToast(mContext, payMsg);
                                }
                            }

                            @Override
                            public <T> void onSuccess(String path, final T msg) {
                                // The lock is released as soon as the order response arrives,
                                // whatever its status.
                                GamePlatform.GETORDER_STATU = 4;
                                String jsonString = (String) msg;
                                AggregationOrderBean aggregationOrderBean = GsonUtil.getInstance().toModel(jsonString, AggregationOrderBean.class);
                                if (aggregationOrderBean != null) {
                                    // Status 0 and -99 both continue to payment. The order id is
                                    // set on params before IronManPay.pay so the channel receives
                                    // it. The raw JSON goes to GameSDK.onGetOrderResult, and the
                                    // trimmed id is saved under "order_id" before
                                    // PayResultWebSocketService starts.
                                    if (0 == aggregationOrderBean.getStatus()
                                            || -99 == aggregationOrderBean.getStatus()) {
                                        params.setOrderID(aggregationOrderBean.getOrder_id());
                                        GameSDK.getInstance().onGetOrderResult(jsonString);
                                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("order_id", aggregationOrderBean.getOrder_id().trim());
                                        PayResultWebSocketService.start(GameSDK.getInstance().getContext());
                                        IronManPay.getInstance().pay(params);
                                    } else if (!TextUtils.isEmpty(aggregationOrderBean.getMsg())) {
                                        ToastUtil.showToast(mContext, aggregationOrderBean.getMsg());
                                    }
                                }
                            }
                        }, null);
                    } else {
                        GamePlatform.GETORDER_STATU = 4;
                        if (!TextUtils.isEmpty(commonBean.getMsg())) {
                            ToastUtil.showToast(mContext, commonBean.getMsg());
                        }
                    }
                }
            }
        }, CommonBean.class);
    }
}
