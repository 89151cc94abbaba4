/*
 * Tests the exit dialog that back opens in the shell: cancel closes it, confirm calls the game's
 * onExit and then System.exit. The JVM running the tests must survive that exit, so a
 * SecurityManager records each exit status and throws before the exit happens. confirm installs it
 * only around the click and removes it in finally. The second half swaps the static GameConnectSDK
 * callback for a proxy whose onExit just returns, checking that the SDK then finishes every
 * activity and exits by itself.
 */
package com.game.mobile.ui.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Back in the shell opens the exit dialog; cancel dismisses it, confirm tells the game and exits. */
public class ExitTest extends SdkTestBase {

    /** Lets everything but System.exit, which it records and stops (Java 17 still allows a SecurityManager). */
    @SuppressWarnings("removal")
    private static final class NoExit extends SecurityManager {
        /**
         * Copy-on-write because System.exit may be called from any thread; the test compares its
         * string form, such as "[0]".
         */
        final List<Integer> exits = new CopyOnWriteArrayList<>();

        /**
         * Both checkPermission overloads allow everything, so installing the manager denies
         * nothing the test or Robolectric needs.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exits.add(status);
            // Throwing is what stops the exit; the exception unwinds back through the click into
            // confirm.
            throw new SecurityException("System.exit(" + status + ") stopped by the test");
        }
    }

    @SuppressWarnings("removal")
    private static void confirm(Dialog dialog, NoExit noExit) {
        // Installed only for this click, so no other code in the run meets the manager.
        System.setSecurityManager(noExit);
        try {
            dialog.findViewById(R.id.sure_btn).performClick();
            // Reached only if the click returned without System.exit being called, which counts as
            // a failure.
            fail("the exit went on past System.exit");
        } catch (SecurityException expected) {
            // System.exit(0) was called and stopped
        } finally {
            // Runs in finally so the manager is removed even when fail throws its AssertionError.
            System.setSecurityManager(null);
        }
    }

    private static Dialog back(H5TestMainActivity shell) {
        shell.onBackPressed();
        // Idling runs the dialog show that onBackPressed posted, so the latest dialog is the new
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOpensExitDialogCancelDismissesConfirmExits() throws Exception {
        H5TestMainActivity shell = ShellDriver.start();
        LoginActivity login = ShellDriver.openLogin();

        Dialog dialog = back(shell);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // confirm: the shell's onExit finishes it and exits the process
        dialog = back(shell);
        assertTrue(dialog.isShowing());
        NoExit noExit = new NoExit();
        confirm(dialog, noExit);
        // shellHeard counts the shell's "onExit" log lines; exactly one means the game callback
        // ran once.
        assertEquals(1, ShellDriver.shellHeard("onExit"));
        assertTrue(shell.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("[0]", noExit.exits.toString());

        // a game whose onExit returns: the SDK finishes every activity, then exits itself
        List<String> heard = new CopyOnWriteArrayList<>();
        // The field is static, hence set(null, ...); SdkTestBase nulls it again after the test.
        Field callBack = GameConnectSDK.class.getDeclaredField("mSDKCallBack");
        callBack.setAccessible(true);
        callBack.set(null, Proxy.newProxyInstance(GameSDKCallBack.class.getClassLoader(),
                new Class<?>[]{GameSDKCallBack.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    // Every call returns null, so onExit returns normally and the SDK has to exit
                    // by itself.
                    return null;
                }));
        // The same dialog is clicked again, since the first exit was stopped before it could close
        // the process.
        confirm(dialog, noExit);
        assertEquals("[onExit]", heard.toString());
        assertTrue(login.isFinishing());
        assertTrue(GameSDK.getInstance().activityStack.isEmpty());
        assertEquals("[0, 0]", noExit.exits.toString());
    }
}
