/*
 * Shows a URL in a dialog fragment built in code: a WebView filling a white FrameLayout, with a
 * close label pinned to the top-right corner. newInstance stores the URL and the full-screen flag
 * in the arguments bundle, so they survive recreation. onCreateView loads the URL, onStart sizes
 * the window, and onDestroyView destroys the WebView.
 */
package com.game.mobile.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

/**
 * 网页弹窗（用户协议、在线客服）：一个WebView加右上角的关闭按钮。
 * isFullScreen为true时铺满屏幕（在线客服），否则按屏幕比例居中显示（用户协议）。
 */
public class CommonFragmentDialog extends DialogFragment {

    /**
     * Held so onDestroyView can destroy it; null after that.
     */
    private WebView webView;

    public static CommonFragmentDialog newInstance(String url) {
        // Defaults to the centred size, not full screen.
        return newInstance(url, false);
    }

    public static CommonFragmentDialog newInstance(String url, boolean isFullScreen) {
        Bundle bundle = new Bundle();
        // The keys "url" and "isFullScreen" must match the reads in onCreateView and onStart.
        bundle.putString("url", url);
        bundle.putBoolean("isFullScreen", isFullScreen);
        CommonFragmentDialog dialog = new CommonFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style resource is looked up by name at run time through ResUtil.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar before the content view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.WHITE);

        webView = new WebView(getActivity());
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the pages shown.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 页面内的链接仍在本弹窗内打开
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView closeTv = new TextView(getActivity());
        closeTv.setText("关闭");
        closeTv.setTextColor(Color.WHITE);
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A translucent dark backing keeps the white text readable over any page.
        closeTv.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = ToolUtil.dp2px(getActivity(), 8);
        // Vertical padding is half the horizontal, for example 8dp on the sides and 4dp on the top
        // and bottom.
        closeTv.setPadding(padding, padding / 2, padding, padding / 2);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after the WebView so it draws on top of the page.
        root.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The URL loads only after the view tree is built.
        webView.loadUrl(getArguments().getString("url"));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window can be absent, and then the default size is kept.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (getArguments().getBoolean("isFullScreen")) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Uses 80% of each screen dimension; for example, 1080x1920 gives 864x1536.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super.onDestroyView, and the reference is cleared so it is not used
            // again.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
