/*
 * Builds the SDK's custom dialogs from layouts, styles and view ids looked up by name through
 * ResUtil. There are four: a loading spinner, a login-success screen that animates and then closes
 * itself, a prompt with a title, optional content and one or two text buttons, and a bare themed
 * dialog. Each builder keeps its settings in fields, so every setter must be called before
 * create(). create() reads them once to inflate the layout, fill the views and attach listeners,
 * then keeps the Dialog for getDialog(). The loading and login screens share the static
 * startAnimation spinner, and the login builder drives a two-step timeline through a Handler it
 * owns.
 */
package com.game.mobile.ui.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

/**
 * Only passes its constructors through to Dialog; the nested builders create plain Dialog
 * instances, not BaseDialog ones.
 */
public class BaseDialog extends Dialog {


    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Removes the decor padding and stretches the window to the parent's width, leaving the height
     * unchanged, and paints the decor view green.
     */
    private static void setFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        window.getDecorView().setBackgroundColor(Color.GREEN);
    }


    /**
     * Builds a loading dialog that touches outside and Back do not close; its message must be set
     * before create().
     */
    public static class LoadingBuilder {
        private Context mContext;
        private String msg;
        /**
         * Stays null until create() runs, so getDialog() returns null before that.
         */
        private Dialog dialog;


        public LoadingBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public LoadingBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tr_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tr_dialog_loading"), null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes Back key events whose repeat count is zero, which includes an
                    // ordinary press and release, so Back never reaches the dialog's default
                    // cancel handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            // If setMsg was never called, setText receives null and the text view shows nothing.
            TextView msgTxt = view.findViewById(ResUtil.getId(mContext, "tv_msg"));
            // 设置提示信息
            msgTxt.setText(msg);
            final ImageView circleIv = view.findViewById(ResUtil.getId(mContext, "iv_circle"));
            // The rotation starts in onShow, not at create time, so it runs only once the dialog
            // is actually displayed.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    startAnimation(circleIv);
                }
            });


            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Drops the context on dismissal, which makes this builder single-use: a later
                    // create() would pass a null context to ResUtil and to the Dialog constructor.
                    mContext = null;
                }
            });
            //沉浸模式
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }
    }



    /**
     * Receives true only if the switch-account control was tapped before the dialog closed, and
     * false after the automatic timeout.
     */
    public interface LoginOnDissListener {
        void OnDismissListener(boolean isSwitch);
    }

    /**
     * Builds the login-success dialog and its timeline. Three seconds after showing, the first
     * animation panel gives way to the second, and 1.5 s after that the dialog dismisses itself,
     * about 4.5 s in total. The username and both listeners must be set before create(), because
     * that is when they are read.
     */
    public static class LoginBuilder {

        private Context mContext;
        private Dialog dialog;
        private View.OnClickListener onClickListener;
        private String username;
        /**
         * This is the value handed to the dismiss listener; it becomes true only inside the
         * switch-account click.
         */
        private boolean isSwitch;
        private RelativeLayout loginAnim1, loginAnim2;

        private LoginOnDissListener onDismissListener;

        public void setOnDismissListener(LoginOnDissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        /**
         * The no-argument Handler constructor binds it to the Looper of the thread that constructs
         * the builder, so that thread must have a Looper; every timeline step runs there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Step one, sent 3000 ms after show: it hides the first panel, shows the
                    // second and schedules step two.
                    case 0:

                        loginAnim1.setVisibility(View.GONE);
                        loginAnim2.setVisibility(View.VISIBLE);

                        handler.sendEmptyMessageDelayed(1, 1500);

                        break;
                    case 1:
                        // The null check is needed because the dismiss listener clears the dialog
                        // field; a step that arrives after that finds nothing to close.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().dismiss();
                        }


                        break;

                }
            }
        };

        public LoginBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tr_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tr_dialog_login"), null);
            // The content view gets the exact pixel size that ToolUtil returns, not wrap or match
            // values.
            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            loginAnim1 = view.findViewById(ResUtil.getId(mContext, "ll_login_anim1"));
            loginAnim2 = view.findViewById(ResUtil.getId(mContext, "ll_login_anim2"));
            TextView name_tv = view.findViewById(ResUtil.getId(mContext, "name_tv"));
            TextView name_succ_tv = view.findViewById(ResUtil.getId(mContext, "name_succ_tv"));

            name_tv.setText(username);
            name_succ_tv.setText(username);

            // Without a switch listener the control gets no click handler at all, and isSwitch
            // stays false.
            if (onClickListener != null) {
                isSwitch = false;
                //切换账号
                view.findViewById(ResUtil.getId(mContext, "switch_account_iv")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancels the pending panel swap and queues an immediate dismissal.
                        // Because sendEmptyMessage only enqueues, the rest of this method,
                        // including setting isSwitch to true, runs before the dismiss listener
                        // reads the flag.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);

                        onClickListener.onClick(v);
                        isSwitch = true;
                        mContext = null;
                    }
                });
            }

            // Checked only here, so a listener set after create() is never attached, and dismissal
            // then does not clear the dialog or context fields.
            if (onDismissListener != null) {

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        onDismissListener.OnDismissListener(isSwitch);
                        // Clearing the field makes getDialog() return null, and step two checks
                        // for that before dismissing.
                        BaseDialog.LoginBuilder.this.dialog = null;
                        mContext = null;

                    }
                });
            }


            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // Each show queues a fresh step one, which starts the timeline.
                    handler.sendEmptyMessageDelayed(0, 3000);

                }
            });

            ImageView logingAnimIv = view.findViewById(ResUtil.getId(mContext, "login_loading_iv"));
            // Unlike in the loading dialog, this spinner is started before the dialog is shown.
            startAnimation(logingAnimIv);

            return dialog;
        }

        public LoginBuilder setSwitchOnClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public LoginBuilder setUserName(String username) {
            this.username = username;
            return this;
        }

        public Dialog getDialog() {
            return dialog;
        }

    }

    /**
     * Builds a prompt with a title, optional content, a left button and an optional right button.
     * The button listeners receive the dialog, and clicking a button does not dismiss it.
     */
    public static class CommonBuilder {
        private Context mContext;
        private String leftcontent, rightcontent;
        private String title, content;
        private DialogInterface.OnClickListener leftListener, rightListener;
        /**
         * Zero means the right button keeps the layout's colour, so fully transparent (0) cannot
         * be chosen.
         */
        private int rightColor;
        private Dialog dialog;


        public CommonBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CommonBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it can only end a call chain.
         */
        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public CommonBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Dialog create() {
            // 1.获取布局
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tr_common_Dialog"));
            View v = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "tr_dialog_common"), null);

            int width = ToolUtil.getWidth(mContext);
            int height = ToolUtil.getHeight(mContext);
            dialog.setContentView(v, new ViewGroup.LayoutParams(width, height));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes Back events with a zero repeat count, so Back does not cancel the
                    // prompt; it closes only through dismiss calls made elsewhere, such as from a
                    // button listener.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // 新页面布局
            TextView titleTv = v.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView contentTv = v.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView leftTv = v.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView rightTv = v.findViewById(ResUtil.getId(mContext, "right_tv"));
            View lineview = v.findViewById(ResUtil.getId(mContext, "line"));
            // An empty or null title leaves whatever text the layout gives the title view.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            } else {
                contentTv.setVisibility(View.GONE);
            }

            // With no right label, both the right button and its divider line are hidden, which
            // leaves a single left button.
            if (!TextUtils.isEmpty(rightcontent)) {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(rightcontent);
            } else {
                rightTv.setVisibility(View.GONE);
                lineview.setVisibility(View.GONE);
            }


            // The left button is always visible; a null or empty label becomes an empty string.
            leftTv.setText(!TextUtils.isEmpty(leftcontent) ? leftcontent : "");

            if (rightColor != 0) {
                rightTv.setTextColor(rightColor);
            }
            // The listener fields are read at click time, so listeners set after create() still
            // take effect. The which argument is 0 for the left button and 1 for the right, not
            // the DialogInterface BUTTON_ constants.
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });

            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            //沉浸模式
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            return dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }
    }

    /**
     * Spins the view about its centre from 0 to 355 degrees over 888 ms at constant speed,
     * restarting forever; a null view is ignored. The end callback only logs, and with infinite
     * repeats it is reached only if the animation is stopped, never by normal completion.
     */
    public static void startAnimation(View mView) {
        if (mView == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(888);
        //-1是一直旋转
        animation.setRepeatCount(Animation.INFINITE);
        // 设置开始时间
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.RESTART);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mView.startAnimation(animation);
    }



    /**
     * create() applies only the custom theme and sets no content view, size or listeners on the
     * dialog.
     */
    public static class UpdateGameBuilder {
        private Context mContext;
        private Dialog dialog;


        public UpdateGameBuilder(Context mContext) {
            this.mContext = mContext;
        }


        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "tr_custom_Dialog"));

            return dialog;
        }
    }
}
