/*
 * Mirrors the host activity's lifecycle, result, permission and back-key callbacks. There is one
 * method per Activity callback, with identical parameters, so an implementation can run its own
 * handling at each of those points.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期回调，通过 GameSDK.setActivityCallback 注册
 */
public interface GameActivityCallback {

    void attachBaseContext(Context base);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * grantResults lines up index for index with permissions, as in
     * Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
