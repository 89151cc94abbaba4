/*
 * Tests the SDK's start-up against the test server. It covers permission gating before
 * /sdk/config, storing config fields in SharedPreferences with one device activation across
 * restarts, counting failed config requests and moving to the standby URL after the third, and an
 * auto-login the server refuses. STANDBY_URL is a static field one test changes, so it is saved
 * before each test and put back after.
 */
package com.game.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.game.mobile.GamePlatform;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

/** GameInitSDK -> permissions -> /sdk/config stored in SP, device activation once, onInitResult(1). */
public class InitTest extends SdkTestBase {

    private Application app;
    private SpHelperUtil sp;
    private String standbyUrl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = SpHelperUtil.getInstance(app);
        standbyUrl = URLConstant.STANDBY_URL;
    }

    @After
    public void restoreStandby() {
        URLConstant.STANDBY_URL = standbyUrl;
    }

    @Test
    public void initAsksPermissionsStoresConfigAndActivatesDeviceOnce() throws Exception {
        // Each value set here before start is checked in SharedPreferences after init.
        server.config().put("notice", "停服维护公告");
        server.config().put("register_method", "1");
        server.config().put("gm_qq", "654321");
        server.config().put("bind_cellphone_money", "30");
        server.config().put("examining", "1");

        H5TestMainActivity shell = Robolectric.buildActivity(H5TestMainActivity.class).setup().get();
        // nothing is asked of the server until the permission result comes back through the activity
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        assertNotNull(request);
        assertFalse(server.uris().contains("/sdk/config"));
        // Granting in the shadow application too means the next shell start finds the permissions
        // already held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShellDriver.nextStarted(LoginActivity.class); // onInitResult(1) -> GameLogin opened the login screen

        // login_swift and bind_cellphone_frequency are checked without being set by this test.
        assertEquals("1", sp.get("login_swift", ""));
        assertEquals("停服维护公告", sp.get("notice", ""));
        assertEquals("1", sp.get("register_method", ""));
        assertEquals("654321", sp.get("gm_qq", ""));
        assertEquals("30", sp.get("bind_cellphone_money", ""));
        assertEquals("1", sp.get("bind_cellphone_frequency", ""));
        assertEquals("1", sp.get("examining", ""));
        // Both links are the server's base URL plus a path.
        assertEquals(server.baseUrl() + "update/game.apk", sp.get("download_url", ""));
        assertEquals(server.baseUrl() + "error_page/agreement.html", sp.get("user_protocol", ""));
        // Activation is asynchronous, so the test waits for its flag.
        await(() -> sp.get("device_active", false));
        assertEquals(1, server.activations().size());

        // the next start of the shell asks for the config again but does not activate the device again
        Robolectric.buildActivity(H5TestMainActivity.class).setup();
        ShellDriver.nextStarted(LoginActivity.class);
        GameConnectSDK.getInstance().getConfigApi(); // requests run in order: once this one is in, all are
        // Three config requests: one per shell start plus the explicit call above.
        await(() -> Collections.frequency(server.uris(), "/sdk/config") == 3);
        assertEquals(1, Collections.frequency(server.uris(), "/sdk/device_active"));
    }

    @Test
    public void configFailuresAreCountedAndPastTwoTheStandbyUrlIsAsked() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // config requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        URLConstant.BASE_URL = "http://127.0.0.1:" + closedPort + "/";
        URLConstant.STANDBY_URL = server.baseUrl();
        // Starting from 1, this start's failure makes 2 and the next failure is the third.
        sp.put("config_err_count", 1); // left by an earlier start

        H5TestMainActivity shell = ShellDriver.start();
        await(() -> "初始化失败".equals(ShellDriver.toast()));
        assertEquals(2, sp.get("config_err_count", 0));
        // Two failures are not enough to switch, so nothing reached the test server yet.
        assertTrue(server.uris().isEmpty());

        // the game asks to log in before init succeeded: the config is asked again, fails a third time,
        // and the SDK moves to the standby URL, where init succeeds
        GamePlatform.getInstance().GameLogin(shell);
        ShellDriver.nextStarted(LoginActivity.class);
        assertEquals(server.baseUrl(), URLConstant.BASE_URL);
        // The failure count is reset once init succeeds there.
        assertEquals(0, sp.get("config_err_count", -1));
        assertTrue(server.uris().contains("/sdk/config"));
    }

    @Test
    public void refusedAutoLoginShowsServerMsg() throws Exception {
        // Auto-login is set up with an account the test server does not know.
        sp.put("next_auto_login", true);
        sp.put("last_username", "ghost01");
        sp.put("last_password", "123456");

        ShellDriver.start();
        ShellDriver.nextStarted(LoginActivity.class);
        // The server's refusal message is shown as a toast.
        assertEquals("账号不存在", ShellDriver.toast());
        // Default true, so a missing key would also fail this check; the refusal must have stored
        // false.
        assertFalse(sp.get("next_auto_login", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the logging-in dialog is gone
        assertEquals("ghost01", server.lastRequest("/login").get("username"));
    }
}
