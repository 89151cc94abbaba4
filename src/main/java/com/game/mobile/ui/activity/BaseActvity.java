/*
 * Base FragmentActivity for the SDK screens; its only change is to pass permission results on to
 * GameSDK after the framework handles them.
 */
package com.game.mobile.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.game.game.sdk.GameSDK;

/**
 * SDK各界面（及游戏壳）的基类
 */
public class BaseActvity extends FragmentActivity {

    /**
     * 权限申请结果交给GameSDK，由它转给XPermissionUtils回调申请方
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after super, so the activity's fragments get the result before GameSDK relays it.
        GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
