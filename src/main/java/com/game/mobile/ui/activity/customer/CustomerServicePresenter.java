/*
 * Supplies the customer-service menu and handles the contact actions for CustomerServiceContract.
 * start must run first: it caches the phone and contact numbers from SpHelperUtil and builds the
 * menu texts and icons for the view. callPhone and copyQQ use those cached values, which are null
 * until start has run.
 */
package com.game.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.Arrays;
import java.util.List;

public class CustomerServicePresenter implements CustomerServiceContract.Presenter {

    private CustomerServiceContract.View view;
    private SpHelperUtil spHelperUtil;
    private String phone;
    private String qq;

    public CustomerServicePresenter(CustomerServiceContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void callPhone() {
        // The "tel:" prefix lets the view parse the value directly as a dial URI; an empty stored
        // phone gives just "tel:".
        view.doCallPhone("tel:" + phone);
    }

    @Override
    public void consultServiceOnLine() {
        // Nothing happens when gm_url is unset or empty.
        String url = SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");
        if(TextUtils.isEmpty(url)) return;
        view.jumpServiceOnline(url);
    }

    @Override
    public void copyQQ() {
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, qq);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
        // The number is copied in both cases; then a dialog offers to open the chat URL if the
        // package is found, otherwise only a copy-success toast appears.
        if (isQQClientAvailable()) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            view.jumpQQ(url);
        } else {
            view.showCopySucc();
        }
    }

    /**
     * Scans every installed package for an exact name match; any exception during the lookup
     * counts as not installed.
     */
    public boolean isQQClientAvailable() {
        try {
            final PackageManager packageManager = GameSDK.getInstance().getApplication().getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public void start() {
        spHelperUtil = SpHelperUtil.getInstance(view.getContext());
        phone = spHelperUtil.get("gm_phone","");
        qq = spHelperUtil.get("gm_qq","");

        String[] arrText = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "tr_str_customer_service_array"));
        // Only the last text is used as a format string, receiving qq as its first argument and
        // phone as its second.
        arrText[arrText.length-1] = String.format(arrText[arrText.length-1],qq,phone);

        // Six icon ids are passed; the trailing 0 gives the sixth entry no drawable.
        view.showData(Arrays.asList(arrText), Arrays.asList(ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_online"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_qq"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_callphone"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_wx"),
                ResUtil.getDrawableId(view.getContext(), "tr_ic_customer_screenshot"),
                0));
    }
}
