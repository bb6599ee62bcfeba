/*
 * Shows a paged list of comments on one goods item and lets the user post a new comment or a reply
 * to a listed one. Loading and posting run on the base class's executorService; page results come
 * back through runOnUiThread, and post results through mUiHandler messages. A successful post is
 * added at the top of the list locally, with no reload. The reply target lives in
 * MoreLvDiscussAdapter's static fields: tapping a row sets pid, posting sends it as the parent,
 * and a successful post clears pid while finish clears all three.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.goods.DiscussListBean;
import com.dalrolor.bean.goods.DiscussUserBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * 商品的评论
 */

public class MoreDiscussActivity extends MoreBaseActivity {

	private EditText etAddComment;
	/**
	 * The worker thread sets one of these codes on its Message, and the switch in mUiHandler
	 * chooses the toast and follow-up from it.
	 */
	private static final int ADD_COMMENT_SUCCESS = 110;
	private static final int ADD_COMMENT_FAIL = 111;
	private static final int SYS_HOST_EXCEPTION = 99;
	private MoreLvDiscussAdapter mAdapter;

	/**
	 * A Handler built with no Looper argument binds to the creating thread's looper, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_COMMENT_SUCCESS:
				Toast.makeText(MoreDiscussActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
				HehuaUtils.toHiddenInPut(MoreDiscussActivity.this, etAddComment);
				// The text is read back from the box when the message is handled, so it must be
				// taken before the box is cleared two lines below.
				String content = etAddComment.getText().toString().trim();
				// On success the worker puts bean.getData() here, which is then used as the new
				// entry's id.
				String id = (String) msg.obj;
				updateAddDiscussList(id, content);
				etAddComment.setText(null);
				break;
			case ADD_COMMENT_FAIL:
				Toast.makeText(MoreDiscussActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case SYS_HOST_EXCEPTION:
				Toast.makeText(MoreDiscussActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		super.initViews();
		initBackAndTitle(getString(R.string.discuss_count_detial));
		etAddComment = (EditText) findViewById(R.id.etAddComment);
		Button btnAddComment = (Button) findViewById(R.id.btnAddComment);
		HehuaUtils.setTextType(this, btnAddComment);
		btnAddComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnAddComment:
			exeAddcommentData();
			break;
		}
	}

	/**
	 * The reply fields are static and outlive this screen, so they are reset here; otherwise the
	 * next comment screen would open still targeting the last tapped row.
	 */
	public void finish() {
		super.finish();
		HehuaUtils.toHiddenInPut(this, findViewById(R.id.btnAddComment));
		MoreLvDiscussAdapter.pid = "";
		MoreLvDiscussAdapter.p_nickname = "";
		MoreLvDiscussAdapter.reply_who = "";
	}

	/***
	 * 添加评论数据的操作
	 */
	private void exeAddcommentData() {
		// Trimmed first, so input made only of spaces counts as empty and nothing is sent.
		final String content = etAddComment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(MoreDiscussActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			if (!Tools.isNetworkAvailable(MoreDiscussActivity.this)) {
				Toast.makeText(MoreDiscussActivity.this, getResources().getString(R.string.network_no_available),
						Toast.LENGTH_SHORT).show();
			} else {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// The message is sent in the finally block, so every run sends one
						// message; a thrown exception leaves it with SYS_HOST_EXCEPTION and no
						// obj.
						Message msg = new Message();
						try {
							// The parent is whatever row was last tapped, or "" if none was tapped
							// since the last clear.
							BaseNetBean<String> bean = RespMallNetManager.getAddCommentData(MoreDiscussActivity.this,
									mGroupGeekId, content, MoreLvDiscussAdapter.pid);
							if (bean.isRetSuccess()) {
								msg.what = ADD_COMMENT_SUCCESS;
								msg.obj = bean.getData();
							} else {
								msg.what = ADD_COMMENT_FAIL;
								msg.obj = bean.getMsg();
							}

						} catch (Exception e) {
							msg.what = SYS_HOST_EXCEPTION;
							e.printStackTrace();
						} finally {
							mUiHandler.sendMessage(msg);
						}
					}
				});
			}
		}

	}

	/***
	 * 更新添加的评论、实时刷新列表
	 * 
	 * @param id
	 * @param content
	 */
	private void updateAddDiscussList(String id, String content) {
		String uid = Login.getUid(MoreDiscussActivity.this);
		// Read before the clear below so the new entry keeps its parent and shows as a reply.
		String pid = MoreLvDiscussAdapter.pid;
		// Cleared once the new comment has its parent, so the next post is top-level unless
		// another row is tapped first.
		MoreLvDiscussAdapter.pid = ""; // 发表之后清空回复的评论ID
		// Fixed text stands in for the time until the list is loaded again from the server.
		String ctime = "刚刚";
		String nickname = Login.getNickname(MoreDiscussActivity.this);
		String face = Login.getFace(MoreDiscussActivity.this);
		DiscussUserBean userBean = new DiscussUserBean(id, uid, mGroupGeekId, content, pid, ctime, nickname, face, null,
				null);
		// The adapter is still null if no page has loaded yet, so the new comment starts a
		// one-item list.
		if (mAdapter == null) {
			ArrayList<DiscussUserBean> list = new ArrayList<DiscussUserBean>();
			list.add(userBean);
			mAdapter = new MoreLvDiscussAdapter(MoreDiscussActivity.this, list, etAddComment);
			mListView.setAdapter(mAdapter);
		} else {
			// addDataItem inserts at index 0, so the new comment appears at the top.
			mAdapter.addDataItem(userBean);
		}
	}

	@Override
	protected void exeRequestData() {
		super.exeRequestData();
		if (!Tools.isNetworkAvailable(MoreDiscussActivity.this)) {
			Toast.makeText(MoreDiscussActivity.this, getResources().getString(R.string.network_no_available),
					Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					BaseNetBean<DiscussListBean> dataBean = null;
					try {
						// Pages hold 10 comments; mPage comes from the base class.
						dataBean = RespMallNetManager.getDiscussListData(MoreDiscussActivity.this, mGroupGeekId, mPage,
								10);
						final ArrayList<DiscussUserBean> list = dataBean.getData().getList();
						if (dataBean.isRetSuccess() && list != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The first page that loads creates the adapter; later pages
									// are appended to its list with addDataList.
									if (mAdapter == null) {
										mAdapter = new MoreLvDiscussAdapter(MoreDiscussActivity.this, list,
												etAddComment);
										mListView.setAdapter(mAdapter);
									} else {
										mAdapter.addDataList(list);
									}
								}
							});
						} else {
							final String fail_str = dataBean.getMsg();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showShortToast(fail_str);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs after success, failure or exception alike, so the footer spinner
						// and loading dialog are always closed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 首次加载失败时适配器尚未创建
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
								layout_refresh.onFooterRefreshComplete();
								dismissLoading();
							}
						});
					}
				}
			});
		}
	}
}
