/*
 * Shows the payment web page and carries out the presenter's requests on it. On view creation it
 * sets up a WebView with JavaScript enabled, attaches a GameJSInterface bridge and routes page
 * navigations through the presenter. It then asks the presenter to pay with the parameters from
 * its arguments, and the presenter posts the order back to this view's WebView. The presenter must
 * be set through setPresenter before the view is created.
 */
package com.game.mobile.ui.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.game.sdk.GamePayParams;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class PayWebViewFragment extends Fragment implements PayWebViewContract.View {

    private WebView webView;
    private PayWebViewContract.Presenter presenter;

    private void initView(View view) {
        // A clickable root consumes touch events, so they do not fall through to views beneath the
        // fragment.
        view.setClickable(true);
        webView = view.findViewById(ResUtil.getId(getActivity(), "webview"));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is required for the page to call the bridge methods.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        // The bridge registers itself on the WebView in its constructor, so no reference to it is
        // kept here.
        new GameJSInterface(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading = " + url);
                return presenter.jumpPay(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Reads the key written by newInstance; this starts the encrypted POST that loads the
        // payment page.
        presenter.pay(getArguments().getParcelable("params"));
    }

    public static PayWebViewFragment newInstance(GamePayParams gamePayParams) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", gamePayParams);
        PayWebViewFragment fragment = new PayWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),
                "tr_fragment_pay_webview"), null);
        this.initView(rootView);
        return rootView;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Valid only after onCreateView has run, since webView is assigned in initView.
        webView.postUrl(url, postData);
    }

    @Override
    public void setPresenter(PayWebViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

}
