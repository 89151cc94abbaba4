/*
 * Downloads an APK over HttpURLConnection into a folder under external storage, and resumes a
 * partial file when it can. It first asks the server for the total length over a separate
 * connection and compares that with the size of the file on disk. It then either reports 100 and
 * returns at once, or seeks to the end of the file and asks for the rest with a Range header. A
 * 200 reply truncates the file and writes from the start, while a 206 reply appends. Progress
 * reaches the DownloadListener as whole percentages, and getApkPath rebuilds the path from the
 * same static name.
 */
package com.game.mobile.ui.update;

import android.os.Environment;

import com.game.mobile.info.AppInfo;
import com.game.mobile.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkTool {

    /**
     * 后缀名
     */
    private static final String SUFFIX = ".apk";
    /**
     * 下载APK文件存放的路径
     */
    private static String PATH = Environment.getExternalStorageDirectory() + File.separator
            + "Android" + File.separator + "data" + File.separator + AppInfo.getInstance().getPackageName();
    /**
     * 下载的APP名字,   app_version.apk
     */
    private static String apkName = AppInfo.getInstance().getAppName() + AppInfo.getInstance().getVersionCode() + SUFFIX;
    /**
     * 上一次安装包文件的大小
     */
    private long apkLastSize;

    //上一次记录的进度
    private int lastProgress;

    /**
     * 获取下载APP的总大小,
     * 通过HttpURLConnection返回的Content-Length来获取
     *
     * @param apkUrl 网络请求地址
     * @return 文件总大小
     * @throws Exception IO异常
     */
    private int getApkTotalLength(String apkUrl) throws Exception {
        // Opens a connection of its own only to read Content-Length; getContentLength gives -1
        // when the header is absent, and the int result limits the size that can be reported.
        int length;
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        connection.connect();
        length = connection.getContentLength();
        connection.disconnect();
        return length;
    }

    /**
     * 获取安装包文件大小
     *
     * @param file 要下载的文件
     * @return 文件的大小
     */
    private long getFileSize(File file) {
        // Starts at -1, so a file that cannot be opened is reported as -1. On a freshly opened
        // FileInputStream, available() gives the remaining bytes, which here is the whole file.
        long len = -1;
        try (FileInputStream fis = new FileInputStream(file)) {
            len = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * 开始下载
     *
     * @param listener 下载进度监听对象
     * @return 是否下载成功
     */
    private boolean startDownLoad(DownloadListener listener, String url) {

        try {

            //从url中截取出app名字
            String paths[] = url.split("/");
            // Rebuilds the static apkName from the last URL segment: for example, .../game.apk
            // with version code 12 becomes game_12.apk. The check matters because a URL of only
            // slashes splits into an empty array.
            if (paths.length>0) {
                apkName =paths[paths.length-1].replace(".apk","") +"_" + AppInfo.getInstance().getVersionCode() + SUFFIX;
                LogUtil.i("apkName = " + apkName);
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            // Files are stored in PATH/<app name>/, the same folder getApkPath uses.
            File file = new File(PATH + File.separator + AppInfo.getInstance().getAppName());
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(file, apkName);

            // Mode rwd creates the file if it is missing, so the exists() check below holds
            // whenever this line succeeds. It also makes each write reach storage synchronously.
            RandomAccessFile randomAccessFile = new RandomAccessFile(apkFile, "rwd");

            int totalLength = getApkTotalLength(url);
            if (null != listener) listener.getMax(totalLength);
            // 比较apk文件大小
            if (apkFile.exists()) {
                // A file that has just been created gives 0, so the Range header becomes bytes=0-.
                apkLastSize = getFileSize(apkFile);
                // When the total is unknown (-1), no resume is tried; the request has no Range
                // header and writing starts at position 0.
                if (totalLength != -1) {
                    // For example, 5,000,000 bytes on disk against a total of 5,000,000 counts as
                    // complete, and the server is not asked for the body.
                    if (apkLastSize >= totalLength) {
                        if (listener != null) {
                            listener.IPublishProgress(100);
                        }
                        randomAccessFile.close();
                        return true;
                    }
                    randomAccessFile.seek(apkLastSize);
                    // The Range header must be set before connect(). For example, with 3,000,000
                    // bytes saved it sends bytes=3000000-, and writing continues at offset
                    // 3,000,000.
                    connection.setRequestProperty("Range", "bytes=" + apkLastSize + "-");
                }
            }
            connection.connect();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                // 200: the server sent the whole file (no Range), so it replaces the partial one
                if (code == HttpURLConnection.HTTP_OK) {
                    // Resetting apkLastSize as well makes the progress count start from zero.
                    randomAccessFile.setLength(0);
                    apkLastSize = 0;
                }

                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                int len;
                int progress;
                byte[] buffer = new byte[1024];
                long curSize = apkLastSize;
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    curSize += len;
                    // For example, 2,500,000 of 5,000,000 bytes gives (int)(0.5 × 100) = 50.
                    progress = (int) (((float) curSize / totalLength) * 100);
                    // Only changes are reported, so the listener gets at most one call per
                    // percentage step. lastProgress is an instance field and keeps its value
                    // across calls on the same tool.
                    if (lastProgress != progress) {
                        lastProgress = progress;
                        if (listener != null) {
                            listener.IPublishProgress(progress);
                        }
                    }
                }
                randomAccessFile.close();
                inputStream.close();
                return true;
            } else {
                randomAccessFile.close();
                // Any other status counts as failure, and the partial file is left on disk for a
                // later resume.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载APK
     *
     * @param listener 下载进度监听对象
     * @return 是否下载成功
     */
    boolean downloadApk(DownloadListener listener, String url) {
        return startDownLoad(listener, url);
    }

    /**
     * 获取下载好的APK文件路径
     *
     * @return APK的路径
     */
    String getApkPath() {
        // Uses whatever apkName holds: before a download, that is the default
        // app-name-plus-version-code name; after one, it is the name built from the URL.
        return PATH + File.separator + AppInfo.getInstance().getAppName() + File.separator + apkName;
    }
}
