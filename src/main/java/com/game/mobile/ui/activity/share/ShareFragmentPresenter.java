/*
 * Copies the stored download address to the system clipboard and confirms with a toast. The
 * address comes from the "download_url" preference and is empty when none is stored.
 * view.getContext() supplies both the clipboard service and the message string.
 */
package com.game.mobile.ui.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ShareFragmentPresenter implements ShareFragmentContract.Presenter {

    private ShareFragmentContract.View view;
    private String idCard;

    public ShareFragmentPresenter(ShareFragmentContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void copyAddress() {
        String downloadUrl = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("download_url", "");
        ClipboardManager cbm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, downloadUrl);


        // If no clipboard service is returned, nothing is copied and no toast is shown.
        if (cbm != null) {
            cbm.setPrimaryClip(clipData);
            view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(),
                    "tr_str_successful_copy")));
        }
    }

    @Override
    public void start() {

    }


}
