/*
 * Binds items that each hold up to two group entries, shown side by side in one row, to a list
 * view. getView looks up the views of both halves of the row, fills each half from one of the
 * item's two groups (crosswise, as the note in getView explains) and hides a half whose group is
 * null. Each group's logo loads through the shared ImageLoader, with the default head image as the
 * placeholder. Tapping a filled half opens GroupGoodsDetailActivity with that group's geek id
 * under MallLauncher.GROUP_GEEK_ID.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.GroupIndexBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class GroupGeekSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GroupIndexBeanN> gList;

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GroupGeekSearchAdapter(Context context,
			ArrayList<GroupIndexBeanN> gList) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The same placeholder covers loading, an empty URI and a failed load. Images are cached
		// both in memory and on disk, so a logo already fetched can be served again from cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head).cacheOnDisk(true)
				.cacheInMemory(true).build();
		mInflater = LayoutInflater.from(context);
		this.gList = gList;
	}

	@Override
	public int getCount() {
		// Counts items, not groups: each item fills one row with up to two groups.
		return gList.size();
	}

	@Override
	public Object getItem(int position) {
		return gList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is final so the click listeners created below can read it. They are created on
		// every bind, so a recycled row's listener points at the bean the row now shows.
		final GroupIndexBeanN bean = gList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.hehua_item_group_index_list, null);
		}
		RelativeLayout left = (RelativeLayout) convertView
				.findViewById(R.id.left);
		RoundImageView ivLeftIcon = (RoundImageView) convertView
				.findViewById(R.id.ivLeftIcon);
		TextView tvLeftName = (TextView) convertView
				.findViewById(R.id.tvLeftName);
		TextView tvLeftDesc = (TextView) convertView
				.findViewById(R.id.tvLeftDesc);
		TextView tvLeftAddr = (TextView) convertView
				.findViewById(R.id.tvLeftAddr);
		TextView tvLeftFansum = (TextView) convertView
				.findViewById(R.id.tvLeftFansum);

		RelativeLayout right = (RelativeLayout) convertView
				.findViewById(R.id.right);
		RoundImageView ivRightIcon = (RoundImageView) convertView
				.findViewById(R.id.ivRightIcon);
		TextView tvRightName = (TextView) convertView
				.findViewById(R.id.tvRightName);
		TextView tvRightDesc = (TextView) convertView
				.findViewById(R.id.tvRightDesc);
		TextView tvRightAddr = (TextView) convertView
				.findViewById(R.id.tvRightAddr);
		TextView tvRightFansum = (TextView) convertView
				.findViewById(R.id.tvRightFansum);

		// The left group fills the right-hand half and the right group the left-hand half
		// (ShiftUserInfoToIndexbean puts the first of each pair in the right group). A half whose
		// group is null is hidden, so a recycled row shows nothing of an earlier row there.
		if (bean.getLeftGroup() != null) {
			right.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getLeftGroup().getGeek_logo(),
					ivRightIcon, options);
			tvRightName.setText(bean.getLeftGroup().getGeek_name());
			tvRightDesc.setText(bean.getLeftGroup().getDescription());
			tvRightAddr.setText(bean.getLeftGroup().getAddress());
			tvRightFansum.setText(bean.getLeftGroup().getFansnum());

			// This replaces any listener left on the recycled half by an earlier row.
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GroupGoodsDetailActivity.class);
					// Starting an activity from a non-Activity context without
					// FLAG_ACTIVITY_NEW_TASK throws. The detail screen opens the tapped leader's
					// current group buy.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The id is read at tap time, from the bean bound when this listener was set.
					intent.putExtra(MallLauncher.GROUP_GEEK_ID, bean.getLeftGroup().getGroup_geek_id());
					context.startActivity(intent);
					System.out.println("click--------right");
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the half's space, so the other half stays on its
			// own side of the row.
			right.setVisibility(View.INVISIBLE);
		}

		// Mirror of the branch above: the item's right group goes into the left-hand half, with
		// the same hide-when-null rule.
		if (bean.getRightGroup() != null) {
			left.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getRightGroup().getGeek_logo(),
					ivLeftIcon, options);
			tvLeftName.setText(bean.getRightGroup().getGeek_name());
			tvLeftDesc.setText(bean.getRightGroup().getDescription());
			tvLeftAddr.setText(bean.getRightGroup().getAddress());
			tvLeftFansum.setText(bean.getRightGroup().getFansnum());
			
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GroupGoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(MallLauncher.GROUP_GEEK_ID, bean.getRightGroup().getGroup_geek_id());
					context.startActivity(intent);
					System.out.println("click--------left");
				}
			});

		} else {
			left.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
