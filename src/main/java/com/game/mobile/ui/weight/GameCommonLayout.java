/*
 * Sizes a RelativeLayout from the display's pixel metrics instead of from the space its parent
 * offers. init reads the orientation and screen size in the constructor and again on each screen
 * state change. onMeasure turns these into a base unit and forces an exact width and height onto
 * the normal RelativeLayout measuring.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class GameCommonLayout extends RelativeLayout {

    int mSWidth = 1080;
    int mSHeight = 1920;
    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

    public GameCommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Landscape uses a fifth of the screen height and other orientations a sixth of the width. A
     * zero result falls back to 180; for example, a portrait width of 1080 gives 180.
     */
    private int getBaseSize() {
        int baseSize;
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            baseSize = mSHeight / 5;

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

        int layoutWidth = 5 * baseSize;

        int layoutHeight;
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutHeight = 4 * baseSize;

        } else {
            // Portrait height is 4.7 units, truncated: 180 gives 846, so the layout is 900 by 846.
            layoutHeight = (int) (baseSize * 4.7);
        }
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
