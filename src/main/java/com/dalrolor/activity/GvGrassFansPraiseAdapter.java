/*
 * Shows each praising user's avatar in a list or grid. The list given to the constructor is read
 * directly by getCount, getItem and getView. Each cell loads the user's face image and, when a
 * user id is present, opens that user's page on tap.
 */
package com.dalrolor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrolor.R;
import com.dalrolor.bean.GrowGrassFanslist;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class GvGrassFansPraiseAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<GrowGrassFanslist> praiseList;
	
	public GvGrassFansPraiseAdapter(Context mContext,
			ArrayList<GrowGrassFanslist> praiseList) {
		super();
		this.mContext = mContext;
		this.praiseList = praiseList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no cells instead of failing.
		return praiseList == null ? 0 : praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseList == null ? null : praiseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	
	public void addItem() {
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled: a layout is inflated and its ViewHolder stored as the tag only
		// when convertView is null; otherwise the cached holder is read back and findViewById is
		// skipped.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_praise, null);
			
			holder.ivUserIcon=(RoundImageView) convertView.findViewById(R.id.ivUserIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url_face=praiseList.get(position).getFace();
		ImageManager.displayUserHeadImg(url_face, holder.ivUserIcon);
		// The tap listener is set only for a uid that is non-null and not empty; the launcher is
		// passed that uid and the fixed value 10.
		if(praiseList.get(position).getUid()!=null&&!praiseList.get(position).getUid().equals("")){
			holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final, so the click reads the item at that position at the time
					// of the tap.
					MallLauncher.intentJumpGeRen(mContext, praiseList.get(position).getUid(), 10);
				}
			});
		}
		return convertView;
	}
	/**
	 * Holds the avatar view so recycled rows skip the lookup.
	 */
	private class ViewHolder{
		RoundImageView ivUserIcon;
	}

}
