/*
 * Builds each cell of the customer-service grid in code as a vertical LinearLayout, with an icon
 * above a label. Recycled cells are reused through a ViewHolder kept as the view's tag. The text
 * list sets the cell count, and icons are matched to texts by position.
 */
package com.game.mobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.utils.ToolUtil;

import java.util.List;

/**
 * 客服页的格子：图标在上，文字在下。图标id为0的格子只显示文字（客服QQ、电话说明）。
 * 第四个参数是宿主GridView，格子宽度由它的列宽决定。
 */
public class CustomerServiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mTexts;
    private List<Integer> mIcons;

    public CustomerServiceAdapter(Context context, List<String> texts, List<Integer> icons, GridView gridView) {
        this.mContext = context;
        this.mTexts = texts;
        this.mIcons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from the text list alone. Icons beyond its size are ignored, and a
        // shorter icon list leaves the last cells without an icon.
        return mTexts == null ? 0 : mTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return mTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout itemLayout = new LinearLayout(mContext);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setGravity(Gravity.CENTER);
            // Sizes are given in dp and converted to pixels: 8 dp padding, a 40 dp square icon,
            // and a 5 dp gap above the text.
            int padding = ToolUtil.dp2px(mContext, 8);
            itemLayout.setPadding(padding, padding, padding, padding);
            // AbsListView.LayoutParams is used because the cell's parent is the adapter view,
            // which expects that params type.
            itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.iconIv = new ImageView(mContext);
            int iconSize = ToolUtil.dp2px(mContext, 40);
            itemLayout.addView(holder.iconIv, new LinearLayout.LayoutParams(iconSize, iconSize));

            holder.textTv = new TextView(mContext);
            holder.textTv.setGravity(Gravity.CENTER);
            holder.textTv.setTextColor(Color.parseColor("#666666"));
            holder.textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = ToolUtil.dp2px(mContext, 5);
            itemLayout.addView(holder.textTv, textParams);

            itemLayout.setTag(holder);
            convertView = itemLayout;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With three icons, position 3 gets id 0 and its icon is hidden. GONE rather than
        // INVISIBLE lets the text move up into the icon's space. Visibility is set on both
        // branches because a recycled cell may still carry the state of another position.
        int iconId = position < mIcons.size() ? mIcons.get(position) : 0;
        if (iconId != 0) {
            holder.iconIv.setImageResource(iconId);
            holder.iconIv.setVisibility(View.VISIBLE);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
        holder.textTv.setText(mTexts.get(position));
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconIv;
        TextView textTv;
    }
}
