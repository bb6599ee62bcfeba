/*
 * Shows a list of comments and turns a tap on one into a reply target for a shared input box.
 * getView binds the name, time, content and avatar through a ViewHolder cached in the view's tag.
 * A tap on the avatar opens the commenter's profile. A tap on the row, for a logged-in user, opens
 * the input for etAddComment, records the target in the static pid, reply_who and p_nickname
 * fields, and shows it as the box's hint.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.RecommendCommentBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

/**
 * 评论适配器类
 */
public class RecommendCommentAdapter extends BaseAdapter {

	/**
	 * These fields are static, so every instance shares one reply target. Each keeps the last
	 * value written until a later row tap overwrites it.
	 */
	public static String pid = "";
	public static String reply_who = "";
	public static String p_nickname = "";

	private Context mContext;

	private ArrayList<RecommendCommentBean> mDataList;

	/**
	 * The caller's input box: this adapter opens it and changes its hint when a comment is tapped.
	 */
	private EditText etAddComment;

	public RecommendCommentAdapter(Context context,
			ArrayList<RecommendCommentBean> datas, EditText etAddComment) {

		mContext = context;
		mDataList = datas;
		this.etAddComment = etAddComment;

	}

	/**
	 * 在列表头部添加一条评论
	 * 
	 * @param item
	 */
	public void addDataItem(RecommendCommentBean item) {

		// Does nothing when no list was given. Otherwise the new comment goes to index 0, and the
		// refresh redraws the list so it appears first.
		if (null == mDataList) {
			return;
		}
		mDataList.add(0, item);
		notifyDataSetChanged();

	}

	public void addDataList(ArrayList<RecommendCommentBean> list) {
		// Appends the new comments in their given order after the existing ones, then refreshes
		// once. Both lists must be non-null.
		for (int i = 0; i < list.size(); i++) {
			mDataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Reports 0 rows for a null list.
		return mDataList != null && mDataList.size() != 0 ? mDataList.size() : 0;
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
		ViewHolder holder;

		// Inflates and sets the font only for a new view. Recycled views reuse the holder from
		// their tag, so setTextType runs once per holder.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hehua_more_discussitem, null);

			holder.ivUserIcon = (RoundImageView) convertView
					.findViewById(R.id.ivUserIcon);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, holder.tvTime);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			HehuaUtils.setTextType(mContext, holder.tvContent);

			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		String pname = mDataList.get(position).pnickname;
		// With no parent nickname, only the commenter's name is shown. Otherwise it becomes a
		// reply line: nickname "A" with pnickname "B" gives "A 回复:B".
		if (TextUtils.isEmpty(pname)){
			holder.tvUserName.setText(mDataList.get(position).nickname);
		} else{
			String name = mDataList.get(position).nickname + " 回复:" + pname;
			holder.tvUserName.setText(name);
		}
		holder.tvTime.setText(mDataList.get(position).datetime);
		holder.tvContent.setText(mDataList.get(position).content);

		String url_face = mDataList.get(position).face;
		ImageManager.displayUserHeadImg(url_face, holder.ivUserIcon);

		// 头像跳转到个人页面
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the uid at click time using the position captured when the row was
				// bound.
				String uid = mDataList.get(position).uid;
				MallLauncher.intentJumpGeRen(mContext, uid, 9);
				
			}
		});

		// 评论item的回复事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the user is not logged in. Otherwise the input is shown
				// first, then the target is stored: tapping "A" sets p_nickname "A", reply_who
				// "回复: @A" and pid to that comment's id.
				if (Login.getLoginSuccess(mContext)) {// 判断是否登陆
					HehuaUtils.toShowInput(mContext, etAddComment);
					p_nickname = mDataList.get(position).nickname;
					reply_who = "回复: @" + p_nickname;
					pid = mDataList.get(position).id;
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
