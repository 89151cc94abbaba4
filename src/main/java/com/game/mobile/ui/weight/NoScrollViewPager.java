/*
 * A ViewPager whose swiping can be turned off and whose height can be set from its tallest child.
 * Both flags start false, so paging by touch stays off until setScroll(true), while setCurrentItem
 * still changes pages from code.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 禁止滑动ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    private boolean isScroll;
    private boolean isMeasure;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScroll ? super.onInterceptTouchEvent(ev) : false;
    }
    
    /**
     * Kept across measure passes and only ever raised, so the pager never shrinks after a taller
     * page has been seen.
     */
    int height=0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasure) {
            //遍历所有的子view找到高度最高的view
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured with unbounded height to get its natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec
                        .UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true while disabled consumes the touch so it does not reach views behind the
        // pager.
        return isScroll ? super.onTouchEvent(ev) : true;
    }

    // 判断是否需要测量ViewPager
    public void setMeasure(boolean isMeasure) {
        this.isMeasure = isMeasure;
    }

    // 判断是否禁止滑动
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
