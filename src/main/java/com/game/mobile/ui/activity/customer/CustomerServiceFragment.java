/*
 * Shows the customer-service menu as a grid and carries out each choice, acting as the View side
 * of CustomerServiceContract. newInstance pairs it with a CustomerServicePresenter, onStart has
 * the presenter fill the grid through showData, and onItemClick maps grid positions to presenter
 * calls or local actions. The presenter calls back into doCallPhone, jumpQQ, jumpServiceOnline and
 * showCopySucc to open dialogs or other screens. The host activity must implement
 * ViewPagerReplaceFragmentListener, which displays the QR-code page for position 3, while the
 * screenshot at position 4 first requests storage permissions.
 */
package com.game.mobile.ui.activity.customer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.ViewPagerReplaceFragmentListener;
import com.game.mobile.ui.adapter.CustomerServiceAdapter;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.MediaProjectionUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class CustomerServiceFragment extends Fragment implements CustomerServiceContract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomerServiceContract.Presenter presenter;
    private GridView gridView;
    /**
     * Obtained from MediaProjectionUtils.getInstance on each screenshot on API 21 and above;
     * unused on older systems.
     */
    private MediaProjectionUtils mediaProjectionUtils;
    /**
     * Assigned in onAttach by casting the context, so attaching to an activity that does not
     * implement the interface throws ClassCastException.
     */
    private ViewPagerReplaceFragmentListener listener;

    private void initView(View view) {
        // 加上这句才会关闭点击事件下层的点击透传以及返回键退出窗口
        view.setClickable(true);

        // Resources here are resolved through the application context held by GameSDK, not through
        // the activity.
        gridView = view.findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);

    }

    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
        new CustomerServicePresenter(customerServiceFragment);
        return customerServiceFragment;

    }



    /**
     * Pops this page with onBackPressed, then captures: API 21 and above goes through
     * MediaProjectionUtils, older versions read the decor view of the window from GameSDK's
     * context.
     */
    private void screenCapture() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上, 高版本用MediaProjectionManager截屏
            mediaProjectionUtils = MediaProjectionUtils.getInstance(GameSDK.getInstance().getContext());
            mediaProjectionUtils.screenCapture();
        } else {
            Window window = GameSDK.getInstance().getContext().getWindow();
            //5.0之前，截取当前窗口的视图
            View decorView = window.getDecorView();
            // The drawing cache is enabled and built before shootView reads the view; the success
            // toast is shown only when shootView returns true.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            if (ScreenshotUtils.shootView(decorView)) {
                ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(), "tr_str_screenshot_success")));
            }
        }
    }

    @Override
    public void doCallPhone(final String phone) {
        if(getActivity() == null) return;
        BaseDialogUtils.CommonDialog(getActivity(),
                phone,
                "",
                getString(ResUtil.getStringId(getActivity(), "tr_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_call_phone")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse(phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                },
                Color.TRANSPARENT
        ).show();
    }

    @Override
    public void jumpQQ(final String url) {
        // The tip text is formatted with the application name; the second listener opens url with
        // ACTION_VIEW.
        BaseDialogUtils.CommonDialog(getActivity(),
                String.format(getString(ResUtil.getStringId(getActivity(), "tr_str_open_qq_tips"), AppInfo.getApplicationName(getActivity()))),
                "",
                getString(ResUtil.getStringId(getActivity(), "tr_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tr_str_open")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse( url)));
                    }
                },
                Color.parseColor("#E98D38")
        ).show();
    }

    @Override
    public void jumpServiceOnline(String url) {
        if(getActivity() == null) return;
        // The dialog goes through the activity's fragment manager with an empty tag.
        CommonFragmentDialog.newInstance(url,true).show(getActivity().getSupportFragmentManager(),"");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener  = (ViewPagerReplaceFragmentListener)context;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the application context from GameSDK and a null parent, like the lookups
        // in initView.
        LayoutInflater mInflater = LayoutInflater.from(GameSDK.getInstance().getApplication());
        View view = mInflater.inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "tr_fragment_customer_service"), null);
        initView(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the icons the presenter passes to showData (online, qq,
        // callphone, wx, screenshot); any other position does nothing.
        switch (position){
            case 0:
                presenter.consultServiceOnLine();
                break;
            case 1:
                presenter.copyQQ();
                break;
            case 2:
                presenter.callPhone();
                break;
            case 3:
                //微信公总号
                if(listener != null){
                    // The image URL comes from the wechat_mp_img preference and is empty when
                    // unset, in which case the new page loads no image.
                    WxOfficialAccountFragment wxOfficialAccountFragment = WxOfficialAccountFragment.newInstance(SpHelperUtil.getInstance(getActivity()).get("wechat_mp_img",""));
                    listener.showFragment(wxOfficialAccountFragment);
                }
                break;
            case 4:
                //截屏
                XPermissionUtils.requestPermissions(getActivity(), 2, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        screenCapture();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {

                    }
                });
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(CustomerServiceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCopySucc() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(), "tr_str_successful_copy")));
    }

    @Override
    public void showData(List<String> listText, List<Integer> listImage) {
        // A new adapter is set on each call, so running start again replaces the grid contents.
        gridView.setAdapter(new CustomerServiceAdapter(getActivity(), listText, listImage, gridView));
    }
}
