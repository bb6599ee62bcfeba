/*
 * A data-less placeholder row, shown when there are no purchase records. It inflates a page with a
 * tip text and sizes it to the screen height minus the title and bottom bar heights. Since it
 * holds no data, rebinding does nothing.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

/**
 * 空的拉拉
 */
public class GoodsDetailEmptyLaLaDataHolder extends DataHolder {

    public GoodsDetailEmptyLaLaDataHolder() {
        super(null);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.hehua_empty_lala_page, null);

        TextView txt_comment_tips = (TextView) view.findViewById(R.id.txt_comment_tips);
        HehuaUtils.setTextType(context, txt_comment_tips);

        String source = "暂时没有购买记录哦";
        // The text goes through Html.fromHtml, so markup in it would be rendered. This string has
        // no tags and shows as written.
        txt_comment_tips.setText(Html.fromHtml(source));
        int screenH = Tools.getScreenSize(context).y;
        // Example: a 1920 px screen with a 150 px title height and a 120 px bottom height gives a
        // 1650 px tall row.
        int h = screenH - context.getResources().getDimensionPixelOffset(R.dimen.lmall_goodsdetail_title_item_height)
                - context.getResources().getDimensionPixelOffset(R.dimen.lmall_goodsdetail_bottom_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        return view;
    }

    /**
     * Nothing in the view depends on data, so a recycled view needs no rebinding.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object dataObj) {
    }

}
