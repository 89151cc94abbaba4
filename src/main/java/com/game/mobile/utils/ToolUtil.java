/*
 * Static helpers for random 16-character alphanumeric strings, dp-to-pixel conversion, screen
 * width and height, and a one-second repeat-tap guard. The guard keeps its last timestamp in
 * static state that every caller shares.
 */
package com.game.mobile.utils;

import android.content.Context;

import java.security.SecureRandom;

/**
 * 常用工具：请求 iv、尺寸换算、防重复点击、屏幕宽高。
 */
public class ToolUtil {

    /**
     * 62 characters. Each pick is uniform over them through SecureRandom.nextInt(62).
     */
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Starts at 0, so the first call sees a huge interval and is not treated as a repeat.
     */
    private static long lastClickTime;

    /**
     * 16 位随机字母数字，作为请求地址后缀和 AES 的 iv
     */
    public static String getHttpIv() {
        StringBuilder iv = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            iv.append(IV_CHARS.charAt(RANDOM.nextInt(IV_CHARS.length())));
        }
        return iv.toString();
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 距上次调用不足 1 秒视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // The timestamp is updated on every call, refused ones included, so taps every 0.8 s keep
        // being refused.
        lastClickTime = time;
        // A negative interval, from a clock set backwards, does not count as a repeat.
        return interval >= 0 && interval < 1000;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
