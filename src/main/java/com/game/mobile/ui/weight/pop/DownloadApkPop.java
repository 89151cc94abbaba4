/*
 * Shows a download progress popup that keys cannot close. setMax records the file size in
 * megabytes, and each setProgress moves the bar and rewrites a label giving the downloaded size
 * against the total. The label text is built on the calling thread and handed to the UI thread for
 * display.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

import java.text.DecimalFormat;

public class DownloadApkPop extends BasePopupWindow {

    private ProgressBar updateSchedulePg;
    private TextView updateScheduleTv;
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Total size in megabytes. It stays 0 until setMax runs, so earlier labels read 0.00 for both
     * values.
     */
    private float maxValue;

    public DownloadApkPop(Activity activity) {
        super(activity);


        updateScheduleTv = getPopupWindowView().findViewById(ResUtil.getId(activity, "update_schedule_tv"));
        updateSchedulePg = getPopupWindowView().findViewById(ResUtil.getId(activity, "update_schedule_pg"));

        updateScheduleTv.setText(String.format(getContext().getString(ResUtil.getStringId(getContext(), "tr_str_download_progress")), 0, 0));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Consumes every key event, Back included, so the keyboard cannot close the popup.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });

    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "tr_pop_download_apk"), null);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    public void setMax(long max) {
        // Converts bytes to megabytes: 52428800 bytes gives 50.0, shown as 50.00.
        this.maxValue = max / 1024F / 1024F;
        setScheduleText(0);
    }

    public void setProgress(int progress) {
        if (updateSchedulePg != null) {
            updateSchedulePg.setProgress(progress);
        }
        setScheduleText(progress);
    }

    /**
     * Treats progress as a percentage of maxValue: with progress 40 and maxValue 50, the
     * downloaded part is 20.00.
     */
    private void setScheduleText(int progress) {
        String max = df.format(maxValue);
        String p = df.format((progress * maxValue) / 100);
        String text = String.format(getContext().getString(ResUtil.getStringId(getContext(), "tr_str_download_progress")), p, max);
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateScheduleTv.setText(text);
            }
        });
    }

}
