/*
 * Starts an APK update after asking for external storage read and write permission with request
 * code 2. Once permission is granted and a network is available, it starts DownloadApkService at
 * once on WiFi or when direct download is requested. Otherwise it shows a mobile-data prompt whose
 * confirm button starts the same service. The static flag lets that prompt appear at most once,
 * because nothing here sets it back to true, so later non-WiFi, non-direct calls return without
 * doing anything.
 */
package com.game.mobile.ui.update;

import android.app.Activity;

import com.game.game.sdk.GameSDK;
import com.game.mobile.service.DownloadApkService;
import com.game.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.XPermissionUtils;

/**
 * 检查更新的工具类
 */

public class DownloadApkHelper {
    /**
     * Stays true until the first mobile-data prompt is built; after that, every metered-network
     * request that is not a direct download is dropped silently.
     */
    private static boolean isFrist = true;

    /**
     * 判断版本更新
     *
     * @param downloadurl 要下载的链接地址
     */
    public static void updateApk(final Activity activity, final String downloadurl, final String updateContent,
                                 final boolean directDownload, final boolean IsForced) {

        XPermissionUtils.requestPermissions(activity, 2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                 //权限申请 并更新
                if(!NetUtils.isNetWorkAvailable(activity)) {
                    // Resolves the toast text by resource name through ResUtil and then stops, so
                    // no download is attempted while offline.
                    ToastUtil.showToast(activity, GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"tr_str_the_network_is_not_available")));
                    return;}
                // directDownload skips the metered-network check, so the service also starts on
                // mobile data.
                if (NetUtils.getNetworkType().equals("WIFI") || directDownload) {
                    //wifi更新
                    DownloadApkService.start(activity, downloadurl, IsForced);
                } else {
                    if (!isFrist) {
                        return;
                    }
                    isFrist = false;
                    //流量提示
                    DownloadApkTipsPop pop = new DownloadApkTipsPop(activity, updateContent, false, new DownloadApkTipsPop.DownloadApktipsListener() {
                        @Override
                        public void cancel() {
                            return;
                        }
                        @Override
                        public void update() {
                            DownloadApkService.start(activity, downloadurl, IsForced);
                        }
                    });
                    pop.showPopupWindow();
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
                // Denial, including the never-ask-again case, only shows a toast and starts no
                // download.
                ToastUtil.showToast(activity, ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_denied_external_storage_permission"));
            }
        });
    }

}
