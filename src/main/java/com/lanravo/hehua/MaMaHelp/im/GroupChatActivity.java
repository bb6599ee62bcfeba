/*
 * Group chat screen built on ChatSendHelper. This class supplies the message DAO through openChat
 * and the list adapter through newAdapter, and handles the member action bar. newAdapter uses gid
 * and groupChatMsgDao, which only openChat sets, so openChat has to run before it. openChat also
 * publishes this instance in the static groupActivity.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.hehua.db.GroupChatMsgDao;

/**
 * 群聊：extras gid、groupTitle（还有 from、flag，推送带 ref）。
 * 消息存在本机 group_chat_msg 表；实时连接放在 MallApp.mclient。收发、图片、语音和删除在 ChatSendHelper。
 */
public class GroupChatActivity extends ChatSendHelper {
	/** 聊天中点头像看资料的来源号 */
	private static final int FROM_GROUP_CHAT = 4;

	/** 当前打开的群聊，退群时由 GroupChatDetailMember 关掉 */
	public static GroupChatActivity groupActivity;
	/** 长按别人头像时弹出的成员操作栏 */
	public LinearLayout menbers_manage_ll;

	/**
	 * Created in openChat. Both this activity and the adapter use this same DAO.
	 */
	private GroupChatMsgDao groupChatMsgDao;
	private GroupChatMsgAdapter groupChatMsgAdapter;

	public GroupChatActivity() {
		super("1");
	}

	@Override
	protected MsgDao openChat() {
		groupActivity = this;
		// Must be read before newAdapter, which hands gid to the adapter.
		gid = getIntent().getStringExtra("gid");
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("groupTitle"));
		menbers_manage_ll = (LinearLayout) findViewById(R.id.menbers_manage_ll);
		findViewById(R.id.member_info_btn).setOnClickListener(this);
		findViewById(R.id.member_secret_btn).setOnClickListener(this);
		findViewById(R.id.member_cancel_btn).setOnClickListener(this);
		groupChatMsgDao = new GroupChatMsgDao(this);
		return groupChatMsgDao;
	}

	@Override
	protected BaseAdapter newAdapter() {
		// The adapter shares the groupChatMsgs list with this activity. So nicknameOf scans
		// exactly the messages the adapter shows.
		groupChatMsgAdapter = new GroupChatMsgAdapter(this, this, groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
				groupChatMsgDao, app.mclient);
		return groupChatMsgAdapter;
	}

	@Override
	public void onClick(View v) {
		// detailBtn opens the member detail screen for this gid. Each member button first hides
		// the bar, then acts on the uid the adapter holds in myUid.
		if (v == detailBtn) {
			Intent intent = new Intent(this, GroupChatDetailMember.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
		} else if (v.getId() == R.id.member_info_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
			MallLauncher.intentJumpGeRen(this, groupChatMsgAdapter.myUid, FROM_GROUP_CHAT);
		} else if (v.getId() == R.id.member_secret_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
			MallLauncher.intentJumpSecretSmsActivity(this, groupChatMsgAdapter.myUid, nicknameOf(groupChatMsgAdapter.myUid));
		} else if (v.getId() == R.id.member_cancel_btn) {
			menbers_manage_ll.setVisibility(View.GONE);
		} else {
			// Every other click falls through to ChatSendHelper.
			super.onClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// An open member bar absorbs the first back press. Only a second press leaves the screen.
		if (menbers_manage_ll.getVisibility() == View.VISIBLE) {
			menbers_manage_ll.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Scans the loaded messages in order and returns the nickname of the first one sent by uid. It
	 * returns "" when none of them came from that uid. uid must not be null.
	 */
	private String nicknameOf(String uid) {
		for (GroupChatMsg msg : groupChatMsgs) {
			if (uid.equals(msg.getUid())) {
				return msg.getNickname();
			}
		}
		return "";
	}

	@Override
	protected void playEnded() {
		// Stops the voice animation only when one exists and is running. Calling this with no
		// animation playing just sets the flag.
		if (groupChatMsgAdapter.mAnimationDrawable != null && groupChatMsgAdapter.mAnimationDrawable.isRunning()) {
			groupChatMsgAdapter.mAnimationDrawable.stop();
		}
		groupChatMsgAdapter.playBln = true;
	}
}
