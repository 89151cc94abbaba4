/*
 * Shows a drop-down list of earlier accounts whose width is set by the caller and whose height
 * wraps its content. Each showAsDropDown first empties the list and then places the popup 5 px
 * below the anchor. The caller then fills it through setData, which closes the popup when no items
 * arrive and otherwise sizes the list to at most five rows. showLoading and dimissLoading drive a
 * spinner image while the data is being fetched.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.adapter.HistoryAccountAdpater;
import com.game.mobile.ui.weight.dialog.BaseDialog;
import com.game.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryAccountPop extends BasePopupWindow {

    private HistoryAccountAdpater adapter;
    private ListView listView;
    private ImageView loadingIv;
    /**
     * The same list object is handed to the adapter in init, so it is changed in place and must be
     * followed by notifyDataSetChanged.
     */
    private List<HistoryAccountBean.ItemsBean> mData = new ArrayList<>();

    public GameHistoryAccountPop(Activity context,int width) {
        super(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    private void init() {
        listView = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_lv"));
        loadingIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "loading_iv"));
        adapter = new HistoryAccountAdpater(getContext(), mData);
        listView.setAdapter(adapter);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Entries from an earlier opening are cleared before showing, so old accounts never flash
        // while new data loads.
        mData.clear();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Offsets are 0 px horizontally and 5 px down from the anchor's bottom edge.
        super.showAsDropDown(anchor, 0, 5);
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "tr_pop_history_account"), null);
    }

    /**
     * 显示加载圈
     */
    public void showLoading(){
        BaseDialog.startAnimation(loadingIv);
    }

    /**
     * 取消显示加载圈
     */
    public void dimissLoading(){
        // The spinner is hidden with GONE, so it takes no space above the list.
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        // A null listener is ignored and any listener set earlier stays in place.
        if(onItemClickListener != null) {
            listView.setOnItemClickListener(onItemClickListener);
        }
    }
    /**
     * 按子项高度设置ListView的高度，最多显示5项。
     */
    private void setListViewHeight(ListView listView) {
        // Without an adapter or rows there is nothing to measure, and the current layout is left
        // as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listView.getCount() < 1) {
            return;
        }
        // Only the first row is measured with an UNSPECIFIED spec, so its natural height is used
        // for every row.
        View listItem = listAdapter.getView(0, null, listView);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        listItem.measure(w, w);
        int unitHeight = listItem.getMeasuredHeight();
        int totalCount = listAdapter.getCount();
        // For example, with a 40 px row, 3 items give 120 px, and 8 items are capped at 5 × 40 =
        // 200 px, so the rest scroll.
        if (totalCount < 5) {
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unitHeight * totalCount);
            listView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unitHeight * 5);
            listView.setLayoutParams(params);
        }
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data ) {
        // An empty result closes the drop-down instead of showing an empty list.
        if(adapter == null || data.size() < 1){
            dismiss();
            return;
        }
        mData.clear();
        mData.addAll(data);
        adapter.notifyDataSetChanged();
        // The height is reset after the data changes because it depends on the new item count.
        setListViewHeight(listView);
    }
}
