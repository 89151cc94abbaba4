/*
 * Runs one APK download on an AsyncTask and then hands the file to the system installer.
 * onPreExecute shows a progress popup, and doInBackground passes the first argument as the URL to
 * DownloadApkTool, with this task acting as its DownloadListener. The listener callbacks feed the
 * popup: getMax sets its maximum, and IPublishProgress relays values through publishProgress to
 * onProgressUpdate. onPostExecute reads the saved path back from the tool and either launches an
 * install intent or shows a failure toast.
 */
package com.game.mobile.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.weight.pop.DownloadApkPop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

import java.io.File;

public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> implements DownloadListener{

    private DownloadApkPop downloadApkPop;
    private DownloadApkTool downloadApkTool;
    private String apkPath;

    public DownloadApkTask() {
        downloadApkTool = new DownloadApkTool();
    }

    @Override
    public void IPublishProgress(int progress) {
        // The tool calls this from the worker thread; publishProgress defers the popup update to
        // onProgressUpdate on the main thread.
        publishProgress(progress);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is read, as the download URL.
        return downloadApkTool.downloadApk(this, params[0]);
    }

    @Override
    public void getMax(long max) {
        if (downloadApkPop != null) {
            downloadApkPop.setMax(max);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // 下载完成调用系统的方法进行安装
        apkPath = downloadApkTool.getApkPath();
        // An install needs both a true result and a non-empty path; any other outcome shows the
        // update-failed toast.
        if (success && !TextUtils.isEmpty(apkPath)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(GameSDK.getInstance().getContext(), "tr_replace_package_name.fileProvider", new File(apkPath));//在AndroidManifest中的android:authorities值
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath),
                        "application/vnd.android.package-archive");
            }
            GameSDK.getInstance().getContext().startActivity(intent);
        }else {
            ToastUtil.showToast(GameSDK.getInstance().getContext(), ResUtil.getStringId(GameSDK.getInstance().getContext(),"tr_str_update_fail"));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 显示一个弹出式窗口
        showDownloadApkPop();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // 更新下载进度
        if (downloadApkPop != null) {
            downloadApkPop.setProgress(values[0]);
        }
    }

    /**
     * 显示下载进度的PopupWindow
     */
    public void showDownloadApkPop() {
        if (downloadApkPop == null) {
            downloadApkPop = new DownloadApkPop(GameSDK.getInstance().getContext());
        }
        // The popup is shown from a post on the activity's content view, so it is attached only
        // when that view's queue runs. If there is no content view, the popup is never shown.
        final View contentView = GameSDK.getInstance().getContext().getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    downloadApkPop.showPopupWindow(contentView);
                }
            });
        }

    }
}
