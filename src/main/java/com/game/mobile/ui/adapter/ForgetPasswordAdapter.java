/*
 * Supplies the pages of the password-recovery pager. Page count and page construction come from an
 * IgetItem, and each created fragment is cached by position in a SparseArray.
 */
package com.game.mobile.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * 找回密码各步骤的页面。每个位置的Fragment只创建一次，getItem总是返回同一个实例。
 */
public class ForgetPasswordAdapter extends FragmentPagerAdapter {

    private IgetItem igetItem;
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public ForgetPasswordAdapter(FragmentManager fm, IgetItem igetItem) {
        super(fm);
        this.igetItem = igetItem;
    }

    @Override
    public Fragment getItem(int position) {
        // The cache lives only as long as this adapter; a new adapter asks IgetItem again.
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = igetItem.createTypeFragment(position);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return igetItem.getCount();
    }

    /**
     * Implemented by the host to build the page for a position; UserCenterAdapter reuses it.
     */
    public interface IgetItem {

        Fragment createTypeFragment(int position);

        int getCount();
    }
}
