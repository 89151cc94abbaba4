/*
 * Sends every SDK log line to android.util.Log under one tag, at four levels.
 */
package com.game.mobile.utils;

import android.app.Application;
import android.util.Log;

/**
 * SDK 日志，统一使用 tag "GameSDK"；传入 null 时打印 "null"。
 */
public class LogUtil {

    private static final String TAG = "GameSDK";

    public static void init(Application app) {
        // init only logs the app's package name, or an empty name for a null app; it keeps no
        // state.
        i("LogUtil init " + (app == null ? "" : app.getPackageName()));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
