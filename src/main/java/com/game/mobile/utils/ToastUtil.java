/*
 * Shows short messages through one shared Toast that is built once, with a custom layout inflated
 * from the application context, and reused afterwards. Later calls keep that toast and its view,
 * replacing the text only when the message differs from the one stored in oldMsg; cancelToast
 * hides the toast without discarding it.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Null until the first showToast; cancelToast leaves it set, so later calls keep reusing the
     * same instance and view.
     */
    protected static Toast toast = null;
    private static String oldMsg;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static View view;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(Context context, int msg) {
        ToastUtil.showToast(context, context.getString(msg));
    }

    public static void showToast(Context context, String msgStr) {
        if (context == null) return;
        if (ToastUtil.toast == null) {
            // Built on the application context so the static toast holds no reference to the
            // calling Activity.
            ToastUtil.toast = new Toast(context.getApplicationContext());
            ToastUtil.view = LayoutInflater.from(context.getApplicationContext())
                    .inflate(ResUtil.getLayoutId(context.getApplicationContext(), "tr_layout_toast"), null);
            TextView textView = ToastUtil.view.findViewById(ResUtil.getId(context.getApplicationContext(), "tr_toast_tip"));
            textView.setText(msgStr);
            ToastUtil.toast.setView(ToastUtil.view);
            ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
            ToastUtil.toast.show();
            ToastUtil.oneTime = System.currentTimeMillis();
        } else {
            ToastUtil.twoTime = System.currentTimeMillis();
            // For a repeated message the text is left as it is, and the toast is shown again only
            // when the time gap is positive.
            if (msgStr.equals(ToastUtil.oldMsg)) {
                if (ToastUtil.twoTime - ToastUtil.oneTime > 0) {
                    ToastUtil.toast.show();
                }
            } else {
                ToastUtil.oldMsg = msgStr;
                ResUtil.getId(context, "tr_toast_tip");
                TextView textView = ToastUtil.view.findViewById(ResUtil.getId(context, "tr_toast_tip"));
                textView.setText(msgStr);
                ToastUtil.toast.show();
            }
        }

        ToastUtil.oneTime = ToastUtil.twoTime;
    }
}
