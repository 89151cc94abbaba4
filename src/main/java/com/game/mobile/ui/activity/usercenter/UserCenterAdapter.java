/*
 * Feeds the user-center ViewPager by handing both the page count and page creation to an IgetItem
 * borrowed from ForgetPasswordAdapter.
 */
package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;

/**
 * 用户中心各标签页，页面由IgetItem创建
 */
public class UserCenterAdapter extends FragmentPagerAdapter {

    private ForgetPasswordAdapter.IgetItem igetItem;

    public UserCenterAdapter(FragmentManager fm, ForgetPasswordAdapter.IgetItem igetItem) {
        super(fm);
        this.igetItem = igetItem;
    }

    @Override
    public Fragment getItem(int position) {
        return igetItem.createTypeFragment(position);
    }

    @Override
    public int getCount() {
        return igetItem.getCount();
    }
}
