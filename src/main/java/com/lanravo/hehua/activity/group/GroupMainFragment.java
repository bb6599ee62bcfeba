/*
 * Builds the group tab: it inflates the tab layout, styles and fills the title, and hosts the list
 * fragment as a child inside R.id.layout_main.
 */
package com.lanravo.hehua.activity.group;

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
 * 主界面「群组」标签页：标题栏加上群组列表（GroupMainListFragment）。
 */
public class GroupMainFragment extends BaseFragment {

	private static final String TAG_LIST = "GroupMainListFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hehua_fragment_group_main, container, false);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		HehuaUtils.setTextType(getActivity(), tvName);
		tvName.setText("群 组");
		// 列表作为子Fragment，刷新时由本Fragment的childFragmentManager处理
		Fragment listFragment = getChildFragmentManager().findFragmentByTag(TAG_LIST);
		// After recreation the child manager restores the old list fragment under TAG_LIST, so
		// this check keeps a second copy from being added. commitAllowingStateLoss lets the add go
		// through even if state was already saved.
		if (listFragment == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.layout_main, new GroupMainListFragment(), TAG_LIST)
					.commitAllowingStateLoss();
		}
		return view;
	}
}
