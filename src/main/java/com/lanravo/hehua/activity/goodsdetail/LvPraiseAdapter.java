/*
 * Shows a praise list where each row has avatar, nickname and signature, and tapping either the
 * avatar or the row opens the user's page with code 10. The list is kept by reference; addDataList
 * appends a batch in order and refreshes the view.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class LvPraiseAdapter extends BaseAdapter{
	
	private ArrayList<PraiseBean> mDataList;
	private Context mContext;
	

	public LvPraiseAdapter(Context context, ArrayList<PraiseBean> datas){
		mContext = context;
		mDataList = datas;
	}
	
	// Append items
	public void addDataList(ArrayList<PraiseBean> list){
		// Entries keep their order and go after the current ones; both lists must be non-null.
		for (int i = 0; i < list.size(); i++) {
			mDataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give 0.
		return mDataList == null || mDataList.size() == 0 ? 0: mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows use their own layout, which holds the name and signature views as well as the
			// avatar.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_praise_more, null);
			holder.ivUserIcon = (RoundImageView)convertView.findViewById(R.id.ivUserIcon);
			holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvSignature = (TextView)convertView.findViewById(R.id.tvSignature);
			HehuaUtils.setTextType(mContext, holder.tvSignature);
			convertView.setTag(holder);
		}else {
			// Recycled rows reuse the cached ViewHolder, so their views are only rebound below.
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvUserName.setText(mDataList.get(position).getNickname());
		holder.tvSignature.setText(mDataList.get(position).getSignature());
		
		// Show the avatar
		String url_face = mDataList.get(position).getFace();
		ImageManager.displayUserHeadImg(url_face,holder.ivUserIcon);
		// Tapping the avatar opens the user's page
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The uid is read at tap time and passed as it stands, with no null or empty
				// check.
				String uid = mDataList.get(position).getUid();
				MallLauncher.intentJumpGeRen(mContext,uid,10);
			}
		});
		
		// Tapping the row also opens the user's page
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same action as the avatar tap, so a tap anywhere on the row leads to the same
				// page.
				String uid = mDataList.get(position).getUid();
				MallLauncher.intentJumpGeRen(mContext,uid,10);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		RoundImageView ivUserIcon;
		TextView tvUserName;
		TextView tvSignature;
	}
	
}
