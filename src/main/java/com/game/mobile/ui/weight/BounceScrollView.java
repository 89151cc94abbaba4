/*
 * A HorizontalScrollView with one extra setter that scrolls to an int x and a float y.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 用户中心标签栏的横向滚动容器，由ViewPagerIndicator随翻页滚动
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动到(x, y)，超出范围的部分由scrollTo限制在可滚动范围内
     */
    public void setScrolledTo(int x, float y) {
        // The cast truncates y toward zero, so 12.9 scrolls to 12; x is used as given.
        scrollTo(x, (int) y);
    }
}
