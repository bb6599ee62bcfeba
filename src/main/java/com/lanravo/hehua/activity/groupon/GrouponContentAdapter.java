/*
 * Binds groupon rows for a list whose paging and loading come from GenericAutoRefreshAdapter2.
 * This class supplies only getView and a refresh that defers to the owning fragment. Each row's
 * view references live in a shared ViewHolder as an ordered View array, so the index order set at
 * inflation must match the reads below. Texts fall back from one bean field to another when the
 * first is empty. The row and every server button all open the same goods detail screen with the
 * group's id.
 */
package com.lanravo.hehua.activity.groupon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.group.GrouponBtn;
import com.dalrolor.bean.group.GrouponChildListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

/**
 * Rows of a groupon list. Each data item is an Object[]{0, GrouponChildListBean}: picture, goods
 * name, status and time texts, lowest price, joined count and the server's buttons. A row or
 * button tap opens the group-buy's goods detail, where ordering and inviting are done.
 */
public class GrouponContentAdapter extends GenericAutoRefreshAdapter2 {
	/** "from" code for goods detail opened from the groupon lists. */
	private static final int FROM_GROUPON_LIST = 12;
	private Activity mContext;
	private GrouponContentFragment mFragment;

	public GrouponContentAdapter(Activity context, GrouponContentFragment fragment, LoadCallback loadCallback) {
		super(context, loadCallback);
		mContext = context;
		mFragment = fragment;
	}

	/** Reloads the list from the first page (after the "com.lanravo.refresh.grouponlist" broadcast). */
	public void refresh() {
		// The fragment can be passed as null; in that case refresh does nothing.
		if (mFragment != null) {
			mFragment.refresh();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.groupon_content_item, null);
			ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_group_price);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_sold_num);
			LinearLayout btnLayout = (LinearLayout) convertView.findViewById(R.id.btn_ll);
			// The argument order defines indexes 0 to 6 that are read back below. Reordering one
			// side without the other swaps views or fails the casts.
			convertView.setTag(new ViewHolder(ivPicture, tvName, tvStatus, tvTime, tvPrice, tvCount, btnLayout));
		}
		View[] views = ((ViewHolder) convertView.getTag()).getParams();
		ImageView ivPicture = (ImageView) views[0];
		TextView tvName = (TextView) views[1];
		TextView tvStatus = (TextView) views[2];
		TextView tvTime = (TextView) views[3];
		TextView tvPrice = (TextView) views[4];
		TextView tvCount = (TextView) views[5];
		LinearLayout btnLayout = (LinearLayout) views[6];

		// Items are Object arrays with the bean at index 1; index 0 is not read here.
		Object[] data = (Object[]) getItem(position);
		final GrouponChildListBean bean = (GrouponChildListBean) data[1];
		// Falls back to the goods image when the picture field is null or empty. For example, a
		// picture of "" shows goods_img.
		ImageManager.displayProductSmallImg(TextUtils.isEmpty(bean.getPicture()) ? bean.getGoods_img() : bean.getPicture(), ivPicture);
		tvName.setText(TextUtils.isEmpty(bean.getGoods_name()) ? bean.getGroup_name() : bean.getGoods_name());
		tvStatus.setText(TextUtils.isEmpty(bean.getStatus_time_text()) ? bean.getStatus_text() : bean.getStatus_time_text());
		tvTime.setText(bean.getTime_text());
		tvPrice.setText("¥" + bean.getMin_price());
		// An empty count leaves the text blank instead of showing only the suffix; a count of "3"
		// shows "3人参团".
		tvCount.setText(TextUtils.isEmpty(bean.getGeek_count()) ? "" : bean.getGeek_count() + "人参团");
		HehuaUtils.setTextType(mContext, tvName);
		HehuaUtils.setTextType(mContext, tvStatus);
		HehuaUtils.setTextType(mContext, tvTime);
		HehuaUtils.setTextType(mContext, tvPrice);
		HehuaUtils.setTextType(mContext, tvCount);

		// One listener is built per bind, so it captures this row's current bean; recycled views
		// get their listener replaced.
		View.OnClickListener openDetail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MallLauncher.intentGroupGoodsDetailActivity(mContext, bean.getGroup_geek_id(), FROM_GROUPON_LIST);
			}
		};
		convertView.setOnClickListener(openDetail);
		// Clears the buttons left by the previous bean of a recycled row before adding this
		// bean's; otherwise they would pile up.
		btnLayout.removeAllViews();
		ArrayList<GrouponBtn> btns = bean.getListBtn();
		if (btns != null && !btns.isEmpty()) {
			btnLayout.setVisibility(View.VISIBLE);
			for (GrouponBtn btn : btns) {
				// Inflating with the parent but attachToRoot false gives the button the parent's
				// layout params; addView attaches it afterwards.
				TextView btnTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.groupon_content_btn, btnLayout, false);
				btnTv.setText(btn.getBtn_title());
				btnTv.setOnClickListener(openDetail);
				btnLayout.addView(btnTv);
			}
		} else {
			// A null or empty button list hides the bar so it takes no space.
			btnLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
