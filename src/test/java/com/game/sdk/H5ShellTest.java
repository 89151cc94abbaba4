/*
 * Tests the shell after login: it loads the H5 game URL from the server, hides its background once
 * that page finishes, and exposes the swl350 JS bridge. The bridge's calls report roles, copy
 * text, show toasts, open and close the pay screen, and log out. The second test points the base
 * URL at a closed port after login, so the H5 URL request fails and a toast says so.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.activity.pay.PayTest;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The shell loads the H5 URL after login, fades its background, and serves the JS bridge swl350. */
@Config(shadows = PayTest.ShadowPostWebView.class)
public class H5ShellTest extends SdkTestBase {

    @Test
    public void h5PageAfterLoginAndJsBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5TestMainActivity shell = ShellDriver.start();
        WebView webView = shell.findViewById(R.id.webview);
        ImageView background = shell.findViewById(R.id.background);
        // a page finishing before login leaves the background
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/background.html");
        // No animation: a page finishing before login does not start the fade.
        assertNull(background.getAnimation());

        ShellDriver.login(shell);
        assertTrue(server.uris().contains("/sdk/h5_url"));
        String h5Url = server.baseUrl() + "h5/game.html";
        assertEquals(h5Url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, h5Url);
        // One second of looper time lets the fade finish, after which the background is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, background.getVisibility());

        GameJSInterface js = (GameJSInterface) shadowOf(webView).getJavascriptInterface("swl350");
        js.create_role("{\"_sid\":\"9\",\"role_name\":\"勇者\",\"role_level\":\"5\"}");
        js.enter_server("{\"_sid\":\"9\",\"role_name\":\"勇者\",\"role_level\":\"6\"}");
        await(() -> server.roles().size() == 2);
        // The create_role report carries level "0" although the call passed "5"; enter_server
        // sends its own level and the server id from _sid.
        assertEquals("0", server.roles().get(0).get("role_level"));
        assertEquals("6", server.roles().get(1).get("role_level"));
        assertEquals("9", server.roles().get(1).get("server_id"));

        js.copy("{\"text\":\"GIFT-123\"}");
        assertEquals("GIFT-123", ShellDriver.clip());
        // copy both fills the clipboard and shows the success toast.
        assertEquals(app.getString(R.string.tr_str_successful_copy), ShellDriver.toast());
        js.show_toast("你好");
        // show_toast posts to the main looper, so it is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShellDriver.toast());

        // pay opens the pay screen; its own bridge closes it
        js.pay("{\"_sid\":\"9\",\"role_name\":\"勇者\",\"role_level\":\"6\",\"product_name\":\"月卡\",\"extra\":\"x\",\"amount\":\"30\"}");
        // The pay screen is built from the intent the bridge started; its params carry the amount
        // as price, the product name and the server id.
        PayWebViewActivity pay = Robolectric.buildActivity(PayWebViewActivity.class,
                ShellDriver.nextStarted(PayWebViewActivity.class)).setup().get();
        GamePayParams params = pay.getIntent().getParcelableExtra("params");
        assertEquals("30", params.getPrice());
        assertEquals("月卡", params.getProductName());
        assertEquals("9", params.getServerId());
        WebView payView = pay.findViewById(R.id.webview);
        ((GameJSInterface) shadowOf(payView).getJavascriptInterface("swl350")).close_pay("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());

        // logout: the shell shows its background again and logs in anew
        js.logout("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShellDriver.shellHeard("onLogoutResult"));
        // Logout brings the background page back, and the login screen is started again.
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals("file:///android_asset/background.html", shadowOf(webView).getLastLoadedUrl());
        ShellDriver.nextStarted(LoginActivity.class);
    }

    @Test
    public void failedH5UrlIsShown() throws Exception {
        ShellDriver.login();
        // the game address cannot be had after a login: the shell says so
        URLConstant.BASE_URL = "http://127.0.0.1:1/";
        GameToken token = new GameToken();
        token.setSuc(true);
        // Calling the callback with a successful token repeats the step that requests the H5 URL.
        GameConnectSDK.getmSDKCallBack().onLoginResult(token);
        await(() -> "网络连接失败，请稍后重试".equals(ShellDriver.toast()));
    }
}
