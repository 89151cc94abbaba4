/*
 * Registers a global-layout listener on the first child of the activity's content frame. On each
 * layout pass it measures the visible window frame. When that height has changed, it either
 * shrinks the child to the visible height (keyboard up) or restores MATCH_PARENT. The last height
 * handled is kept so that repeated layout passes do nothing.
 */
package com.game.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 Activity 中 adjustResize 不生效（软键盘遮挡输入框）的处理：
 * 布局变化时把内容根布局的高度设为窗口可见区域的高度。
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // With no content child there is nothing to resize, and no listener is registered.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        // The instance is not stored. It stays reachable through the listener its constructor
        // registers.
        new AndroidBug5497Workaround(content.getChildAt(0));
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Returning on an unchanged height stops a loop, since requestLayout below triggers
        // another global layout pass. Zero or negative heights are skipped.
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        int fullHeight = mChildOfContent.getRootView().getHeight();
        // The keyboard is taken as shown when it covers more than a quarter of the window.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            params.height = usableHeightNow;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        // Recorded only after a change is applied.
        usableHeightPrevious = usableHeightNow;
    }

    /**
     * Height of the visible window frame (full-screen: from the top of the screen).
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
