/*
 * Hooks for a splash-screen proxy, called with the splash Activity at create and resume, and with
 * any new Intent it receives.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 闪屏代理（meta-data GAME_SPLASH_PROXY），实现类需有 public 无参构造方法
 */
public interface GameSplashProxyListener {

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
