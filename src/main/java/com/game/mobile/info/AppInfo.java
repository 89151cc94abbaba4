/*
 * Gathers the host app's label, package name, version name and version code from PackageManager
 * when the lazily created singleton is first built, and serves them from fields. While a field is
 * still empty or 0, its getter refills it from the stored PackageInfo; getAppName instead repeats
 * the label lookup. The constructor prints and swallows any exception, so a lookup that fails
 * before packageInfo is set leaves empty strings, 0 and a null packageInfo. The Context comes from
 * GameSDK, which must already hold its Application on the first getInstance call.
 */
package com.game.mobile.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;

public class AppInfo {
    private static AppInfo appInfo;

    private String appName = "";
    private String packageName = "";
    private String versionName = "";
    private long versionCode;
    /**
     * Not set by the constructor; getTargetSdkVerion reads it from packageInfo on first use.
     */
    private int targetSdkVerion;

    private PackageInfo packageInfo;

    public AppInfo() {
        try {
            Context context = GameSDK.getInstance().getApplication();
            PackageManager mPackManager = context.getPackageManager();
            appName = getApplicationName(context);
            packageInfo = mPackManager.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When labelRes is 0 the label has no string resource, so the literal nonLocalizedLabel is
     * used; otherwise the id is resolved through the Context, which gives the string for the
     * current locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                : context.getString(stringId);
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner one, inside the lock,
     * keeps two threads that both saw null from each constructing one.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationName(GameSDK.getInstance().getApplication());
        }
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    public int getTargetSdkVerion(){
        // 0 means not read yet; with a null packageInfo it stays 0 and is checked again on every
        // call.
        if(targetSdkVerion == 0){
            if (packageInfo != null) {
                targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
            }
        }

        return targetSdkVerion;

    }
    public long getVersionCode() {
        if (versionCode == 0) {
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;

    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

}
