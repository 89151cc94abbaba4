/*
 * Tests the real-name and bind-phone popups that appear on the shell after a login. fastRegister
 * starts the shell and signs in with the account the login screen offers, keeping the shell and
 * the username. autoLogin logs in again through GamePlatform and waits for one more "/sdk/h5_url"
 * request, the sign that the game got its login result. Each popup is reached through a static
 * field named like its class, which holds the showing instance and is null after it closes. Config
 * keys set before fastRegister decide which popups appear and whether real name is forced.
 */
package com.game.mobile.ui.weight.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.mobile.GamePlatform;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;

import java.util.Collections;

/** The popups after login (real name, bind phone) as the login success shows them on the game's activity. */
public class LoginPopTest extends SdkTestBase {

    /**
     * Kept from fastRegister so autoLogin and the preference reads use the same activity.
     */
    private H5TestMainActivity shell;
    /**
     * The name fast register filled in, used to look the account up on the server.
     */
    private String username;

    /** Fast register through the login screen (the server's config as set before). */
    private void fastRegister() throws Exception {
        shell = ShellDriver.start();
        LoginActivity login = ShellDriver.openLogin();
        username = ((EditText) login.findViewById(R.id.username_et)).getText().toString();
        ShellDriver.signIn(login);
    }

    /** GameLogin with the stored account (auto login), waits for the game's onLoginResult (its H5 url request). */
    private void autoLogin() throws Exception {
        // Counts requests instead of checking contains, because earlier logins already made this
        // request.
        int before = Collections.frequency(server.uris(), "/sdk/h5_url");
        GamePlatform.getInstance().GameLogin(shell);
        await(() -> Collections.frequency(server.uris(), "/sdk/h5_url") == before + 1);
    }

    private static View view(BasePopupWindow pop, int id) {
        return pop.getPopupWindowView().findViewById(id);
    }

    @Test
    public void realNameAndBindPhoneSubmitThroughTheirPresentersAndClose() throws Exception {
        fastRegister();
        // adult_verify "1" and no id card; bind_cellphone "1", no phone, frequency 1 a day
        GameRealNamePop realName = GameRealNamePop.GameRealNamePop;
        GameBindPhonePop bindPhone = GameBindPhonePop.GameBindPhonePop;
        assertTrue(realName.isShowing());
        assertTrue(bindPhone.isShowing());

        view(realName, R.id.submit_btn).performClick();
        // An empty name is rejected with a toast at once, so no wait is needed.
        assertEquals(ShellDriver.str(R.string.tr_str_please_enter_your_real_name), ShellDriver.toast());
        ((EditText) view(realName, R.id.real_name_et)).setText("张三丰");
        ((EditText) view(realName, R.id.idcard_et)).setText("12345");
        view(realName, R.id.submit_btn).performClick();
        // This error toast arrives asynchronously, so the test waits for it; the popup must stay
        // open.
        await(() -> "身份证号码格式错误".equals(ShellDriver.toast()));
        assertTrue(realName.isShowing());
        ((EditText) view(realName, R.id.idcard_et)).setText("110101199001011234");
        view(realName, R.id.submit_btn).performClick();
        await(() -> !realName.isShowing());
        // Closing after a verified submit also nulls the static field.
        assertNull(GameRealNamePop.GameRealNamePop);
        assertEquals("110101199001011234", server.account(username).get("id_card"));
        // The id card is stored both on the server account and in local preferences.
        assertEquals("110101199001011234", SpHelperUtil.getInstance(shell).get("id_card", ""));

        Button getCode = (Button) view(bindPhone, R.id.get_code_btn);
        getCode.performClick();
        assertEquals(ShellDriver.str(R.string.tr_str_phone_number_cannot_be_empty), ShellDriver.toast());
        ((EditText) view(bindPhone, R.id.phone_et)).setText("13900000001");
        getCode.performClick();
        // The button turns disabled once a code is sent, and lastCode is the code the server
        // issued for that number.
        await(() -> !getCode.isEnabled() && server.lastCode("13900000001") != null);
        ((EditText) view(bindPhone, R.id.code_et)).setText(server.lastCode("13900000001"));
        view(bindPhone, R.id.bind_phone_btn).performClick();
        await(() -> !bindPhone.isShowing());
        assertEquals("13900000001", server.account(username).get("phone"));
        // The local bind flag is what later logins read, along with the server account.
        assertTrue(SpHelperUtil.getInstance(shell).get("is_bind_phone", false));

        // verified and bound: the next login shows neither popup
        autoLogin();
        assertNull(GameRealNamePop.GameRealNamePop);
        assertNull(GameBindPhonePop.GameBindPhonePop);
    }

    @Test
    public void forcedRealNameCanOnlyBeLeftByAVerifiedSubmit() throws Exception {
        server.config().put("force_adult_verify", "1");
        server.config().put("bind_cellphone", "0");
        fastRegister();
        assertNull(GameBindPhonePop.GameBindPhonePop);
        GameRealNamePop realName = GameRealNamePop.GameRealNamePop;
        assertTrue(realName.isShowing());
        // Forced mode hides "next time", leaving submit as the only way out.
        assertEquals(View.GONE, view(realName, R.id.next_time_tv).getVisibility());
        String tips = ShellDriver.str(R.string.tr_str_adult_verify_tips);

        view(realName, R.id.close_iv).performClick();
        assertEquals(tips, ShellDriver.toast());
        // The popup must still be showing after a direct dismiss.
        realName.getPopupWindow().dismiss(); // what back and outside taps do
        assertTrue(realName.isShowing());

        ((EditText) view(realName, R.id.real_name_et)).setText("李四");
        ((EditText) view(realName, R.id.idcard_et)).setText("110101199001011234");
        view(realName, R.id.submit_btn).performClick();
        await(() -> !realName.isShowing());
        // The stored name keeps the first character and masks the rest: "李四" becomes "李*".
        assertEquals("李*", ShellDriver.sp("name"));
    }

    @Test
    public void bindPhoneFollowsTheAmountAndDailyFrequencyRules() throws Exception {
        // With a threshold of 6 and nothing paid, register shows no bind-phone popup; frequency 2
        // allows two showings a day.
        server.config().put("bind_cellphone_money", "6");
        server.config().put("bind_cellphone_frequency", "2");
        fastRegister();
        // paid 0 of 6: no bind-phone popup; the real-name one is not forced and "next time" closes it
        assertNull(GameBindPhonePop.GameBindPhonePop);
        GameRealNamePop realName = GameRealNamePop.GameRealNamePop;
        view(realName, R.id.next_time_tv).performClick();
        assertFalse(realName.isShowing());

        SpHelperUtil sp = SpHelperUtil.getInstance(shell);
        sp.put("bind_cellphone_money", "0"); // as a config without an amount threshold stores it
        for (int i = 0; i < 2; i++) {
            autoLogin();
            GameBindPhonePop bindPhone = GameBindPhonePop.GameBindPhonePop;
            assertNotNull(bindPhone);
            view(bindPhone, R.id.next_time_tv).performClick();
            assertFalse(bindPhone.isShowing());
            assertNull(GameBindPhonePop.GameBindPhonePop);
        }
        // A third login the same day finds both showings used, so no popup.
        autoLogin(); // twice a day at most
        assertNull(GameBindPhonePop.GameBindPhonePop);

        sp.put("bind_phone_time", System.currentTimeMillis() - 1); // the next day
        autoLogin();
        // Once the stored time is moved back, the popup shows again on the next login.
        assertTrue(GameBindPhonePop.GameBindPhonePop.isShowing());
    }
}
