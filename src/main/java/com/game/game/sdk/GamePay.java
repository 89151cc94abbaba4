/*
 * A channel payment plugin: callers can ask isSupportMethod before calling, and pay takes the
 * filled GamePayParams.
 */
package com.game.game.sdk;

/**
 * 支付插件（渠道支付）接口，实现类需提供 (Activity) 构造方法，类名配置在 tr_plugin_config.xml（type 2）
 */
public interface GamePay {

    boolean isSupportMethod(String methodName);

    void pay(GamePayParams data);
}
