/*
 * Checks start-up as the host runs it: the manifest's Application is GameApplication and the SDK
 * singleton holds it, the app key and the GAME_GAME_ID meta-data. The shell then loads its local
 * background page and requests the config, and once that is answered the login screen is started.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The host starts the Application class and the shell; GameInitSDK reaches the stand-in server. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void appStartsShellAndInitReachesServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        GameSDK sdk = GameSDK.getInstance();
        assertSame(app, sdk.getApplication());
        assertEquals("tr_sdk_demo_key_16", sdk.getAppKey());
        // getInt returns 1001 only if the manifest stores the value as an integer.
        assertEquals(1001, sdk.getMetaData().getInt("GAME_GAME_ID"));

        H5TestMainActivity activity = ShellDriver.start();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/background.html", shadowOf(webView).getLastLoadedUrl());
        ImageView background = activity.findViewById(R.id.background);
        assertNotNull(background.getDrawable());
        // The config request must go out before a login can be asked for.
        await(() -> server.uris().contains("/sdk/config"));
        // config answered: onInitResult(1) -> the shell asks for login -> the SDK's own login screen
        await(() -> {
            // peek leaves the intent queued, so the loop can keep checking the same next activity.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
