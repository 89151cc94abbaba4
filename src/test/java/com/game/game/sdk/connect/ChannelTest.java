/*
 * Runs the shell against the test server with a channel name in the developer params and
 * login_swift "0". Login then goes through the channel plug-in to /login/aggregate instead of
 * plain /login. The tests drive the game's JS bridge for role, pay, logout and exit. They check
 * the server's records, SharedPreferences, and the aggregation and SDK listener events. All
 * observations land in one synchronized list, shared by the aggregation listener and Recorder and
 * told apart by prefix.
 */
package com.game.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.game.game.sdk.GameAggregationListener;
import com.game.game.sdk.GameInitResult;
import com.game.game.sdk.GamePayResult;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKListener;
import com.game.game.sdk.GameSDKParams;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.weight.dialog.GameExitDialogFragment;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Channel login (login_swift "0", a channel name set), role data, pay, logout and exit through the plug-ins. */
public class ChannelTest extends SdkTestBase {

    /**
     * The pay JSON the game page would pass to the bridge. Reusing the same string makes each pay
     * call identical.
     */
    private static final String PAY = "{\"_sid\":\"s1\",\"role_name\":\"hero\",\"role_level\":\"3\","
            + "\"product_name\":\"60元宝\",\"amount\":\"6\",\"extra\":\"cp_1\"}";

