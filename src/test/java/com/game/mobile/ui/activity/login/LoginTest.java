/*
 * Exercises LoginActivity against a local test server: fast register, account mode, phone mode,
 * the history popup, the no-register lock and the notice line. Each test calls start to launch the
 * shell and openLogin to reach the login screen, then drives it by clicks and typed text. Where no
 * public hook exists, it uses reflection into private fields. Results are read from toasts, the
 * server's recorded requests and accounts, and the SpHelperUtil store that later logins read.
 * pickFromHistory polls for the history popup and clicks a row by username.
 */
package com.game.mobile.ui.activity.login;

import static com.game.sdk.ShellDriver.floatView;
import static com.game.sdk.ShellDriver.login;
import static com.game.sdk.ShellDriver.nextStarted;
import static com.game.sdk.ShellDriver.openLogin;
import static com.game.sdk.ShellDriver.start;
import static com.game.sdk.ShellDriver.str;
import static com.game.sdk.ShellDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.ui.weight.HorseTaceLampTextView;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The SDK's own login screen as GameLogin opens it from the shell, against the stand-in server. */
public class LoginTest extends SdkTestBase {

    @Test
    public void fastRegisterLogsInThenNextGameLoginIsAutomatic() throws Exception {
        // The config value is put before start, so the login screen opened afterwards already sees
        // it.
        server.config().put("user_protocol_url", server.baseUrl() + "error_page/agreement.html?from=config");
        Application app = RuntimeEnvironment.getApplication();
        H5TestMainActivity shell = start();
        LoginActivity login = openLogin();
        EditText user = login.findViewById(R.id.username_et);
        EditText pwd = login.findViewById(R.id.password_et);
        // register_method "2" (not "phone"/"account"): the first open is fast register with a random account
        assertTrue(((RadioButton) login.findViewById(R.id.login_switch_fastregister)).isChecked());
        String firstPassword = pwd.getText().toString();
        // A fast-register username is two lowercase letters followed by digits, for example
        // "ab123"; refresh_iv draws a new password.
        assertTrue(user.getText().toString().matches("[a-z]{2}\\d+"));
        login.findViewById(R.id.refresh_iv).performClick();
        assertNotEquals(firstPassword, pwd.getText().toString());

        // the agreement link opens the configured user_protocol page
        login.findViewById(R.id.agreement_tv).performClick();
        // The dialog fragment is committed asynchronously; idling the main looper lets
        // findFragmentByTag find it.
        shadowOf(Looper.getMainLooper()).idle();
        CommonFragmentDialog page = (CommonFragmentDialog) login.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(server.baseUrl() + "error_page/agreement.html?from=config", page.getArguments().getString("url"));
        page.dismiss();

        // With the agreement box unchecked, login is refused with a toast and no /register request
        // reaches the server.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(str(R.string.tr_str_register_agreement_tips), toast());
        assertFalse(server.uris().contains("/register"));

        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        String username = user.getText().toString();
        String password = pwd.getText().toString();
        // Once the box is checked, one click registers and logs in; the activity finishing marks
        // success.
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        // register then login in one background step; the credentials' screenshot was saved
        assertEquals(password, server.account(username).get("password"));
        // The saved-to-album toast can come after the finish, so it is awaited rather than read
        // once.
        await(() -> str(R.string.tr_str_account_password_saved_to_the_phone_album).equals(toast()));

        // These four stored values are what the next GameLogin reads: last_username,
        // last_password, next_auto_login, and the history map from username to password.
        SpHelperUtil sp = SpHelperUtil.getInstance(app);
        assertEquals(username, sp.get("last_username", ""));
        assertEquals(password, sp.get("last_password", ""));
        assertTrue(sp.get("next_auto_login", false));
        assertEquals(password, sp.getHistory().get(username));
        assertTrue(GameSDK.getInstance().isLogin());
        // onLoginResult(token) reached the game: the shell asks for its H5 url; the float view is on the shell
        await(() -> server.uris().contains("/sdk/h5_url"));
        floatView(shell).performClick();
        nextStarted(UserCenterActivity.class);

        // the game asks for login again: the stored account logs in at once, behind the loading dialog
        GamePlatform.getInstance().GameLogin(shell);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A second /sdk/h5_url request marks the automatic login as done. By then the dialog is
        // closed, and no activity was started.
        await(() -> Collections.frequency(server.uris(), "/sdk/h5_url") == 2);
        assertEquals(password, server.lastRequest("/login").get("password"));
        assertFalse(loading.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountModeRefusesEmptyFieldsNoNetworkAndTheServersAnswer() throws Exception {
        start();
        new HttpApi().register("player01", "secret1");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_switch_account).performClick();

        // Checks run in this order: both fields empty, then no network, then a wrong password,
        // then the right one.
        login(login, "", "");
        assertEquals(str(R.string.tr_str_login_content_null), toast());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the client refuse before sending. The saved
        // NetworkInfo is restored afterwards so the later logins reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(login, "player01", "secret1");
        assertEquals(str(R.string.tr_str_the_network_is_not_available), toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        login(login, "player01", "wrong");
        // The server's own error text is shown as it is; the screen stays open and the button is
        // re-enabled for a retry.
        await(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());

        login(login, "player01", "secret1");
        await(login::isFinishing);
        // A successful account login stores the typed password in the local history.
        assertEquals("secret1", SpHelperUtil.getInstance(login).getHistory().get("player01"));
    }

    @Test
    public void historyPopupListsTheServersAccountsElseTheLocalOnes() throws Exception {
        start();
        // stored by an earlier session; the server knows no login from this device yet
        SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).addHistory("local01", "pw01");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_switch_account).performClick();
        EditText user = login.findViewById(R.id.username_et);
        EditText pwd = login.findViewById(R.id.password_et);

        login.findViewById(R.id.history_iv).performClick();
        pickFromHistory("local01");
        assertEquals("local01", user.getText().toString());
        assertEquals("pw01", pwd.getText().toString());
        // No log line may contain the password taken from history.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pw01"));
        }

