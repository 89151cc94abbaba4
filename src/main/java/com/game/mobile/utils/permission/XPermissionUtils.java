/*
 * Asks for Android runtime permissions in two halves. requestPermissions asks only for the
 * permissions not yet held and parks the listener in a static map under the request code.
 * onRequestPermissionsResult later takes that listener out and reports granted or denied. The
 * activity's result must be routed into the second method with the same code; otherwise the
 * listener stays in the map and is never called.
 */
package com.game.mobile.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。结果由activity的onRequestPermissionsResult经GameSDK转回onRequestPermissionsResult。
 */
public class XPermissionUtils {

    /**
     * 每个requestCode对应一个等待结果的监听
     */
    private static final Map<Integer, OnPermissionListener> listeners = new HashMap<>();

    /**
     * The listener must be non-null. It is called synchronously when nothing needs asking.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        // 6.0以下安装时已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted();
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // A second request with the same code replaces the earlier listener, which then never
        // hears back.
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing the listener makes it fire at most once. A result for an unknown or already
        // handled code is ignored.
        OnPermissionListener listener = listeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        // Bounded by both array lengths, so mismatched arrays do not throw; extra entries are
        // ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // 结果为空表示申请被打断（例如对话框被关掉），按拒绝处理
        if (grantResults.length > 0 && deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // 拒绝后系统不再给出申请说明，表示用户选了“不再询问”
        boolean alwaysDenied = false;
        // A null activity skips the rationale check, so alwaysDenied is reported as false.
        if (activity != null) {
            for (String permission : deniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    alwaysDenied = true;
                    break;
                }
            }
        }
        listener.onPermissionDenied(deniedPermissions.toArray(new String[0]), alwaysDenied);
    }

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }
}
