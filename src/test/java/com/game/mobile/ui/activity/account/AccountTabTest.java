/*
 * Drives the user center's account tab through ShellDriver helpers. Each test sets center, which
 * subScreen, text and awaitTabs read. A row click opens a sub-screen fragment in contentFrame;
 * when it succeeds the fragment goes away and the base layout shows again, which awaitTabs waits
 * for. Results are checked against both the server's account record and the preferences the SDK
 * keeps, where phone and name are stored masked.
 */
package com.game.mobile.ui.activity.account;

import static com.game.sdk.ShellDriver.floatView;
import static com.game.sdk.ShellDriver.login;
import static com.game.sdk.ShellDriver.nextStarted;
import static com.game.sdk.ShellDriver.openLogin;
import static com.game.sdk.ShellDriver.openUserCenter;
import static com.game.sdk.ShellDriver.signIn;
import static com.game.sdk.ShellDriver.sp;
import static com.game.sdk.ShellDriver.start;
import static com.game.sdk.ShellDriver.toast;
import static com.game.sdk.ShellDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.game.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.game.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.realname.RealNameFragment;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Account tab: state, change password, bind / change bound phone, real name, switch account. */
public class AccountTabTest extends SdkTestBase {

    /**
     * Set by each test before any helper is called.
     */
    private UserCenterActivity center;

