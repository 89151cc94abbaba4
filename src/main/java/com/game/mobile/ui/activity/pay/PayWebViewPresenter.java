/*
 * Runs the web payment flow for the pay screen. pay with GamePayParams builds an order request,
 * encrypts it and posts it to the view's WebView, remembering the target URL. When the page then
 * navigates to an Alipay or WeChat link, jumpPay saves the page's cookies, including any order id,
 * starts the payment result socket service, opens the link in the external app, closes the screen
 * and reports the result to GameSDK. Back presses report a cancel instead.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.net.CallHttpRequest;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.IsInstallApp;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWebViewPresenter implements PayWebViewContract.Presenter {

    private PayWebViewContract.View view;
    /**
     * Payment page URL, set by pay(GamePayParams) and read by putCookie, so it is null until the
     * first payment post.
     */
    private String url;

    public PayWebViewPresenter(PayWebViewContract.View view) {
        this.view = view;
        // Links the view back to this presenter, which the fragment needs before its view is
        // built.
        view.setPresenter(this);
    }

    private void pay(String jump) {
        // Cookies are copied before the activity is finished; putCookie relies on url from the
        // earlier post.
        putCookie();
        PayResultWebSocketService.start(GameSDK.getInstance().getContext());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(jump));
        // If no installed app handles the scheme, startActivity throws ActivityNotFoundException,
        // which reaches the catch in jumpPay; by then the cookies are saved and the service is
        // started, but the screen stays open and jumpPay returns false.
        view.getContext().startActivity(intent);
        view.finishActivity();
        GameSDK.getInstance().onResult(48, "pay complete");
    }

    @Override
    public boolean jumpPay(String jump) {
        LogUtil.i("jump = " + jump);
        try {
            // Only these two schemes count as payment jumps; any other URL, or an exception during
            // the jump, returns false.
            if (jump.startsWith("alipays://")) {
                if (!IsInstallApp.checkAliPayInstalled(view.getContext())) {
                    view.showToast(GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance()
                            .getContext(), "tr_str_you_have_not_installed_alipay")));
                }
                pay(jump);
                return true;
            } else if (jump.startsWith("weixin://")) {
                if (!IsInstallApp.isWeixinAvilible(view.getContext())) {
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(),
                            "tr_str_you_have_not_installed_weChat")));
                }
                pay(jump);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        GameSDK.getInstance().onResult(33, "pay  cancel");
    }

    @Override
    public void pay(GamePayParams gamePayParams) {
        // Index 0 is the URL to post to, and index 1 is the value used to encrypt the request.
        String[] ivUrl = CallHttpRequest.getIvUrl(URLConstant.BASE_URL);
        // An empty username is sent when none was stored.
        String last_username = SpHelperUtil.getInstance(view.getContext()).get("last_username", "");
        String payRequest = ReqMsgUtil.getInstance().pay(last_username, gamePayParams.getPrice(), gamePayParams.getExtension(), gamePayParams.getServerId(), gamePayParams.getRoleName(), gamePayParams.getProductName(), gamePayParams.getRoleId());
        String paramJson = AESUtil.encrypt(payRequest, ivUrl[1]);
        url = ivUrl[0];
        view.postUrl(ivUrl[0], paramJson.getBytes());
    }

    @Override
    public void putCookie() {
        try {
            // The cookie string is split into pairs; if WebView has no cookies for url, getCookie
            // yields null and the resulting exception is caught, so nothing is stored.
            String[] cookies = CookieManager.getInstance().getCookie(url).split(";");
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(URLConstant.BASE_URL);
            Map<String, List<String>> headers = new HashMap<>();
            List<String> headerList = new ArrayList<>();
            // Each non-empty piece is kept untrimmed as a Set-Cookie value; for "a=1; order_id=77"
            // the pieces are "a=1" and " order_id=77", and the second saves "77" as order_id.
            for (String cookie : cookies) {
                if (!TextUtils.isEmpty(cookie)) {
                    headerList.add(cookie);
                    if (cookie.contains("order_id=")) {
                        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("order_id", cookie.replaceAll("order_id=", "").trim());
                        LogUtil.i("putCookie cookies =  " + cookie.replaceAll("order_id=", ""));
                    }
                }
            }
            headers.put("Set-Cookie", headerList);
            // Stores the pieces in the process-wide java.net cookie handler for BASE_URL, so HTTP
            // requests made through that handler can send them; if no default handler is set, the
            // put throws and is caught.
            cookieManager.put(uri, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {

    }
}
