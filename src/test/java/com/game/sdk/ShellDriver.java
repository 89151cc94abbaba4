package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.game.mobile.ui.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as its host and its player do: the shell, a login through LoginActivity, what the shell hears. */
public final class ShellDriver {

    private ShellDriver() {
    }

    /** The host opens the shell (permissions granted); GameInitSDK runs and asks the stand-in for the config. */
    public static H5TestMainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(H5TestMainActivity.class).setup().get();
    }

    /** Opens the shell and signs in on the LoginActivity it starts (fast register with the agreement ticked). */
    public static H5TestMainActivity login() throws Exception {
        return login(start());
    }

    /** Signs in on the LoginActivity the shell started; returns once the shell has its H5 URL. */
    public static H5TestMainActivity login(H5TestMainActivity shell) throws Exception {
        int loaded = shellHeard("h5Url = ");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        SdkTestBase.await(login::isFinishing);
        SdkTestBase.await(() -> shellHeard("h5Url = ") > loaded);
        return shell;
    }

    /** Waits for the next started activity of that class and returns its intent. */
    public static Intent nextStarted(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        SdkTestBase.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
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

    /** The text of the latest toast (ToastUtil shows its own view). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tr_toast_tip)).getText().toString();
    }
}
