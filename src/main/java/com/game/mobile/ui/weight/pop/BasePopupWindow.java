/*
 * Builds a popup from parts a subclass supplies: the content view, the view to animate, the show
 * animation, and an optional view that closes the popup when clicked. The constructor calls all
 * four hooks, so subclass fields are not yet initialized while those hooks run. Every show method
 * places the window and then replays the show animation. dismiss and isShowing pass straight
 * through to the wrapped window.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类提供内容View（onCreatePopupView）、动画和点击关闭的View，
 * 窗口本身是CommonBasePopupWindow（可拦截关闭）。
 */
public abstract class BasePopupWindow {

    protected CommonBasePopupWindow mPopupWindow;
    private View mPopupView;
    private Activity mContext;
    private View mAnimaView;
    private View mDismissView;
    private Animation mShowAnimation;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        mContext = context;
        // onCreatePopupView可能用到getContext()，所以先保存context
        mPopupView = onCreatePopupView();
        mPopupWindow = new CommonBasePopupWindow(mPopupView, width, height);
        // 有背景时返回键和窗口外点击才会关闭弹窗
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the window receive key events such as back, and outside touch together
        // with a background lets a tap outside close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mAnimaView = initAnimaView();
        mShowAnimation = initShowAnimation();
        mDismissView = getClickToDismissView();
        // With a null dismiss view, no tap-to-close handler is attached.
        if (mDismissView != null) {
            mDismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View initAnimaView();

    public abstract View onCreatePopupView();

    public abstract View getClickToDismissView();

    public View getPopupWindowView() {
        return mPopupView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 给多个View设置同一个点击监听
     */
    public void setViewClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * false时去掉窗口背景，返回键不再关闭弹窗（需要完全禁止时配合mPopupWindow.setIntercept）
     */
    public void setBackPressEnable(boolean backPressEnable) {
        // Passing true restores the same transparent background the constructor sets.
        mPopupWindow.setBackgroundDrawable(backPressEnable ? new ColorDrawable(Color.TRANSPARENT) : null);
    }

    /**
     * 在activity窗口中间显示
     */
    public void showPopupWindow() {
        // Only the decor view's window matters as an anchor here, and the popup is centered in
        // that window.
        showPopupWindow(mContext.getWindow().getDecorView());
    }

    /**
     * 以anchor所在窗口为父窗口，居中显示
     */
    public void showPopupWindow(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Skipped when either the animated view or the animation is null. clearAnimation first
        // stops any run left from an earlier show, so the animation starts over.
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
