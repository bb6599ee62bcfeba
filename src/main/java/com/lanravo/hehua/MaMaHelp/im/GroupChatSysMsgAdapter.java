/*
 * Binds a list of NoticeList system messages to list rows, inflating a fresh row on each call. For
 * each row, getView reads the message's type and state strings. It fills in the time, title and
 * content, loads an icon through the shared loader from MallMainActivity, and decides whether an
 * action button or a status label shows. Pressing the button asks the owning
 * GroupChatSysMsgActivity's noticeProc to handle the notice and, on success, swaps the button for
 * the matching status. Tapping the row opens a settings, member or profile screen depending on
 * type and state, and errors inside getView are caught and printed, so a row can come back partly
 * filled.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.List;

/*
消息类型：1为别人主动加入小组的消息，2为别人加好友的消息，3为别人分享到小组的消息，4为别人创建新话题的消息，
5为别人转发群话题到好友的消息，6为别人申请加入小组的消息，7为接受好友邀请加好友的申请
 */
public class GroupChatSysMsgAdapter extends BaseAdapter{

	/**
	 * Assigned by reference in the constructor, and getCount and getView read it on every call, so
	 * edits the owner makes to this list show up on the next bind.
	 */
	private List<NoticeList> noticeLists;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Used only for the noticeProc call behind the button; inflation and screen launches go
	 * through context instead.
	 */
	private GroupChatSysMsgActivity groupChatSysMsgActivity;
	
