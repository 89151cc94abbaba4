/*
 * Base class for ad-reporting plug-ins whose methods are all empty. A subclass overrides only the
 * events it needs, and ADCenter can call every method without checks.
 */
package com.game.mobile.thirdSDK;

/**
 * 广告上报插件基类（meta-data GAME_AD_PROXY 指定子类，需有 public 无参构造方法）。
 * 所有方法默认不做任何事，子类按需覆盖。
 */
public class ADProxyAdapter {

    /**
     * Application 已创建（GameSDK.getInstance().getApplication() 可用），只调用一次，且在其他方法之前
     */
    public void onApplicationCreate() {
    }

    public void onCreate() {
    }

    /**
     * 配置接口返回、SDK 初始化完成
     */
    public void initComplete() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onLogin(String account) {
    }

    public void onRegister(String uid, String type, boolean isRegister) {
    }

    /**
     * Parameter names here differ from ADCenter.onPay, which passes order id, amount, success and
     * the first-pay flag in this order.
     */
    public void onPay(String account, float amount, boolean isOk, boolean flag) {
    }

    /**
     * 支付成功的原始通知（order_notify JSON）
     */
    public void setRechargeNum(String msg) {
    }
}
