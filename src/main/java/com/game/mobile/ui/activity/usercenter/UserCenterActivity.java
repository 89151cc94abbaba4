/*
 * Hosts the user-center screen: a tab indicator over a ViewPager of account, gift,
 * customer-service and share pages, plus a content frame that covers the tabs when a page pushes a
 * sub-fragment. The adapter calls back into getCount and createTypeFragment, so the title list
 * decides how many pages exist and which fragment each position gets. showFragment hides the tabs
 * and stacks a fragment in the frame, and onBackPressed undoes that before it lets the activity
 * close. start opens the screen on the tab given as the "pos" extra.
 */
package com.game.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.activity.account.AccountFragment;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.weight.BounceScrollView;
import com.game.mobile.ui.weight.GameBaseLayout;
import com.game.mobile.ui.weight.ViewPagerIndicator;
import com.game.mobile.utils.ActivityUtils;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivity extends BaseActvity implements ForgetPasswordAdapter.IgetItem, ViewPagerReplaceFragmentListener {

    private ViewPager mViewPager;
    /**
     * Order matters: createTypeFragment maps positions to account, gift, service and share in this
     * order, and initView removes entries by position counted from the end.
     */
    private List<String> mTitles = new ArrayList<>(Arrays.asList("账号", "礼包", "客服", "分享"));
    private ViewPagerIndicator mIndicator;
    private BounceScrollView mBounceScrollView;
    private UserCenterAdapter adapter;
    private GameBaseLayout baseLayout;
    private Fragment currentFragment;
    private int contentId;
    private ImageView closeIv;
    private FrameLayout mFrameLayout;
    private boolean isHideShare;

    private void initView() {

        // The share tab is hidden when no download address is stored.
        isHideShare = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("download_url", ""));
        baseLayout = findViewById(ResUtil.getId(this, "user_center_base_layout"));
        mBounceScrollView = findViewById(ResUtil.getId(this, "user_center_scrollview"));
        mIndicator = findViewById(ResUtil.getId(this, "user_center_indicator"));
        mViewPager = findViewById(ResUtil.getId(this, "user_center_viewpager"));
        // With four titles, size-2 is the customer-service entry. This removal runs before the
        // share one, so size-1 still points at share afterwards; if both are hidden, only account
        // and gift remain.
        if(GameSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE")){
            mTitles.remove(mTitles.size() - 2);
        }
        if(isHideShare){
            mTitles.remove(mTitles.size() - 1);
        }
        mIndicator.setVisibleTabCount(mTitles.size());
        mIndicator.setTabItemTitles(mTitles);
        // Keeps three pages on each side of the current one alive, which covers all four tabs, so
        // switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        adapter = new UserCenterAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // The first tab shown comes from the "pos" extra and defaults to position 0.
        mIndicator.setViewPager(mViewPager, mBounceScrollView, getIntent().getIntExtra("pos", 0));

        // contentId is kept because AccountFragment and showFragment both target this frame.
        mFrameLayout = findViewById(contentId = ResUtil.getId(this, "contentFrame"));
        closeIv = findViewById(ResUtil.getId(this, "close_iv"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.this.onBackPressed();
            }
        });
    }

    public static void start(Context context, int pos) {

        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    private AccountFragment accountFragment;

    @Override
    public Fragment createTypeFragment(int type) {

        switch (type) {
            case 0:
                // The account fragment is cached so onBackPressed can reach it; every other
                // position gets a new instance on each call.
                if (accountFragment == null) {
                    accountFragment = AccountFragment.newInstance(contentId);
                }
                return accountFragment;
            case 1:
                String sessionId = null;
                try {
                    // If encoding fails, sessionId stays null and the URL carries the text "null".
                    sessionId = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id",
                            ""), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String giftBaseUrl = URLConstant.BASE_URL + "game_gift/card/list/game_id/"
                        + GameSDK.getInstance().getMetaData().getInt("GAME_GAME_ID");
                String giftUrl = giftBaseUrl + "?session_id=" + sessionId;
                // the session id is kept out of the log
                LogUtil.i("giftUrl = " + giftBaseUrl);
                return GiftBagFragment.newInstance(giftUrl);
            case 2:
                // When the service title has been removed, position 2 is the share tab.
                return mTitles.contains("客服") ? CustomerServiceFragment.newInstance() : ShareFragment.newInstance();
            case 3:
                // Position 3 exists only when all four titles are present.
                return ShareFragment.newInstance();
            default:
                return AccountFragment.newInstance(contentId);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids remove the closing transition.
        overridePendingTransition(0,0);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // A GONE baseLayout means showFragment put a sub-fragment over the tabs, so back restores
        // the tabs and removes that fragment instead of closing the activity.
        if (baseLayout.getVisibility() == View.GONE) {

            baseLayout.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);

            if (mViewPager.getCurrentItem() == 0 && accountFragment != null) {
                // Called directly so the account page runs its resume logic again when the tabs
                // come back into view.
                accountFragment.onResume();
            }
            if (currentFragment != null) {
                ActivityUtils.removeFragment(getSupportFragmentManager(), currentFragment);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tr_activity_user_center"));
        Window window = getWindow();
        // Clearing the decor padding and setting MATCH_PARENT makes the window fill the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initView();
        GameSDK.getInstance().addActivity(this);
    }

    @Override
    public void showFragment(Fragment to) {

        baseLayout.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
        // Only the latest fragment is remembered, and onBackPressed removes just that one.
        currentFragment = to;
        ActivityUtils.addFragmentStackToActivity(getSupportFragmentManager(), currentFragment, contentId);
    }
}
