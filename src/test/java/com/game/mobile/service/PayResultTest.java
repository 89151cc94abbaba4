/*
 * Drives PayResultWebSocketService against the local SDK server. A pay page creates an order, the
 * service is built from the Intent that page started, and each startCommand opens one socket
 * connection that hears one order notice, acknowledges it and then drops its client. The effects
 * of a notice are checked through GDT PURCHASE reports, the pay_times and pay_amount preferences
 * and the recharge table. The second test stops the server and checks that reconnect attempts end
 * after sixty heartbeats.
 */
package com.game.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.game.mobile.dababases.RechargeTable;
import com.game.mobile.dababases.SQLiteAssetHelper;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.PayTest;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;
import com.qq.gdt.action.GDTAction;

import sdkserver.PaidOrders;
import sdkserver.SdkServerStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The pay-result socket hears order_notify from the stand-in: unpaid, then (set by the test) paid. */
@Config(shadows = PayTest.ShadowPostWebView.class)
public class PayResultTest extends SdkTestBase {

    /**
     * Builds "value success" strings from the PURCHASE reports while holding the list's lock;
     * value is the amount times 100, so the paid 6 order reads "600 true".
     */
    private static List<String> purchases() {
        List<String> found = new ArrayList<>();
        synchronized (GDTAction.REPORTS) {
            for (GDTAction.Report report : GDTAction.REPORTS) {
                if (report.action.equals("PURCHASE")) {
                    found.add(report.params.get("value") + " " + report.params.get("success"));
                }
            }
        }
        return found;
    }

    @Test
    public void unpaidThenPaidNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5TestMainActivity shell = ShellDriver.login();
        PayTest.PayPage page = PayTest.openPayPage(server, shell, "6");
        // A true result means the page's client handled the Alipay link itself; that handling is
        // what queued the service start read on the next line.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, page.alipay));
        Intent start = shadowOf(app).getNextStartedService();
        // Clearing the report list here means purchases() sees only what the service reports.
        GDTAction.REPORTS.clear();
        SpHelperUtil sp = SpHelperUtil.getInstance(app);

        // the billing stand-in answers unpaid
        ServiceController<PayResultWebSocketService> controller =
                Robolectric.buildService(PayResultWebSocketService.class, start).create().startCommand(0, 1);
        PayResultWebSocketService service = controller.get();
        // Waiting for both the ack and a null client makes sure the notice has been fully handled
        // and the connection dropped before the state is checked.
        await(() -> server.acks().size() == 1 && service.client == null);
        assertEquals(page.orderId, server.acks().get(0));
        // An unpaid notice still produces a PURCHASE report, with value 0 and success false, and
        // leaves pay_times at "0".
        assertEquals("[0 false]", purchases().toString());
        assertEquals("0", sp.get("pay_times", "0"));

        // paid (set by the test); the next start of the service hears it on a new connection
        await(() -> server.openSockets() == 0);
        // The order is marked paid only once no socket is open, so the paid state is first seen on
        // the connection opened by the next startCommand.
        PaidOrders.markPaid(server, page.orderId);
        // A new startId on the same controller reuses the same service instance, so service.client
        // is the new connection.
        controller.startCommand(0, 2);
        await(() -> server.acks().size() == 2 && service.client == null);
        assertEquals(page.orderId, server.acks().get(1));
        assertEquals("[0 false, 600 true]", purchases().toString());
        // pay_amount is kept as a float string ("6.0") while the recharge row below stores two
        // decimals ("6.00").
        assertEquals("6.0", sp.get("pay_amount", "0"));
        assertEquals("1", sp.get("pay_times", "0"));
        // Reads the recharge table directly: exactly one row, for the last logged-in username and
        // this order.
        try (Cursor row = new SQLiteAssetHelper(app, null).getReadableDatabase().query(RechargeTable.TABLE_NAME,
                new String[]{RechargeTable.COLUMN_USERNAME, RechargeTable.COLUMN_AMOUNT, RechargeTable.COLUMN_ORDER_ID},
                null, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(sp.get("last_username", ""), row.getString(0));
            assertEquals("6.00", row.getString(1));
            assertEquals(page.orderId, row.getString(2));
        }

        // two orders paid before the socket connects: one connection serves one result, the other comes on the next
        String second = PayTest.openPayPage(server, shell, "8").orderId;
        String third = PayTest.openPayPage(server, shell, "18").orderId;
        // Both orders are paid before the socket connects; since one connection serves one result,
        // after this start pay_times only reaches "2".
        PaidOrders.markPaid(server, second);
        PaidOrders.markPaid(server, third);
        controller.startCommand(0, 3);
        await(() -> server.acks().size() == 3 && service.client == null);
        await(() -> server.openSockets() == 0);
        assertEquals("2", sp.get("pay_times", "0"));
        controller.startCommand(0, 4);
        await(() -> server.acks().size() == 4 && service.client == null);
        // After the fourth start the local counters must equal the server account's totals.
        Map<String, String> account = server.account(sp.get("last_username", ""));
        assertEquals(account.get("pay_times"), sp.get("pay_times", "0"));
        assertEquals(Float.parseFloat(account.get("pay_amount")), Float.parseFloat(sp.get("pay_amount", "0")), 0);
        // Four reports: one unpaid, three paid; the table holds only the three paid orders.
        assertEquals(4, purchases().size());
        try (Cursor rows = new SQLiteAssetHelper(app, null).getReadableDatabase().query(RechargeTable.TABLE_NAME,
                null, null, null, null, null, null)) {
            assertEquals(3, rows.getCount());
        }
    }

    @Test
    public void unreachableServerGivesUpAfterTenMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShellDriver.start();
        ShellDriver.nextStarted(LoginActivity.class);
        // With the server stopped, every connect attempt fails.
        server.stop();
        PayResultWebSocketService service = Robolectric.buildService(PayResultWebSocketService.class,
                new Intent(app, PayResultWebSocketService.class)).create().startCommand(0, 1).get();
        // a heartbeat every 10 s retries the failed connect, for 60 heartbeats
        for (int i = 0; i < 60; i++) {
            // Each round waits for the failed client to close, then advances the main looper by 10
            // s to fire the next heartbeat; 60 rounds cover ten minutes.
            await(() -> service.client != null && service.client.isClosed());
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        Thread.sleep(500); // the connect that the last heartbeat started has failed
        GameWebSocketClient last = service.client;
        // A further minute of looper time creates no new client, so the retries have stopped.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertSame(last, service.client);
        // Starts the server again so the field points at a running instance.
        server = SdkServerStub.start(0);
    }
}
