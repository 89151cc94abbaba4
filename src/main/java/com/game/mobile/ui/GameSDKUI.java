/*
 * Singleton entry point for the SDK's own screens. Login and pay start activities on GameSDK's
 * current activity, and logout clears the saved session state. A floating user-center button is
 * added to or removed from the game activity's content view. floatView is the only shared state
 * and tracks the single button currently attached.
 */
package com.game.mobile.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * SDK自有界面的入口：登录、注销、悬浮按钮、支付
 */
public class GameSDKUI {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GameSDKUI instance;
    /**
     * 悬浮按钮，加在游戏activity的内容布局上
     */
    private View floatView;

    private GameSDKUI() {
    }

    public static GameSDKUI getInstance() {
        if (instance == null) {
            instance = new GameSDKUI();
        }
        return instance;
    }

    /**
     * 打开登录界面
     */
    public void login() {
        LoginActivity.start(GameSDK.getInstance().getContext());
    }

    /**
     * 注销：清除登录状态（下次不自动登录，清掉会话和token），隐藏悬浮按钮，通知游戏已注销
     */
    public void logout() {
        // Flips the in-memory login flag; the SP writes below clear what would restore the session
        // on the next launch.
        GameSDK.getInstance().setLogin(false);
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        spHelperUtil.put("next_auto_login", false);
        spHelperUtil.put("session_id", "");
        spHelperUtil.put("token", "");
        // The button is removed before the game is notified, so the game's logout handler runs
        // with no button on screen.
        hideFloatView();
        GameSDK.getInstance().onLogout();
    }

    /**
     * 在游戏界面左侧显示“用户中心”按钮，点击打开用户中心。配置buoy为"0"时不显示。
     */
    public void showFloatView() {
        final Activity activity = GameSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // Reads "buoy" from SP with "" as the default, so only an explicit "0" hides the button.
        if ("0".equals(SpHelperUtil.getInstance(activity).get("buoy", ""))) {
            return;
        }
        // android.R.id.content is a FrameLayout, which is why FrameLayout.LayoutParams are used
        // below.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (floatView != null) {
            // 已显示在当前游戏界面上就不再重复添加
            if (floatView.getParent() == content) {
                return;
            }
            // Detaches a button left on another activity before building a new one here.
            hideFloatView();
        }
        TextView button = new TextView(activity);
        button.setText("用户中心");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(Gravity.CENTER);
        int paddingH = ToolUtil.dp2px(activity, 8);
        int paddingV = ToolUtil.dp2px(activity, 6);
        button.setPadding(paddingH, paddingV, paddingH, paddingV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3FA9C38"));
        background.setCornerRadius(ToolUtil.dp2px(activity, 14));
        button.setBackground(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(activity, 0);
            }
        });
        // Pinned to the left edge and centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(button, params);
        floatView = button;
    }

    public void hideFloatView() {
        if (floatView == null) {
            return;
        }
        // Removes the button from whichever parent holds it, which may be an earlier activity's
        // content view.
        if (floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the button had no parent, so the next showFloatView builds a fresh
        // one.
        floatView = null;
    }

    /**
     * SDK自有支付界面
     */
    public void pay(GamePayParams params) {
        // Uses GameSDK's current activity as the context for starting the pay screen.
        PayWebViewActivity.start(GameSDK.getInstance().getContext(), params);
    }
}
