package com.game.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.utils.sp.SpHelperUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** Drives the app as its host and its player do: the shell, a login through LoginActivity, the user center, what shows. */
public final class ShellDriver {

    private ShellDriver() {
    }

    /** What the host grants before it opens the shell. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The host opens the shell (permissions granted); GameInitSDK runs and asks the stand-in for the config. */
    public static H5TestMainActivity start() {
        grantPermissions();
        return Robolectric.buildActivity(H5TestMainActivity.class).setup().get();
    }

    /** Opens the shell and signs in on the LoginActivity it starts (fast register with the agreement ticked). */
    public static H5TestMainActivity login() throws Exception {
        return login(start());
    }

    /** Signs in on the LoginActivity the shell started; returns once the shell has its H5 URL. */
    public static H5TestMainActivity login(H5TestMainActivity shell) throws Exception {
        int loaded = shellHeard("h5Url = ");
        signIn(openLogin());
        SdkTestBase.await(() -> shellHeard("h5Url = ") > loaded);
        return shell;
    }

    /** Opens the LoginActivity that was started. */
    public static LoginActivity openLogin() throws Exception {
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
    }

    /** Ticks the agreement, logs in with what the screen holds and waits until the screen closes. */
    public static void signIn(LoginActivity login) throws Exception {
        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        SdkTestBase.await(login::isFinishing);
    }

    /** Types username and password on the login screen and taps login. */
    public static void login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username_et)).setText(username);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The float view ("用户中心") on the shell's content, or null. */
    public static View floatView(H5TestMainActivity shell) {
        ViewGroup content = shell.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "用户中心".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** Clicks the float view on the shell and opens the UserCenterActivity it starts. */
    public static UserCenterActivity openUserCenter(H5TestMainActivity shell) throws Exception {
        View floatView = floatView(shell);
        assertNotNull(floatView);
        floatView.performClick();
        return Robolectric.buildActivity(UserCenterActivity.class, nextStarted(UserCenterActivity.class)).setup().get();
    }

    public static <T extends Fragment> T findFragment(UserCenterActivity center, Class<T> cls) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Waits for the next started activity of that class and returns its intent. */
    public static Intent nextStarted(Class<?> cls) throws Exception {
        return nextStarted(next -> next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()));
    }

    /** Waits for the next started activity that matches (others are passed over) and returns its intent. */
    public static Intent nextStarted(Predicate<Intent> wanted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        SdkTestBase.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && wanted.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** How many log lines of the SDK / shell (tag GameSDK) start with this text; the shell logs each game callback. */
    public static int shellHeard(String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSDK")) {
            if (item.msg.startsWith(start)) {
                count++;
            }
        }
        return count;
    }

    /** The text of the latest toast (ToastUtil shows its own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tr_toast_tip)).getText().toString();
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static String sp(String key) {
        return SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).get(key, "");
    }

    public static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
