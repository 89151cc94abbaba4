/*
 * Renders a view into an ARGB_8888 bitmap and writes it as a PNG to the public Pictures folder. It
 * uses MediaStore on Android 10 and later and a plain file before that. shootView owns the bitmap
 * and recycles it after saveBitmap returns. saveBitmap returns whether it succeeded and leaves
 * exceptions to shootView, which turns them into false.
 */
package com.game.mobile.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 把View画成图片存到相册（Pictures）
 */
public class ScreenshotUtils {

    /**
     * 截取view并保存为PNG，成功返回true
     */
    public static boolean shootView(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            boolean saved = saveBitmap(view.getContext(), bitmap);
            bitmap.recycle();
            return saved;
        } catch (Exception e) {
            // 未布局的View宽高为0，createBitmap会抛异常
            LogUtil.e("shootView fail: " + e.getMessage());
            return false;
        }
    }

    private static boolean saveBitmap(Context context, Bitmap bitmap) throws Exception {
        // Names take the form tr_, then the current time in milliseconds, then .png.
        String fileName = "tr_" + System.currentTimeMillis() + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 10.0起通过MediaStore写入公共相册目录
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // DISPLAY_NAME and RELATIVE_PATH take the place of a file path; the resolver decides
            // the actual location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null uri or null stream means the resolver gave no entry or stream to write; false
            // is returned without throwing.
            if (uri == null) {
                return false;
            }
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                // PNG is lossless, so the quality value 100 has no effect; the stream is closed in
                // finally even if compress throws.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is tried only when the folder is missing, and if it fails the save ends with
        // false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        boolean saved;
        FileOutputStream out = new FileOutputStream(file);
        try {
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // The scan broadcast is sent only when the file was written, so a failed compress sends no
        // notice to the gallery.
        if (saved) {
            // 通知相册扫描新图片
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return saved;
    }
}
