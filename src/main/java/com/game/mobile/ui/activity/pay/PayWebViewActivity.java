/*
 * Hosts the web payment screen: it takes payment parameters from its intent, places a
 * PayWebViewFragment in the content frame and links it to a new PayWebViewPresenter, which drives
 * the page.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.utils.ActivityUtils;
import com.game.mobile.utils.ResUtil;

public class PayWebViewActivity extends BaseActvity {
    private PayWebViewContract.Presenter presenter;

    public static void start(Context context, GamePayParams params) {
        Intent starter = new Intent(context, PayWebViewActivity.class);
        // Stored under "params", the key that onCreate reads back.
        starter.putExtra("params", params);
        context.startActivity(starter);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen as usual, then the presenter reports the payment as cancelled.
        super.onBackPressed();
        presenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tr_activity_login"));

        int contentId = ResUtil.getId(this, "contentFrame");
        PayWebViewFragment webViewFragment = (PayWebViewFragment) getSupportFragmentManager().findFragmentById
                (contentId);
        // When the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is added only when none is found.
        if (webViewFragment == null) {
            webViewFragment = PayWebViewFragment.newInstance(getIntent().getParcelableExtra("params"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), webViewFragment, contentId);
        }
        // The presenter attaches itself to the fragment; it must be set before the fragment's view
        // is built, since initView calls presenter.pay.
        presenter = new PayWebViewPresenter(webViewFragment);
        GameSDK.getInstance().addActivity(this);
    }
}
