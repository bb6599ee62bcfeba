/*
 * Holds two tabs that switch between a goods list and an "other goods" list inside one screen.
 * Clicking a tab recolors both labels, moves the underline and swaps which container is visible.
 * Each tab's content fragment is created lazily in the child fragment manager the first time its
 * tab opens and is kept afterwards. The first tab's label can be replaced through setTextTitle,
 * which the goods content fragment calls from a background thread.
 */
package com.lanravo.hehua.pushseed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseFragment;

public class PushSeedGoodsFragment extends BaseFragment {
	View mainView;
	private TextView tvAll;
	private ImageView lineAll;// 下划线
	private FrameLayout allPushSeedContent;
	private TextView tvPay;
	private ImageView linePay;// 下划线
	private FrameLayout otherPushSeedContent;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.hehua_pushseed_selectgoods_fragment, null);
		initTab(mainView);
		return mainView;
	}

	private void initTab(View view) {
		tvAll = (TextView) view.findViewById(R.id.tvAll);
		lineAll = (ImageView) view.findViewById(R.id.lineAll);
		allPushSeedContent = (FrameLayout) view.findViewById(R.id.allPushSeedContent);

		tvPay = (TextView) view.findViewById(R.id.tvPay);
		linePay = (ImageView) view.findViewById(R.id.linePay);
		otherPushSeedContent = (FrameLayout) view.findViewById(R.id.otherPushSeedContent);
		
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(0);
			}
		});
		tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		// Opens the first tab, which also creates the goods content fragment.
		showPage(0);
	}

	/**
	 * Can be called from any thread because the update is posted to the UI thread, but it needs an
	 * attached activity; the null check covers a call that arrives before initTab.
	 */
	public void setTextTitle(final String title){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(tvAll != null){
					tvAll.setText(title);
				}
			}
		});
	}
	
	/**
	 * Values other than 0 or 1 change nothing but the typeface.
	 */
	private void showPage(int whichTab) {
		if (whichTab == 0) {
			// 红线效果
			tvAll.setTextColor(getResources().getColor(R.color.base_pink));
			tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));

			lineAll.setVisibility(View.VISIBLE);
			linePay.setVisibility(View.INVISIBLE);

			allPushSeedContent.setVisibility(View.VISIBLE);
			otherPushSeedContent.setVisibility(View.GONE);

			// 添加fragment
			FragmentManager fm = getChildFragmentManager();
			Fragment f = fm.findFragmentById(R.id.allPushSeedContent);
			// Adding only when the container is empty keeps a single instance, so revisiting a tab
			// keeps its already loaded list.
			if (f == null) {
				PushSeedGoodsContentFragment orderF = new PushSeedGoodsContentFragment();
				fm.beginTransaction().add(R.id.allPushSeedContent, orderF).commit();
			}
		}else if(whichTab == 1){
			tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvPay.setTextColor(getResources().getColor(R.color.base_pink));

			lineAll.setVisibility(View.INVISIBLE);
			linePay.setVisibility(View.VISIBLE);

			allPushSeedContent.setVisibility(View.GONE);
			otherPushSeedContent.setVisibility(View.VISIBLE);

			FragmentManager fm = getChildFragmentManager();
			Fragment f = fm.findFragmentById(R.id.otherPushSeedContent);
			if (f == null) {
				PushSeedOtherGoodsContentFragment addotherf = new PushSeedOtherGoodsContentFragment();
				fm.beginTransaction().add(R.id.otherPushSeedContent, addotherf).commit();
			}
		}
		// Both labels get the typeface after every switch, since only their colors were reset.
		HehuaUtils.setTextType(getActivity(), tvAll);
		HehuaUtils.setTextType(getActivity(), tvPay);
	}
}
