/*
 * Base class for these Robolectric tests. Before each test it starts a new SdkServerStub on a free
 * port and points URLConstant.BASE_URL at it. After each test it stops the server, nulls every
 * static listed in SINGLETONS and restores a few flags to their start values, so the next test's
 * app init builds everything anew. await is the shared polling loop that runs the main looper
 * until a condition holds.
 */
package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.mobile.constant.URLConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import sdkserver.SdkServerStub;

/**
 * Starts the app's host (Robolectric: the manifest's GameApplication) against the SDK server stand-in, and clears the
 * SDK's singletons after each test so that the next test starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Pairs of class name and static field, each nulled by reflection after a test; a renamed
     * field makes getDeclaredField throw in every teardown.
     */
    private static final String[][] SINGLETONS = {
            {"com.game.game.sdk.GameSDK", "instance"},
            {"com.game.game.sdk.connect.GameConnectSDK", "mInstance"},
            {"com.game.game.sdk.connect.GameConnectSDK", "mSDKCallBack"},
            {"com.game.game.sdk.GamePluginFactory", "instance"},
            {"com.game.game.sdk.plugin.IronManUser", "instance"},
            {"com.game.game.sdk.plugin.IronManPay", "instance"},
            {"com.game.mobile.GamePlatform", "instance"},
            {"com.game.mobile.ui.GameSDKUI", "instance"},
            {"com.game.mobile.ui.weight.pop.GameBindPhonePop", "GameBindPhonePop"},
            {"com.game.mobile.ui.weight.pop.GameRealNamePop", "GameRealNamePop"},
            {"com.game.mobile.dababases.RechargeTable", "instance"},
            {"com.game.mobile.thirdSDK.ADCenter", "adProxy"},
            {"com.game.mobile.utils.sp.SpHelperUtil", "spHelper"},
            {"com.game.mobile.info.AppInfo", "appInfo"},
            {"com.game.mobile.info.DeviceInfo", "deviceInfo"},
            {"com.game.mobile.utils.MediaProjectionUtils", "instance"},
            {"com.game.mobile.utils.ToastUtil", "toast"},
            {"com.game.mobile.utils.ToastUtil", "view"},
            {"com.game.mobile.utils.ToastUtil", "oldMsg"},
    };

    protected SdkServerStub server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub take a free port, so tests do not collide on a fixed one.
        server = SdkServerStub.start(0);
        URLConstant.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServerAndReset() throws Exception {
        server.stop();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // set(null, ...) because these fields are static.
            field.set(null, null);
        }
        // These statics get non-null start values instead of null: zero, false or true.
        setStatic("com.game.mobile.GamePlatform", "GETORDER_STATU", 0);
        setStatic("com.game.mobile.utils.ToolUtil", "lastClickTime", 0L);
        setStatic("com.game.mobile.ui.update.DownloadApkHelper", "isFrist", true);
        setStatic("com.game.mobile.thirdSDK.ADCenter", "applicationCreated", false);
    }

    protected static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (where AsyncTask results and posts land) until the condition holds, 10 s at most. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that holds on its check never fails;
            // otherwise the message names the timeout.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // A 20 ms sleep lets background threads such as network requests get on between idles.
            Thread.sleep(20);
        }
    }
}
