/*
 * Shows one web page, given as a URL argument, in a full-size WebView built in code with
 * JavaScript and DOM storage turned on.
 */
package com.game.mobile.ui.activity.giftbag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户中心的礼包页：用WebView打开礼包列表（url里带session_id）
 */
public class GiftBagFragment extends Fragment {

    private WebView webView;

    /**
     * The URL travels in the arguments bundle under the key "url", and onCreateView reads it back,
     * so the fragment has to be made through this factory.
     */
    public static GiftBagFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GiftBagFragment fragment = new GiftBagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 加上这句才会关闭点击事件下层的点击透传
        webView.setClickable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed and the reference dropped each time the view goes away; a later
        // onCreateView builds a new one.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
