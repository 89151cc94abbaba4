/*
 * A PopupWindow whose dismiss can be switched off: while interception is on, dismiss calls leave
 * the window open and notify an optional listener instead.
 */
package com.game.mobile.ui.weight.pop;

import android.view.View;
import android.widget.PopupWindow;

public class CommonBasePopupWindow extends PopupWindow {

    private InterceptListener listener;
    private boolean isIntercept;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        // With interception on, the window stays shown, and a null listener turns the call into a
        // no-op.
        if (isIntercept) {
            if (listener != null) {
                listener.onBack();
            }
        } else {
            super.dismiss();
        }
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public void setInterceptListener(InterceptListener listener) {
        this.listener = listener;
    }

    interface InterceptListener {
        void onBack();
    }
}
