/*
 * Shows past accounts as single-line text rows, each holding only the username of the item at that
 * position. Each row is itself a TextView built in code, so recycling needs no holder.
 */
package com.game.mobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.utils.ToolUtil;

import java.util.List;

/**
 * 历史帐号列表，每行显示一个用户名。列表由调用方持有并就地修改，改后调用notifyDataSetChanged。
 */
public class HistoryAccountAdpater extends BaseAdapter {

    private Context mContext;
    private List<HistoryAccountBean.ItemsBean> mData;

    public HistoryAccountAdpater(Context context, List<HistoryAccountBean.ItemsBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the list view asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView usernameTv;
        // The instanceof test checks for a recycled row and also guards the cast; a null
        // convertView fails it, and a new row is built.
        if (convertView instanceof TextView) {
            usernameTv = (TextView) convertView;
        } else {
            usernameTv = new TextView(mContext);
            // Rows are 40 dp tall with 12 dp side padding. Single-line mode with an end ellipsis
            // shortens a username wider than the row to its start followed by an ellipsis.
            usernameTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ToolUtil.dp2px(mContext, 40)));
            usernameTv.setGravity(Gravity.CENTER_VERTICAL);
            usernameTv.setPadding(ToolUtil.dp2px(mContext, 12), 0, ToolUtil.dp2px(mContext, 12), 0);
            usernameTv.setTextColor(Color.parseColor("#333333"));
            usernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            usernameTv.setSingleLine(true);
            usernameTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        usernameTv.setText(mData.get(position).getUsername());
        return usernameTv;
    }
}
