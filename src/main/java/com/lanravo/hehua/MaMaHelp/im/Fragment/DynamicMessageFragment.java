/*
 * Builds the messages tab. It inflates the header, adds the session list as a child fragment only
 * once, and routes both the top-right click and refresh broadcasts to that child. The receiver is
 * registered on the host activity in onCreateView and unregistered in onDestroyView, so each
 * registration is paired with one removal per view lifetime.
 */
package com.lanravo.hehua.MaMaHelp.im.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseFragment;

/**
 * 主界面「消息」标签页：标题栏（右上角进入通知）加上会话列表（DynamicMessageContentFragment）。
 * 再次切到本标签时，MallMainActivity发出"com.hehua.refreshMainMessage"，由列表刷新。
 */
public class DynamicMessageFragment extends BaseFragment {

	/**
	 * Public so the sending activity and this receiver share one action string.
	 */
	public static final String REFRESH_MAIN_MESSAGE_ACTION = "com.hehua.refreshMainMessage";

	/**
	 * Lets the restored child be found again after recreation instead of a second one being added.
	 */
	private static final String TAG_CONTENT = "DynamicMessageContentFragment";

	/**
	 * 消息列表刷新接口
	 */
	public interface refreshMessageListener {
		void toRefreshMessageList();
	}

	/**
	 * The child list seen through its refresh interface. It is reassigned every time the view is
	 * created.
	 */
	private refreshMessageListener mRefreshListener;

	private BroadcastReceiver refreshReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_dynamic_message, container, false);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		HehuaUtils.setTextType(getActivity(), tvName);
		tvName.setText("消 息");

		// After recreation (for example rotation) the child fragment manager restores the list
		// under this tag. Looking it up first avoids stacking a second list on R.id.layout_main.
		Fragment content = getChildFragmentManager().findFragmentByTag(TAG_CONTENT);
		if (content == null) {
			content = new DynamicMessageContentFragment();
			getChildFragmentManager().beginTransaction()
					.add(R.id.layout_main, content, TAG_CONTENT)
					.commitAllowingStateLoss();
		}
		// 右上角的通知按钮由列表页处理（打开通知列表）
		View topright = view.findViewById(R.id.topright);
		// Both casts require the child to implement View.OnClickListener and
		// refreshMessageListener. Otherwise they throw ClassCastException here.
		topright.setOnClickListener((View.OnClickListener) content);
		mRefreshListener = (refreshMessageListener) content;

		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Ignores any other action and does nothing while no listener is set.
				if (REFRESH_MAIN_MESSAGE_ACTION.equals(intent.getAction()) && mRefreshListener != null) {
					mRefreshListener.toRefreshMessageList();
				}
			}
		};
		getActivity().registerReceiver(refreshReceiver, new IntentFilter(REFRESH_MAIN_MESSAGE_ACTION));
		return view;
	}

	@Override
	public void onDestroyView() {
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
			// Cleared so a repeated onDestroyView does not unregister twice, which Android rejects
			// with IllegalArgumentException.
			refreshReceiver = null;
		}
		super.onDestroyView();
	}
}
