/*
 * Builds a modal update prompt with an update button and an optional cancel button. The message
 * falls back to a string resource when none is given. Key presses are swallowed so only the
 * buttons act, and either button reports to the supplied listener before the popup dismisses
 * itself.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;

public class DownloadApkTipsPop extends BasePopupWindow {

    private TextView contentTv;
    private TextView updateNowTv;
    private TextView cancelTv;


    public DownloadApkTipsPop(Activity activity, String content, boolean showCancel, final DownloadApktipsListener downloadApktipsListener) {
        super(activity);

        contentTv = getPopupWindowView().findViewById(ResUtil.getId(activity, "update_content_tv"));
        updateNowTv = getPopupWindowView().findViewById(ResUtil.getId(activity, "update_now_tv"));
        cancelTv = getPopupWindowView().findViewById(ResUtil.getId(activity, "cancel_tv"));


        // When showCancel is false, the cancel button is removed from the layout, leaving update
        // as the only way out.
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        // Null and empty content both fall back to the update tips resource.
        contentTv.setText(TextUtils.isEmpty(content) ? activity.getResources().getString(ResUtil.getStringId(activity, "tr_str_update_tips")) : content);

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Returning true consumes every key, so Back cannot close the prompt.
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });

        setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views are matched by identity. The listener may be null, in which case a click
                // only dismisses.
                if (view == updateNowTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.update();
                    }
                } else if (view == cancelTv) {
                    if (downloadApktipsListener != null) {
                        downloadApktipsListener.cancel();
                    }
                }
                // Dismissal follows the callback for both buttons, and the isShowing check skips
                // it if the window is already gone.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        }, updateNowTv, cancelTv);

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
        return LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "tr_pop_download_apk_tips"), null);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }


    /**
     * Callbacks for the two buttons: update or cancel is called for the button tapped, before the
     * popup closes.
     */
    public interface DownloadApktipsListener {

        void update();

        void cancel();
    }

}
