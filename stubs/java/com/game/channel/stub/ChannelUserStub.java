/*
 * Stand-in for a channel (app store / platform) SDK's sign-in plug-in: implements GameUser as the
 * channel adapter would, and is named in assets/tr_plugin_config.xml (type 1). The channel account is
 * one per install (an openid made once and kept in this stand-in's own preferences); each login opens
 * a fresh channel session token and hands the channel auth data to GameSDK.onLoginResult, the way a
 * channel SDK's login callback does. Logout ends the session and tells GameSDK.onLogout; exit is
 * handled by the channel (GameSDK.onExitResult(true)); init reports success (GameSDK.onResult(1)) as
 * the channel SDK's init callback does.
 */
package com.game.channel.stub;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUser;
import com.game.game.sdk.GameUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ChannelUserStub implements GameUser {

    private static final String TAG = "ChannelUserStub";
    private static final String PREFS = "channel_stub";
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "init", "login", "loginCustom", "switchLogin", "submitExtraData", "logout", "exit"));

    private final Activity activity;
    private String sessionToken;

    public ChannelUserStub(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        Log.i(TAG, "channel user init, channel = " + GameSDK.getInstance().getCurrChannel());
        // the channel SDK's init callback: GameConnectSDK passes type 1 to the game's onInitResult
        GameSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.getInstance().onResult(1, "init success");
            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return SUPPORTED.contains(methodName);
    }

    @Override
    public void login() {
        loginCustom(null);
    }

    /**
     * data, when given, travels to the server as "extra" in the auth data.
     */
    @Override
    public void loginCustom(String data) {
        sessionToken = UUID.randomUUID().toString().replace("-", "");
        final String authData;
        try {
            JSONObject json = new JSONObject();
            json.put("channel", GameSDK.getInstance().getCurrChannel());
            json.put("openid", getOpenid());
            json.put("token", sessionToken);
            json.put("timestamp", System.currentTimeMillis() / 1000);
            if (data != null) {
                json.put("extra", data);
            }
            authData = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "channel login ok, openid = " + getOpenid());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.getInstance().onLoginResult(authData);
            }
        });
    }

    @Override
    public void switchLogin() {
        logout();
        login();
    }

    @Override
    public void submitExtraData(GameUserExtraData extraData) {
        Log.i(TAG, "channel role data: type " + extraData.getDataType() + ", role " + extraData.getRoleName()
                + ", level " + extraData.getRoleLevel() + ", server " + extraData.getSid());
    }

    @Override
    public void postGiftCode(String giftCode) {
        Log.w(TAG, "postGiftCode not supported by this channel: " + giftCode);
    }

    @Override
    public void logout() {
        sessionToken = null;
        Log.i(TAG, "channel logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public void showAccountCenter() {
        Log.w(TAG, "showAccountCenter not supported by this channel");
    }

    @Override
    public void exit() {
        Log.i(TAG, "channel exit");
        GameSDK.getInstance().onExitResult(true);
    }

    private String getOpenid() {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("openid", openid).commit();
        }
        return openid;
    }
}
