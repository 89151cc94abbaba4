/*
 * Tests paying from GamePlatform.GamePay through PayWebViewActivity. Robolectric's WebView loads
 * nothing, so the ShadowPostWebView registered by @Config keeps the URL and body the activity
 * posts. openPayPage replays that post over HttpURLConnection to get the page, its cookie and the
 * newest order id. The test then hands the page's links to the WebView client's
 * shouldOverrideUrlLoading. It checks the toasts, the stored order id, the started service and
 * activity, and the result lines the shell logs.
 */
package com.game.mobile.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.game.game.sdk.GamePayParams;
import com.game.mobile.GamePlatform;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import sdkserver.SdkServerStub;

/** GamePay -> PayWebViewActivity posts the order to the stand-in's pay page; its pay links are taken over. */
@Config(shadows = PayTest.ShadowPostWebView.class)
public class PayTest extends SdkTestBase {

    /** Robolectric's WebView runs no page and keeps no postUrl: this one keeps what was posted. */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called; openPayPage reads them after the activity's
         * setup.
         */
        public String postUrl;
        public byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.postUrl = url;
            this.postData = postData;
        }
    }

    /** The stand-in's pay page as a WebView gets it: the answer to the posted order, its order id and links. */
    public static class PayPage {
        public WebView webView;
        public String orderId;
        public String html;
        public String cookie;
        public String alipay;
        public String weixin;
    }

    /** The game pays through GamePlatform; the pay screen it opens posts to the stand-in, which answers the page. */
    public static PayPage openPayPage(SdkServerStub server, H5TestMainActivity shell, String price) throws Exception {
        // These values reach the server's /pay/page request, where the test reads back the price
        // and product name.
        GamePayParams params = new GamePayParams();
        params.setPrice(price);
        params.setProductName("60钻石");
        params.setServerId("s1");
        params.setRoleName("勇者");
        params.setExtension("ext1");
        GamePlatform.getInstance().GamePay(shell, params);
        // GamePay only starts an intent. Building the activity from that intent and running setup
        // is what makes it post the order.
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class,
                ShellDriver.nextStarted(PayWebViewActivity.class)).setup().get();
        PayPage page = new PayPage();
        page.webView = pay.findViewById(R.id.webview);
        ShadowPostWebView posted = Shadow.extract(page.webView);
        // On failure, the message shows the URL that was actually posted.
        assertTrue(posted.postUrl, posted.postUrl.startsWith(server.baseUrl() + "1"));
        // what the WebView would do with that post
        HttpURLConnection connection = (HttpURLConnection) new URL(posted.postUrl).openConnection();
        // setDoOutput turns the connection into a POST, and the form content type matches what a
        // WebView sends with postData.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(posted.postData);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, so the loop stops there; a 4096-byte
            // buffer never gets 0 from a blocking read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        page.html = new String(body.toByteArray(), StandardCharsets.UTF_8);
        page.cookie = connection.getHeaderField("Set-Cookie");
        // The server appends each order id it creates, so the last one belongs to this post as
        // long as no other order came in between.
        page.orderId = server.orderIds().get(server.orderIds().size() - 1);
        // Both links are rebuilt from the order id; the test then checks that the page HTML
        // contains them.
        page.alipay = "alipays://platformapi/startapp?order_id=" + page.orderId;
        page.weixin = "weixin://wap/pay?order_id=" + page.orderId;
        // the page sets its cookie in the WebView's cookie store
        CookieManager.getInstance().setCookie(posted.postUrl, page.cookie);
        return page;
    }

    @Test
    public void payLinksAreTakenOverAndBackCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5TestMainActivity shell = ShellDriver.login();
        // ShellDriver.login leaves the account in last_username, and the order must carry it.
        String username = SpHelperUtil.getInstance(app).get("last_username", "");

        PayPage page = openPayPage(server, shell, "6");
        Map<String, String> order = server.lastRequest("/pay/page");
        assertEquals(username, order.get("username"));
        assertEquals("6", order.get("price"));
        assertEquals("60钻石", order.get("product_name"));
        // The page's cookie carries the order id with Path=/.
        assertEquals("order_id=" + page.orderId + "; Path=/", page.cookie);
        assertTrue(page.html.contains(page.alipay));
        assertTrue(page.html.contains(page.weixin));

        // the page leads to its alipays:// link (Alipay not installed)
        PayWebViewActivity pay = (PayWebViewActivity) page.webView.getContext();
        // A true result means the client took the link over instead of the WebView loading it.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, page.alipay));
        // With no app installed for the link, the client still stores the order id, starts
        // PayResultWebSocketService, starts an ACTION_VIEW intent for the link and finishes the
        // pay screen.
        assertEquals(app.getString(R.string.tr_str_you_have_not_installed_alipay), ShellDriver.toast());
        assertEquals(page.orderId, SpHelperUtil.getInstance(app).get("order_id", ""));
        assertEquals(PayResultWebSocketService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(page.alipay, external.getDataString());
        assertTrue(pay.isFinishing());
        // shellHeard counts matching lines the shell logged, here one for this payment.
        assertEquals(1, ShellDriver.shellHeard("onPayResult = 48"));

        // WeChat installed: its link is taken over without a toast; an ordinary link stays in the page
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo under that package name makes the package manager report it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        page = openPayPage(server, shell, "30");
        // A plain http link to the server returns false, so the WebView would load it itself.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, server.baseUrl()));
        // Counting toasts before and after shows the weixin link raises none.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, page.weixin));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(page.orderId, SpHelperUtil.getInstance(app).get("order_id", ""));
        assertEquals(page.weixin, shadowOf(app).getNextStartedActivity().getDataString());
        // The count adds up across payments, so it is 2 after the second one.
        assertEquals(2, ShellDriver.shellHeard("onPayResult = 48"));

        // back on the pay screen: cancelled
        page = openPayPage(server, shell, "6");
        pay = (PayWebViewActivity) page.webView.getContext();
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // Back on the pay screen finishes it, and the shell logs a different result line, once.
        assertEquals(1, ShellDriver.shellHeard("onPayResult = 33"));
    }
}
