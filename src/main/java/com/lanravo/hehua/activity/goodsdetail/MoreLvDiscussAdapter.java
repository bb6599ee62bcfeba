/*
 * Binds comment rows into list rows and holds the current reply target in three public static
 * fields shared with MoreDiscussActivity. Tapping a row while logged in opens the keyboard, stores
 * that row's nickname and comment id, and puts a hint on the input box. The activity then sends
 * pid as the parent when posting and clears it afterwards. Tapping an avatar opens that user's
 * page when the row has a uid.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.DiscussUserBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

/**
 * 商品评论列表适配器
 */
public class MoreLvDiscussAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DiscussUserBean> mDataList;
	/**
	 * Static, so every adapter instance shares one value, and it lasts beyond the activity;
	 * MoreDiscussActivity resets these fields.
	 */
	public static String pid = "";
	public static String reply_who = "";
	public static String p_nickname = "";
	private EditText etAddComment;

	/**
	 * The list is stored as passed in, and addDataItem and addDataList change it in place.
	 */
	public MoreLvDiscussAdapter(Context context, ArrayList<DiscussUserBean> datas, EditText etAddComment) {
		this.mContext = context;
		this.mDataList = datas;
		this.etAddComment = etAddComment;
	}

	/**
	 * 添加一条
	 * 
	 * @param bean
	 */
	public void addDataItem(DiscussUserBean bean) {
		// With a null list the new row is dropped and the view is not refreshed.
		if (mDataList != null) {
			mDataList.add(0, bean);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加一页
	 * 
	 * @param list
	 */
	public void addDataList(ArrayList<DiscussUserBean> list) {
		// Appends rows in page order after the existing ones; the list passed in must be non-null.
		for (int i = 0; i < list.size(); i++) {
			mDataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list.
		return (mDataList != null && mDataList.size() != 0) ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids shift when addDataItem inserts at the top.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_more_discussitem, null);
			holder.ivUserIcon = (RoundImageView) convertView.findViewById(R.id.ivUserIcon);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, holder.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			HehuaUtils.setTextType(mContext, holder.tvContent);
			// The holder is kept as the tag, so recycled rows reuse the found views instead of
			// searching again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 回复的用户名
		 */
		String pname = mDataList.get(position).getPnickname();
		/**
		 * 回复的用户ID
		 */
		String puserid = mDataList.get(position).getPid();

		// An empty pid or "0" means a plain comment. Example: nickname "A", pid "12", pnickname
		// "B" gives "A 回复:B"; if pnickname is empty, only "A" is shown.
		if (StringUtils.isEmpty(puserid) || puserid.equals("0")) {// 不是回复
			holder.tvUserName.setText(mDataList.get(position).getNickname());
		} else {
			if (!StringUtils.isEmpty(pname)) {
				String name = mDataList.get(position).getNickname() + " 回复:" + pname;
				holder.tvUserName.setText(name);
			} else {
				holder.tvUserName.setText(mDataList.get(position).getNickname());
			}
		}
		holder.tvTime.setText(mDataList.get(position).getFctime());
		holder.tvContent.setText(mDataList.get(position).getContent());

		String url_face = mDataList.get(position).getFace();
		ImageManager.displayUserHeadImg(url_face, holder.ivUserIcon);

		/**
		 * 点击头像
		 */
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position this row was bound at; a recycled view gets a new listener on
				// the next bind.
				String uid = mDataList.get(position).getUid();
				if (uid!=null){
					if (!uid.equals("")) {
						MallLauncher.intentJumpGeRen(mContext, uid, 9);
					}
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user can set a reply target; otherwise the tap does nothing.
				if (Login.getLoginSuccess(mContext)) {
					/**
					 * 显示输入法
					 */
					HehuaUtils.toShowInput(mContext, etAddComment);
					p_nickname = mDataList.get(position).getNickname(); // @某人
					reply_who = "回复: @" + p_nickname;
					// This is the tapped comment's own id, not its author's uid; the activity
					// sends it as the parent of the next post.
					pid = mDataList.get(position).getId(); // 回复某人的评论ID
					etAddComment.setHint(reply_who);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RoundImageView ivUserIcon;
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
	}
}
