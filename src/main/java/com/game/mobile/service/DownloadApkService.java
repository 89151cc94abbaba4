/*
 * Runs an APK download inside a started service. start puts the URL and the force flag into an
 * Intent. On Android 8 (O) and later it starts the service through startForegroundService, after
 * which the system expects startForeground to be called soon. onStartCommand meets that by posting
 * a minimal notification and removing it at once, then hands the URL to a DownloadApkTask. onBind
 * returns null, so the service can be started but not bound.
 */
package com.game.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;
import com.game.mobile.ui.update.DownloadApkTask;
import com.game.mobile.utils.LogUtil;

public class DownloadApkService extends Service {


    private DownloadApkTask downloadApkTask;
    /**
     * Evaluated when the class loads, so AppInfo, and the GameSDK Application it reads, must be
     * ready before this class is first used. The app label serves as the notification channel id.
     */
    private static final String CHANNEL_ID = AppInfo.getInstance().getAppName();

    public static void start(Context context, String downloadUrl, boolean isForced) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("isForced", isForced);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * stopService ends the service however many starts it received; nothing in this class cancels
     * a task that is still running.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, DownloadApkService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            // Only start sets this extra, and only on O and later, so the NotificationChannel API,
            // added in O, is reached only there.
            if (intent.getBooleanExtra("startForeground", false)) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "主服务", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

                Notification notification = new Notification.Builder(this)
                        .setChannelId(CHANNEL_ID)
                        .getNotification();
                // GameSDK's app ID serves as the notification id. stopForeground(true) leaves
                // foreground state right away and removes that notification.
                startForeground(GameSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }
            // A service instance runs one task at a time. A new start while the task runs only shows
            // its popup again; a finished task is replaced by a new one.
            if (null == downloadApkTask) {
                downloadApkTask = new DownloadApkTask();
                downloadApkTask.execute(downloadUrl);
            }else{
                if(downloadApkTask.getStatus() == AsyncTask.Status.RUNNING){
                    downloadApkTask.showDownloadApkPop();
                }else{
                    downloadApkTask = new DownloadApkTask();
                    downloadApkTask.execute(downloadUrl);
                }
                LogUtil.i("downloadApkTask not == null");

            }
        } catch (Exception e) {
            // Any failure, for example a null intent, is only printed, and no task is started for
            // that call.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
