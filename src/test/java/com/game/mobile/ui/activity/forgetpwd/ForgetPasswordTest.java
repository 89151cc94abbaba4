/*
 * Drives the forgot-password flow end to end under Robolectric. A phone account is first created
 * on the test server through the SDK's own HTTP client. The login screen's forget link then opens
 * a three-page pager whose pages are filled and submitted in order. Each confirm click with a
 * missing or mismatched field must only show a toast, and only a complete step moves the pager on,
 * so the steps must run in this order. The new password is checked on the server and then used for
 * a real login.
 */
package com.game.mobile.ui.activity.forgetpwd;

import static com.game.sdk.ShellDriver.login;
import static com.game.sdk.ShellDriver.openLogin;
import static com.game.sdk.ShellDriver.start;
import static com.game.sdk.ShellDriver.str;
import static com.game.sdk.ShellDriver.toast;
import static com.game.sdk.ShellDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.net.CallHttpRequest;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;

import org.junit.Test;

/** Forget password: the three steps of ForgetFragment as the login screen's "forget" link opens it. */
public class ForgetPasswordTest extends SdkTestBase {

    /** One request to the stand-in through the SDK's synchronous client (to set up server state). */
    private static String api(String json) {
        // getIvUrl yields a pair: element 0 is passed as the request URL and element 1 as the last
        // argument of HttpURLConnectionRequest. The result is read straight from the call, so the
        // server state exists before the next line runs.
        String[] ivUrl = CallHttpRequest.getIvUrl(URLConstant.BASE_URL);
        return new CallHttpRequest().HttpURLConnectionRequest(ivUrl[0], json, "POST", ivUrl[1]).getResult();
    }

    @Test
    public void threeStepsSetANewPasswordAndEachEmptyOrMismatchedFieldIsRefused() throws Exception {
        start();
        // an account with a bound phone: signed in once by phone and code
        String phone = "13700000001";
        // Requesting a code first is what lets server.lastCode return it for the cellphone login
        // on the next line. That login creates the account with this phone bound, which step 2
        // needs in order to show a masked number.
        api(ReqMsgUtil.getInstance().getPhoneCode(phone));
        api(ReqMsgUtil.getInstance().cellphone(phone, server.lastCode(phone), "", "", "", phone));

        LoginActivity login = openLogin();
        login.findViewById(R.id.login_switch_account).performClick();
        login.findViewById(R.id.forget_tv).performClick();
        // The fragment is added under the empty tag and not at once, so the test waits until the
        // lookup returns a ForgetFragment before casting it.
        await(() -> login.getSupportFragmentManager().findFragmentByTag("") instanceof ForgetFragment);
        ForgetFragment forget = (ForgetFragment) login.getSupportFragmentManager().findFragmentByTag("");
        // While the forget pages are up, the login card is hidden; its return to VISIBLE at the
        // end shows the pages were closed.
        assertEquals(View.GONE, login.findViewById(R.id.content_rl).getVisibility());
        ViewPager pager = forget.getView().findViewById(R.id.viewpager);
        ForgetPasswordAdapter adapter = (ForgetPasswordAdapter) pager.getAdapter();
        // getItem must hand back the same fragment on every call, because the steps below read
        // each page's view through getItem and a fresh fragment would have no view.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertSame(adapter.getItem(i), adapter.getItem(i));
        }

        // step 1: username + the image captcha drawn for this device
        View step1 = adapter.getItem(0).getView();
        String imei = DeviceInfo.getInstance().getDeviceImei();
        // The captcha is issued per device IMEI. The wait covers both the server having issued it
        // and the image having been drawn, so the code typed later matches the one shown.
        await(() -> server.captcha(imei) != null && ((ImageView) step1.findViewById(R.id.code_iv)).getDrawable() != null);
        // With both fields empty the username check fires first; the code check is only reached
        // once a username is typed.
        step1.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(str(R.string.tr_str_username_can_not_be_empty), toast());
        type(step1, R.id.username_et, phone);
        step1.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(str(R.string.tr_str_verification_code_must_be_filled), toast());
        type(step1, R.id.code_et, server.captcha(imei));
        step1.findViewById(R.id.comfirm_btn).performClick();
        // Only a username plus the matching captcha moves the pager to page 1.
        await(() -> pager.getCurrentItem() == 1);

        // step 2: the account's (masked) phone; send the code to it
        View step2 = adapter.getItem(1).getView();
        TextView getCode = step2.findViewById(R.id.get_code_tv);
        // The bound phone 13700000001 shows with its first three and last two digits kept and the
        // six between masked.
        assertTrue(getCode.getText().toString().endsWith("137******01"));
        getCode.performClick();
        // Sending the code moves to page 2; only after that does the server hold a code for this
        // phone.
        await(() -> pager.getCurrentItem() == 2);
        String code = server.lastCode(phone);
        assertNotNull(code);

        // step 3: code + the new password twice
        View step3 = adapter.getItem(2).getView();
        assertTrue(((TextView) step3.findViewById(R.id.send_code_tip_tv)).getText().toString().contains("137******01"));
        // On reaching step 3 the resend button is disabled, right after the send on step 2.
        assertFalse(step3.findViewById(R.id.get_code_btn).isEnabled());
        // Three refusals follow in a fixed order: empty code, then empty new password, then two
        // different passwords, each with its own toast.
        step3.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(str(R.string.tr_str_verification_code_must_be_filled), toast());
        type(step3, R.id.code_et, code);
        step3.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(str(R.string.tr_str_new_password_cannot_be_empty), toast());
        type(step3, R.id.newpwd_et, "newpass1");
        type(step3, R.id.newpwd_again_et, "newpass2");
        step3.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(str(R.string.tr_str_inconsistent_password), toast());
        // Retyping the second field to match lets the change through; the success panel shows and
        // the server stores the new password.
        type(step3, R.id.newpwd_again_et, "newpass1");
        step3.findViewById(R.id.comfirm_btn).performClick();
        await(() -> step3.findViewById(R.id.change_succ_ll).getVisibility() == View.VISIBLE);
        assertEquals("newpass1", server.account(phone).get("password"));

        // the success panel's back closes the dialog and the login card comes back
        step3.findViewById(R.id.succ_back_btn).performClick();
        await(() -> login.findViewById(R.id.content_rl).getVisibility() == View.VISIBLE);
        // Logging in with the new password must finish the login activity, showing the server
        // accepts it.
        login(login, phone, "newpass1");
        await(login::isFinishing);
    }
}
