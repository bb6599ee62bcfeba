/*
 * Renders a list of deal records, one row per item, each showing the buyer name, quantity,
 * attribute and time from a DealBean. Every item in the inherited data list is an Object[] whose
 * element 0 is an Integer row type and element 1 is the DealBean; getItemViewType and
 * createReputationView both rely on that shape. Refreshing is handed to the owning fragment.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.goods.DealBean;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.utils.HehuaUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

public class GroupGoodsDealListAdapter extends GenericAutoRefreshAdapter2{

	private Context mContext;
	private int tPosition;
	private BaseFragment bFragment;
	
	private String content2;
	private String mtopicTitle;
	public static String tname;
	public static String tGgid;
	
	private int goodsId = 0;

	private GroupGoodsDetailsBean goodsDetail;
	
	private IWXAPI api;
			
	
	public GroupGoodsDealListAdapter(Context context, BaseFragment bFragment,
			LoadCallback mCallback) {
		// The load callback is passed straight to the superclass; this class keeps no reference to
		// it.
		super(context, mCallback);
		mContext = context;
		this.bFragment = bFragment;
	}


	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();

	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the type tag from element 0 of the item array; a null or empty array falls back to
		// the superclass's type.
		Object obj = getDatas().get(position);
		Object[] data = (Object[])obj;
		if (data != null && data.length > 0) {
			return (Integer) data[0];
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createReputationView(position,convertView);						
	}
	
	
	public void refresh() {
		// Does nothing when no fragment was given to the constructor.
		if (bFragment != null) {
			bFragment.refresh();
		}
	}

	@SuppressLint("NewApi")
	private View createReputationView(int position,View convertView){
		ViewHolder holder;
		if ( convertView== null) {
			// Fonts are set only when a row is first inflated, since a recycled row keeps whatever
			// setTextType already applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_deal_sale, null);			
			TextView tvUserName =  (TextView)convertView.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, tvUserName);
			TextView tvNum = (TextView)convertView.findViewById(R.id.tvNum);
			HehuaUtils.setTextType(mContext, tvNum);
			TextView tvAttr = (TextView)convertView.findViewById(R.id.tvAttr);
			HehuaUtils.setTextType(mContext, tvAttr);
			TextView tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, tvTime);
			// The holder stores the four views in this order, and the indexes 0 to 3 below read
			// them back in the same order, so both places must change together.
			holder = new ViewHolder(tvUserName,tvNum,tvAttr,tvTime);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();						
		TextView tvUserName =  (TextView)views[0];
		TextView tvNum = (TextView)views[1];
		TextView tvAttr = (TextView)views[2];
		TextView tvTime = (TextView)views[3];
		
		// Element 1 of the item array holds the row's DealBean.
		DealBean topic = (DealBean) ((Object[])getItem(position))[1];
		if (topic != null) {
			tvUserName.setText(topic.getUsername());
			tvNum.setText(topic.getGoods_number());
			tvAttr.setText(topic.getAttr_name());
			tvTime.setText(topic.getFtime());
		}
				
		
		return convertView;
	}
		
	private boolean isNotShowMore(int position) {

		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				return false;
			}
		}
		return true;
	}

}
