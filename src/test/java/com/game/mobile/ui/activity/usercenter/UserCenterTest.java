package com.game.mobile.ui.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Scanner;

/** J11: the user center as the float view opens it, after a real login through the stand-in. */
public class UserCenterTest extends SdkTestBase {

    /** Starts the shell and logs in through LoginActivity: fast register, or by phone code when phone is set. */
    public static H5TestMainActivity login(sdkserver.SdkServerStub server, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        H5TestMainActivity shell = Robolectric.buildActivity(H5TestMainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
        if (phone != null) {
            login.findViewById(R.id.login_switch_phone).performClick();
            ((TextView) login.findViewById(R.id.username_et)).setText(phone);
            login.findViewById(R.id.getcode_btn).performClick();
            await(() -> server.lastCode(phone) != null);
            ((TextView) login.findViewById(R.id.password_et)).setText(server.lastCode(phone));
        }
        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        return shell;
    }

    /** Clicks the float view on the shell and opens the UserCenterActivity it starts. */
    public static UserCenterActivity open(H5TestMainActivity shell) throws Exception {
        ViewGroup content = shell.findViewById(android.R.id.content);
        View floatView = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "用户中心".contentEquals(((TextView) child).getText())) {
                floatView = child;
            }
        }
        assertNotNull(floatView);
        floatView.performClick();
        return Robolectric.buildActivity(UserCenterActivity.class, nextStarted(UserCenterActivity.class)).setup().get();
    }

    public static Intent nextStarted(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Text of the latest ToastUtil toast (it shows its own view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tr_toast_tip)).getText().toString();
    }

    public static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static String sp(String key) {
        return SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).get(key, "");
    }

    private static String titles(ViewGroup indicator) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            b.append(((TextView) indicator.getChildAt(i)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void tabsFollowPagerAndBackReturnsToTabs() throws Exception {
        UserCenterActivity center = open(login(server, null));
        ViewGroup indicator = center.findViewById(R.id.user_center_indicator);
        ViewPager pager = center.findViewById(R.id.user_center_viewpager);
        assertEquals("账号 礼包 客服 分享", titles(indicator));
        int normal = ((TextView) indicator.getChildAt(1)).getCurrentTextColor();
        int highlight = ((TextView) indicator.getChildAt(0)).getCurrentTextColor();
        assertNotEquals(normal, highlight);
        // a title moves the pager; the highlight follows the pager
        indicator.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(highlight, ((TextView) indicator.getChildAt(3)).getCurrentTextColor());
        assertEquals(normal, ((TextView) indicator.getChildAt(0)).getCurrentTextColor());
        pager.setCurrentItem(0);
        // a sub-screen covers the tabs; back returns to them, then back/close leaves
        View base = center.findViewById(R.id.user_center_base_layout);
        View frame = center.findViewById(R.id.contentFrame);
        center.findViewById(R.id.change_pwd_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, base.getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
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
        UserCenterActivity center = open(login(server, null));
        ViewPager pager = center.findViewById(R.id.user_center_viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) findFragment(center, GiftBagFragment.class).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "game_gift/card/list/game_id/1001?session_id=" + sp("session_id"), url);
        try (Scanner s = new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("账号：" + sp("username")));
        }
    }

    @Test
    public void shareTabCopiesDownloadUrl() throws Exception {
        UserCenterActivity center = open(login(server, null));
        ((ViewPager) center.findViewById(R.id.user_center_viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        findFragment(center, ShareFragment.class).getView().findViewById(R.id.copy_address_tv).performClick();
        assertEquals(server.baseUrl() + "update/game.apk", clip());
        assertEquals("复制成功", toast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hideServiceAndEmptyDownloadUrlDropTheirTabs() throws Exception {
        H5TestMainActivity shell = login(server, null);
        Field configs = GameSDK.getInstance().getSDKParams().getClass().getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(GameSDK.getInstance().getSDKParams())).put("HIDE_SERVICE", "true");
        UserCenterActivity center = open(shell);
        assertEquals("账号 礼包 分享", titles(center.findViewById(R.id.user_center_indicator)));
        ((ViewPager) center.findViewById(R.id.user_center_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findFragment(center, ShareFragment.class));
        assertNull(findFragment(center, CustomerServiceFragment.class));
    }

    @Test
    public void emptyDownloadUrlDropsShareTab() throws Exception {
        server.config().put("download_url", "");
        UserCenterActivity center = open(login(server, null));
        assertEquals("账号 礼包 客服", titles(center.findViewById(R.id.user_center_indicator)));
    }

    public static <T extends Fragment> T findFragment(UserCenterActivity center, Class<T> cls) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }
}
