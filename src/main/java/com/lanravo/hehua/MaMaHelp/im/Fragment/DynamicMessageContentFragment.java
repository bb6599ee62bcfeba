/*
 * Shows the user's message sessions in a pull-to-refresh list and routes taps and long presses on
 * them. The adapter's load callback fetches every session through
 * MallNetManager.loadDynamicMessage and wraps each one in a DynamicMessageDataHolder. A tap picks
 * the chat screen from the session type and clears the row's unread mark. A long press confirms,
 * then runs a background delete that removes the row only when the server answers "0". The parent
 * screen can reload the list through toRefreshMessageList, and onDestroyView cancels any pending
 * delete.
 */
package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.utils.HehuaGather;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.im.DynamicMessage;
import com.lanravo.hehua.MaMaHelp.im.GenericRefreshAdapter;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatSysMsgActivity;
import com.lanravo.hehua.MaMaHelp.im.ListViewRefreshAdapter;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.LoadingDialog;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.ClickScreenToReload;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicMessageContentFragment extends BaseFragment implements
		View.OnClickListener, DynamicMessageFragment.refreshMessageListener {

	private static final String TAG = "DynamicMessageContentFragment";

	View view;
	LayoutInflater mInflater;
	ClickScreenToReload clickScreenToReload;
	int screenWidth;
	int screenHeight;
	ArrayList<MessageBanner> banner_list;
	ArrayList<DynamicMessage> messageArrayList;
	RelativeLayout banner_rl;
	LinearLayout dot_ll;
	ViewPager viewPager;
	LMListView listView;
	List<DataHolder> holders;
	private ListViewRefreshAdapter mAdapter;
	private DisplayImageOptions mDefalutImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);
	private boolean isNUll;

	View headLayout;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Disk and network access on the main thread is only logged here, so it shows up in
			// the log without stopping the app.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records this fragment's tag in the crash handler's static field each time the view is
		// built.
		CrashHandler.current_classname = TAG;
		view = inflater.inflate(R.layout.hehua_dynamic_message_content, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		listView = (LMListView) view.findViewById(R.id.listView);
		holders = new ArrayList<DataHolder>();
		mAdapter = new ListViewRefreshAdapter(getActivity(),
				new GenericRefreshAdapter.LoadCallback() {

					@Override
					protected void onNotMore() {

					}

					@Override
					protected void onLoadSuccessed(int curSize) {

					}

					@Override
					protected void onLoadFailure() {

					}

					@Override
					protected Object[] onLoad(int curSize, int pageSize)
							throws Exception {
						// curSize and pageSize are ignored, so every load fetches the whole
						// session list again. The result comes back as a one-element array holding
						// the new holders.
						ArrayList<DynamicMessage> messages = MallNetManager
								.loadDynamicMessage();
						List<DataHolder> holders = new ArrayList<DataHolder>();
						System.out.println("messages:" + messages);
						for (DynamicMessage message : messages) {
							DynamicMessageDataHolder msg = new DynamicMessageDataHolder(
									message, getActivity());
							holders.add(msg);
						}
						return new Object[] { holders };
					}

					@Override
					protected void onHadRefreshed() {

					}

				});
		mAdapter.setFirstPage(1);
		// Uses the same 90 that the mode checks below compare against.
		mAdapter.bindLazyLoading(listView, 90);
		mAdapter.addDataHolders(holders);

		listView.setAdapter(mAdapter);
		listView.hideLMFootView();
		// holders is still empty when this runs, so 0 < 90 always picks PULL_FROM_START here. A
		// full page of 90 or more can only switch the mode to BOTH in refreshList.
		if (holders.size() < 90)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The sessions load on the adapter's worker thread; the list stays empty until they come.
		mAdapter.onPullDownToRefresh(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one from the row position to get the holder index, so row 1 maps to
				// holder 0.
				DataHolder holder = mAdapter.queryDataHolder(position - 1);
				DynamicMessage message = (DynamicMessage) holder.getData();
				String type = message.getType();
				String unreadString = message.getUnread();
				// The count stays 0 when the unread field is null or not a number. For example,
				// "abc" throws inside valueOf, the catch swallows it, and no badge is hidden.
				int unRead = 0;
				try {
					unRead = Integer.valueOf(message.getUnread());
				} catch (Exception e) {

				}
				// Types other than smsg, pmsg and gmsg fall through every branch, and the tap does
				// nothing.
				if ("smsg".equals(type)) {// 系统一对一消息
					Intent intent = new Intent(getActivity(),
							GroupChatSysMsgActivity.class);
					if (unRead > 0) {
						// Hides the view at index 5 of the row's ViewHolder and zeroes the model's
						// count, so the row stays cleared if it is redrawn later.
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						((TextView) viewHolder.getParams()[5])
								.setVisibility(View.GONE);
						message.setUnread("0");
					}
					getActivity().startActivity(intent);

				} else if ("pmsg".equals(type)) {// 普通一对一消息
					HehuaGather.collectStringData(getActivity(), "40006",
							Login.getUidforGatherData(getActivity())
									+ "|1|2");
					Intent intent = new Intent(getActivity(),
							SendSecretSmsNew.class);
					intent.putExtra("uid", message.getUid());
					// The intent carries the count read before the reset on the next line, so the
					// chat screen still gets the original number, such as "3".
					intent.putExtra("unread", String.valueOf(unRead));
					intent.putExtra("nickname", message.getTitle());
					// Unlike the other branches, this resets the count even when it is already 0.
					message.setUnread("0");
					getActivity().startActivity(intent);
					if (unRead > 0) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						((TextView) viewHolder.getParams()[5])
								.setVisibility(View.GONE);
					}
				} else if ("gmsg".equals(type)) {// 群聊消息

					// Same gather event as the pmsg branch, but the suffix "|1|1" marks a group
					// chat instead of "|1|2".
					HehuaGather.collectStringData(getActivity(), "40006",
							Login.getUidforGatherData(getActivity()) + "|1|1");

					if (unRead > 0) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						((TextView) viewHolder.getParams()[5])
								.setVisibility(View.GONE);
						message.setUnread("0");
					}
					Intent intent = new Intent(getActivity(),
							GroupChatActivity.class);
					intent.putExtra("gid", message.getGid());
					intent.putExtra("groupTitle", message.getTitle());
					getActivity().startActivity(intent);
				}

			}

		});

		// 长按弹出删除对话框
		listView.setOnItemLongListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Uses the same minus-one mapping as the tap handler. position is final so the
				// dialog callback can reuse it.
				DataHolder holder = mAdapter.queryDataHolder(position - 1);
				final DynamicMessage message = (DynamicMessage) holder.getData();
				final String msgId = message.getId();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("确定删除？");
				builder.setTitle("删除");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Maps the session type to the server's code: smsg→"3", pmsg→"2",
								// gmsg→"1". Any other type leaves the code empty.
								String mParamType = "";
								String type = message.getType();
								if ("smsg".equals(type)) {
									// smsg系统一对一消息
									mParamType = "3";
								} else if ("pmsg".equals(type)) {
									// pmsg普通一对一消息
									mParamType = "2";
								} else if ("gmsg".equals(type)) {
									// 群聊消息
									mParamType = "1";
								}
								// The index is captured at long-press time and removed only after
								// the server replies.
								delete(mParamType, msgId, position - 1);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		return view;
	}

	public boolean isResultIsNull() {
		return isNUll;
	}

	private AsyncWeakTask<Object, Object, String[]> deleteTask;

	/**
	 * 删除消息会话
	 */
	private void delete(String type, String msgId, final int position) {
		// The activity, adapter and position passed here come back in every callback as objs[0],
		// objs[1] and objs[2]. msgId and type arrive in doInBackgroundImpl as params[0] and
		// params[1].
		deleteTask = new AsyncWeakTask<Object, Object, String[]>(getActivity(),
				mAdapter, position) {
			Dialog dialog;
			boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				dialog = LoadingDialog.createLoadingDialog((Context) objs[0],
						"删除中");
				dialog.show();
				// If the user dismisses the loading dialog before the request ends, isCanceled is
				// set, and the later result or error is ignored without a toast or row removal.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected String[] doInBackgroundImpl(Object... params)
					throws Exception {
				String url = Define.group_chat_host + "/" + "msg"
						+ "/delsession";
				String msgId = (String) params[0];
				String type = (String) params[1];
				// Returns a string array: element 0 is the status, and element 1 is an optional
				// message shown on failure.
				return MallNetManager.deleteDynamicMsg(url, msgId, type);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				// The dismiss below runs only after this check, so its own listener setting
				// isCanceled has no effect on this result.
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					String ret = result[0];
					// Only the status "0" counts as success. The adapter and position are read
					// back from objs rather than from the enclosing fragment's fields.
					if ("0".equals(ret)) {
						GenericAdapter adapter = (GenericAdapter) objs[1];
						int position = (Integer) objs[2];
						adapter.removeDataHolder(position);
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
					} else {

						String msg = result[1];
						// Falls back to the generic failure text when the server sends no message.
						if (TextUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						Toast.makeText(context, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					dialog.dismiss();
					Toast.makeText((Context) objs[0], "删除失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		deleteTask.execute(new Object[] { msgId, type });
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a delete still in flight once the view is gone, and clears the field so a new
		// one can be started later.
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the view with id topright is handled. It opens NoticeActivity with the logged-in
		// user's uid.
		if (v.getId() == R.id.topright) {
			Intent intent = new Intent();
			intent.putExtra("uid",
					Login.getUid(getActivity().getApplicationContext()));
			intent.setClass(getActivity(), NoticeActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Passes the serialized "messages" extra straight to refreshList. A missing extra
				// arrives as null and empties the list.
				ArrayList<DynamicMessage> messages = (ArrayList<DynamicMessage>) intent
						.getSerializableExtra("messages");
				refreshList(messages);

			}
		};
	}

	/**
	 * 刷新列表方法
	 */
	private void refreshList(ArrayList<DynamicMessage> messages) {
		// Clears the adapter first, so the list is replaced rather than appended to. A null list
		// leaves it empty with pull-from-start only.
		mAdapter.clearDataHolders();
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (messages != null) {
			for (DynamicMessage message : messages) {
				holders.add(new DynamicMessageDataHolder(message,
						getActivity()));
			}
		}
		mAdapter.addDataHolders(holders);
		mAdapter.setFirstPage(1);
		listView.hideLMFootView();
		// The same threshold as onCreateView applies. With 90 messages the list allows pulling
		// from both ends; with 89 it allows only pulling from the start.
		if (holders.size() < 90)
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		else
			listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void toRefreshMessageList() {
		// Called by the parent screen through its refresh listener. It reuses the adapter's
		// pull-down path, which runs onLoad again.
		mAdapter.onPullDownToRefresh(listView);
	}
}
