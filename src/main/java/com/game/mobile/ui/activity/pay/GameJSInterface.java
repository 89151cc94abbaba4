/*
 * Exposes Java methods to the JavaScript of a WebView page, so the page can close its host
 * activity, copy text, report role data, log out, start a payment and show toasts. Each method
 * takes one string, which is parsed as a JSON object where it carries data; bad JSON is caught and
 * only printed. WebView calls these methods on a background thread, so the ones that touch the UI
 * or end the activity post their work to the main thread first. Role and payment data are passed
 * on to GamePlatform together with the activity given at construction.
 */
package com.game.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.plugin.IronManUser;
import com.game.mobile.GamePlatform;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJSInterface {

    /**
     * Host activity that close_pay finishes and that goes along with role and payment data;
     * close_pay returns early when it is null.
     */
    Activity mActivity;

    public GameJSInterface(Activity activity) {
        this.mActivity = activity;
    }

    public GameJSInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        // Registers this object with the page's JavaScript under the given name; without this call
        // none of the annotated methods can be reached from the page.
        webView.addJavascriptInterface(this, "swl350");
    }

    //关闭支付界面
    @JavascriptInterface
    public void close_pay(final String info) {
        if (mActivity == null) {
            return;
        }
        // finish must run on the UI thread, while bridge calls arrive on a WebView background
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void copy(String info) {
        try {
            JSONObject jsObject = new JSONObject(info);
            // A missing text key gives an empty string, so nothing is copied and no toast appears.
            String text = jsObject.optString("text");
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager cmb = (ClipboardManager) GameSDK.getInstance().getContext().getSystemService(Context
                        .CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, text);
                // The success toast is shown only after the clip has been set.
                if (cmb != null) {
                    cmb.setPrimaryClip(mClipData);
                    ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().getContext()
                            .getString(ResUtil.getStringId(GameSDK.getInstance().getContext(), "tr_str_successful_copy")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void create_role(String info) {
        try {
            GameUserExtraData gameUserExtraData = new GameUserExtraData();
            JSONObject jsObject = new JSONObject(info);
            // Data type 2 sets this submission apart from enter_server, which sends type 3 with
            // the same fields.
            gameUserExtraData.setDataType(2);
            gameUserExtraData.setSid(jsObject.optString("_sid"));
            gameUserExtraData.setRoleName(jsObject.optString("role_name"));
            gameUserExtraData.setRoleLevel(jsObject.optString("role_level"));
            gameUserExtraData.setRoleLevel("0");
            LogUtil.i("create_role = " + info);
            GamePlatform.getInstance().GameSubmitExtendData(mActivity, gameUserExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void enter_server(String info) {
        try {
            GameUserExtraData gameUserExtraData = new GameUserExtraData();
            JSONObject jsObject = new JSONObject(info);
            gameUserExtraData.setSid(jsObject.optString("_sid"));
            gameUserExtraData.setRoleName(jsObject.optString("role_name"));
            gameUserExtraData.setRoleLevel(jsObject.optString("role_level"));
            gameUserExtraData.setDataType(3);
            LogUtil.i("enter_server = " + info);
            GamePlatform.getInstance().GameSubmitExtendData(mActivity, gameUserExtraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logout(String info) {
        LogUtil.i("logout = " + info);
        // The channel is read on the calling thread; an empty or null channel selects the SDK's
        // own logout UI, and any other value selects the plugin user logout.
        final String channel = GameSDK.getInstance().getCurrChannel();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(channel)) {
                        GameSDKUI.getInstance().logout();
                    } else {
                        IronManUser.getInstance().logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void pay(String info) {
        try {
            GamePayParams gamePayParams = new GamePayParams();
            JSONObject jsObject = new JSONObject(info);
            // The same _sid value fills both the sid and the server id.
            gamePayParams.setSid(jsObject.optString("_sid"));
            gamePayParams.setServerId(jsObject.optString("_sid"));
            gamePayParams.setRoleName(jsObject.optString("role_name"));
            // A missing role_level becomes -1; a present but non-numeric value such as "ten"
            // throws NumberFormatException, which is caught below, so no payment is started.
            gamePayParams.setRoleLevel(Integer.parseInt(jsObject.optString("role_level", "-1")));
            gamePayParams.setProductName(jsObject.optString("product_name"));
            gamePayParams.setExtension(jsObject.optString("extra"));
            gamePayParams.setPrice(jsObject.optString("amount"));
            LogUtil.i("payParams = " + info);
            GamePlatform.getInstance().GamePay(mActivity, gamePayParams);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void show_toast(final String msg) {
        try {
            // Toasts are posted to the main looper because bridge calls do not arrive on the UI
            // thread; failures inside the posted task are dropped silently.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtil.showToast(GameSDK.getInstance().getContext(), msg);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
