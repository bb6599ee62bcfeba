/*
 * Builds a four-tab screen in which each tab header (a clickable row with a label and an underline
 * image) chooses which of four FrameLayout containers is visible. onCreateView inflates the
 * layout, and initTab binds the views, wires the row clicks and opens tab 0; LocalFontChange then
 * sets the typeface of the four labels. The first time a tab is selected, a GrouponContentFragment
 * is added to its container. That fragment gets an Action with "type" "list" and a per-tab "where"
 * value. A container that already holds a child fragment is only shown again.
 */
package com.lanravo.hehua.activity.groupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.domain.Action;
import com.lanravo.hehua.MaMaMall.BaseFragment;

public class MyGrouponFragment extends BaseFragment {
	
	private TextView tvAll, tvPay, tvShipments, tvTakeDelivery;
	private ImageView lineAll, linePay, lineShipments, lineTakeDelivery;
	private RelativeLayout rlAll, rlPay, rlShipments, rlTakeDelivery;
	/**
	 * The four content containers, in the same order as the tab indices 0 to 3 handled by
	 * showPage.
	 */
	private FrameLayout allgrouponContent,cepingzhongContent,yipaiqiContent,
			jinxingzhongContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so layout params on its root are not resolved
		// against container.
		View view = inflater.inflate(R.layout.mygroupon_fragment, null);
		// initTab must run first because it assigns the TextView fields that LocalFontChange
		// reads; in the other order those fields would still be null.
		initTab(view);
		LocalFontChange();
		return view;
	}

	private void LocalFontChange() {
		HehuaUtils.setTextType(getActivity(), tvAll);
		HehuaUtils.setTextType(getActivity(), tvPay);
		HehuaUtils.setTextType(getActivity(), tvShipments);
		HehuaUtils.setTextType(getActivity(), tvTakeDelivery);
	}

	/**
	 * Binds the label, underline and container of each tab and attaches a click handler to each
	 * row that passes that tab's index to showPage. It ends by opening tab 0, so the first list is
	 * requested as soon as the view exists.
	 */
	private void initTab(View view) {
		tvAll = (TextView) view.findViewById(R.id.tvAll);
		lineAll = (ImageView) view.findViewById(R.id.lineAll);
		rlAll = (RelativeLayout) view.findViewById(R.id.rlAll);
		allgrouponContent = (FrameLayout) view
				.findViewById(R.id.allgrouponContent);
		tvPay = (TextView) view.findViewById(R.id.tvPay);
		linePay = (ImageView) view.findViewById(R.id.linePay);
		rlPay = (RelativeLayout) view.findViewById(R.id.rlPay);
		cepingzhongContent = (FrameLayout) view
				.findViewById(R.id.cepingzhongContent);
		tvShipments = (TextView) view.findViewById(R.id.tvShipments);
		lineShipments = (ImageView) view.findViewById(R.id.lineShipments);
		rlShipments = (RelativeLayout) view.findViewById(R.id.rlShipments);
		yipaiqiContent = (FrameLayout) view
				.findViewById(R.id.yipaiqiContent);
		tvTakeDelivery = (TextView) view.findViewById(R.id.tvTakeDelivery);
		lineTakeDelivery = (ImageView) view.findViewById(R.id.lineTakeDelivery);
		rlTakeDelivery = (RelativeLayout) view
				.findViewById(R.id.rlTakeDelivery);
		jinxingzhongContent = (FrameLayout) view
				.findViewById(R.id.jinxingzhongContent);
		rlAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(0);
			}
		});
		rlPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		rlShipments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(2);
			}
		});
		rlTakeDelivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(3);
			}
		});
		showPage(0);
	}

	/**
	 * Each branch colours one label base_pink and the other three lmall_midBlack. It shows one
	 * underline and sets the others INVISIBLE, so the headers keep their size. It shows one
	 * container, sets the others GONE, and fills that container if it is empty. An index outside 0
	 * to 3 matches no branch and changes nothing.
	 */
	private void showPage(int whichTab) {
		if (whichTab == 0) {
			tvAll.setTextColor(getResources().getColor(R.color.base_pink));
			tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));

			lineAll.setVisibility(View.VISIBLE);
			linePay.setVisibility(View.INVISIBLE);
			lineTakeDelivery.setVisibility(View.INVISIBLE);
			lineShipments.setVisibility(View.INVISIBLE);
						
			allgrouponContent.setVisibility(View.VISIBLE);
			cepingzhongContent.setVisibility(View.GONE);
			yipaiqiContent.setVisibility(View.GONE);
			jinxingzhongContent.setVisibility(View.GONE);
			
			FragmentManager fm = getChildFragmentManager();
			// A new fragment and Action are built on every tap, but they are only used when the
			// container is empty; on later visits they are dropped and the existing list stays as
			// it was.
			GrouponContentFragment allF = new GrouponContentFragment();
			Action dataAction = new Action();
			dataAction.put("type", "list");
			dataAction.put("where", "all");
			allF.setSerializable(dataAction);
			// The null check stops repeat taps from stacking a second fragment in the same
			// container. commitAllowingStateLoss lets the add proceed even after state has been
			// saved, but that add may then be missing after a restore.
			if (fm.findFragmentById(R.id.allgrouponContent) == null)
			fm.beginTransaction().add(R.id.allgrouponContent, allF)
					.commitAllowingStateLoss();
		} else if (whichTab == 1) {
			tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvPay.setTextColor(getResources().getColor(R.color.base_pink));
			tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));

			lineAll.setVisibility(View.INVISIBLE);
			linePay.setVisibility(View.VISIBLE);
			lineTakeDelivery.setVisibility(View.INVISIBLE);
			lineShipments.setVisibility(View.INVISIBLE);
			
			allgrouponContent.setVisibility(View.GONE);
			cepingzhongContent.setVisibility(View.VISIBLE);
			yipaiqiContent.setVisibility(View.GONE);
			jinxingzhongContent.setVisibility(View.GONE);

			FragmentManager fm = getChildFragmentManager();
			GrouponContentFragment evaF = new GrouponContentFragment();
			Action dataAction = new Action();
			dataAction.put("type", "list");
			// Tab 1 asks for the "eva" list, shown in cepingzhongContent.
			dataAction.put("where", "eva");
			evaF.setSerializable(dataAction);
			if (fm.findFragmentById(R.id.cepingzhongContent) == null)
			fm.beginTransaction().add(R.id.cepingzhongContent, evaF)
					.commitAllowingStateLoss();
		} else if (whichTab == 2) {
			tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvTakeDelivery.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvShipments.setTextColor(getResources().getColor(R.color.base_pink));

			lineAll.setVisibility(View.INVISIBLE);
			linePay.setVisibility(View.INVISIBLE);
			lineTakeDelivery.setVisibility(View.INVISIBLE);
			lineShipments.setVisibility(View.VISIBLE);

			allgrouponContent.setVisibility(View.GONE);
			cepingzhongContent.setVisibility(View.GONE);
			yipaiqiContent.setVisibility(View.VISIBLE);
			jinxingzhongContent.setVisibility(View.GONE);

			FragmentManager fm = getChildFragmentManager();
			GrouponContentFragment timeF = new GrouponContentFragment();
			Action dataAction = new Action();
			dataAction.put("type", "list");
			// Tab 2 asks for the "time" list, shown in yipaiqiContent.
			dataAction.put("where", "time");
			timeF.setSerializable(dataAction);
			if (fm.findFragmentById(R.id.yipaiqiContent) == null)
			fm.beginTransaction().add(R.id.yipaiqiContent, timeF)
					.commitAllowingStateLoss();
		} else if (whichTab == 3) {
			tvAll.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvPay.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			// The label lines are in a different order here, but the outcome matches the other
			// branches: only tvTakeDelivery is highlighted.
			tvShipments.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			tvTakeDelivery.setTextColor(getResources().getColor(R.color.base_pink));

			lineAll.setVisibility(View.INVISIBLE);
			linePay.setVisibility(View.INVISIBLE);
			lineTakeDelivery.setVisibility(View.VISIBLE);
			lineShipments.setVisibility(View.INVISIBLE);

			allgrouponContent.setVisibility(View.GONE);
			cepingzhongContent.setVisibility(View.GONE);
			yipaiqiContent.setVisibility(View.GONE);
			jinxingzhongContent.setVisibility(View.VISIBLE);

			FragmentManager fm = getChildFragmentManager();
			GrouponContentFragment onlineF = new GrouponContentFragment();
			Action dataAction = new Action();
			dataAction.put("type", "list");
			// Tab 3 asks for the "online" list, shown in jinxingzhongContent.
			dataAction.put("where", "online");
			onlineF.setSerializable(dataAction);
			if (fm.findFragmentById(R.id.jinxingzhongContent) == null)
			fm.beginTransaction().add(R.id.jinxingzhongContent, onlineF)
					.commitAllowingStateLoss();
		}
	}
}
