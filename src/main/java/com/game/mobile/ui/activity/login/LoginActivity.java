/*
 * Hosts the login screen. onCreate removes the title bar, stretches the window to full size,
 * reuses or adds a LoginFragment in the "contentFrame" container, pairs it with a new
 * LoginPresenter and registers the activity with GameSDK. start opens the screen from any Context.
 * finish closes it with no exit animation, and the back key works only for certain game types.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.utils.ActivityUtils;
import com.game.mobile.utils.ResUtil;

public class LoginActivity extends BaseActvity {
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        String gameType = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        // Back closes the screen only when GAME_TYPE is missing, empty or "0". Any other value
        // swallows the key, so login can't be left this way.
        if(TextUtils.isEmpty(gameType) || gameType.equals("0")) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this,"tr_activity_login"));

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        int containerViewId = ResUtil.getId(this,"contentFrame");
        // After the activity is recreated, the fragment manager may already hold the fragment, so
        // look it up first rather than adding a second copy.
        LoginFragment view = (LoginFragment) getSupportFragmentManager().findFragmentById(containerViewId);
        if (view == null) {
            view = LoginFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), view, containerViewId);
        }
        new LoginPresenter(view);
        GameSDK.getInstance().addActivity(this);

    }

}
