/*
 * Hosts a WebView that shows a local background page under a cover image until the player logs in
 * through the game platform, then loads a server-provided game page and fades the cover out.
 * Control runs from onCreate through initSDK, whose init callback starts login; a successful login
 * posts a request for the page address, onSuccess loads it while isLogin holds, and onPageFinished
 * hides the cover once logged in. Logout clears isLogin, restores the background and starts login
 * again. Lifecycle, result, intent and context callbacks are each forwarded to the platform after
 * the superclass call.
 */
package com.game.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.activity.pay.GameJSInterface;
import com.game.mobile.utils.AssetsUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;

public class H5TestMainActivity extends BaseActvity implements IHttpCallBack {

    private boolean first = true;
    private boolean isLogin;
    private ImageView background;
    private WebView webView;
    private String h5Url;

    /**
     * Only String errors reach the player as a toast; failures carrying any other type are dropped
     * silently.
     */
    @Override
    public <T> void onFailed(String tag, T error) {
        if (error instanceof String) {
            ToastUtil.showToast(this, (String) error);
        }
    }

    @Override
    public <T> void onSuccess(String tag, T entity) {
        CommonBean response = (CommonBean) entity;
        if (entity != null) {
            h5Url = response.getUrl();
            LogUtil.i("h5Url = " + h5Url);
            // The address is stored even when not logged in, but is only loaded when isLogin is
            // set.
            if (isLogin)
                webView.loadUrl(h5Url);
        }
    }

    private void getH5() {
        // The response arrives through onSuccess or onFailed on this activity, parsed into a
        // CommonBean.
        HttpUtils.getInstance().post("", ReqMsgUtil.getInstance().getH5URL(), this, CommonBean.class);
    }

    private void initSDK(Bundle savedInstanceState) {
        GamePlatform.getInstance().GameInitSDK(this, savedInstanceState, new GameSDKCallBack() {

            @Override
            public void onExit() {
                LogUtil.i("onExit");
                // finish alone would leave the process alive; System.exit(0) then ends the whole
                // process.
                finish();
                System.exit(0);
            }

            @Override
            public void onInitResult(int result) {
                LogUtil.i("initSDK onInitResult");
                GamePlatform.getInstance().GameLogin(H5TestMainActivity.this);
            }

            @Override
            public void onLoginResult(GameToken gameToken) {
                LogUtil.i("onLoginResult  " + GsonUtil.getInstance().toJson(gameToken));
                if (gameToken.isSuc()) {
                    // isLogin is set only after the request is issued, so onSuccess loads the page
                    // only if it runs after this assignment.
                    getH5();
                    isLogin = true;
                }
            }

            @Override
            public void onLogoutResult(int result) {
                isLogin = false;
                LogUtil.i("onLogoutResult");
                // Restores the local page and cover so the previous player's game page stays
                // hidden during the new login.
                showBackground();
                GamePlatform.getInstance().GameLogin(H5TestMainActivity.this);
            }

            @Override
            public void onPayResult(int result) {
                LogUtil.i("onPayResult = " + result);
            }
        });
    }

    public void showBackground() {
        webView.loadUrl("file:///android_asset/background.html");
        background.setVisibility(View.VISIBLE);
    }

    public void hiddenBackground() {
        // Fades the cover from opaque to clear over 600 ms; the alpha is not kept after the
        // animation, so the view is set GONE at the end to stay hidden and stop covering the
        // WebView.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(600);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                background.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        background.startAnimation(alpha);
    }

    private void initWebView() {
        // The cache mode set below uses cached content whenever present, even if stale, and goes
        // to the network only when nothing is cached.
        WebSettings settings = webView.getSettings();
        //获得焦点
        webView.requestFocus();
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //保存密码
        settings.setSavePassword(false);
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        //允许加载网络图片
        settings.setBlockNetworkImage(false);
        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        //启用应用缓存
        settings.setAppCacheEnabled(true);
        new GameJSInterface(this, webView);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to whatever app opens the URL; if none exists, the
                // exception is logged and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (first) {
                    first = false;
                }
                // This also runs after the local background page loads, and the cover stays up
                // there because isLogin is still false before login.
                if (isLogin) {
                    hiddenBackground();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GamePlatform.getInstance().GameattachBaseContext(base);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GamePlatform.getInstance().GameOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity here; leaving is handed
        // to the platform's exit flow.
        GamePlatform.getInstance().GameExit(H5TestMainActivity.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.game_home, null);
        setContentView(view);

        webView = findViewById(R.id.webview);
        background = findViewById(R.id.background);
        Bitmap bitmap = AssetsUtil.getBitmap(this, "tr_bg_h5.png");
        if (bitmap != null) {
            background.setImageBitmap(bitmap);
        }


        // The WebView is configured before its first load, the background page, and the SDK starts
        // only after both are in place so login callbacks find them ready.
        initWebView();
        showBackground();

        // 初始化sdk
        initSDK(null);

        AndroidBug5497Workaround.assistActivity(this);
        if (GameSDK.getInstance().getApplication() == null) {
            Log.d("哈哈哈哈", "哎呀妈呀");
        } else {
            Log.d("啦啦啦啦", String.valueOf(GameSDK.getInstance().getApplication()));

        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GamePlatform.getInstance().GameOnNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePlatform.getInstance().GameOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePlatform.getInstance().GameOnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GamePlatform.getInstance().GameOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePlatform.getInstance().GameOnStop();
    }
}
