/*
 * Drives the app's update flow end to end against the test server. Config keys set before
 * ShellDriver.start choose between an optional update dialog and a forced update, and choosing to
 * update starts DownloadApkService. Robolectric only records that start, so the test builds the
 * service from the recorded intent, runs it and checks the install intent it produces. Helpers
 * find shown views across all windows, including popups outside any activity's tree, and read a
 * content URI back into bytes to compare with the served file.
 */
package com.game.mobile.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.mobile.info.DeviceInfo;
import com.game.mobile.service.DownloadApkService;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** Config update_switch -> update dialog / forced update -> DownloadApkHelper -> service -> task -> install. */
public class UpdateTest extends SdkTestBase {

    /**
     * Fetched in setUp because SdkTestBase resets the SDK's singletons between tests, so each test
     * reads its own application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The shown view with this id in any window (popups included), or null. */
    private static View windowView(int id) {
        // Walks every root view Robolectric's window manager holds; a match in a root that is not
        // shown is passed over and the loop tries the next root.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null && root.isShown()) {
                return v;
            }
        }
        return null;
    }

    private AlertDialog awaitUpdateDialog() throws Exception {
        // Uses the polling await, which idles the main looper between checks, because the dialog
        // can appear only after the config answer lands on the main looper.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Stops at end of stream (-1) and copies everything, so the caller can compare the whole
        // file byte for byte with the served APK.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void updateDialogCancelGoesOnAndUpdateDownloadsResumesAndInstalls() throws Exception {
        // "-1" gives the optional dialog with a cancel button; the other test uses "1" for the
        // forced flow.
        server.config().put("update_switch", "-1");
        server.config().put("update_content", "1.1版本：新增活动");

        // cancel: init goes on and the shell reaches the login screen
        ShellDriver.start();
        AlertDialog dialog = awaitUpdateDialog();
        assertEquals("1.1版本：新增活动", shadowOf(dialog).getMessage().toString());
        // Cancel must let init go on: the login screen is the next started activity and no service
        // has been started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShellDriver.nextStarted(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedService());

        // a partial file from an earlier, broken download
        Field pathField = DownloadApkTool.class.getDeclaredField("PATH");
        pathField.setAccessible(true);
        byte[] apk = server.updateFile();
        File partial = new File(pathField.get(null) + "/" + app.getString(R.string.app_name) + "/game_1.apk");
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            // Only the first 20000 bytes of the APK, so a correct resume fetches just the rest;
            // appending the whole file would make the final bytes differ from apk.
            out.write(Arrays.copyOf(apk, 20000));
        }

        // update: next start of the shell, the dialog again, the download straight away (no tips popup)
        ShellDriver.start();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        assertEquals(server.baseUrl() + "update/game.apk", start.getStringExtra("downloadUrl"));
        // The service is built from the very intent the app sent and given start id 1.
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, start).create();
        service.startCommand(0, 1);

        // The install is an ACTION_VIEW activity intent; the predicate passes over any other
        // started activity.
        Intent install = ShellDriver.nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the APK through this content URI, so the authority and the read
        // grant are both required.
        assertEquals("tr_replace_package_name.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, read(app.getContentResolver().openInputStream(install.getData())));
        ProgressBar progress = (ProgressBar) windowView(R.id.update_schedule_pg);
        assertNotNull(progress);
        assertEquals(100, progress.getProgress());
        // The progress popup is still shown after completion, at 100 with downloaded and total
        // sizes equal.
        assertEquals("正在下载：0.06M/0.06M", ((TextView) windowView(R.id.update_schedule_tv)).getText().toString());

        // the service lives on: a later start (the update chosen again) runs a new download and installs again
        service.startCommand(0, 2);
        assertEquals(install.getData(), ShellDriver.nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData());

        // a partial file again, and a server that ignores Range and answers with the whole file: it replaces the part
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(Arrays.copyOf(apk, 20000));
        }
        // Port 0 lets the OS pick a free port; the handler always answers 200 with the whole body,
        // whatever Range header arrives.
        HttpServer noRange = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noRange.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        noRange.start();
        // Reusing the start intent keeps its other extras and only points downloadUrl at this
        // server.
        start.putExtra("downloadUrl", "http://127.0.0.1:" + noRange.getAddress().getPort() + "/update/game.apk");
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        install = ShellDriver.nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        noRange.stop(0);
        // Matching apk here means the full 200 body replaced the 20000-byte part instead of being
        // appended to it.
        assertArrayEquals(apk, read(app.getContentResolver().openInputStream(install.getData())));
    }

    @Test
    public void forcedUpdateHonoursUpdateImeiAndAsksFirstOnMobileNetwork() throws Exception {
        // "1" is the forced update, and update_imei is a |-separated list of devices that get it.
        server.config().put("update_switch", "1");
        server.config().put("update_imei", "imei-other-1|imei-other-2");

        // not a listed device: no download, no popup, and init goes on to the login screen
        ShellDriver.start();
        ShellDriver.nextStarted(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
        // update_now_tv belongs to the tips popup, so null means the popup never showed.
        assertNull(windowView(R.id.update_now_tv));

        // a listed device on a mobile network: the tips popup (no cancel) asks first, then the download starts
        server.config().put("update_imei", "imei-other-1|" + DeviceInfo.getInstance().getDeviceImei());
        ShellDriver.start();
        await(() -> windowView(R.id.update_now_tv) != null);
        // Forced update hides cancel, so the popup can be left only by updating.
        assertEquals(View.GONE, windowView(R.id.cancel_tv).getVisibility());
        // No update_content is set here, so the popup shows its default text.
        assertEquals("修复已知问题，优化游戏体验", ((TextView) windowView(R.id.update_content_tv)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        windowView(R.id.update_now_tv).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        // The service learns the update is forced through this extra, and the popup closes once
        // the download starts.
        assertTrue(start.getBooleanExtra("isForced", false));
        assertNull(windowView(R.id.update_now_tv));
    }
}
