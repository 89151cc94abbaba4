/*
 * Acts as a single process-wide hub that routes Android application, splash and activity lifecycle
 * events to listener lists and holds the game's login state. When the application attaches, it
 * loads the plugin config, SDK params and meta-data, builds the application and splash proxies
 * named in the meta-data by reflection, and forwards later application callbacks to them. Host
 * activities forward their callbacks to the registered activity callbacks. onLoginResult posts the
 * channel's auth data to the server, stores the returned account data in preferences and hands a
 * token to every SDK listener. The expected order is onAppAttachBaseContext, then onAppCreate,
 * then init with the activity that is used for dialogs and preferences.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.game.sdk.plugin.IronManPay;
import com.game.game.sdk.plugin.IronManUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.crach.CrashHandler;
import com.game.mobile.crach.ErrorLogTool;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpUrlConnectProcessor;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.AggregationLoginBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.thirdSDK.oaid.MiitHelperUtil;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSDK class for initializing and managing the game SDK.
 */
public class GameSDK {
    /**
     * Meta-data keys read in onAppAttachBaseContext. The APP_PROXY_NAME value is a comma-separated
     * list of class names; each of the other three keys holds a single name.
     */
    private static final String APP_PROXY_NAME = "GAME_APPLICATION_PROXY_NAME";
    /**
     * Prefix put in front of any proxy class name that starts with a dot, so ".Foo" resolves to
     * "com.Game.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.Game.sdk";
    private static final String APP_GAME_NAME = "GAME_GAME_APPLICATION_PROXY";
    private static final String APP_SPLASH_PROXY = "GAME_SPLASH_PROXY";
    private static final String APP_AD_PROXY = "GAME_AD_PROXY";

    /**
     * Returned by getUToken. onLoginResult builds its own GameToken for the listeners and does not
     * assign it to this field.
     */
    private GameToken tokenData = null;
    /**
     * Set only through setIsplatfrom. isAuth declares a local variable with the same name and
     * never changes this field.
     */
    private boolean isPlatform;
    /**
     * Public and also set through setLogin. onLoginResult sets it to true only when the server
     * returns a non-empty token, and no method in this class resets it to false.
     */
    public boolean isLogin;
    private String sdkUserID = null;
    private static GameSDK instance;
    private Dialog dialog;

    /**
     * setSDKListener, setActivityCallback and setAppSplashProxyListener add an entry only when it
     * is non-null and not already present. applicationListeners is the only list this class
     * clears; onAppAttachBaseContext rebuilds it.
     */
    private List<GameSDKListener> listeners;
    private List<GameActivityCallback> activityCallbacks;
    private List<GameApplicationListener> applicationListeners;
    private List<GameSplashProxyListener> splashProxyListeners;
    /**
     * Created lazily by addActivity, so it stays null until the first activity is added.
     * finishActivity and finishAllActivity both check for that.
     */
    public Stack<Activity> activityStack;
    public Application application;
    private Bundle metaData;
    /**
     * Loaded in onAppAttachBaseContext. Until then, or when a key is absent, the getters below
     * return 0, "" or null instead.
     */
    public GameSDKParams developInfo; // currently using params
    /**
     * Bound to the main looper at construction, so runOnMainThread reaches the UI thread even when
     * it is called from a background thread.
     */
    private Handler mainThreadHandler;
    public GameAggregationListener aggregationListener;
    /**
     * The activity passed to init or setContext. onLoginResult uses it for the loading dialog,
     * preferences and toasts.
     */
    private Activity context;
    private int channel;

