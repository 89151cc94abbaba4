/*
 * Public facade the game calls: every method looks up the GameConnectSDK singleton and forwards
 * its arguments unchanged, so behaviour and ordering rules live there. The game uses it two ways:
 * feature calls (init, login, pay, exit, role report) and lifecycle calls, which belong in the
 * matching methods of its own activity. Apart from the public order-status field, the class keeps
 * no state of its own.
 */
package com.game.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;

/**
 * 游戏接入入口，所有调用转发给 GameConnectSDK
 */
public class GamePlatform {

    /**
     * 下单状态：3 = 下单中，4 = 下单结束（成功或失败）
     */
    public static int GETORDER_STATU = 0;

    private static GamePlatform instance;

    private GamePlatform() {
    }

    public static GamePlatform getInstance() {
        if (instance == null) {
            instance = new GamePlatform();
        }
        return instance;
    }

    /**
     * Pass the Bundle the activity's onCreate received so the SDK sees restored state; the
     * callback receives all later results.
     */
    public void GameInitSDK(Activity activity, Bundle savedInstanceState, GameSDKCallBack callBack) {
        GameConnectSDK.getInstance().initSDK(activity, savedInstanceState, callBack);
    }

    public void GameLogin(Activity activity) {
        GameConnectSDK.getInstance().sdkLogin(activity);
    }

    public void GamePay(Activity activity, GamePayParams params) {
        GameConnectSDK.getInstance().sdkPay(activity, params);
    }

    public void GameExit(Activity activity) {
        GameConnectSDK.getInstance().sdkExit(activity);
    }

    public void GameSubmitExtendData(Activity activity, GameUserExtraData data) {
        GameConnectSDK.getInstance().submitExtendData(activity, data);
    }

    /**
     * When called from the activity's attachBaseContext, this reaches the SDK before GameInitSDK
     * or GameOnCreate, because Android attaches the context before onCreate.
     */
    public void GameattachBaseContext(Context base) {
        GameConnectSDK.getInstance().attachBaseContext(base);
    }

    /**
     * Unlike GameInitSDK, this forwards only the saved state, with no Activity or callback.
     */
    public void GameOnCreate(Bundle savedInstanceState) {
        GameConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    public void GameOnActivityResult(int requestCode, int resultCode, Intent data) {
        GameConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void GameOnNewIntent(Intent intent) {
        GameConnectSDK.getInstance().onNewIntent(intent);
    }

    public void GameOnStart() {
        GameConnectSDK.getInstance().onStart();
    }

    public void GameOnResume() {
        GameConnectSDK.getInstance().onResume();
    }

    public void GameOnPause() {
        GameConnectSDK.getInstance().onPause();
    }

    public void GameOnStop() {
        GameConnectSDK.getInstance().onStop();
    }
}
