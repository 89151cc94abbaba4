package com.game.mobile.crach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** CrashHandler keeps the SDK's crash traces; the next start uploads them (putError) and deletes them. */
public class CrashLogTest extends SdkTestBase {

    private static void crashThread(Runnable body) throws InterruptedException {
        Thread thread = new Thread(body, "crashing");
        thread.start();
        thread.join();
    }

    @Test
    public void crashTraceIsKeptAndUploadedAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Field pathField = ErrorLogTool.class.getDeclaredField("logFilePath");
        pathField.setAccessible(true);
        File dir = new File((String) pathField.get(null));
        SpHelperUtil.getInstance(app).put("username", "player01");

        // the game runs (its requests, the start-up log upload included, have been answered) ...
        ShellDriver.start();
        ShellDriver.nextStarted(LoginActivity.class);
        int uploads = server.errorLogs().size(); // logs left by earlier runs went up at this start

        // ... and crashes: a throwable from outside the SDK is dropped, the SDK's own is kept
        crashThread(() -> {
            RuntimeException foreign = new RuntimeException("foreign-crash");
            foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.other.Lib", "run", "Lib.java", 7)});
            throw foreign;
        });
        crashThread(() -> {
            throw new IllegalStateException("sdk-crash-marker");
        });
        await(() -> dir.list() != null && dir.list().length > 0);

        // next start of the app: the kept traces are uploaded and, once the server took them, deleted
        app.onCreate();
        await(() -> dir.list().length == 0);
        assertEquals(uploads + 1, server.errorLogs().size());
        String uploaded = server.lastRequest("/sdk/error_log").get("error");
        assertTrue(uploaded.contains("java.lang.IllegalStateException: sdk-crash-marker"));
        assertTrue(uploaded.contains("at com.game.mobile.crach.CrashLogTest"));
        assertFalse(uploaded.contains("foreign-crash"));
        assertEquals("player01", server.lastRequest("/sdk/error_log").get("username"));
    }
}