	public GroupChatSysMsgAdapter(Context context,List<NoticeList> noticeLists, GroupChatSysMsgActivity groupChatSysMsgActivity) {
		this.context = context;
		this.noticeLists = noticeLists;
		this.groupChatSysMsgActivity = groupChatSysMsgActivity;
	}
	@Override
	public int getCount() {
		return noticeLists.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts when earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			// Stays null only if inflation itself throws, in which case null is returned.
			View v = null;
			try {
				// A new row is inflated on every call and convertView is not used, so each row
				// starts from the layout's defaults. Any case below that sets nothing, such as no
				// fallback icon for types 1, 3, 4 and 6, shows what the layout gives rather than
				// leftovers from another row.
				v = View.inflate(context, R.layout.groupchat_system_news, null);
				holder = new ViewHolder();
				// A position at or past the list end gets the blank inflated row with no data or
				// listeners.
				if(position < noticeLists.size()) {
					final NoticeList noticeList = noticeLists.get(position);
					// Captured as final locals so the listeners and image callback below see this
					// row's values.
					final String state = noticeList.getState();
					final String type = noticeList.getType();
					final String fuid = noticeList.getFuid();
					final String gid = noticeList.getGid();
					String pic_url = noticeList.getIcon();
					final String nid = noticeList.getNid();
					holder.groupchatIconIV = (ImageView) v.findViewById(R.id.groupchat_icon_iv);
					holder.groupchatNameTV = (TextView) v.findViewById(R.id.groupchat_name_tv);
					holder.groupchatContentTV = (TextView) v.findViewById(R.id.groupchat_content_tv);
					holder.okTV = (TextView) v.findViewById(R.id.ok_tv);
					holder.msgTimeTV = (TextView) v.findViewById(R.id.system_msg_time_tv);
					v.setTag(holder);
					// Dateline must parse as a long timestamp. A null or non-numeric value throws
					// here, the outer catch prints it, and the row is returned with only the time
					// view attempted: no title, content, icon, status or listeners.
					holder.msgTimeTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(noticeList.getDateline())));
					holder.groupchatNameTV.setText(noticeList.getTitle());
					holder.groupchatContentTV.setText(noticeList.getContent());
					holder.okBtn = (Button) v.findViewById(R.id.ok_btn);
					holder.okBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// noticeProc is passed the notice id and "1", the code the state
							// comment below uses for agreed or processed. Only when it returns
							// true is the row switched to the same look as the state "1" branch
							// further down. Only the views change here; the NoticeList object is
							// not modified.
							if(groupChatSysMsgActivity.noticeProc(nid,"1")){
								if("1".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.VISIBLE);
									holder.okTV.setText("已加入");
								} else if("2".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.VISIBLE);
									holder.okTV.setText("已通过");
								} else if("3".equals(type)){
									// Types 3, 4, 5 and 7 have no status text, so after success
									// both the button and the label are hidden.
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.GONE);
								} else if("4".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.GONE);
								} else if("5".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.GONE);
								} else if("6".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.VISIBLE);
									holder.okTV.setText("已申请");
								} else if("7".equals(type)){
									holder.okBtn.setVisibility(View.GONE);
									holder.okTV.setVisibility(View.GONE);
								}
							}
						}
					});
					// An icon is requested only for a non-null, non-empty URL that differs from
					// Define.lotus_host; a value equal to that host is treated like an empty one
					// and goes to the fallback branch.
					if(pic_url != null && !"".equals(pic_url) && !pic_url.equals(Define.lotus_host)) {
						holder.groupchatIconIV.setTag(pic_url);
						// The bitmap returned here is applied directly below, while imageLoaded
						// handles a result delivered through the callback; both paths use the same
						// per-type fallback when no image comes back.
						Bitmap bitmap1 = MallMainActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(pic_url, pic_url, new AsyncImageLoader.ImageCallback11() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String tag, String imageUrl) {
								// A null image means no picture is available: types 2, 5 and 7
								// then get the default user head, and the other types keep the
								// layout's icon.
								if (imageDrawable != null) {
									holder.groupchatIconIV.setImageBitmap(imageDrawable);
								} else {
									if("1".equals(type)){
										
									} else if("2".equals(type)){
										holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
									} else if("3".equals(type)){
										
									} else if("4".equals(type)){
										
									} else if("5".equals(type)){
										holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
									} else if("6".equals(type)){
										
									} else if("7".equals(type)){
										holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
									}
								}
							}
						}, false);
						 // A null return falls back by type exactly as in the callback; a non-null
						 // bitmap is shown right away.
						 if(bitmap1 == null) {
							 if("1".equals(type)){
									
								} else if("2".equals(type)){
									holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
								} else if("3".equals(type)){
									
								} else if("4".equals(type)){
									
								} else if("5".equals(type)){
									holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
								} else if("6".equals(type)){
									
								} else if("7".equals(type)){
									holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
								}
						 } else {
							 holder.groupchatIconIV.setImageBitmap(bitmap1);
						 }
					} else {
						// Same per-type fallback as when a load yields nothing, so types 2, 5 and
						// 7 still get the default head.
						holder.groupchatIconIV.setTag(pic_url);
						if("1".equals(type)){
							
						} else if("2".equals(type)){
							holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
						} else if("3".equals(type)){
							
						} else if("4".equals(type)){
							
						} else if("5".equals(type)){
							holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
						} else if("6".equals(type)){
							
						} else if("7".equals(type)){
							holder.groupchatIconIV.setImageResource(R.drawable.default_user_head);
						}
					}
					
					//state 为0表示未处理，1表示同意或已处理，2表示不同意，3表示忽略
					if("0".equals(state)){//未处理
						if("1".equals(type)){
							holder.okBtn.setVisibility(View.VISIBLE);
							holder.okTV.setVisibility(View.GONE);
							holder.okBtn.setText("加入该群");
						} else if("2".equals(type)){
							holder.okBtn.setVisibility(View.VISIBLE);
							holder.okTV.setVisibility(View.GONE);
							holder.okBtn.setText("通过申请");
						} else if("3".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("4".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("5".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("6".equals(type)){
							holder.okBtn.setVisibility(View.VISIBLE);
							holder.okTV.setVisibility(View.GONE);
							holder.okBtn.setText("申请加入");
						} else if("7".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						}
					} else if("1".equals(state)){//已处理
						if("1".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已加入");
						} else if("2".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已通过");
						} else if("3".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("4".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("5".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("6".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已申请");
						} else if("7".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						}
					} else if("2".equals(state)){//不同意
						if("1".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已拒绝");
						} else if("2".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已拒绝");
						} else if("3".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("4".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("5".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("6".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已拒绝");
						} else if("7".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						}
					} else if("3".equals(state)){//忽略
						if("1".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已忽略");
						} else if("2".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已忽略");
						} else if("3".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("4".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("5".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						} else if("6".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.VISIBLE);
							holder.okTV.setText("已忽略");
						} else if("7".equals(type)){
							holder.okBtn.setVisibility(View.GONE);
							holder.okTV.setVisibility(View.GONE);
						}
					}
					
					// Row taps route by type first, then by state. Unhandled (state "0") notices
					// of types 1, 2 and 6 open GroupChatSysMsgSetActivity with the whole
					// NoticeList, which putExtra can carry only because NoticeList is Serializable
					// or Parcelable. Handled ones open the group member list for types 1 and 6 or
					// the sender's profile for type 2, and type 3 does nothing.
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
							if("1".equals(type)){
								if("0".equals(state)){//未处理，点击跳转到设置界面
									Intent it = new Intent(context, GroupChatSysMsgSetActivity.class);
									it.putExtra("noticeList", noticeList);
									context.startActivity(it);
								} else {//已处理，跳转到小组成员界面
									Intent it = new Intent(context, GroupChatDetailMember.class);
									it.putExtra("gid", gid);
									it.putExtra("flag", "GroupChatSysMsgActivity");
									context.startActivity(it);
								}
							} else if("2".equals(type)){
								if("0".equals(state)){//未处理，点击跳转到设置界面
									Intent it = new Intent(context, GroupChatSysMsgSetActivity.class);
									it.putExtra("noticeList", noticeList);
									context.startActivity(it);
								} else {//跳转到个人信息界面
									Intent it = new Intent(context, GeRenZiLiao.class);
									it.putExtra("uid", fuid);
									context.startActivity(it);
								}
							} else if("3".equals(type)){
								
							} else if("4".equals(type)){//跳转到小组成员界面
								// Type 4 ignores state and always opens the member list for this
								// notice's gid.
								Intent it = new Intent(context, GroupChatDetailMember.class);
								it.putExtra("gid", gid);
								it.putExtra("flag", "GroupChatSysMsgActivity");
								context.startActivity(it);
							} else if("5".equals(type)){//跳转到个人信息界面
								// Types 5 and 7 open the profile for fuid whatever the state is.
								Intent it = new Intent(context, GeRenZiLiao.class);
								it.putExtra("uid", fuid);
								context.startActivity(it);
							} else if("6".equals(type)){
								if("0".equals(state)){//未处理，点击跳转到设置界面
									Intent it = new Intent(context, GroupChatSysMsgSetActivity.class);
									it.putExtra("noticeList", noticeList);
									context.startActivity(it);
								} else {//跳转到小组成员界面
									Intent it = new Intent(context, GroupChatDetailMember.class);
									it.putExtra("gid", gid);
									it.putExtra("flag", "GroupChatSysMsgActivity");
									context.startActivity(it);
								}
							} else if("7".equals(type)){//跳转到个人信息界面
									Intent it = new Intent(context, GeRenZiLiao.class);
									it.putExtra("uid", fuid);
									context.startActivity(it);
							}
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		return v;
	}
	


	/**
	 * Groups the row's views so the button listener and the image callback can reach them through
	 * one holder reference.
	 */
	static class ViewHolder {
		ImageView groupchatIconIV;
		TextView groupchatNameTV;
		TextView groupchatContentTV;
		TextView okTV;
		TextView msgTimeTV;
		Button okBtn;
	}

}
