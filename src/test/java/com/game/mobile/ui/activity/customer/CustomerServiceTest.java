/*
 * Opens the user center's customer-service tab and clicks its grid items, checking what each one
 * starts: an online-service web dialog, a copied QQ number with an offer to open QQ, a dial
 * dialog, a WeChat page and a screenshot. openTab must run first, since it sets center and grid,
 * which clickItem uses.
 */
package com.game.mobile.ui.activity.customer;

import static com.game.sdk.ShellDriver.clip;
import static com.game.sdk.ShellDriver.findFragment;
import static com.game.sdk.ShellDriver.login;
import static com.game.sdk.ShellDriver.openUserCenter;
import static com.game.sdk.ShellDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customer-service tab: the grid, online service, QQ, call, WeChat page and screenshot. */
public class CustomerServiceTest extends SdkTestBase {

    private UserCenterActivity center;
    private GridView grid;

    private void openTab(H5TestMainActivity shell) throws Exception {
        center = openUserCenter(shell);
        ((ViewPager) center.findViewById(R.id.user_center_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        grid = findFragment(center, CustomerServiceFragment.class).getView().findViewById(R.id.gridview);
    }

    private void clickItem(int position) {
        // performItemClick needs a view, so one is built from the adapter with no view to reuse;
        // the position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridOnlineServiceQqAndCall() throws Exception {
        openTab(login());
        Application app = RuntimeEnvironment.getApplication();
        ListAdapter adapter = grid.getAdapter();
        assertEquals(6, adapter.getCount());
        assertEquals("在线客服", adapter.getItem(0));
        // The last item is plain text with the QQ and phone numbers, and its icon is hidden.
        assertEquals("客服QQ：123456\n客服电话：4000000000", adapter.getItem(5));
        ImageView icon = (ImageView) ((ViewGroup) adapter.getView(1, null, grid)).getChildAt(0);
        assertEquals(R.drawable.tr_ic_customer_qq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, ((ViewGroup) adapter.getView(5, null, grid)).getChildAt(0).getVisibility());

        clickItem(0);
        // The online-service dialog is found by an empty tag and shows its page in its first child
        // view.
        CommonFragmentDialog online = (CommonFragmentDialog) center.getSupportFragmentManager().findFragmentByTag("");
        WebView web = (WebView) ((ViewGroup) online.getView()).getChildAt(0);
        assertEquals(server.baseUrl() + "gm/online.html", shadowOf(web).getLastLoadedUrl());
        online.dismiss();

        // QQ: copied; with QQ installed the copy is followed by an offer to open it
        clickItem(1);
        assertEquals("123456", clip());
        assertEquals("复制成功", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // With the QQ package installed, the same click shows a dialog whose right button opens
        // the mqqwpa chat URI for the copied number.
        clickItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title_tv)).getText().toString().startsWith("客服QQ号已复制"));
        dialog.findViewById(R.id.right_tv).performClick();
        Intent openQq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, openQq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456", openQq.getDataString());

        clickItem(2);
        dialog = ShadowDialog.getLatestDialog();
        // The call dialog's right button starts ACTION_DIAL with a tel: URI for the service
        // number.
        assertEquals("呼叫", ((TextView) dialog.findViewById(R.id.right_tv)).getText().toString());
        dialog.findViewById(R.id.right_tv).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void wechatPageSavesQrAndScreenshotSavesGame() throws Exception {
        openTab(login());
        clickItem(3);
        WxOfficialAccountFragment wx = (WxOfficialAccountFragment) center.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        ImageView qr = wx.getView().findViewById(R.id.wechat_iv);
        // The QR image loads asynchronously, so the test waits for its drawable.
        await(() -> qr.getDrawable() != null);
        assertEquals("game", ((TextView) wx.getView().findViewById(R.id.wechat_tv)).getText().toString());
        // The title's right button saves the QR code and shows "保存成功".
        wx.getView().findViewById(R.id.right_title_tv).performClick();
        assertEquals("保存成功", toast());
        wx.getView().findViewById(R.id.close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the WeChat page brings the tab grid back.
        assertEquals(View.VISIBLE, center.findViewById(R.id.user_center_base_layout).getVisibility());

        // screenshot: the user center closes and the game's window is saved
        clickItem(4);
        // Taking the screenshot finishes the user center first, so the game's own window is what
        // gets saved.
        assertTrue(center.isFinishing());
        assertEquals("截图成功，已保存到手机相册", toast());
    }
}
