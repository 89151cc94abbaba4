/*
 * Checks that ad reports reach the GDT action list only after the SDK's init completes and only
 * while channel_callback allows it. update_switch "-1" brings up an update dialog that holds init
 * back, so the reports sent while it shows are dropped; answering it lets START_APP and then each
 * reportAll through; a later config with channel_callback false stops them again.
 */
package com.game.mobile.thirdSDK;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Meta-data GAME_AD_PROXY -> ADCenter -> GDTProxy -> the GDT stand-in, gated by initComplete and channel_callback. */
public class AdReportTest extends SdkTestBase {

    /**
     * Copies the action names while holding the list's lock.
     */
    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        synchronized (GDTAction.REPORTS) {
            for (GDTAction.Report report : GDTAction.REPORTS) {
                actions.add(report.action);
            }
        }
        return actions;
    }

    /**
     * One register, one login and one pay report, three actions when the gate lets them through.
     */
    private static void reportAll() {
        ADCenter.onRegister("10001", "mobile", true);
        ADCenter.onLogin("{\"uid\":\"10001\"}");
        ADCenter.onPay("order_1", 12.34f, true, true);
    }

    @Test
    public void gdtReportsOnlyAfterInitCompleteAndWhileChannelCallbackAllows() throws Exception {
        GDTAction.REPORTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        ShellDriver.grantPermissions();
        // the update dialog holds initComplete back until it is answered
        server.config().put("update_switch", "-1");
        ActivityController<H5TestMainActivity> controller = Robolectric.buildActivity(H5TestMainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Pausing and resuming while the dialog shows must not add any report.
        controller.pause().resume();
        // onApplicationCreate once, with the developer params' GDT id
        assertEquals(Collections.singletonList("INIT"), actions());
        assertEquals("1110000001", GDTAction.REPORTS.get(0).params.get("appId"));

        // before initComplete: dropped
        reportAll();
        assertEquals(Collections.singletonList("INIT"), actions());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // START_APP is the sign that initComplete has happened.
        await(() -> actions().contains("START_APP"));
        reportAll();
        assertEquals(Arrays.asList("INIT", "START_APP", "REGISTER", "LOGIN", "PURCHASE"), actions());
        // The pay amount 12.34f is reported as 1234, the amount times 100.
        assertEquals(1234, GDTAction.REPORTS.get(4).params.get("value"));

        // channel_callback false from the next config: no more reports
        server.config().put("update_switch", "0");
        server.config().put("channel_callback", false);
        GameConnectSDK.getInstance().getConfigApi();
        // Waiting until the stored flag turns false makes sure the new config was applied before
        // reporting again.
        await(() -> !SpHelperUtil.getInstance(app).get("channel_callback", true));
        reportAll();
        // Still the five earlier reports: all three new ones were dropped.
        assertEquals(5, GDTAction.REPORTS.size());
    }
}
