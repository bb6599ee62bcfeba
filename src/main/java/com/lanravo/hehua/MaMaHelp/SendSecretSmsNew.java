/*
 * A one-to-one chat screen built on ChatSendHelper with type "2". openChat takes the other user's
 * uid as the conversation id gid, sets the title and detail button, and returns the local DAO as
 * the helper's MsgDao. newAdapter builds the list adapter from the helper's fields, and playEnded
 * resets that adapter's voice animation state. The detail button opens the other user's profile;
 * every other click goes to the helper.
 */
package com.lanravo.hehua.MaMaHelp;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.Mall.adapter.SecretMsgAdapter;
import com.lanravo.hehua.MaMaHelp.im.ChatSendHelper;
import com.lanravo.hehua.db.SecretChatMsgDao;

/**
 * 私聊：extras uid（对方）、nickname（还有 unread，推送带 ref）。
 * 消息存在本机 secret_chat_msg 表；对方的 uid 当会话 id（gid）用。实时消息和群聊一样（ChatSendHelper，type=2），
 * 连接是这个界面自己的：对方发来的消息 gid 是自己的 uid，自己发的回执 gid 是对方的 uid。
 */
public class SendSecretSmsNew extends ChatSendHelper {
	/** 从私聊打开对方主页的来源号 */
	private static final int FROM_SECRET_CHAT = 8;

	private SecretChatMsgDao secretChatMsgDao;
	private SecretMsgAdapter secretMsgAdapter;

	public SendSecretSmsNew() {
		super("2");
	}

	@Override
	protected MsgDao openChat() {
		// gid is set here, and both newAdapter and onClick read it.
		gid = getIntent().getStringExtra("uid");
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("nickname"));
		detailBtn.setText("TA的主页");
		secretChatMsgDao = new SecretChatMsgDao(this);
		return secretChatMsgDao;
	}

	@Override
	public void onClick(View v) {
		if (v == detailBtn) {
			MallLauncher.intentJumpGeRen(this, gid, FROM_SECRET_CHAT);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void playEnded() {
		// Stops the voice animation only if one exists and is running. playBln is set to true
		// either way.
		if (secretMsgAdapter.mAnimationDrawable != null && secretMsgAdapter.mAnimationDrawable.isRunning()) {
			secretMsgAdapter.mAnimationDrawable.stop();
		}
		secretMsgAdapter.playBln = true;
	}

	/** 重发文字用的是构造时给的连接（mclient），所以连上以后 ChatSendHelper 再建一次 */
	@Override
	protected BaseAdapter newAdapter() {
		// secretChatMsgDao is set only by openChat, so it is null here if openChat has not run
		// yet.
		secretMsgAdapter = new SecretMsgAdapter(this, this, groupChatMsgs, emojiGetter, mRecorder, this, app, gid,
				secretChatMsgDao, mclient);
		return secretMsgAdapter;
	}
}