        // an account signed in from this device: the server's list is used
        new HttpApi().register("player02", "secret2");
        // A login from this device makes the server's list non-empty; from then on the popup shows
        // that list, here a single row.
        new HttpApi().login("player02", "secret2");
        login.findViewById(R.id.history_iv).performClick();
        assertEquals(1, pickFromHistory("player02").getAdapter().getCount());
        assertEquals("player02", user.getText().toString());
        // not in the local history: the encrypted device imei stands for the password (the server accepts it)
        assertEquals(AESUtil.encrypt(DeviceInfo.getInstance().getDeviceImei(), ""), pwd.getText().toString());
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
    }

    @Test
    public void phoneModeGetsACodeThenLogsInWithTheAgreementChecked() throws Exception {
        H5TestMainActivity shell = start();
        // closed with back before signing in (first open: fast register); the reopened screen is in the
        // presenter's default mode, phone, and sends a phone login
        openLogin().onBackPressed();
        GamePlatform.getInstance().GameLogin(shell);
        LoginActivity login = openLogin();
        assertTrue(((RadioButton) login.findViewById(R.id.login_switch_phone)).isChecked());
        assertFalse(((RadioButton) login.findViewById(R.id.login_switch_account)).isChecked());
        assertFalse(((RadioButton) login.findViewById(R.id.login_switch_fastregister)).isChecked());
        Button getCode = login.findViewById(R.id.getcode_btn);
        // With no phone typed, get-code is refused with a toast and the button stays enabled for
        // another try.
        getCode.performClick();
        assertEquals(str(R.string.tr_str_please_enter_the_phone_number), toast());
        assertTrue(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.username_et)).setText("13800000001");
        getCode.performClick();
        // After a send the button is disabled and shows a countdown, so the code now exists on the
        // server.
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));
        String code = server.lastCode("13800000001");

        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        // a wrong code: the server's message, the screen stays
        login(login, "13800000001", code + "9");
        await(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // the same refusal in a 200 reply (a status, no user): its message, the screen stays
        LoginBean refused = new LoginBean();
        refused.setStatus(1);
        refused.setMsg("验证码已过期");
        // mPresenter is private. Reflection reaches the presenter of the fragment in contentFrame
        // so its onSuccess can be fed a LoginBean with status 1 and no user.
        Field presenter = LoginFragment.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((LoginPresenter) presenter.get(login.getSupportFragmentManager().findFragmentById(R.id.contentFrame)))
                .onSuccess("/login/openid/!/type/cellphone", refused);
        assertEquals("验证码已过期", toast());
        assertFalse(login.isFinishing());
        // The right code logs in, binds the phone to the new account and stores it as
        // last_username.
        login(login, "13800000001", code);
        await(login::isFinishing);
        assertEquals("13800000001", server.account("13800000001").get("phone"));
        assertEquals("13800000001", SpHelperUtil.getInstance(login).get("last_username", ""));
    }

    @Test
    public void noRegisterLocksAccountModeAndFillsTheDevicesFirstAccount() throws Exception {
        start();
        new HttpApi().register("player03", "secret3");
        new HttpApi().login("player03", "secret3");
        // developInfo keeps its settings in a private configs map. GAME_NO_REGISTER is put there
        // after start, and the next openLogin is checked for it.
        Field configs = GameSDK.getInstance().developInfo.getClass().getDeclaredField("configs");
        configs.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) configs.get(GameSDK.getInstance().developInfo);
        params.put("GAME_NO_REGISTER", "true");

        LoginActivity login = openLogin();
        // In no-register mode, account mode is checked, fast register is disabled and the username
        // field is locked.
        assertTrue(((RadioButton) login.findViewById(R.id.login_switch_account)).isChecked());
        assertFalse(login.findViewById(R.id.login_switch_fastregister).isEnabled());
        assertFalse(login.findViewById(R.id.username_et).isEnabled());
        EditText user = login.findViewById(R.id.username_et);
        // The username is filled later with the account this device signed in with, player03, so
        // the test waits for the text.
        await(() -> "player03".equals(user.getText().toString()));
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
    }

    @Test
    public void noticeLineKeepsItsXmlTextAndAShortNoticeStaysPut() throws Exception {
        // The notice is put in the server config before start so the login screen shows it.
        server.config().put("notice", "停服维护公告");
        start();
        LoginActivity login = openLogin();
        // a text set in XML reaches setText before the view's own fields are set
        HorseTaceLampTextView xml = new HorseTaceLampTextView(login,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "公告").build());
        assertEquals("公告", xml.getScrollViewText());

        HorseTaceLampTextView notice = login.findViewById(R.id.notice_tv);
        // Measuring and laying out at 600 by 40 gives the view a width to set the text against.
        notice.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        notice.layout(0, 0, 600, 40);
        List<Float> xs = new ArrayList<>();
        // This canvas records only the x of each drawText call and draws nothing.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
            }
        };
        // Three draws in a row must all place this notice at x = 0, so it does not move between
        // frames.
        for (int i = 0; i < 3; i++) {
            notice.draw(canvas);
        }
        assertEquals(Arrays.asList(0f, 0f, 0f), xs);
    }

    /** Waits for the history popup's list and clicks the row of that username. */
    private static ListView pickFromHistory(String username) throws Exception {
        // A one-slot array lets the lambda pass out the list it found, since a lambda may capture
        // only effectively final locals.
        final ListView[] list = new ListView[1];
        await(() -> {
            // The popup may not exist yet, or its list may still be empty; either case keeps the
            // wait going.
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            list[0] = pop == null ? null : (ListView) pop.getContentView().findViewById(R.id.history_lv);
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        ListView lv = list[0];
        // Each row whose username matches is clicked. performItemClick takes a row view, which is
        // built here from the adapter.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (username.equals(((HistoryAccountBean.ItemsBean) item).getUsername())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        return lv;
    }
}
