package com.game.mobile.ui.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws the stored text itself and scrolls it left one pixel per frame when it is wider than the
 * view, or when setNeedMove(true) is set.
 */
@SuppressWarnings({"unused", "SuspiciousNameCombination"})
public class HorseTaceLampTextView extends TextView {

	private Context mContext;
	private String mtext;
	private Paint mPaint;
	private float mTextWidth;
	private float mPaddingLeft;
	private int mDuration;
	private float width;
	private int mX;
	private boolean isMove = true;
	private boolean end = true;

	private boolean isNeedMove = false;
	public HorseTaceLampTextView(Context context) {
		this(context, null);
	}

	public HorseTaceLampTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		mDuration  = 50;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// Size and color are copied once here, so later setTextSize or setTextColor calls do not
		// change what is drawn.
		mPaint.setTextSize(getTextSize());
		mPaint.setColor(getCurrentTextColor());
		// An XML text reached setText from TextView's constructor, before the paint existed.
		setScrollViewText(mtext);
	}

	public String getScrollViewText() {
		return mtext;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		if (!TextUtils.isEmpty(mtext)) {
			mPaint.getTextBounds(mtext, 0, mtext.length(), bounds);
			// Scrolls whenever the text is at least as wide as the view.
			isMove = mTextWidth >= getMeasuredWidth();
			if (isMove) {

				// Wraps once the overflow has scrolled past. For example, 500 px text in a 300 px
				// view resets after 200 px.
				if (Math.abs(mX) >= mTextWidth - getMeasuredWidth()) {
					end = true;
					mX = 0;
				}
				canvas.drawText(mtext, mX, (getMeasuredHeight() + bounds.height())/ 2 - mPaint.descent() / 2, mPaint);
			} else if (isNeedMove) {
				if (Math.abs(mX) >= getMeasuredWidth()) {
					end = true;
					mX = 0;
				}
				canvas.drawText(mtext, mX, (getMeasuredHeight() + bounds.height())/ 2 - mPaint.descent() / 2, mPaint);
				canvas.drawText(mtext, mX + width, (getMeasuredHeight() + bounds.height())/ 2 - mPaint.descent() / 2, mPaint);
			} else {
				mPaddingLeft = (getMeasuredWidth() - mTextWidth) / 2f;
				// Only exact Gravity.CENTER centers the text; any other value, including combined
				// flags, draws it still at the left edge.
				if (getGravity() == Gravity.CENTER) {
					canvas.drawText(mtext,(getMeasuredWidth() - mTextWidth) / 2f,(getMeasuredHeight() + bounds.height()) / 2 - mPaint.descent() / 2, mPaint);
				} else {
					canvas.drawText(mtext, 0,(getMeasuredHeight() + bounds.height()) / 2 - mPaint.descent() / 2, mPaint);
				}
			}

		}
		// Decremented on every draw, whether or not scrolling is active.
		mX--;
		if (isMove || isNeedMove) {
			// end is true initially and after each wrap, which causes a one-second pause. Each
			// pause starts a new Timer thread, so the redraw is posted with postInvalidateDelayed.
			// The task cancels its Timer, so that thread ends.
			if (end) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						end = false;
						// Delay is 50 divided by a width, cast to long. For example, 50 / 300 =
						// 0.16 becomes 0 ms, so any width above 50 px redraws on the next frame.
						postInvalidateDelayed((long) (isNeedMove ? mDuration / getMeasuredWidth() : mDuration / mTextWidth));
					}
				}, 1 * 1000);
			} else {
				postInvalidateDelayed((long) (isNeedMove ? mDuration / getMeasuredWidth() : mDuration / mTextWidth));
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached as the offset of the second looping copy.
		width = getMeasuredWidth();
	}


	public void setNeedMove(boolean isNeed) {
		isNeedMove = isNeed;
	}

	// Null or empty text is ignored and the previous text stays drawn.
	public void setScrollViewText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		mtext = text;
		mTextWidth = mPaint.measureText(text);
		invalidate();
	}

	// Routes text into the marquee. super receives "" so TextView draws nothing itself, and empty
	// input leaves the old text in place. During TextView's constructor there is no paint yet;
	// init measures the text then.
	@Override public void setText(CharSequence text, BufferType type) {
		super.setText("", type);
		if (TextUtils.isEmpty(text)) {
			return;
		}		
		mtext = text.toString();
		mTextWidth = mPaint == null ? 0 : mPaint.measureText(mtext);
		invalidate();
	}

}
