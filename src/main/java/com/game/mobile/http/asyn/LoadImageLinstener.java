/*
 * Receives a loaded Bitmap; there is no failure callback, so a failed load reports nothing here.
 */
package com.game.mobile.http.asyn;

import android.graphics.Bitmap;

/**
 * 图片加载成功回调
 */
public interface LoadImageLinstener {

    void loadSucuss(Bitmap bitmap);
}
