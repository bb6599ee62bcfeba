/*
 * Shows the experience entries of the user given by fuid as a list sized to fit all of its rows.
 * loadListData fetches page p on executorService and passes the outcome to mHandler as a Message.
 * A what of 0 carries the result and 1 marks a null result or an exception. The handler builds the
 * adapter from non-empty data and then fixes the list's height by measuring every row.
 */
package com.dalrolor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dalrolor.R;
import com.dalrolor.adapter.HehuaUserInfoExperinceAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;

/**
 * @ClassName: HehuaUserInfoExperienceFragment
 * @Description: 用户信息-经验
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class HehuaUserInfoExperienceFragment extends BaseFragment implements View.OnClickListener {

	// 经验列表
	private LMListView pull_listview;
	private ErrorPagerView error_page_ll;
	private HehuaUserInfoExperinceAdapter experinceAdapter;

	/** 初始数据 */
	private String fuid = "";
	private String source = "";
	private int p = 1;
	private int ps = 8;

	// The user id arrives only through this constructor, which is why the ValidFragment lint check
	// is suppressed on the class.
	@SuppressLint("ValidFragment")
	public HehuaUserInfoExperienceFragment(String fuid) {
		this.fuid = fuid;
	}

	public View onCreateView(LayoutInflater oInflater, ViewGroup viewGroup, Bundle oBundle) {
		View rootView = oInflater.inflate(R.layout.hehua_user_info_experience_fragment, viewGroup, false);
		initView(rootView, oInflater);
		loadListData();
		return rootView;
	}

	private void initView(View view, LayoutInflater inflater) {
		pull_listview = (LMListView) view.findViewById(R.id.pull_listview);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
	}

	@Override
	public void onClick(View v) {

	}

	private void loadListData(){
		executorService.execute(new Runnable() {
			public void run() {
				// The same Message is sent on both the success and failure paths, so the handler
				// always receives exactly one reply per load.
				Message message = new Message();
				try {
					GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>> generalResult = MallNetManager.getExperienceList(getActivity(), p + "",fuid);

					if (generalResult != null) {
						message.what = 0;
						message.obj = generalResult;
					} else {
						message.what = 1;
					}
				} catch (Exception e) {
					message.what = 1;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	// Created with the no-argument constructor, so it handles messages on the looper of the thread
	// that constructs the fragment.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A page left before the answer came (no activity then) shows nothing.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 0) {
				GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>> generalResult = (GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>>) msg.obj;
				// No data leaves the list without an adapter; only non-empty data creates and
				// attaches one.
				if (generalResult.data == null || generalResult.data.size() == 0) {
				} else {
					experinceAdapter = new HehuaUserInfoExperinceAdapter(getActivity(), generalResult.data);
					pull_listview.setAdapter(experinceAdapter);
					setListViewHeightBasedOnChildren(pull_listview);
				}
			} else if(msg.what == 1){
				
			}
		}
	};

	// Adds up the measured height of every row plus the dividers between them and sets that as the
	// list view's height. This makes the view tall enough to show all rows at once.
	public void setListViewHeightBasedOnChildren(LMListView listView) {
		ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// MeasureSpec value 0 means UNSPECIFIED, so each row reports its natural height
			// without a width or height limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count − 1 dividers between count rows, e.g. 3 rows of 100 px with a 2 px
		// divider give 300 + 2·2 = 304 px.
		params.height = totalHeight + (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
