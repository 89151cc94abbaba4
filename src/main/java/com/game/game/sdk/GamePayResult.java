package com.game.game.sdk;

/**
 * 渠道支付结果（经 GameSDK.onPayResult 分发给监听者）
 */
public class GamePayResult {
}
