/*
 * Lists the tracking entries of one shipment in the given order, one LogisticsContent per row with
 * an icon, a description and a time. The first row is marked with a highlighted icon and green
 * text.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;

import java.util.List;

public class SeeLogisticsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null because getCount reads its size directly; SeeLogistics passes the bean's
     * content list.
     */
    private List<LogisticsContent> contents;
    private LayoutInflater inflater = null;
    /**
     * A single holder field is reused by every getView call and only carries the views of the row
     * currently being bound.
     */
    private ViewHolder holder = null;

    public SeeLogisticsAdapter(Context mContext, List<LogisticsContent> contents) {
        this.mContext = mContext;
        this.contents = contents;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    /**
     * Returns null for every position, and getItemId always returns 0, so the adapter offers no
     * item data to the ListView.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint({ "NewApi", "ResourceAsColor" })
    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.hehua_see_logistics_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_guide);
            holder.txtInfo = (TextView) convertView.findViewById(R.id.txt_logistics_title_info);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (contents.size() > 0) {
            // Both branches set the drawable and both colours, so a recycled first row does not
            // keep its highlight further down. 0xff1ca532 is an opaque green and 0x88888888 a
            // half-transparent grey.
            if (arg0 == 0) {
                // 处理第一条数据
                holder.img.setBackground(mContext.getResources().getDrawable(
                        R.drawable.hehua_wuliu_guide_select));
                holder.txtInfo.setTextColor(0xff1ca532);
                holder.txtTime.setTextColor(0xff1ca532);
            } else {
                holder.img.setBackground(mContext.getResources().getDrawable(
                        R.drawable.hehua_wuliu_guide));
                holder.txtInfo.setTextColor(0x88888888);
                holder.txtTime.setTextColor(0x88888888);
            }
            holder.txtInfo.setText(contents.get(arg0).getContext());
            holder.txtTime.setText(contents.get(arg0).getFtime());
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView txtInfo, txtTime;
    }

}
