/*
 * Sizes a RelativeLayout as a square from the display's pixel metrics, ignoring the size its
 * parent offers. init reads the orientation and screen size in the constructor and on each screen
 * state change, and onMeasure forces the square onto the normal RelativeLayout measuring.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 1:1
 */
public class GameCommonLayout1 extends RelativeLayout {

    int mSWidth = 1080;
    int mSHeight = 1920;
    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

    public GameCommonLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Landscape takes a sixth of the height and any other orientation a sixth of the width, with
     * 180 when that is zero.
     */
    private int getBaseSize() {
        int baseSize;
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            baseSize = mSHeight / 6;

        } else {
            baseSize = mSWidth / 6;
        }
        return baseSize == 0 ? 180 : baseSize;
    }

    private void init() {
        mScreenOrientation = this.getResources().getConfiguration().orientation;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mSWidth = dm.widthPixels;
        mSHeight = dm.heightPixels;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        int baseSize = getBaseSize();

        // The side is five base units: a 1080-pixel portrait width gives 180 and a 900 by 900
        // layout.
        int layoutWidth = 5 * baseSize;

        int layoutHeight = layoutWidth;
        // EXACTLY makes the children see the fixed square whatever the parent asked for.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        init();
    }
}
