/*
 * Stands in for an Application subclass: each method matches an Application callback
 * (attachBaseContext, onConfigurationChanged, onCreate), so a configured implementation can run at
 * those points.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理（meta-data GAME_APPLICATION_PROXY_NAME / GAME_GAME_APPLICATION_PROXY），
 * 实现类需有 public 无参构造方法
 */
public interface GameApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();
}
