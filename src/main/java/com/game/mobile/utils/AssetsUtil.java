package com.game.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的资源
 */
public class AssetsUtil {

    /**
     * null when the asset is missing or is not an image.
     */
    public static Bitmap getBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.e("getBitmap " + name + " failed: " + e.getMessage());
            return null;
        }
    }
}
