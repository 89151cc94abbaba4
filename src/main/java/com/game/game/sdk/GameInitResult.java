package com.game.game.sdk;

/**
 * 渠道初始化结果（经 GameSDK.onInitResult 分发给监听者）
 */
public class GameInitResult {
}
