/*
 * Loads one ad-reporting plug-in by class name and relays lifecycle, login, register and pay
 * events to it through static methods. Every relay first calls applicationCreate. That returns
 * null while no plug-in is loaded or GameSDK has no Application, so events in that window are
 * dropped, not queued. The first relay that gets a plug-in also triggers its onApplicationCreate,
 * once.
 */
package com.game.mobile.thirdSDK;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;

/**
 * 广告上报中心：加载 meta-data GAME_AD_PROXY 指定的 ADProxyAdapter 子类，并把事件转发给它。
 * initPlugin 在 attachBaseContext 中执行，此时 Application 尚未设置，所以 onApplicationCreate
 * 在之后第一次转发事件、且 Application 已存在时调用一次（正常流程为首个 onResume / onCreate）。
 */
public class ADCenter {

    /**
     * Shared by all static methods; null when no class name was given or loading failed.
     */
    private static ADProxyAdapter adProxy;
    /**
     * Reset to false on each load, so a newly loaded plug-in also gets its onApplicationCreate.
     */
    private static boolean applicationCreated;

    public static void initPlugin(String adProxyName) {
        // A null or empty name returns early and keeps any plug-in loaded earlier.
        if (TextUtils.isEmpty(adProxyName)) {
            return;
        }
        try {
            // Needs a public no-argument constructor; a class that is not an ADProxyAdapter fails
            // the cast and lands in the catch.
            adProxy = (ADProxyAdapter) Class.forName(adProxyName.trim()).newInstance();
            applicationCreated = false;
            LogUtil.i("ADCenter load " + adProxyName);
        } catch (Exception e) {
            // On any load failure the plug-in is cleared, so no events are relayed.
            adProxy = null;
            LogUtil.e("ADCenter load " + adProxyName + " failed: " + e);
        }
        // If the Application already exists, onApplicationCreate runs now; otherwise it waits for
        // the first relayed event.
        applicationCreate();
    }

    /**
     * Gives onApplicationCreate once, as soon as a plug-in is loaded and the application exists.
     * Returns the plug-in when it may receive events, else null.
     */
    private static synchronized ADProxyAdapter applicationCreate() {
        // Synchronized, so two threads relaying at once cannot both see applicationCreated as
        // false and call onApplicationCreate twice.
        if (adProxy == null || GameSDK.getInstance().getApplication() == null) {
            return null;
        }
        if (!applicationCreated) {
            // Set before the call, so onApplicationCreate is not retried even if it throws.
            applicationCreated = true;
            adProxy.onApplicationCreate();
        }
        return adProxy;
    }

    public static void onCreate() {
        // The result is kept in a local, so the null check and the call use the same plug-in.
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onCreate();
        }
    }

    public static void initComplete() {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.initComplete();
        }
    }

    public static void onPause() {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onPause();
        }
    }

    public static void onResume() {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onResume();
        }
    }

    public static void onLogin(String userJson) {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onLogin(userJson);
        }
    }

    public static void onRegister(String uid, String type, boolean isRegister) {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onRegister(uid, type, isRegister);
        }
    }

    public static void onPay(String orderId, float amount, boolean success, boolean firstPay) {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.onPay(orderId, amount, success, firstPay);
        }
    }

    public static void setRechargeNum(String msg) {
        ADProxyAdapter proxy = applicationCreate();
        if (proxy != null) {
            proxy.setRechargeNum(msg);
        }
    }
}
