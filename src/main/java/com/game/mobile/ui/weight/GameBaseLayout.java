/*
 * A vertical LinearLayout used as a dialog-style panel. It adds a title bar from a layout
 * resource, configures it from raw XML attribute names, and by default sizes itself to a share of
 * the screen. The static screen width and height are refreshed on construction and on screen state
 * changes: in a portrait application they take ToolUtil's width and height, and otherwise the two
 * are swapped. onMeasure forces the width to getLayoutWidth. Unless full_screen or height_adjust
 * is set, or the parent gives an exact height, it also forces the height to a ratio of that width.
 * A saved notice can be appended below the title after the first layout pass.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameBaseLayout extends LinearLayout {
    /**
     * Shared by every instance and overwritten by init; 1080 by 1920 applies only until the first
     * instance is built.
     */
    static int mSWidth = 1080;
    static int mSHeight = 1920;
    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Used twice: panel width = screen width × 0.875, and default panel height = panel width ×
     * 0.875. For example, a width of 1080 gives a 945 by 826 panel.
     */
    final static double percentage = 0.875;
    private boolean heightAdjust;
    private boolean fullScreen;

    private View titleView;
    private TextView titleTv;
    private ImageView leftImageView;

    public GameBaseLayout(Context context) {
        this(context, null);
    }

    public GameBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

        // The whole set-up, attribute loop included, runs inside one try. A failure, such as null
        // attrs from the one-argument constructor, ends it silently after the title bar has been
        // added.
        try {
            setOrientation(LinearLayout.VERTICAL);
            titleView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context,"tr_base_title_layout"), null);
            addView(titleView);

            titleTv = titleView.findViewById(ResUtil.getId(context,"title_tv"));
            leftImageView = titleView.findViewById(ResUtil.getId(context,"close_iv"));
            int attributeCount = attrs.getAttributeCount();

            // Attributes are matched by their plain names in XML order rather than through a
            // styleable array. The title and right_text values must be resource references, since
            // a missing reference resolves to -1 and getString throws, which ends the loop.
            for (int i = 0; i < attributeCount; i++) {
                String attributeName = attrs.getAttributeName(i);
                Drawable background;
                switch (attributeName) {
                    case "title":

                        String title = getResources().getString(attrs.getAttributeResourceValue(i, -1));
                        if (!TextUtils.isEmpty(title)) {
                            titleTv.setText(title);
                        }
                        break;
                    case "right_text":
                        String rightTitle = getResources().getString(attrs.getAttributeResourceValue(i, -1));
                        if (!TextUtils.isEmpty(rightTitle)) {
                            TextView rightTitleTv = titleView.findViewById(ResUtil.getId(context,"right_title_tv"));
                            rightTitleTv.setVisibility(VISIBLE);
                            rightTitleTv.setText(rightTitle);
                        }
                        break;
                    case "show_back":
                        boolean showBack = attrs.getAttributeBooleanValue(i, false);
                        leftImageView.setVisibility(showBack ? VISIBLE : GONE);
                        break;
                    case "show_notice":
                        boolean showNotice = attrs.getAttributeBooleanValue(i, false);
                        // The notice is only scheduled here; the view is added after the first
                        // layout pass.
                        showNotice(context, showNotice);
                        break;
                    case "full_screen":
                        fullScreen = attrs.getAttributeBooleanValue(i, false);
                        break;
                    case "height_adjust":
                        heightAdjust = attrs.getAttributeBooleanValue(i, false);
                        break;
                    // icon sets the left image and makes it visible, so whichever of show_back and
                    // icon comes later in the XML decides its visibility.
                    case "icon":
                        background = getResources().getDrawable(attrs.getAttributeResourceValue(i, -1));
                        if (background != null) {
                            leftImageView.setImageDrawable(background);
                            leftImageView.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getLayoutWidth() {

        // For example, an mSWidth of 1080 gives (int)(1080 × 0.875) = 945.
        return (int) (mSWidth * percentage);
    }

    private void init(Context context) {
        mScreenOrientation = getResources().getConfiguration().orientation;
        // The orientation test reads the application's configuration, not this view's, and the
        // result is written into the statics shared by all instances.
        if (GameSDK.getInstance().getApplication().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSWidth = ToolUtil.getWidth(context);
            mSHeight = ToolUtil.getHeight(context);
        } else {
            mSHeight = ToolUtil.getWidth(context);
            mSWidth = ToolUtil.getHeight(context);
        }
    }

    private void showNotice(Context context, boolean show) {
        // Reads the text saved under the key "notice"; an empty value, or show set to false, adds
        // nothing.
        final String noticeString = SpHelperUtil.getInstance(context).get("notice", "");

        if (show && !TextUtils.isEmpty(noticeString)) {
            final View noticeView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context,"tr_layout_notice"), null);

            HorseTaceLampTextView noticeTv = noticeView.findViewById(ResUtil.getId(context,"notice_tv"));
            noticeTv.setScrollViewText(noticeString);

            // The notice view is added from a global-layout callback, and the first flag stops
            // later layout passes from adding it again. The listener is not removed here, so it
            // keeps running on each layout.
            ViewTreeObserver viewObserver = getViewTreeObserver();
            viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean first = true;

                @Override
                public void onGlobalLayout() {
                    if (first) {
                        addView(noticeView);
                        first = false;
                    }
                }
            });
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // full_screen keeps the parent's measure specs unchanged.
        if (fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int layoutWidth = getLayoutWidth();
        // The width is forced to getLayoutWidth whatever the parent offers.
        int widthMeasureSpecModel = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        int heightModel = heightMeasureSpec;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // A parent's EXACTLY height is kept. Otherwise height_adjust leaves the parent's spec so
        // the content decides the height; without it, the height is fixed at 0.875 of the panel
        // width.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            if (!heightAdjust) {
                int layoutHeight = (int) (layoutWidth * percentage);
                heightModel = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpecModel, heightModel);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Re-reads the screen size into the shared statics, so the next measure of every instance
        // uses the new values.
        init(GameSDK.getInstance().getApplication());
    }

    public void setTitle(String title) {
        // An empty or null title hides the whole title bar instead of clearing its text.
        if (!TextUtils.isEmpty(title)) {
            if (titleTv != null) {
                titleTv.setText(title);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
