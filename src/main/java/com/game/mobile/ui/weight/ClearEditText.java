/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties itself when that icon is tapped. The icon comes from an existing right drawable or a
 * default resource. It is shown or hidden by swapping the right compound drawable while the other
 * three are kept. Focus changes and text changes both update the icon, and a touch-up inside the
 * icon area notifies an optional listener with the view id before the text is cleared.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.game.mobile.utils.ResUtil;

/**
 * 自定义的EditText，提供一个删除按钮的功能（可选）
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的图片
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style attribute keeps the standard EditText look,
        // which a 0 default would drop.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    ResUtil.getDrawableId(getContext(), "tr_ic_clear_content"));
        }
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws the drawable with whatever bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Starts hidden; the icon appears only once the view has focus and non-empty text.
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);

        addTextChangedListener(this);

    }

    /**
     * 当删除图片进入时，获取点击事件
     *
     * @param event MotionEvent对象，主要作用有下面三点：
     *              1，触屏方式： 触屏，松开屏幕，还有触屏后的拖动。
     *              2，位置记录 ：event.getX()和event.getY()，点击所在位置。
     *              3，行为记录 ：event.getAction()，获取当前动作类型，动作常量
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //action_up：松开屏幕，且处于控件内
        if (event.getAction() == MotionEvent.ACTION_UP) {

            //判断原件内添加左右上下图片的数组是否为非空（0，1，2，3  分别表示左、上、右、下）
            if (getCompoundDrawables()[2] != null) {

                //当位置处于删除bitmap时执行删除操作
                boolean withInClear = (event.getX() > getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                // The hit area runs from where the right drawable's padding begins to the inner
                // edge of the right padding. For example, width 600, total right padding 80 and
                // right padding 16 accept x between 520 and 584.
                if (withInClear) {
                    // The listener is told before the text is cleared.
                    if (null != listener)
                        listener.clear(getId());
                    setText("");
                }
            }
        }
        // The event is always passed on, so normal cursor and focus handling also run after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当发生onfoucs改变时事件
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored because onTextChanged toggles the icon only while the view is focused.
        this.hasFocus = hasFocus;

        //获取焦点且长度大于0时清除按钮可见，否则不可见
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 当输入文本时发生的事件
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //长度大于0 时，按钮可见
        if (hasFocus) {
            // setText("") from a tap on the icon also lands here and hides the icon.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置删除图片是否可见
     */
    protected void setClearIconVisible(boolean visible) {
        //判断是否是可见的
        Drawable right = visible ? mClearDrawable : null;
        //设置组合图片
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * Optional; while it is null, tapping the icon only clears the text.
     */
    private OnClearContentLinstener listener;

    /**
     * 设置清除字符串的监听事件
     */
    public void setClearContentLinstener(OnClearContentLinstener listener) {
        this.listener = listener;
    }

    public interface OnClearContentLinstener {
        /**
         * 当触发了清除事件时
         */
        void clear(int id);
    }
}
