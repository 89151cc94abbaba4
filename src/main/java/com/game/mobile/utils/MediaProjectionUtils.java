/*
 * A lazily created singleton whose activity is replaced on every getInstance call, so
 * screenCapture always works on the activity passed most recently.
 */
package com.game.mobile.utils;

import android.app.Activity;
import android.view.View;

/**
 * 截取游戏界面（activity窗口的DecorView）并保存到相册，成功时提示截屏成功
 */
public class MediaProjectionUtils {

    private static MediaProjectionUtils instance;
    private Activity activity;

    private MediaProjectionUtils() {
    }

    public static MediaProjectionUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new MediaProjectionUtils();
        }
        instance.activity = activity;
        return instance;
    }

    public boolean screenCapture() {
        // Returns false without capturing when getInstance was given null. The toast appears only
        // after ScreenshotUtils reports that the image was saved.
        if (activity == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        boolean success = ScreenshotUtils.shootView(decorView);
        if (success) {
            ToastUtil.showToast(activity, activity.getString(ResUtil.getStringId(activity, "tr_str_screenshot_success")));
        }
        return success;
    }
}
