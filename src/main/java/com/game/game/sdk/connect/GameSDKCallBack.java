/*
 * Callbacks the game implements to receive SDK outcomes: integer result codes for init, logout and
 * payment, a GameToken for login, and onExit for exit.
 */
package com.game.game.sdk.connect;

import com.game.game.sdk.verify.GameToken;

/**
 * 游戏接入方回调：初始化 1；登出 8；支付 10、11、33、48
 */
public interface GameSDKCallBack {

    void onExit();

    void onInitResult(int result);

    void onLoginResult(GameToken token);

    void onLogoutResult(int result);

    void onPayResult(int result);
}