    private Application app;
    private WebView webView;
    private GameJSInterface js;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the shell as the app does, with the channel set in the developer params and login_swift "0". */
    private void startChannelApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Properties props = new Properties();
        // The developer config asset is read as UTF-8 and each value is trimmed. Then the channel
        // name is added on top.
        props.load(new InputStreamReader(app.getAssets().open("tr_developer_config.properties"), "UTF-8"));
        Map<String, String> params = new HashMap<>();
        for (String key : props.stringPropertyNames()) {
            params.put(key, props.getProperty(key).trim());
        }
        params.put("GAME_CHANNEL_NAME", "test_channel");
        // Replaces the SDK's developer params directly before the shell starts, so the channel
        // name is in effect for login.
        GameSDK.getInstance().developInfo = new GameSDKParams(params);
        // Set before start so /sdk/config returns it.
        server.config().put("login_swift", "0");
        GameSDK.getInstance().setAggregationListener(new GameAggregationListener() {
            @Override
            public void login(String json) {
                events.add("login " + json);
            }

            @Override
            public void getOrder(String json) {
                events.add("order " + json);
            }
        });
        H5TestMainActivity activity = ShellDriver.start();
        webView = activity.findViewById(R.id.webview);
        // The bridge object registered under "swl350" is taken from the WebView shadow, so the
        // tests call its methods as the page would.
        js = (GameJSInterface) shadowOf(webView).getJavascriptInterface("swl350");
        // the game gets onLoginResult(token) and asks for its H5 page
        await(() -> shadowOf(webView).getLastLoadedUrl().endsWith("h5/game.html"));
    }

    @Test
    public void channelLoginRolePayLogoutAndExitGoThroughThePlugins() throws Exception {
        startChannelApp();
        H5TestMainActivity activity = (H5TestMainActivity) GameSDK.getInstance().getContext();
        Map<String, String> aggregate = server.lastRequest("/login/aggregate");
        assertEquals("test_channel", aggregate.get("channel"));
        // The channel's auth data carries an openid beginning with "ch_".
        assertTrue(aggregate.get("auth_data").contains("\"openid\":\"ch_"));
        SpHelperUtil sp = SpHelperUtil.getInstance(app);
        String username = sp.get("last_username", "");
        // The stored username is the channel name plus an underscore prefix, and the stored uid
        // matches the server's account.
        assertTrue(username.startsWith("test_channel_"));
        assertEquals(server.account(username).get("uid"), sp.get("uid", ""));
        assertFalse(sp.get("session_id", "").isEmpty());
        assertTrue(GameSDK.getInstance().isLogin());
        // In channel mode nothing goes to the plain /login endpoint.
        assertFalse(server.uris().contains("/login"));

        // role data reaches the plug-in and the server
        ShadowLog.clear();
        js.create_role("{\"_sid\":\"s1\",\"role_name\":\"hero\",\"role_level\":\"3\"}");
        await(() -> server.roles().size() == 1);
        // Type 2 is the role-creation data type.
        assertTrue(ShadowLog.getLogsForTag("ChannelUserStub").get(0).msg.startsWith("channel role data: type 2"));

        // pay: switch off -> order -> order_id stored, getOrder, pay-result service, channel pay (unpaid: 11)
        GameSDK.getInstance().setSDKListener(new Recorder());
        js.pay(PAY);
        // Waits for onResult with type 11.
        await(() -> events.contains("result 11"));
        assertEquals(1, server.orderIds().size());
        String orderId = server.orderIds().get(0);
        assertEquals(orderId, sp.get("order_id", ""));
        // The aggregation listener's getOrder received JSON containing the new order id.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("order ") && e.contains(orderId)));
        assertEquals(4, GamePlatform.GETORDER_STATU);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PayResultWebSocketService.class.getName(), service.getComponent().getClassName());
        // No activity was started, so the SDK's own pay screen was not opened.
        assertNull(shadowOf(app).getNextStartedActivity());

        // logout goes to the plug-in; the game gets onLogoutResult and logs in through the channel again
        js.logout("{}");
        await(() -> Collections.frequency(server.uris(), "/login/aggregate") == 2);
        // After logout the same channel username is stored again, so the account is reused.
        assertEquals(username, sp.get("last_username", ""));

        // exit goes to the plug-in (no exit dialog); only the recorder listens, so System.exit is not reached
        Field listeners = GameSDK.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        List<?> list = (List<?>) listeners.get(GameSDK.getInstance());
        list.clear();
        GameSDK.getInstance().setSDKListener(new Recorder());
        activity.onBackPressed();
        await(() -> events.contains("exit true"));
        // No exit dialog fragment was added.
        assertTrue(activity.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof GameExitDialogFragment));
    }

    @Test
    public void payGuardAndPaySwitch() throws Exception {
        startChannelApp();
        // Set after startup. The single /sdk/yapsw request below shows the switch is asked of the
        // server at pay time.
        server.config().put("pay_switch", "1");
        js.pay(PAY);
        // The second pay is made straight after the first.
        js.pay(PAY);
        // the double click is refused at once
        assertEquals("正在下单，请勿重复操作", ShellDriver.toast());
        // pay switch on: the SDK's own pay screen, no order
        await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && PayWebViewActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Only one switch request: the refused second pay never reached it.
        assertEquals(1, Collections.frequency(server.uris(), "/sdk/yapsw"));
        assertFalse(server.uris().contains("/game/combine_sdk/pay"));

        // that order request has ended: the next pay goes out, one tapped while it is in progress does not
        server.config().put("pay_switch", "0");
        // Resetting the static lastClickTime to 0 makes ToolUtil's one-second guard see a large
        // interval. The refusal of the next pay can then only come from the order still in
        // progress.
        setStatic(ToolUtil.class.getName(), "lastClickTime", 0L);
        js.pay(PAY);
        setStatic(ToolUtil.class.getName(), "lastClickTime", 0L);
        js.pay(PAY);
        assertEquals("正在下单，请勿重复操作", ShellDriver.toast());
        await(() -> GamePlatform.GETORDER_STATU == 4 && !server.orderIds().isEmpty());
        // Two switch requests in total, one from the first part and one from this pay. Only one
        // order is created, because the second pay was refused.
        assertEquals(2, Collections.frequency(server.uris(), "/sdk/yapsw"));
        assertEquals(1, server.orderIds().size());
    }

    @Test
    public void channelLoginNetworkErrorGivesAFailedAuthResult() throws Exception {
        startChannelApp();
        GameSDK.getInstance().setSDKListener(new Recorder());
        // Points at port 1 on loopback, so the channel re-login after logout cannot reach the
        // server.
        URLConstant.BASE_URL = "http://127.0.0.1:1/";
        js.logout("{}");
        await(() -> events.contains("auth false"));
    }

    /**
     * Records the auth success flag, the exit flag and onResult types. The other callbacks are
     * left empty.
     */
    private class Recorder implements GameSDKListener {
        @Override
        public void onAuthResult(GameToken token) {
            events.add("auth " + token.isSuc());
        }

        @Override
        public void onExitResult(boolean isExit) {
            events.add("exit " + isExit);
        }

        @Override
        public void onInitResult(GameInitResult result) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onPayResult(GamePayResult result) {
        }

        @Override
        public void onResult(int type, String msg) {
            events.add("result " + type);
        }
    }
}
