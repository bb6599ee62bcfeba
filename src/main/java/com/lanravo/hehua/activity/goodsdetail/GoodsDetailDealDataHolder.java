/*
 * Shows one deal record row with four fields: user name, quantity, attribute name and time.
 * onCreateView inflates the row and finds the four TextViews once. It stores them in a ViewHolder
 * tag on the row. onUpdateView reads them back from that tag to rebind a recycled row without
 * looking them up again.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.goods.DealBean;
import com.dalrolor.utils.HehuaUtils;

public class GoodsDetailDealDataHolder extends DataHolder {

    public GoodsDetailDealDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        DealBean topic = (DealBean) data;
        View view = LayoutInflater.from(context).inflate(R.layout.hehua_item_deal_sale, null);

        TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        HehuaUtils.setTextType(context, tvUserName);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        HehuaUtils.setTextType(context, tvNum);
        TextView tvAttr = (TextView) view.findViewById(R.id.tvAttr);
        HehuaUtils.setTextType(context, tvAttr);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        HehuaUtils.setTextType(context, tvTime);

        // With null data the row is still built and tagged. Its texts stay as the layout defines
        // them.
        if (topic != null) {
            tvUserName.setText(topic.getUsername());
            tvNum.setText(topic.getGoods_number());
            tvAttr.setText(topic.getAttr_name());
            tvTime.setText(topic.getFtime());
        }

        // The constructor order sets the index each view gets in getParams(), and onUpdateView
        // depends on it: 0 is the user name, 1 the quantity, 2 the attribute and 3 the time.
        ViewHolder holder = new ViewHolder(tvUserName, tvNum, tvAttr, tvTime);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object dataObj) {
        DealBean topic = (DealBean) dataObj;

        // The view must come from this class's onCreateView. Otherwise the tag is not this
        // ViewHolder, and the cast or the array index fails.
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        TextView tvUserName = (TextView) views[0];
        TextView tvNum = (TextView) views[1];
        TextView tvAttr = (TextView) views[2];
        TextView tvTime = (TextView) views[3];

        // A null item leaves a recycled row showing the previous record's text.
        if (topic != null) {
            tvUserName.setText(topic.getUsername());
            tvNum.setText(topic.getGoods_number());
            tvAttr.setText(topic.getAttr_name());
            tvTime.setText(topic.getFtime());
        }
    }

}
