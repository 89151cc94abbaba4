/*
 * Wraps three fragment transactions: a plain add, an add recorded on the back stack, and a removal
 * that either pops the stack or removes the fragment directly. commit is asynchronous, so each
 * change takes effect after the current call returns.
 */
package com.game.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * 把fragment加到frameId指定的容器里
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * 加到容器里并记入回退栈
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 移除fragment。经回退栈加入的由出栈移除，这样回退栈里不留记录，返回键不会白按一次。
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Any back stack entry leads to popping the top entry, whichever fragment was passed in;
        // the fragment argument is used only when the stack is empty.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
