/*
 * Robolectric tests of GameSDK's hooks. The first test fills the application meta-data with proxy
 * class names. It checks that the proxies receive attach, create and configuration events in
 * order, then that a splash proxy gets the connect layer's splash calls. The second test sets an
 * activity callback and checks which activity events reach it while the shell waits for a
 * permission result. Events go to a static list because the proxies are created from class names,
 * not by the test.
 */
package com.game.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Application and splash proxies from meta-data, activity callbacks, permission result, device ids. */
public class HooksTest extends SdkTestBase {

    /**
     * Static because the proxy instances are built by the SDK from their class names, so the test
     * holds no reference to them.
     */
    static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static class AppProxy implements GameApplicationListener {
        private final String name;

        /**
         * A public no-arg constructor is what creation by class name needs. Events are tagged
         * "proxy".
         */
        public AppProxy() {
            this("proxy");
        }

        AppProxy(String name) {
            this.name = name;
        }

        @Override
        public void onProxyAttachBaseContext(Context base) {
            EVENTS.add(name + " attach");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration config) {
            EVENTS.add(name + " config");
        }

        @Override
        public void onProxyCreate() {
            EVENTS.add(name + " create");
        }
    }

    /**
     * Exists only to give a second class name whose events are tagged "game", so the order of the
     * two proxies can be told apart.
     */
    public static class GameProxy extends AppProxy {
        public GameProxy() {
            super("game");
        }
    }

    public static class SplashProxy implements GameSplashProxyListener {
        @Override
        public void onCreate(Activity activity) {
            EVENTS.add("splash create");
        }

        @Override
        public void onResume(Activity activity) {
            EVENTS.add("splash resume");
        }

        @Override
        public void onNewIntent(Intent intent) {
            EVENTS.add("splash intent");
        }
    }

    @Test
    public void applicationAndSplashProxiesFromMetaData() throws Exception {
        // Cleared first because the list is static and outlives a single test.
        EVENTS.clear();
        Application app = RuntimeEnvironment.getApplication();
        // OAID ids from the device service, as DeviceInfo reads them
        String oaid = SpHelperUtil.getInstance(app).get("OAID", "");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, DeviceInfo.getInstance().getDeviceOaid());
        assertFalse(DeviceInfo.getInstance().getDeviceVaid().isEmpty());
        assertFalse(DeviceInfo.getInstance().getDeviceAaid().isEmpty());

        // the manifest's meta-data, then the start GameApplication makes
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // The first entry names a class that does not exist and the second entry is empty. The
        // expected events show that the valid name after them is still used.
        meta.putString("GAME_APPLICATION_PROXY_NAME", "com.example.NoSuchProxy,," + AppProxy.class.getName());
        meta.putString("GAME_GAME_APPLICATION_PROXY", GameProxy.class.getName());
        meta.putString("GAME_SPLASH_PROXY", SplashProxy.class.getName());
        // GameSDK is called directly after the meta-data edit, so these proxy names are the ones
        // read at this point.
        GameSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        GameSDK.getInstance().onAppCreate(app);
        // The configuration change goes through the application, not GameSDK. The expected config
        // events rely on the test application forwarding it, as GameApplication does.
        app.onConfigurationChanged(new Configuration());
        // In each phase the proxy from GAME_APPLICATION_PROXY_NAME comes before the game proxy.
        assertEquals(Arrays.asList("proxy attach", "game attach", "proxy create", "game create", "proxy config",
                "game config"), EVENTS);

        EVENTS.clear();
        // The activity is built but not created. The splash calls only take it as an argument.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GameConnectSDK.getInstance().splashOnCreate(activity);
        GameConnectSDK.getInstance().splashOnResume(activity);
        GameConnectSDK.getInstance().onSplashNewIntent(new Intent());
        assertEquals(Arrays.asList("splash create", "splash resume", "splash intent"), EVENTS);
    }

    @Test
    public void activityCallbackGetsForwardedLifecycleAndPermissionResult() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Registered before the shell is built, so its earliest calls are recorded.
        GameSDK.getInstance().setActivityCallback(new GameActivityCallback() {
            public void attachBaseContext(Context base) { calls.add("attach"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
            public void onBackPressed() { calls.add("back"); }
            public void onConfigurationChanged(Configuration newConfig) { calls.add("config"); }
            public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onNewIntent(Intent intent) { calls.add("intent"); }
            public void onPause() { calls.add("pause"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions " + requestCode);
            }
            public void onRestart() { calls.add("restart"); }
            public void onResume() { calls.add("resume"); }
            public void onSaveInstanceState(Bundle outState) { calls.add("save"); }
            public void onStart() { calls.add("start"); }
            public void onStop() { calls.add("stop"); }
        });
        // permissions not granted yet: GameInitSDK waits for the result the activity forwards
        ActivityController<H5TestMainActivity> controller = Robolectric.buildActivity(H5TestMainActivity.class).setup();
        H5TestMainActivity activity = controller.get();
        // The request the shell made is read back from the shadow. Its code and permission list
        // are echoed in the faked result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertFalse(server.uris().contains("/sdk/config"));
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The config request shows up only after the result, proving init waits on it.
        await(() -> server.uris().contains("/sdk/config"));

        // Code 7 makes this result identifiable in the recorded list.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        // No destroy or back press is triggered, so neither appears in the expected list.
        controller.newIntent(new Intent()).pause().stop();
        // "permissions 1" shows the shell asks with request code 1.
        assertEquals(Arrays.asList("attach", "start", "resume", "permissions 1", "create", "result 7", "intent",
                "pause", "stop"), calls);
    }
}
