/*
 * Holds the SDK's server addresses; on first use of the class, the static block sets BASE_URL from
 * the GAME_DEFAULT_URL SDK parameter, or to MAIN_URL when that parameter is null or empty.
 */
package com.game.mobile.constant;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;

/**
 * @Description sdk url地址
 */
public class URLConstant {
    public static String BASE_URL = "https://api.sdk.example/";
    public static String MAIN_URL = "https://api.sdk.example/";
    //备用地址
    public static String STANDBY_URL = "https://api.sdk.example/";

    static {
        String url = GameSDK.getInstance().getSDKParams().getString("GAME_DEFAULT_URL");
        BASE_URL = TextUtils.isEmpty(url) ? MAIN_URL : url;
        LogUtil.i("URLConstant url = " + url);
    }
}
