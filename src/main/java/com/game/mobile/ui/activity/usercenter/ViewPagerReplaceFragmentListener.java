/*
 * Lets a page hand a fragment to its host for display.
 */
package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

/**
 * 用户中心里打开二级页面（盖在标签页上面显示）
 */
public interface ViewPagerReplaceFragmentListener {

    void showFragment(Fragment fragment);
}
