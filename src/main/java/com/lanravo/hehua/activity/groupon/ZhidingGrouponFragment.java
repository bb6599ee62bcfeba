/*
 * Shows one container and fills it with a GrouponContentFragment whose Action carries only "type"
 * "assgin". On the first pass the fragment is added. If the child fragment manager already holds a
 * fragment in zhidingContent, a refresh broadcast is sent instead of adding a second one.
 */
package com.lanravo.hehua.activity.groupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.domain.Action;
import com.lanravo.hehua.MaMaMall.BaseFragment;

public class ZhidingGrouponFragment extends BaseFragment{
	private FrameLayout zhidingContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhiding_groupon_fragment, null);
		initTab(view);
		return view;
	}

	private void initTab(View view) {
		zhidingContent = (FrameLayout) view.findViewById(R.id.zhidingContent);
		showPage();
	}

	private void showPage() {
		zhidingContent.setVisibility(View.VISIBLE);		
		FragmentManager fm = getChildFragmentManager();
		// The lookup is by container id. After a restore from saved state the child manager may
		// already have the fragment back, and then the else branch runs.
		Fragment f = fm.findFragmentById(R.id.zhidingContent);
		if (f == null) {
			GrouponContentFragment orderF = new GrouponContentFragment();
			Action dataAction = new Action();
			dataAction.put("type", "assgin");
			orderF.setSerializable(dataAction);
			// This uses commit rather than commitAllowingStateLoss, so the add is not allowed once
			// the fragment manager has saved its state.
			fm.beginTransaction().add(R.id.zhidingContent, orderF).commit();
		} else {			
			// 已有列表时通知其刷新
			MallLauncher.sendBroadcast(getActivity(), "com.lanravo.refresh.grouponlist");
		}
	}
}
