/*
 * Stores and uploads stack traces of SDK crashes. saveThrowableMessage renders a throwable with
 * getStackTraceInfo and writes each kept trace to its own text file in the crashLog directory on a
 * new thread. putError later joins every file through getError, posts the text with the saved
 * username through HttpApi, and on success empties the directory with deleteAllError.
 */
package com.game.mobile.crach;

import android.os.Environment;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.asyn.IdoInBackground;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description sdk 异常信息统计
 */
public class ErrorLogTool {

    /**
     * Resolves to <external storage>/Android/data/<package name>/crashLog and is computed once,
     * when the class loads.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator +
            "data" + File.separator + AppInfo.getInstance().getPackageName() + File.separator + "crashLog";

    /**
     * 清除所有的error日志
     */
    private static void deleteAllError() {
        File file = new File(logFilePath);
        // A missing directory yields an empty list, so nothing is deleted.
        String[] fileNames = getFileList(file);
        for (String name : fileNames) {
            File deleteFile = new File(file.getPath(), name);
            deleteFile.delete();
        }
    }

    /**
     * 获取所有error 信息
     *
     * @return
     */
    public static String getError() {
        StringBuilder errorMsg = new StringBuilder();
        try {
            File file = new File(logFilePath);
            String[] fileNames = getFileList(file);
            for (String name : fileNames) {
                File readFile = new File(file.getPath(), name);
                // readErrorFile already ends the text with a newline, so this extra one leaves a
                // blank line between files in the joined result.
                errorMsg.append(readErrorFile(readFile));
                errorMsg.append("\n");
                LogUtil.i("crashLog errorMsg = " + errorMsg);
            }
        } catch (Exception e) {
            // Any read failure discards everything gathered so far and returns an empty string,
            // which putError treats as nothing to upload.
            return "";
        }
        return errorMsg.toString();
    }

    /**
     * 获取该目录下的所有文件
     *
     * @param directory
     * @return
     */
    private static String[] getFileList(File directory) {
        // A missing directory is only logged; isDirectory below is then false as well, so an empty
        // array is returned.
        if (!directory.exists()) {

            LogUtil.i("crashLog not exit");
        }
        if (directory.isDirectory()) {
            return directory.list();
        } else
            return new String[]{};
    }

    /**
     * 保存错误信息
     *
     */
    public static void saveThrowableMessage(Throwable ex) {
        // A null throwable makes getStackTraceInfo return an empty string, which fails the check
        // below, so nothing is stored.
        String throwableMessage = getStackTraceInfo(ex);
        // Only traces containing "com.game." are stored; all other throwables are dropped.
        if (!throwableMessage.contains("com.game.")) {
        } else {
            if (TextUtils.isEmpty(throwableMessage))
                return;
            File dir = new File(logFilePath);
            if (!dir.exists()) {
                // If the directory cannot be created, the trace is dropped without writing a file.
                if (dir.mkdirs()) {
                    writeStringToFile(throwableMessage, dir);
                }
            } else {
                writeStringToFile(throwableMessage, dir);
            }
        }
    }

    /**
     * 将数据写入文件
     *
     * @param stackTraceInfo
     * @param dir
     */
    private static void writeStringToFile(final String stackTraceInfo, final File dir) {

        /**
         * 子线程去执行写数据操作
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread for each call, so the caller returns before the file
                // exists; the string is encoded with the platform default charset and copied in
                // 1024-byte chunks.
                FileOutputStream errorOut = null;
                ByteArrayInputStream errorIn = new ByteArrayInputStream(stackTraceInfo.getBytes());

                try {
                    // Each file is named by the current time in milliseconds plus .txt.
                    errorOut = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".txt"));
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = errorIn.read(bytes)) != -1) {
                        errorOut.write(bytes, 0, len);

                    }
                    errorOut.flush();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream even when a write fails; errors are
                    // only printed.
                    if (errorOut != null) {
                        try {
                            errorOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取遇到的崩溃详细信息
     */
    public static String getStackTraceInfo(Throwable throwable) {
        PrintWriter pw = null;
        String stackTrace = "";
        try {
            StringWriter writer = new StringWriter();
            pw = new PrintWriter(writer);
            // printStackTrace writes the full trace, causes included, into the StringWriter; any
            // exception here leaves the result empty.
            throwable.printStackTrace(pw);
            stackTrace = writer.toString();
        } catch (Exception e) {
        } finally {
            if (pw != null)
                pw.close();
        }
        return stackTrace;
    }

    /**
     * 读取错误信息
     *
     * @param file
     * @return
     */
    public static String readErrorFile(File file) throws IOException {
        StringBuilder errorMsg = new StringBuilder();
        InputStream fileIn = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fileIn));
        // Appends \n after every line read, so line endings become \n and the text ends with one
        // unless the file is empty.
        String line = br.readLine();
        while (line != null) {

            errorMsg.append(line);
            errorMsg.append("\n");
            line = br.readLine();
        }
        br.close();
        fileIn.close();
        return errorMsg.toString();
    }


    /**
     * 上报sdk 错误信息
     */
    public static void putError() {
        HttpUtils.getInstance().post(new IdoInBackground() {
            @Override
            public HttpCallResult HttpCallResult(String url) {
                // Gathers all stored logs in the background job and returns null when there are
                // none, so no HttpApi call is made.
                String msg = getError();
                if (!TextUtils.isEmpty(msg)) {
                    String userName = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("username", "");
                    return new HttpApi().putError(msg, userName);
                } else
                    return null;
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String callType, T t) {
                // Only a successful upload clears the logs; after a failure the files stay and are
                // sent again on the next putError.
                deleteAllError();
            }

            @Override
            public <T> void onFailed(String callType, T t) {

            }
        }, CommonBean.class);

    }
}
