/*
 * Static factories that turn plain arguments into dialogs. Three of them fill the matching
 * BaseDialog builder and return its dialog without showing it. The update prompt instead uses the
 * platform AlertDialog: it is made non-focusable and non-cancellable, shown at once, and then
 * widened to the full window width.
 */
package com.game.mobile.ui.weight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对dialog的封装：提示、加载、登录成功
 */
public class BaseDialogUtils {

    public static Dialog CommonDialog(Context context, String title, String contentstr, String left, String right, DialogInterface.OnClickListener leftclick, DialogInterface.OnClickListener rightclick, int rightColor) {

        BaseDialog.CommonBuilder builder = new BaseDialog.CommonBuilder(context);
        builder.setTitle(title);
        builder.setContent(contentstr);
        builder.setLeftcontent(left).setRightcontent(right);
        // setRightListener returns void, which is why it ends this chain.
        builder.setLeftListener(leftclick).setRightListener(rightclick);
        builder.setRightColor(rightColor);
        return builder.create();
    }

    public static Dialog LoadingDialog(Context context, String msg) {

        BaseDialog.LoadingBuilder builder = new BaseDialog.LoadingBuilder(context);
        builder.setMsg(msg);
        return builder.create();
    }

    /**
     * Both listeners are set before create(), because the builder checks for them only there.
     */
    public static Dialog LoginSuccDialog(Context context, String username, View.OnClickListener switchOnClick, BaseDialog.LoginOnDissListener baseDialogLoginOnDissListener) {
        BaseDialog.LoginBuilder builder = new BaseDialog.LoginBuilder(context);
        builder.setUserName(username).setSwitchOnClick(switchOnClick);

        builder.setOnDismissListener(baseDialogLoginOnDissListener);
        return builder.create();
    }


    public static Dialog UpdateDialog(Context context, String updateTitle, String updateText, String updatePositiveText, String updateNegativeText, DialogInterface.OnClickListener leftclick, DialogInterface.OnClickListener rightclick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(updateTitle);
        builder.setMessage(updateText);
        // 设置可点击的按钮
        builder.setPositiveButton(updatePositiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (leftclick != null) {
                    leftclick.onClick(dialog, which);
                }
            }
        });

        builder.setNegativeButton(updateNegativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rightclick != null) {
                    rightclick.onClick(dialog, which);
                }
            }
        });
        Dialog dialog = builder.create();
        //沉浸模式
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Back and touches outside do not cancel it, so only the buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        // Layout changes are made after show(), once the window is set up. Any failure is only
        // printed, so the shown dialog is still returned. The decor padding is removed, and the
        // window becomes MATCH_PARENT wide and WRAP_CONTENT tall.
        try {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


}