    private GameSDK() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
        splashProxyListeners = new ArrayList<>(1);
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static GameSDK getInstance() {
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    /**
     * Returns null for a null or empty name, or when the class cannot be found or instantiated.
     * Those exceptions are swallowed, so a wrong name in meta-data only means no splash proxy is
     * registered. The class needs an accessible no-argument constructor.
     */
    private GameSplashProxyListener getSplashProxyListener(final String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        String pxClassName;
        // Example: ".SplashProxy" becomes "com.Game.sdk.SplashProxy", while "a.b.Proxy" is used
        // unchanged.
        if (className.startsWith(".")) {
            pxClassName = DEFAULT_PKG_NAME + className;
        } else {
            pxClassName = className;
        }
        try {
            return (GameSplashProxyListener) Class.forName(pxClassName).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        return null;
    }

    /**
     * Setting the field back to null after dismissing lets the next showProgressDialog create a
     * fresh dialog.
     */
    private void hideProgressDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Uses the same name resolution and swallowed exceptions as getSplashProxyListener, but casts
     * the result to an application listener.
     */
    private GameApplicationListener newApplicationInstance(Application app, final String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        String pxClassName;
        if (className.startsWith(".")) {
            pxClassName = DEFAULT_PKG_NAME + className;
        } else {
            pxClassName = className;
        }
        try {
            return (GameApplicationListener) Class.forName(pxClassName).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {

        }
        return null;
    }

    /**
     * Returns early when a dialog is already held, so overlapping login results never stack
     * dialogs. It also skips a null or finishing activity, because a dialog needs a live window.
     */
    private void showProgressDialog(Activity activity) {
        if (dialog != null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The loading text comes from the string resource named "tr_str_logging_in", which ResUtil
        // looks up by name.
        dialog = BaseDialogUtils.LoadingDialog(activity, activity.getResources().getString(ResUtil.getStringId(activity, "tr_str_logging_in")));
        dialog.show();
    }

    /**
     * Duplicates are not checked, so adding the same activity twice leaves two entries.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * The constructor creates activityCallbacks and no method reassigns it, so this null check and
     * the matching checks in the other forwarders always pass.
     */
    public void attachBaseContext(Context base) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.attachBaseContext(base);
            }
        }
    }

    /**
     * Any exception is swallowed. The stack is null when no activity was ever added; the activity is
     * still finished. An activity already finishing is only removed.
     */
    public void finishActivity(Activity activity) {
        // The stack entry is removed before finishing, so an activity that is already finishing
        // still leaves the stack.
        try {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Walks the stack from the oldest entry to the newest, finishing every non-null activity, then
     * empties the stack. Unlike finishActivity, it calls finish even on activities that are
     * already finishing.
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Returns 0 until onAppAttachBaseContext has loaded params that contain GAME_APPID.
     */
    public int getAppID() {
        if (developInfo != null && developInfo.contains("GAME_APPID")) {
            return developInfo.getInt("GAME_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("TW_APPKEY")) {
            return developInfo.getString("TW_APPKEY");
        }
        return "";
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null, unlike the other string getters which return "". isAuth relies on this null to
     * decide its fallback.
     */
    public String getAuthURL() {
        if (developInfo != null && developInfo.contains("TW_AUTH_URL")) {
            return developInfo.getString("TW_AUTH_URL");
        }
        return null;
    }

    public Activity getContext() {
        return context;
    }

    public String getCurrChannel() {
        if (developInfo != null && developInfo.contains("GAME_CHANNEL_NAME")) {
            return developInfo.getString("GAME_CHANNEL_NAME");
        }
        return "";
    }

    public String getDefaultUrl() {
        return URLConstant.BASE_URL;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public GameSDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE")) {
            return developInfo.getString("TW_SDK_VERSION_CODE");
        }
        return "";
    }

    public GameToken getUToken() {
        return tokenData;
    }

    /**
     * The activity is stored before the plugin init, so onLoginResult has it even if the init
     * throws. Any exception is only logged; if the user plugin init throws, the pay plugin init is
     * skipped.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            IronManUser.getInstance().init();
            IronManPay.getInstance().init();
        } catch (Exception e) {
            LogUtil.i("e.printStackTrace" + ErrorLogTool.getStackTraceInfo(e));
        }
    }

    /**
     * Returns true at once when the JSON has platflag "1". Otherwise, including when the data
     * cannot be parsed, the result is true only if an auth URL is configured. Example:
     * {"platflag":"0"} with no TW_AUTH_URL gives false.
     */
    public boolean isAuth(String data) {
        boolean isPlatform = true;
        try {
            JSONObject object = new JSONObject(data);
            String platflag = object.optString("platflag");
            // optString returns "" rather than null for a missing key, so this equals call cannot
            // throw.
            if (platflag.equals("1")){
                isPlatform = true;
                LogUtil.i("gettoken platflag : " + platflag);
                return isPlatform;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }  
        if (getAuthURL() == null) {
            isPlatform = false;
        }
        return isPlatform;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isPlatform() {
        return isPlatform;
    }

    /**
     * Returns the same field as isPlatform.
     */
    @Deprecated
    public boolean isTwplatform() {
        return isPlatform;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Clearing first means a repeated call rebuilds the application listener list instead of
     * appending duplicates.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        applicationListeners.clear();
        try {
            // A missing config file is only logged. The params and meta-data are still requested
            // from the factory afterwards.
            GamePluginFactory.getInstance().loadPluginInfo(base);
        } catch (FileNotFoundException e) {
            LogUtil.w("fail to load tr_plugin_config.xml");
        }
        developInfo = GamePluginFactory.getInstance().getSDKParams(base);
        metaData = GamePluginFactory.getInstance().getMetaData(base);
        // metaData is dereferenced without a null check, so the factory must return a Bundle here.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            LogUtil.i("proxyApplicationNames : " + proxyApplicationNames);
            // Example: "a.A,,.B" yields "a.A" and "com.Game.sdk.B"; the empty entry is skipped.
            String[] proxyApplicationName = proxyApplicationNames.split(",");
            for (String proxyApplication : proxyApplicationName) {
                if (!TextUtils.isEmpty(proxyApplication)) {
                    LogUtil.d("add a new application listener:" + proxyApplication);
                    GameApplicationListener gameApplicationListener =
                            newApplicationInstance(app, proxyApplication);
                    if (gameApplicationListener != null) {
                        applicationListeners.add(gameApplicationListener);
                    }
                }
            }
        }
        // Added after the listed proxies, so the game proxy is notified last in every application
        // callback.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameProxyName = metaData.getString(APP_GAME_NAME);
            GameApplicationListener gameApplicationListener =
                    newApplicationInstance(app, gameProxyName);
            if (gameApplicationListener != null) {
                LogUtil.e("add a game application listener:" + gameProxyName);
                applicationListeners.add(gameApplicationListener);
            }
        }
        if (metaData.containsKey(APP_SPLASH_PROXY)) {
            String spProxyName = metaData.getString(APP_SPLASH_PROXY);
            GameSplashProxyListener splashProxyListener = getSplashProxyListener(spProxyName);
            if (splashProxyListener != null) {
                splashProxyListeners.add(splashProxyListener);
            }
        }
        // The ad proxy name goes to ADCenter and is never added to a listener list.
        if (metaData.containsKey(APP_AD_PROXY)) {
            String adProxyName = metaData.getString(APP_AD_PROXY);
            LogUtil.i("adProxyName = " + adProxyName);
            ADCenter.initPlugin(adProxyName);
        }
        // Attach is forwarded only after every proxy has been built, so the whole set sees it in
        // list order.
        for (GameApplicationListener applicationLis : applicationListeners) {
            applicationLis.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (GameApplicationListener applicationLis : applicationListeners) {
            applicationLis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * The application reference must be set before the proxies run, because getApplication returns
     * it.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        HttpUtils.init(new HttpUrlConnectProcessor());

        // This replaces whatever default uncaught-exception handler was installed earlier in the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        ErrorLogTool.putError();
        LogUtil.init(application);
        MiitHelperUtil.init(application);
        // Proxies get onProxyCreate only after HTTP, logging and MiitHelperUtil have been set up,
        // so they can use them.
        for (GameApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyCreate();
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }
    }

    /**
     * Each SDK listener is called in registration order; the same holds for the other listener
     * broadcasts below.
     */
    public void onExitResult(boolean isExit) {
        for (GameSDKListener listener : listeners) {
            listener.onExitResult(isExit);
        }
    }

    /**
     * Goes only to the single aggregation listener and is dropped when none is set.
     */
    public void onGetOrderResult(String data) {
        if (aggregationListener != null) {
            aggregationListener.getOrder(data);
        }
    }

    public void onInitResult(GameInitResult initResult) {
        for (GameSDKListener listener : listeners) {
            listener.onInitResult(initResult);
        }
    }

    /**
     * The dialog is shown before the request and hidden in both callbacks. context must already be
     * set, because it feeds the dialog and preferences.
     */
    public void onLoginResult(final String authData) {
        showProgressDialog(context);
        // The request body combines the stored "token" preference ("" when absent), the given auth
        // data and the channel name.
        HttpUtils.getInstance().post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().aggregateLogin(SpHelperUtil.getInstance(context).get("token", ""), authData, getCurrChannel()),
                new IHttpCallBack() {
            @Override
            public <T> void onFailed(String callType, T errorMsg) {
                // On failure every listener gets an empty GameToken, and the aggregation listener
                // is not called.
                hideProgressDialog(context);
                for (GameSDKListener listener : listeners) {
                    listener.onAuthResult(new GameToken());
                }
            }

            @Override
            public <T> void onSuccess(String callType, T rspSting) {
                hideProgressDialog(context);
                try {
                    GameToken grToken = new GameToken();
                    // The response is cast to String. Any exception from the cast, the parsing or
                    // the listeners jumps to the outer catch, so any remaining listeners are
                    // skipped.
                    AggregationLoginBean aggregationLoginBean = GsonUtil.getInstance().toModel((String) rspSting, AggregationLoginBean.class);
                    if (aggregationLoginBean != null) {
                        // Status 0 is the only branch that stores account data and fills the
                        // token.
                        if (aggregationLoginBean.getStatus() == 0) {
                            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
                            String deviceIMEI = DeviceInfo.getInstance().getDeviceImei();
                            spHelperUtil.addHistory(aggregationLoginBean.getUsername(), AESUtil.encrypt(deviceIMEI, null));
                            // The last username and password pair is rewritten only when the
                            // username changes.
                            if (!spHelperUtil.get("last_username", "").equals(aggregationLoginBean.getUsername())) {
                                spHelperUtil.put("last_username", aggregationLoginBean.getUsername());
                                spHelperUtil.put("last_password", AESUtil.encrypt(deviceIMEI, null));
                            }
                            spHelperUtil.put("uid", aggregationLoginBean.getUid());
                            spHelperUtil.put("register_method_isfirst", true);
                            spHelperUtil.put("session_id", aggregationLoginBean.getSessionId());
                            try {
                                // Keeps the larger of the server value and the stored value, with
                                // stored values defaulting to "0". Example: a server value of "30"
                                // against a stored "12.5" stores "30", while "5" leaves "12.5". A
                                // value that is not a number throws, and then the pay_times
                                // comparison is skipped.
                                if (Float.valueOf(aggregationLoginBean.getPayAmount()) > Float.valueOf(spHelperUtil.get("pay_amount", "0"))) {
                                    spHelperUtil.put("pay_amount", aggregationLoginBean.getPayAmount());
                                }
                                if (Float.valueOf(aggregationLoginBean.getPayTimes()) > Float.valueOf(spHelperUtil.get("pay_times", "0"))) {
                                    spHelperUtil.put("pay_times", aggregationLoginBean.getPayTimes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String token = aggregationLoginBean.getToken();

                            grToken.setUserID(aggregationLoginBean.getUid());
                            grToken.setToken(aggregationLoginBean.getToken());
                            grToken.setTimestamp(aggregationLoginBean.getTimestamp());
                            // The SDK user id is set from the uid even when the token later turns
                            // out to be empty.
                            setSdkUserID(aggregationLoginBean.getUid());
                            try {
                                JSONObject object = new JSONObject();
                                // The extension ends up as a one-key JSON string, for example
                                // {"adult":1}.
                                object.put("adult", aggregationLoginBean.getAdult());
                                grToken.setExtension(object.toString());
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                            }

                            // With status 0 but an empty token, uid and preferences are still
                            // stored, while isSuc and the login flag stay false.
                            if (!TextUtils.isEmpty(token)) {
                                grToken.setSuc(true);
                                setLogin(true);
                            }
                            // Reports to ADCenter on every status-0 response, whether or not the
                            // token is empty.
                            ADCenter.onRegister(aggregationLoginBean.getUid(), "mobile", true);
                        } else {
                            try {
                                String msg = aggregationLoginBean.getMsg();
                                // The toast needs both a message and an activity; a failure here
                                // is only logged.
                                if (!TextUtils.isEmpty(msg) && context != null) {
                                    ToastUtil.showToast(context, msg);

                                }
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                            }


                        }
                    }
                    // Listeners get called on every successful HTTP response, including a non-zero
                    // status or an unparsable body. In those cases grToken stays empty and isSuc()
                    // stays false. The onFailed path hides the dialog and gives listeners such an
                    // empty token too.
                    for (GameSDKListener listener : listeners) {
                        listener.onAuthResult(grToken);
                    }
                    // The aggregation listener gets the raw response body after the SDK listeners
                    // have had the token.
                    if (aggregationListener != null) {
                        aggregationListener.login((String) rspSting);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, null);

    }

    public void onLogout() {
        for (GameSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
    }

    public void onPayResult(GamePayResult payResult) {
        for (GameSDKListener listener : listeners) {
            listener.onPayResult(payResult);
        }
    }

    /**
     * The permission utility receives the SDK's stored context rather than the activity that got
     * the result.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            XPermissionUtils.onRequestPermissionsResult(getInstance().getContext(), requestCode,
                    permissions, grantResults);
        }
    }
    public void onRestart() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }
    }

    public void onResult(int type, String msg) {
        for (GameSDKListener listener : listeners) {
            listener.onResult(type, msg);
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
        }
    }

    public void onSplashNewIntent(Intent intent) {
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (GameActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }
    }

    /**
     * Always posts to the queue, even on the main thread, so the runnable runs later rather than
     * inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * Duplicates are judged by equals, and null is ignored.
     */
    public void setActivityCallback(GameActivityCallback activityCallback) {
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    public void setAggregationListener(GameAggregationListener listener) {
        aggregationListener = listener;
    }

    public void setAppSplashProxyListener(GameSplashProxyListener proxyListener) {
        if (!splashProxyListeners.contains(proxyListener) && proxyListener != null) {
            splashProxyListeners.add(proxyListener);
        }
    }

    public void setContext(Activity activity) {
        context = activity;
    }

    /**
     * Only the exact string "1" sets the flag; null, "" or "0" all clear it.
     */
    public void setIsplatfrom(String isplatform) {
            this.isPlatform = !TextUtils.isEmpty(isplatform) && isplatform.equals("1");
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setSDKListener(GameSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    /**
     * Forwarded to every splash proxy, whether it was built from meta-data or added through
     * setAppSplashProxyListener.
     */
    public void splashOnCreate(Activity activity) {
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onCreate(activity);
        }
    }

    public void splashOnResume(Activity activity) {
        for (GameSplashProxyListener listener : splashProxyListeners) {
            listener.onResume(activity);
        }
    }


}
