/*
 * Logs in through the shell, calls GameJSInterface.logout as the game page's script would, then
 * checks the SDK's login state, the preferences, the float view and the shell's reaction. It ends
 * by logging in again from the login screen, which now preselects switch-account with the stored
 * username.
 */
package com.game.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;

/** The game page's JS logout -> GameSDKUI.logout -> onLogoutResult(8) -> the shell logs in again. */
public class LogoutTest extends SdkTestBase {

    @Test
    public void jsLogoutClearsTheLoginHidesTheFloatViewAndTheShellLogsInAgain() throws Exception {
        H5TestMainActivity shell = ShellDriver.start();
        LoginActivity login = ShellDriver.openLogin();
        // The username is read before signing in so the later login screen can be compared against
        // it.
        String username = ((EditText) login.findViewById(R.id.username_et)).getText().toString();
        ShellDriver.signIn(login);
        WebView webView = shell.findViewById(R.id.webview);
        // The game page loading marks that login has finished.
        await(() -> (server.baseUrl() + "h5/game.html").equals(shadowOf(webView).getLastLoadedUrl()));
        assertNotNull(ShellDriver.floatView(shell));
        SpHelperUtil sp = SpHelperUtil.getInstance(shell);
        assertFalse(sp.get("session_id", "").isEmpty());

        GameJSInterface js = (GameJSInterface) shadowOf(webView).getJavascriptInterface("swl350");
        js.logout("{}");
        // Idling runs the logout work posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(GameSDK.getInstance().isLogin());
        // next_auto_login false is why the next login screen waits for a button click instead of
        // logging in by itself.
        assertFalse(sp.get("next_auto_login", true));
        assertEquals("", sp.get("session_id", "x"));
        assertEquals("", sp.get("token", "x"));
        assertNull(ShellDriver.floatView(shell));
        // onLogoutResult(8): the shell shows its background and asks for login; no auto login now
        assertEquals("file:///android_asset/background.html", shadowOf(webView).getLastLoadedUrl());
        LoginActivity again = ShellDriver.openLogin();
        assertTrue(((RadioButton) again.findViewById(R.id.login_switch_account)).isChecked());
        assertEquals(username, ((EditText) again.findViewById(R.id.username_et)).getText().toString());
        // Logging in with the stored account brings the float view back.
        again.findViewById(R.id.login_btn).performClick();
        await(again::isFinishing);
        assertNotNull(ShellDriver.floatView(shell));
    }
}
