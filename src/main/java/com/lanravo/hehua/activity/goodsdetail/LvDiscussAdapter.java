/*
 * Binds comment entries to rows that show avatar, name, time and text, and turns a tap on a row
 * into reply setup. When a logged-in user taps a row, the tap stores the comment's id and nickname
 * in the static fields pid, p_nickname and reply_who, and sets reply_who as the hint of the shared
 * EditText. Those statics are shared by every instance and hold the last tapped comment until the
 * next tap. addDataItem prepends one entry and addDataList appends a batch; both refresh the list.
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

public class LvDiscussAdapter extends BaseAdapter{

	// Input field for adding a comment
	private EditText etAddComment;
	// Comment data
	private ArrayList<DiscussUserBean> mDataList;
	private Context mContext;
	
	/**
	 * Id of the last tapped comment; stays empty until a logged-in user taps a row.
	 */
	public static String pid = "";
	/**
	 * Hint text built from the fixed reply label and p_nickname.
	 */
	public static String reply_who = ""; 
	public static String p_nickname = ""; 

	
	public LvDiscussAdapter(Context context, ArrayList<DiscussUserBean> datas, EditText etAddComment){
		mContext = context;
		mDataList = datas;
		this.etAddComment = etAddComment;
	}
	
	// Insert one item at the top
	public void addDataItem(DiscussUserBean bean) {
		// Does nothing when the adapter got a null list; otherwise the new entry becomes position
		// 0 and every existing row shifts down by one.
		if (mDataList != null) {
			mDataList.add(0, bean);
			notifyDataSetChanged();
		}
	}
	
	// Append comments
	public void addDataList(ArrayList<DiscussUserBean> list){
		// Entries keep their order and go after the current ones; both lists must be non-null
		// here.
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_discuss, null);
			holder.ivUserIcon = (RoundImageView)convertView.findViewById(R.id.ivUserIcon);
			holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
			HehuaUtils.setTextType(mContext, holder.tvUserName);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			HehuaUtils.setTextType(mContext, holder.tvTime);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			HehuaUtils.setTextType(mContext, holder.tvContent);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// For a reply, also show the name of the user being replied to
		String pname = mDataList.get(position).getPnickname();
		String puserid = mDataList.get(position).getPid();
		
		// A missing pid, or pid "0", marks a top-level comment, so only the author's nickname is
		// shown.
		if(StringUtils.isEmpty(puserid) || puserid.equals("0")){
			holder.tvUserName.setText(mDataList.get(position).getNickname());
		}else{
			if(!StringUtils.isEmpty(pname)){
				// For nickname "A" and parent nickname "B" this gives "A", a space, the fixed
				// reply label, then "B"; a null nickname becomes the text "null" through valueOf.
				String name = new StringBuilder(String.valueOf(mDataList.get(position).getNickname())).append(" \u56de\u590d:").append(pname).toString();
				holder.tvUserName.setText(name);
			}
			else{
				// A reply whose parent nickname is empty falls back to the plain nickname.
				holder.tvUserName.setText(mDataList.get(position).getNickname());
			}
		}
		holder.tvTime.setText(mDataList.get(position).getFctime());
		holder.tvContent.setText(mDataList.get(position).getContent());
		
		// Show the avatar
		String url_face = mDataList.get(position).getFace();
		ImageManager.displayUserHeadImg(url_face,holder.ivUserIcon);
		// Tapping the avatar opens the user's page
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The entry is read at tap time; a null or empty uid leaves the tap with no
				// effect.
				String uid = mDataList.get(position).getUid();
				if (uid != null && !uid.equals("")) {
					MallLauncher.intentJumpGeRen(mContext,uid,9);
				}
			}
		});
		
		
		// Tapping a comment opens the input to reply to it
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user is not logged in, the tap does nothing.
				if(Login.getLoginSuccess(mContext)){
					HehuaUtils.toShowInput(mContext, etAddComment);
					// p_nickname is set first because reply_who is built from it.
					p_nickname = mDataList.get(position).getNickname();
					reply_who = "\u56de\u590d: @"+p_nickname;
					pid = mDataList.get(position).getId();
					// The hint changes only after the input is shown and the statics are written.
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
