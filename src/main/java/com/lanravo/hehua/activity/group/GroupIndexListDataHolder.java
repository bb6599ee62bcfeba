/*
 * Renders one list row that holds up to two group entries side by side, as a left card and a right
 * card. onCreateView inflates the row, looks up the twelve child views once and stores them in a
 * ViewHolder tag. onUpdateView reuses that tag, and both methods hand off to init, which fills the
 * cards from the row's entry list. Tapping a filled card starts GroupGoodsDetailActivity with that
 * entry's group geek id as an extra.
 */
package com.lanravo.hehua.activity.group;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.launcher.MallLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

/**
 * 项目组件用的Data holder
 * 
 */
public class GroupIndexListDataHolder extends DataHolder {
	/**
	 * The row's entry list becomes the holder's data, and init later reads the options back
	 * through getDisplayImageOptions()[0].
	 */
	public GroupIndexListDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	/**
	 * Called when the list needs a fresh row; the ViewHolder tag set here is what onUpdateView
	 * depends on when the view is recycled.
	 */
	@Override
	public View onCreateView(final Context context, int position, Object data) {
		@SuppressWarnings("unchecked")
		ArrayList<GroupIndexBean.GroupUserInfo> infos = (ArrayList<GroupIndexBean.GroupUserInfo>) data;
		View view = LayoutInflater.from(context).inflate(R.layout.hehua_item_group_index_list, null);
		RelativeLayout left = (RelativeLayout)view.findViewById(R.id.left);
		RoundImageView ivLeftIcon = (RoundImageView) view.findViewById(R.id.ivLeftIcon);
		TextView tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
		TextView tvLeftDesc = (TextView) view.findViewById(R.id.tvLeftDesc);
		TextView tvLeftAddr = (TextView) view.findViewById(R.id.tvLeftAddr);
		TextView tvLeftFansum = (TextView) view.findViewById(R.id.tvLeftFansum);
		RelativeLayout right = (RelativeLayout)view.findViewById(R.id.right);
		RoundImageView ivRightIcon = (RoundImageView) view.findViewById(R.id.ivRightIcon);
		TextView tvRightName = (TextView) view.findViewById(R.id.tvRightName);
		TextView tvRightDesc = (TextView) view.findViewById(R.id.tvRightDesc);
		TextView tvRightAddr = (TextView) view.findViewById(R.id.tvRightAddr);
		TextView tvRightFansum = (TextView) view.findViewById(R.id.tvRightFansum);
		// The argument order fixes the indexes init reads: 0 to 4 are the left card, 5 to 9 the
		// right card, and the two fan-count labels come last as 10 and 11 instead of sitting with
		// their cards.
		ViewHolder holder = new ViewHolder(left, ivLeftIcon, tvLeftName, 
				tvLeftDesc, tvLeftAddr, right, ivRightIcon, tvRightName, 
				tvRightDesc, tvRightAddr,tvLeftFansum, tvRightFansum);
		view.setTag(holder);
		init(view, infos,context);
		return view;
	}

	/**
	 * Assumes the recycled view was built by onCreateView, so its tag is the ViewHolder and only
	 * the data is rebound.
	 */
	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		@SuppressWarnings("unchecked")
		ArrayList<GroupIndexBean.GroupUserInfo> infos = (ArrayList<GroupIndexBean.GroupUserInfo>) data;
		init(view, infos,context);
	}

	/**
	 * Fills cards by list size: two entries fill both cards, one fills only the left, and any
	 * other size leaves them untouched.
	 */
	private void init(View view, ArrayList<GroupIndexBean.GroupUserInfo> infos,final Context context) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		final RelativeLayout left = (RelativeLayout)views[0];
		RoundImageView ivLeftIcon = (RoundImageView) views[1];
		TextView tvLeftName = (TextView) views[2];
		TextView tvLeftDesc = (TextView) views[3];
		TextView tvLeftAddr = (TextView) views[4];
		TextView tvLeftFansum = (TextView)views[10];
		final RelativeLayout right = (RelativeLayout)views[5];
		RoundImageView ivRightIcon = (RoundImageView) views[6];
		TextView tvRightName = (TextView) views[7];
		TextView tvRightDesc = (TextView) views[8];
		TextView tvRightAddr = (TextView) views[9];
		TextView tvRightFansum = (TextView)views[11];
		
		int size = infos.size();
		// Hidden first so that a recycled row that last showed two entries drops its right card
		// when the new row has only one; INVISIBLE keeps the card's layout space.
		right.setVisibility(View.INVISIBLE);
		// case 2 falls through into case 1 so both halves get filled
		switch (size) {
		case 2:
			right.setVisibility(View.VISIBLE);
			// The right card always shows the second entry, and it is final so the click listener
			// can capture it.
			final GroupIndexBean.GroupUserInfo infoRight = infos.get(1);
			ImageLoader.getInstance().displayImage(infoRight.getGeek_logo(), ivRightIcon, getDisplayImageOptions()[0]);
			tvRightName.setText(infoRight.getGeek_name());
			tvRightDesc.setText(infoRight.getDescription());
			tvRightAddr.setText(infoRight.getAddress());
			tvRightFansum.setText(infoRight.getFansnum());
			
			// The listener is replaced on every bind, so a recycled row opens the entry it now
			// shows, not the one it showed before.
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GroupGoodsDetailActivity.class);
					// NEW_TASK lets startActivity succeed even when the context passed in is not
					// an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(MallLauncher.GROUP_GEEK_ID, infoRight.getGroup_geek_id());
					context.startActivity(intent);
					System.out.println("click--------right");
				}
			});
		// Reached directly for one entry and by fall-through for two; either way the left card
		// shows the first entry.
		case 1:
			final GroupIndexBean.GroupUserInfo infoLeft = infos.get(0);
			ImageLoader.getInstance().displayImage(infoLeft.getGeek_logo(), ivLeftIcon, getDisplayImageOptions()[0]);
			tvLeftName.setText(infoLeft.getGeek_name());
			tvLeftDesc.setText(infoLeft.getDescription());
			tvLeftAddr.setText(infoLeft.getAddress());
			tvLeftFansum.setText(infoLeft.getFansnum());
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GroupGoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(MallLauncher.GROUP_GEEK_ID, infoLeft.getGroup_geek_id());
					context.startActivity(intent);
					System.out.println("click--------left");
				}
			});
			break;
		// An empty list or one with more than two entries changes nothing here, apart from the
		// right card hidden above.
		default:
			break;
		}
		
	}

}
