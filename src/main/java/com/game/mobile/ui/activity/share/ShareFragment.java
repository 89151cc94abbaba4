/*
 * Shows the share page, whose only action copies a download address. The click is passed to a
 * ShareFragmentPresenter, which reports back through showToast. newInstance creates that
 * presenter, which registers itself through setPresenter.
 */
package com.game.mobile.ui.activity.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ShareFragment extends Fragment implements ShareFragmentContract.View {

    private ShareFragmentContract.Presenter presenter;

    private void initView(View rootView) {

        // A clickable root consumes touches, so they do not reach views under the fragment.
        rootView.setClickable(true);
        TextView copyAddressTv = rootView.findViewById(ResUtil.getId(getActivity(), "copy_address_tv"));
        copyAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is set only when the fragment comes from newInstance.
                presenter.copyAddress();
            }
        });
    }

    public static ShareFragment newInstance() {
        ShareFragment shareFragment = new ShareFragment();
        // the presenter registers itself on the fragment
        new ShareFragmentPresenter(shareFragment);
        return shareFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied.
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tr_fragment_share"), null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void setPresenter(ShareFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }
}
