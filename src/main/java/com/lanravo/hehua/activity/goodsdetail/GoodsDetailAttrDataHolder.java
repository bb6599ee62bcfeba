/*
 * Builds and restyles one attribute label for the goods detail list. onCreateView inflates a
 * TextView, gives it a fixed row height, and then hands it to onUpdateView. onUpdateView sets the
 * colour, background and enabled state from the attribute's status. Because creation and rebinding
 * share that path, a new view and a recycled view look the same.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;
import com.dalrolor.bean.goods.Attribute;
import com.dalrolor.utils.HehuaUtils;

// 单个的属性
public class GoodsDetailAttrDataHolder extends DataHolder {

    public GoodsDetailAttrDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        // The data must be an Attribute. Any other type throws ClassCastException.
        Attribute attr = (Attribute) data;
        TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.hehua_tv_goods_detail_attr, null);
        HehuaUtils.setTextType(context, tvTitle);
        tvTitle.setText(attr.getAttr_name());

        // The height comes from a pixel dimension resource, so every label has the same row height
        // whatever its text.
        int h = context.getResources().getDimensionPixelSize(R.dimen.hehua_goodsdetail_attr_item_height);

        // The view is inflated with a null parent, so it has no layout params of its own.
        // AbsListView params let the list size the row to full width and this height.
        tvTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        // The status styling is applied here so that a new view needs no separate rebind.
        onUpdateView(context, position, tvTitle, data);
        return tvTitle;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object dataObj) {

        Attribute attr = (Attribute) dataObj;
        TextView tvTitle = (TextView) view;

        HehuaUtils.setTextType(context, tvTitle);

        tvTitle.setText(attr.getAttr_name());

        // A status other than 0, 1 or 2 matches no branch. A recycled view with such a status
        // keeps the colour, background and enabled state it had before.
        if (attr.status == 0) { // 没有点击
            tvTitle.setTextColor(context.getResources().getColor(R.color.hehua_midBlack)); // 字体灰色
            tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg); // 可以点击
            tvTitle.setEnabled(true); // 可以点击
        } else if (attr.status == 1) { // 点击状态
            tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_white)); // 字体变为白色
            tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg_pressed); // 字体背景点击状态
            tvTitle.setEnabled(true); // 可以点击
        } else if (attr.status == 2) { // 不可选的状态
            tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg_no_choice);
            tvTitle.setTextColor(context.getResources().getColor(R.color.hehua_goodsdetail_attr_no_choice_text_color));
            tvTitle.setEnabled(false); // 不可以点击
        }
    }

}
