/*
 * Shows a list of comments, each row with the author's head image, name, time and text; a reply is
 * named as "author 回复:parent". Tapping the head image opens that user's page through
 * MallLauncher.intentJumpGeRen. Tapping a row while logged in brings up input on the comment box
 * passed in and sets its hint to the reply target. It also stores the tapped comment's id and
 * nickname in static fields; getCommentPid reads the id back.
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
import com.dalrolor.bean.GrowGrassCommentBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.view.RoundImageView;

import java.util.ArrayList;

public class GrowGrassCommentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GrowGrassCommentBean> mDataList;
	/**
	 * These are static, so every instance shares them and they outlive the adapter. Only a
	 * logged-in row tap sets them, and nothing in this class clears them.
	 */
	public static String pid = "";
	public static String reply_who = "";
	public static String p_nickname = "";
	private EditText etAddComment;

	/**
	 * Holds a row's views, found once on inflation and kept as the row's tag, so a recycled row
	 * skips the lookups and the typeface setup.
	 */
	private class ViewHolder {
		RoundImageView ivUserIcon;
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
	}

	/**
	 * Returns the id of the comment last tapped while logged in, by any instance.
	 */
	public String getCommentPid() {
		return pid;
	}

	public GrowGrassCommentAdapter(Context context,
			ArrayList<GrowGrassCommentBean> datas, EditText etAddComment) {
		this.mContext = context;
		this.mDataList = datas;
		this.etAddComment = etAddComment;
	}

	/**
	 * Puts the new comment at the top and refreshes; does nothing when the held list is null.
	 */
	public void addDataItem(GrowGrassCommentBean bean) {
		if (mDataList != null) {
			mDataList.add(0, bean);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends in the given order, unlike addDataItem. A null list, whether passed in or held,
	 * throws.
	 */
	public void addDataList(ArrayList<GrowGrassCommentBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mDataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDataList != null && mDataList.size() != 0 ? mDataList.size()
				: 0;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.hehua_pushseed_more_discussitem, null);
			holder.ivUserIcon = (RoundImageView) view
					.findViewById(R.id.ivUserIcon);
			holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, holder.tvTime);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			HehuaUtils.setTextType(mContext, holder.tvContent);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String pname = mDataList.get(position).pnickname;
		// For example, nickname A with parent nickname B shows "A 回复:B"; an empty or null parent
		// nickname shows just A.
		if (TextUtils.isEmpty(pname)) {
			holder.tvUserName.setText(mDataList.get(position).nickname);
		} else {
			String name = mDataList.get(position).nickname + " 回复:" + pname;
			holder.tvUserName.setText(name);
		}
		holder.tvTime.setText(mDataList.get(position).datetime + "");

		holder.tvContent.setText(mDataList.get(position).content);
		String url_face = mDataList.get(position).face;

		ImageManager.displayUserHeadImg(url_face, holder.ivUserIcon);

		// The listeners are set again on every bind, so each one captures the position the row
		// shows now.
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = mDataList.get(position).uid;
				MallLauncher.intentJumpGeRen(mContext, uid, 9);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a login the tap does nothing. With one, the input comes up on the shared
				// box and the hint names the author replied to, for example "回复: @A" for a comment
				// by A.
				if (Login.getLoginSuccess(mContext)) {
					HehuaUtils.toShowInput(mContext, etAddComment);
					p_nickname = mDataList.get(position).nickname;
					reply_who = "回复: @" + p_nickname;
					pid = mDataList.get(position).id;
					System.out.println("GrowGrassCommentAdapter  pid" + pid);
					etAddComment.setHint(reply_who);
				}
			}
		});

		return view;
	}

}
