/*
 * Turns a list of InfoConfig entries into title and value rows for an AdapterView. A null list
 * gives an empty adapter. getView reuses the recycled view and its tagged ViewHolder. It then
 * binds each entry's title, and shows the number only when the entry has one.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.goods.InfoConfig;
import com.dalrolor.utils.HehuaUtils;

import java.util.ArrayList;

public class GoodsDetailParamsAdapter extends BaseAdapter {
    private Context                      mContext;
    private ArrayList<InfoConfig>        configList;
    GroupGoodsDetailsBean goodsDetail;

    public GoodsDetailParamsAdapter(Context context,GroupGoodsDetailsBean goodsDetail, ArrayList<InfoConfig> configList) {
        super();
        mContext = context;
        this.configList = configList;
        this.goodsDetail=goodsDetail;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem returns null instead of throwing.
        return configList == null ? 0 : configList.size();
    }

    @Override
    public Object getItem(int position) {
        return configList == null ? null : configList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are only positions. They do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups happen only when there is no recycled view. A recycled view
        // must carry the ViewHolder tag set in this branch.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.hehua_goodsdetail_params_item, null);
            holder.textViewTitle = (TextView) view.findViewById(R.id.item_title);
            HehuaUtils.setTextType(mContext, holder.textViewTitle);
            holder.textViewParam = (TextView) view.findViewById(R.id.item_param);
            HehuaUtils.setTextType(mContext, holder.textViewParam);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        final String title = configList.get(position).getTitle();
        configList.get(position).getUrl();
        holder.textViewTitle.setText(title);
        // Visibility is set in both branches because rows are reused. A row hidden for a null
        // number must be shown again for the next entry. For example, the number "2kg" is shown,
        // while null hides the value.
        if (configList.get(position).getNumber()!=null) {
            holder.textViewParam.setVisibility(View.VISIBLE);
            holder.textViewParam.setText(configList.get(position).getNumber());
        }else {
            holder.textViewParam.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Caches the two TextViews of a row so that rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView textViewTitle;
        TextView textViewParam;
    }
}
