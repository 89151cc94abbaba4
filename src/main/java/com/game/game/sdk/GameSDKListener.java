/*
 * Internal result sink for the channel flow: one callback per outcome (init, authentication token,
 * logout, payment, exit), plus onResult for generic code and message notices.
 */
package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * GameSDK 内部回调（初始化、登录认证、登出、支付、退出及通用结果码）
 */
public interface GameSDKListener {

    void onAuthResult(GameToken token);

    void onExitResult(boolean isExit);

    void onInitResult(GameInitResult result);

    void onLogout();

    void onPayResult(GamePayResult result);

    void onResult(int code, String msg);
}
