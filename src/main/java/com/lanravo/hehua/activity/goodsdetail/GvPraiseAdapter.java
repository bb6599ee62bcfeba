/*
 * Shows one avatar cell per PraiseBean in the list given to the constructor, loading each image
 * through ImageManager. The list is kept by reference, so the caller's changes appear once the
 * widget refreshes. Tapping an avatar whose entry has a uid opens that user's page with code 10.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrolor.R;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class GvPraiseAdapter extends BaseAdapter{
	
	private ArrayList<PraiseBean> praiseList;
	private Context mContext;
	
	public GvPraiseAdapter(Context context, ArrayList<PraiseBean> praiseList){
		mContext = context;
		this.praiseList = praiseList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no cells.
		return praiseList == null ? 0:praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseList == null ? null: praiseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are inflated once, and the avatar lookup is cached in a ViewHolder stored as the
		// view's tag; recycled views reuse that holder.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_praise, null);
			holder.ivUserIcon = (RoundImageView)convertView.findViewById(R.id.ivUserIcon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Show the avatar
		String url_face = praiseList.get(position).getFace();
		ImageManager.displayUserHeadImg(url_face,holder.ivUserIcon);
		// Entries with a null or empty uid get no click listener set here.
		if (praiseList.get(position).getUid() != null && !praiseList.get(position).getUid().equals("")) {
			// Tapping the avatar opens the user's page
			holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captured position, so it reads the entry at that index when
					// tapped, not when the cell was bound.
					MallLauncher.intentJumpGeRen(mContext,praiseList.get(position).getUid(), 10);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder {
		RoundImageView ivUserIcon;
	}
	
}