    /** Opens a sub-screen from its row on the account tab and returns its view. */
    private View subScreen(int row, Class<?> expected) throws Exception {
        // The fragment arrives through a transaction, so the helper waits for one of the expected
        // type before returning its view.
        center.findViewById(row).performClick();
        await(() -> expected.isInstance(center.getSupportFragmentManager().findFragmentById(R.id.contentFrame)));
        return center.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    /** Opens the shell and logs in by phone with the code the stand-in sent. */
    private H5TestMainActivity phoneLogin(String phone) throws Exception {
        H5TestMainActivity shell = start();
        LoginActivity login = openLogin();
        // In phone mode the same username and password fields take the phone number and the code.
        login.findViewById(R.id.login_switch_phone).performClick();
        ((TextView) login.findViewById(R.id.username_et)).setText(phone);
        login.findViewById(R.id.getcode_btn).performClick();
        // Waits until the server has issued a code for this phone before typing it.
        await(() -> server.lastCode(phone) != null);
        ((TextView) login.findViewById(R.id.password_et)).setText(server.lastCode(phone));
        signIn(login);
        return shell;
    }

    private String text(int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    /**
     * Done means the base layout is visible and contentFrame holds no fragment.
     */
    private void awaitTabs() throws Exception {
        await(() -> center.findViewById(R.id.user_center_base_layout).getVisibility() == View.VISIBLE
                && center.getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null);
    }

    @Test
    public void accountStateAndBindPhone() throws Exception {
        center = openUserCenter(login());
        String username = sp("username");
        // The account row shows "账号：" followed by the username.
        assertEquals("账号：" + username, text(R.id.account_info_tv));
        assertEquals(View.GONE, center.findViewById(R.id.phone_bound_tv).getVisibility());
        assertEquals("绑定手机", text(R.id.phone_bound_title_tv));
        assertEquals("未实名认证", text(R.id.id_verified_tv));

        View bind = subScreen(R.id.bind_phone_ll, BindPhoneFragment.class);
        bind.findViewById(R.id.get_code_btn).performClick();
        // An empty phone is refused locally with a toast before any code request.
        assertEquals(center.getString(R.string.tr_str_phone_number_cannot_be_empty), toast());
        type(bind, R.id.phone_et, "13812345678");
        bind.findViewById(R.id.get_code_btn).performClick();
        await(() -> server.lastCode("13812345678") != null);
        bind.findViewById(R.id.bind_phone_btn).performClick();
        assertEquals(center.getString(R.string.tr_str_verification_code_must_be_filled), toast());
        type(bind, R.id.code_et, server.lastCode("13812345678"));
        bind.findViewById(R.id.bind_phone_btn).performClick();
        awaitTabs();
        assertEquals("13812345678", server.account(username).get("phone"));
        // The stored phone keeps the first 3 and last 2 digits: 13812345678 becomes 138******78.
        assertEquals("138******78", sp("bind_phone"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.phone_bound_tv).getVisibility());
        assertEquals("138******78", text(R.id.phone_bound_tv));
        // Once a phone is bound, the row title changes from bind to change bound phone.
        assertEquals("更换绑定手机", text(R.id.phone_bound_title_tv));
    }

    @Test
    public void recreatedAccountTabAndBindScreenStillWork() throws Exception {
        floatView(login()).performClick();
        ActivityController<UserCenterActivity> controller =
                Robolectric.buildActivity(UserCenterActivity.class, nextStarted(UserCenterActivity.class)).setup();
        center = controller.get();
        subScreen(R.id.bind_phone_ll, BindPhoneFragment.class);
        // a config change it does not handle, or a restore: both fragments come back through empty constructors
        center = controller.recreate().get();
        assertEquals("账号：" + sp("username"), text(R.id.account_info_tv));
        View bind = center.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
        bind.findViewById(R.id.get_code_btn).performClick();
        // The restored bind screen still validates the empty phone.
        assertEquals(center.getString(R.string.tr_str_phone_number_cannot_be_empty), toast());
    }

    @Test
    public void changePasswordRefusesThenLogsInAgainWithTheNewOne() throws Exception {
        center = openUserCenter(login());
        String username = sp("username");
        View screen = subScreen(R.id.change_pwd_ll, ChangePwdFragment.class);
        // An account logged in by username shows the old-password row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.old_pwd_ll).getVisibility());
        View confirm = screen.findViewById(R.id.comfirm_btn);
        confirm.performClick();
        assertEquals(center.getString(R.string.tr_str_old_password_cannot_be_empty), toast());
        String oldPassword = server.account(username).get("password");
        type(screen, R.id.oldpwd_et, oldPassword);
        confirm.performClick();
        assertEquals(center.getString(R.string.tr_str_new_password_cannot_be_empty), toast());
        type(screen, R.id.newpwd_et, "newpw123");
        type(screen, R.id.newpwd_again_et, "newpw124");
        confirm.performClick();
        assertEquals(center.getString(R.string.tr_str_inconsistent_password), toast());
        // The empty-old, empty-new and mismatch checks are all local: no change request reaches
        // the server.
        assertFalse(server.uris().contains("/user/change_pwd"));

        type(screen, R.id.newpwd_again_et, "newpw123");
        confirm.performClick();
        // A successful change finishes the user center.
        await(center::isFinishing);
        assertEquals("newpw123", server.account(username).get("password"));
        assertEquals("newpw123", sp("last_password"));
        // The saved-accounts history, keyed by username, now holds the new password.
        assertEquals("newpw123", SpHelperUtil.getInstance(center).getHistory().get(username));
        // one login screen (the shell's, GAME_TYPE 0); it offers the stored account, which logs in with the new password
        LoginActivity login = openLogin();
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
        assertEquals(username, ((TextView) login.findViewById(R.id.username_et)).getText().toString());
        String stored = ((TextView) login.findViewById(R.id.password_et)).getText().toString();
        // The old password is refused with the "密码错误" toast; the stored one, which is the new
        // password, logs in.
        login(login, username, oldPassword);
        await(() -> "密码错误".equals(toast()));
        login(login, username, stored);
        await(login::isFinishing);
        assertEquals("newpw123", server.lastRequest("/login").get("password"));
    }

    @Test
    public void phoneAccountChangesBoundPhoneAndPasswordWithoutOldOne() throws Exception {
        // Logging in by phone binds that phone, so the row shows 139******11.
        center = openUserCenter(phoneLogin("13900001111"));
        String username = sp("username");
        assertEquals("139******11", text(R.id.phone_bound_tv));

        View change = subScreen(R.id.bind_phone_ll, ChangeBindPhoneFragment.class);
        // The login code is kept so a fresh code to the same phone can be detected.
        String loginCode = server.lastCode("13900001111");
        change.findViewById(R.id.get_code_btn).performClick();
        // the code goes to the phone bound now
        await(() -> !loginCode.equals(server.lastCode("13900001111")));
        type(change, R.id.phone_et, "13700002222");
        type(change, R.id.affirm_phone_et, "13700002223");
        change.findViewById(R.id.bind_phone_btn).performClick();
        assertEquals(center.getString(R.string.tr_str_inconsistent_mobile_number), toast());
        assertEquals("1", server.lastRequest("/user/bind_phone").get("type"));
        type(change, R.id.affirm_phone_et, "13700002222");
        // The code typed is the one just sent to the phone bound so far, not to the new number.
        type(change, R.id.code_et, server.lastCode("13900001111"));
        change.findViewById(R.id.bind_phone_btn).performClick();
        awaitTabs();
        assertEquals("13700002222", server.account(username).get("phone"));
        assertEquals("137******22", sp("bind_phone"));
        assertEquals("137******22", text(R.id.phone_bound_tv));

        View screen = subScreen(R.id.change_pwd_ll, ChangePwdFragment.class);
        // A phone account hides the old-password row, so only the two new fields are checked.
        assertEquals(View.GONE, screen.findViewById(R.id.old_pwd_ll).getVisibility());
        type(screen, R.id.newpwd_et, "phonepw1");
        type(screen, R.id.newpwd_again_et, "phonepw1");
        screen.findViewById(R.id.comfirm_btn).performClick();
        await(center::isFinishing);
        assertEquals("phonepw1", server.account(username).get("password"));
    }

    @Test
    public void realNameRefusesEmptyFieldsThenStoresMaskedName() throws Exception {
        center = openUserCenter(login());
        String username = sp("username");
        View screen = subScreen(R.id.real_name_ll, RealNameFragment.class);
        View submit = screen.findViewById(R.id.submit_btn);
        submit.performClick();
        assertEquals(center.getString(R.string.tr_str_please_enter_your_real_name), toast());
        type(screen, R.id.real_name_et, "张小三");
        submit.performClick();
        assertEquals(center.getString(R.string.tr_str_please_enter_the_eighteen_digit_id_number), toast());
        // No certification request is sent until both the name and the 18-digit ID are filled.
        assertFalse(server.uris().contains("/user/certification"));
        type(screen, R.id.idcard_et, "110101199001011234");
        submit.performClick();
        awaitTabs();
        assertEquals("张小三", server.account(username).get("real_name"));
        // Only the name's middle character is masked (张小三 becomes 张*三); the ID number is stored as
        // typed.
        assertEquals("张*三", sp("name"));
        assertEquals("110101199001011234", sp("id_card"));
        assertEquals("已实名认证", text(R.id.id_verified_tv));
    }

    @Test
    public void switchAccountLogsOutToLoginScreen() throws Exception {
        center = openUserCenter(login());
        center.findViewById(R.id.switch_account_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要切换账号吗？", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        // Confirming closes the dialog, finishes the user center, clears session_id and starts the
        // login screen.
        dialog.findViewById(R.id.left_tv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(center.isFinishing());
        assertEquals("", sp("session_id"));
        nextStarted(LoginActivity.class);
    }
}
