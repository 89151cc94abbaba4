/*
 * Tests UserCenterActivity as the float view opens it after ShellDriver.login. The tab strip is a
 * ViewGroup of TextViews, and titles() joins their texts so a whole tab list is compared as one
 * string in pager order. Clicking a title moves the pager, and moving the pager recolours the
 * titles once the main looper is idled. Config values decide which tabs exist: those in the server
 * config are set before login, and those in GameSDK's private SDK params map after login.
 */
package com.game.mobile.ui.activity.usercenter;

import static com.game.sdk.ShellDriver.clip;
import static com.game.sdk.ShellDriver.findFragment;
import static com.game.sdk.ShellDriver.login;
import static com.game.sdk.ShellDriver.openUserCenter;
import static com.game.sdk.ShellDriver.sp;
import static com.game.sdk.ShellDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Scanner;

/** The user center as the float view opens it, after a real login through the stand-in. */
public class UserCenterTest extends SdkTestBase {

    /**
     * Each child must be a TextView. Titles are joined with single spaces and the trailing one is
     * trimmed, so four titles give three spaces.
     */
    private static String titles(ViewGroup indicator) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            b.append(((TextView) indicator.getChildAt(i)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void tabsFollowPagerAndBackReturnsToTabs() throws Exception {
        UserCenterActivity center = openUserCenter(login());
        ViewGroup indicator = center.findViewById(R.id.user_center_indicator);
        ViewPager pager = center.findViewById(R.id.user_center_viewpager);
        assertEquals("账号 礼包 客服 分享", titles(indicator));
        // Page 0 is selected on open, so its colour is the highlight and page 1's is the normal
        // colour. They must differ for the colour checks below to mean anything.
        int normal = ((TextView) indicator.getChildAt(1)).getCurrentTextColor();
        int highlight = ((TextView) indicator.getChildAt(0)).getCurrentTextColor();
        assertNotEquals(normal, highlight);
        // a title moves the pager; the highlight follows the pager
        indicator.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        // Idling lets the pager's page-change callback run, which moves the highlight.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(highlight, ((TextView) indicator.getChildAt(3)).getCurrentTextColor());
        assertEquals(normal, ((TextView) indicator.getChildAt(0)).getCurrentTextColor());
        pager.setCurrentItem(0);
        // a sub-screen covers the tabs; back returns to them, then back/close leaves
        View base = center.findViewById(R.id.user_center_base_layout);
        View frame = center.findViewById(R.id.contentFrame);
        // Opening change-password hides the tab layout and shows the sub-screen in contentFrame.
        center.findViewById(R.id.change_pwd_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, base.getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The first back pops the sub-screen, brings the tabs back and empties the back stack
        // without finishing; only the close icon then ends the activity.
        center.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, base.getVisibility());
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, center.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(center.isFinishing());
        base.findViewById(R.id.close_iv).performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void giftTabShowsGiftPageOfTheSession() throws Exception {
        UserCenterActivity center = openUserCenter(login());
        ViewPager pager = center.findViewById(R.id.user_center_viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The gift tab's fragment view is itself a WebView. Its URL carries the session_id that
        // login stored.
        WebView web = (WebView) findFragment(center, GiftBagFragment.class).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "game_gift/card/list/game_id/1001?session_id=" + sp("session_id"), url);
        // The server is fetched directly to check the page belongs to the logged-in username. The
        // \\A delimiter reads the whole stream as one token.
        try (Scanner s = new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("账号：" + sp("username")));
        }
    }

    @Test
    public void shareTabCopiesDownloadUrl() throws Exception {
        UserCenterActivity center = openUserCenter(login());
        ((ViewPager) center.findViewById(R.id.user_center_viewpager)).setCurrentItem(3);
        // Page 3 is the share tab; its copy link puts the server config's download URL on the
        // clipboard.
        shadowOf(Looper.getMainLooper()).idle();
        findFragment(center, ShareFragment.class).getView().findViewById(R.id.copy_address_tv).performClick();
        assertEquals(server.baseUrl() + "update/game.apk", clip());
        assertEquals("复制成功", toast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hideServiceAndEmptyDownloadUrlDropTheirTabs() throws Exception {
        H5TestMainActivity shell = login();
        // The SDK params keep values in a private configs map. HIDE_SERVICE is put there after
        // login and before the center opens, so that center builds its tabs without the service
        // one.
        Field configs = GameSDK.getInstance().getSDKParams().getClass().getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(GameSDK.getInstance().getSDKParams())).put("HIDE_SERVICE", "true");
        UserCenterActivity center = openUserCenter(shell);
        assertEquals("账号 礼包 分享", titles(center.findViewById(R.id.user_center_indicator)));
        ((ViewPager) center.findViewById(R.id.user_center_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findFragment(center, ShareFragment.class));
        assertNull(findFragment(center, CustomerServiceFragment.class));
    }

    @Test
    public void emptyDownloadUrlDropsShareTab() throws Exception {
        // An empty download_url in the server config, set before login, is enough to drop the
        // share tab.
        server.config().put("download_url", "");
        UserCenterActivity center = openUserCenter(login());
        assertEquals("账号 礼包 客服", titles(center.findViewById(R.id.user_center_indicator)));
    }
}
