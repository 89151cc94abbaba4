/*
 * Shows a row of tab labels for a ViewPager, each layoutWidth divided by the visible count wide,
 * and draws a line under the selected tab that slides as pages scroll. setViewPager registers a
 * page listener: scrolling moves the line and the BounceScrollView through scroll, selection
 * recolors the labels, and each event is passed on to an optional PageChangeListener. Tabs come
 * either from inflated children or from setTabItemTitles, and both paths attach click handlers
 * that switch the pager. setVisibleTabCount must run before tabs are built or the size changes,
 * because widths are computed at those times.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.utils.ToolUtil;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    /**
     * 默认 Text 颜色
     */
    private int COLOR_TEXT_NORMAL = Color.parseColor("#9f9f9f");
    /**
     * 选中 Text 颜色
     */
    private int COLOR_TEXT_HIGHLIGHT_COLOR = Color.parseColor("#E98D36");
    /**
     * 绘制指示线的画笔
     */
    private Paint mPaint;
    /**
     * 指示线宽度
     */
    private int mIndicatorWidth;
    /**
     * 滚动宽度
     */
    private float mTranslationX;
    /**
     * 初始偏移量
     */
    private int mInitTranslationX;

    /**
     * 布局宽度
     */
    private int layoutWidth;
    /**
     * 显示 Tab 个数
     */
    private int mTabVisibleCount = 4;
    /**
     * Tab Title
     */
    private List<String> mTabTitles;
    /**
     * Tab 对应的 ViewPager
     */
    public ViewPager mViewPager;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here; every later tab width is this value divided by mTabVisibleCount.
        layoutWidth = GameBaseLayout.getLayoutWidth();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffFA9C38"));
        mPaint.setStrokeWidth(ToolUtil.dp2px(context, 4.0F));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(new CornerPathEffect(3));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // restore undoes the translation, so the children are drawn without it. The line is drawn
        // before them, one pixel below the view's height.
        canvas.save();
        canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
        // The line is inset by startX at its left end and ends at mIndicatorWidth minus startX.
        canvas.drawLine(startX, 0, mIndicatorWidth - startX, 0, mPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount == 0)
            return;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Weight 0 makes LinearLayout use the fixed width set next rather than share out
            // leftover space.
            params.weight = 0;
            params.width = layoutWidth / mTabVisibleCount;
            view.setLayoutParams(params);

        }
        this.setItemClickEvent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A visible count of zero makes these integer divisions throw ArithmeticException.
        mIndicatorWidth = layoutWidth / mTabVisibleCount - startX;
        mInitTranslationX = layoutWidth / mTabVisibleCount / 2 - mIndicatorWidth / 2;
        // Example: a layoutWidth of 900 gives 300 times RATIO, about 25.000001, cast to 25.
        startX = (int) (layoutWidth / 3 * RATIO);
    }

    private int startX;

    private static final float RATIO = 0.083333336f;

    public void scroll(BounceScrollView scrollTab, int position, float positionOffset) {
        // The tab width is an integer division done before the float product. A layoutWidth of
        // 1000 with 4 tabs and page 1 half scrolled gives 250 times 1.5, which is 375.
        mTranslationX = layoutWidth / mTabVisibleCount * (position + positionOffset);

        // 容器平移
        int tabWidth = layoutWidth / mTabVisibleCount;
        // The container moves only while a scroll is under way, the position is at least
        // mTabVisibleCount minus 4, and there are more tabs than fit.
        if (positionOffset > 0 && position >= (mTabVisibleCount - 4) && this.getChildCount() >
                mTabVisibleCount) {
            if (mTabVisibleCount != 1) {
                scrollTab.setScrolledTo(position * tabWidth + (int) (tabWidth * positionOffset),
                        0.0F);
                invalidate();
            } else {
                // With one visible tab, this layout scrolls itself by whole tabs plus the fraction
                // instead of moving scrollTab.
                this.scrollTo(tabWidth * position + (int) (tabWidth * positionOffset), 0);
                invalidate();
            }
        } else if (positionOffset > 0 && position >= 1) {
            // This branch runs when a scroll past the first page does not meet the first branch's
            // conditions. It passes 0 and scrollTab's getMaxScrollAmount value.
            scrollTab.setScrolledTo(0, scrollTab.getMaxScrollAmount());
        }
        invalidate();
    }

    /*
    * 初始化生成子 TextView
    * */
    private TextView generateTextView(String title) {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = layoutWidth / mTabVisibleCount;
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TEXT_NORMAL);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(lp);
        return tv;
    }

    private PageChangeListener onPageChangeListener;

    /*
     * 传入 ViewPager 页的标题
     * */
    public void setTabItemTitles(List<String> datas) {
        this.mTabTitles = datas;
        // A null or empty list keeps the current children, though mTabTitles is still replaced.
        // Otherwise all children are rebuilt in list order.
        if (datas != null && datas.size() > 0) {
            this.removeAllViews();
            for (String title : mTabTitles) {
                this.addView(generateTextView(title));
            }
            setItemClickEvent();
        }
    }


    /*
    *  设置可见 Tab 个数
    * */
    public void setVisibleTabCount(int count) {
        // Takes effect only for widths computed afterwards; tabs already laid out keep their
        // width.
        this.mTabVisibleCount = count;
    }

    /**
     * 设置可见的 TextView 的点击事件
     */
    public void setItemClickEvent() {
        final int cCount = getChildCount();
        for (int j = 0; j < cCount; j++) {
            // Each pass makes a final copy so that each listener keeps its own index. Clicks need
            // setViewPager to have set mViewPager first.
            final int i = j;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(i);
                }
            });
        }
    }

    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * pos is both the page shown and the tab highlighted right away, without waiting for a
     * listener callback.
     */
    public void setViewPager(ViewPager viewPager, final BounceScrollView scrollView, int pos) {
        this.mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Resetting every label before highlighting leaves only the selected tab in the
            // highlight color.
            @Override
            public void onPageSelected(int position) {
                // 重置文本颜色
                resetTextViewColor();
                // 高亮文本
                highLightTextView(position);
                // 回调
                if (null != onPageChangeListener)
                    onPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 滚动
                scroll(scrollView, position, positionOffset);
                // 回调
                if (null != onPageChangeListener)
                    onPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 回调
                if (null != onPageChangeListener)
                    onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
        // 设置当前页
        viewPager.setCurrentItem(pos);
        // 高亮文本
        this.highLightTextView(pos);
    }

    /*
     * 重置颜色
     * */
    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(COLOR_TEXT_NORMAL);
            }
        }
    }

    /*
    * 高亮文本
    * */
    public void highLightTextView(int pos) {
        // getChildAt returns null for an out-of-range pos, which fails the instanceof check, so
        // nothing changes.
        View view = getChildAt(pos);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(COLOR_TEXT_HIGHLIGHT_COLOR);
        }
    }

    /**
     * ViewPager监听
     */
    public interface PageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);
    }
}
