/*
 * Shows the lower part of a goods detail screen as three tabs backed by frame layouts, each filled
 * with its own child fragment the first time it is shown. onCreateView reads the goods bean and
 * wires the tab views in initTabs. It then picks the starting tab from goods_from and group_type
 * and hides tab rows that do not apply. showPage also runs when a broadcast with the tab action
 * arrives; its receiver is registered at the end of onCreateView and unregistered in
 * onDestroyView.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaMall.BaseFragment;

public class GoodsDetailSecondFragment extends BaseFragment {

	Context mContext;
	private GroupGoodsDetailsBean goodsDetail;
	private FrameLayout contentIntroduction, contentComment, contentParams;
	private TextView tvIntroduction, tvComment,tvParams;
	private ImageView ivIntroductionLine, ivCommentLine,ivParamsLine;
	/**
	 * Other components switch the tab by broadcasting this action with an int "TabPage" extra
	 * handled by showPage.
	 */
	public static final String ACTION_GoodsDetailSecondFragment_TABPAGE = "android.intent.action.GoodsDetailSecondFragmentTabPage";
	private BroadcastReceiver mReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// goodsDetail and mContext must be set before initTabs, which reads both for the tab
		// labels and fonts.
		goodsDetail = (GroupGoodsDetailsBean) getSerializable();
		mContext = getActivity();

		View view = inflater.inflate(
				R.layout.hehua_goodsdetail_second_main, null);

		initTabs(view);
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ACTION_GoodsDetailSecondFragment_TABPAGE.equals(action)){
					// A missing extra defaults to page 0; a value other than 0, 1 or 2 matches no
					// branch in showPage and changes nothing.
					int tabPage = intent.getIntExtra("TabPage",0);
					showPage(tabPage);
				}
			}
		};
		
		// When goods_from parses above 0, the third tab is relabeled and the params row is hidden.
		// For example, goods_from "2" with group_type "0" opens on page 1; any other group_type
		// also hides the introduction row and opens on page 0.
		if(goodsDetail.getGoodsinfo() != null && HehuaUtils.toInt(goodsDetail.getGoodsinfo().getGoods_from()) > 0){
			tvComment.setText("相关介绍");
			view.findViewById(R.id.rlParams).setVisibility(View.GONE);
			if(goodsDetail.getGroupbuy().getGroup_type().equals("0")){
				showPage(1);
			}else{
				view.findViewById(R.id.rlIntroduction).setVisibility(View.GONE);
				showPage(0);
			}
		}else{
			// For other goods, the introduction row stays only when group_type is "0", and the
			// screen opens on page 0.
			if(!goodsDetail.getGroupbuy().getGroup_type().equals("0")){
				view.findViewById(R.id.rlIntroduction).setVisibility(View.GONE);
			}
			showPage(0);
		}
		
		// Registration comes after the initial showPage, so the starting page is chosen here
		// before any broadcast can change it.
		IntentFilter filter = new IntentFilter(ACTION_GoodsDetailSecondFragment_TABPAGE);
		getActivity().registerReceiver(mReceiver, filter );
		return view;
	}

	/**
	 * Each branch shows one container, one underline and one pink label and grays the other two;
	 * these steps must stay together for each page.
	 */
	private void showPage(int page) {
		FragmentManager fm = getChildFragmentManager();
		if(page == 0){
			contentIntroduction.setVisibility(View.GONE);
			contentComment.setVisibility(View.GONE);
			contentParams.setVisibility(View.VISIBLE);	
			
			ivIntroductionLine.setVisibility(View.INVISIBLE);
			ivCommentLine.setVisibility(View.INVISIBLE);
			ivParamsLine.setVisibility(View.VISIBLE);
			
			tvIntroduction.setTextColor(getResources().getColor(
					R.color.recommand_gray));
			tvParams.setTextColor(getResources().getColor(R.color.base_pink));
			tvComment.setTextColor(getResources().getColor(
					R.color.recommand_gray));
			
			Fragment f = fm.findFragmentById(R.id.contentParams);
			// The child fragment is added only while its container is empty, so revisiting a tab
			// keeps the existing fragment.
			if(f == null){
				GoodsDetailHtmlFragment fIntroduction = new GoodsDetailHtmlFragment();
				// The HTML fragment receives a two-element array: a fixed title and the groupbuy
				// goods_detail content.
				fIntroduction.setSerializable(new String[]{"配送说明",goodsDetail.getGroupbuy().getGoods_detail()});
				fm.beginTransaction().add(R.id.contentParams, fIntroduction).commit();
			}
		}else if(page  == 1){
			contentIntroduction.setVisibility(View.VISIBLE);
			contentComment.setVisibility(View.GONE);
			contentParams.setVisibility(View.GONE);	
			
			ivIntroductionLine.setVisibility(View.VISIBLE);
			ivCommentLine.setVisibility(View.INVISIBLE);
			ivParamsLine.setVisibility(View.INVISIBLE);
			
			tvIntroduction.setTextColor(getResources().getColor(
					R.color.base_pink));
			tvParams.setTextColor(getResources().getColor(R.color.recommand_gray));
			tvComment.setTextColor(getResources().getColor(
					R.color.recommand_gray));
			
			Fragment f = fm.findFragmentById(R.id.contentIntroduction);
			if(f == null){
				GroupGoodsQinceReportFragment fIntroduction = new GroupGoodsQinceReportFragment();
				fIntroduction.setSerializable(goodsDetail);
				fm.beginTransaction().add(R.id.contentIntroduction, fIntroduction).commit();
			}
			// Leaving page 0 reloads the params WebView when that fragment has been added.
			GoodsDetailHtmlFragment fragment = (GoodsDetailHtmlFragment) fm.findFragmentById(R.id.contentParams);
			if(fragment != null){
				 fragment.getWebView().reload();
			}
		}else if (page == 2){
			contentIntroduction.setVisibility(View.GONE);
			contentComment.setVisibility(View.VISIBLE);
			contentParams.setVisibility(View.GONE);	
			
			ivIntroductionLine.setVisibility(View.INVISIBLE);
			ivCommentLine.setVisibility(View.VISIBLE);
			ivParamsLine.setVisibility(View.INVISIBLE);
			
			tvIntroduction.setTextColor(getResources().getColor(
					R.color.recommand_gray));
			tvParams.setTextColor(getResources().getColor(R.color.recommand_gray));
			tvComment.setTextColor(getResources().getColor(
					R.color.base_pink));
			
			Fragment f = fm.findFragmentById(R.id.contentComment);
			if(f == null){
				GoodsDetailDealListFragment fComment = new GoodsDetailDealListFragment();
				fComment.setSerializable(goodsDetail);
				fm.beginTransaction().add(R.id.contentComment, fComment).commit();
			}
			GoodsDetailHtmlFragment fragment = (GoodsDetailHtmlFragment) fm.findFragmentById(R.id.contentParams);
			if(fragment != null){
				fragment.getWebView().reload();
			}
		}
	}

	/**
	 * Must run before any showPage call, since showPage dereferences the container, label and
	 * underline fields assigned here.
	 */
	private void initTabs(View view) {

		contentIntroduction = (FrameLayout) view
				.findViewById(R.id.contentIntroduction);
		contentComment = (FrameLayout) view
				.findViewById(R.id.contentComment);
		contentParams = (FrameLayout) view.findViewById(R.id.contentParams);
		
		tvIntroduction = (TextView) view.findViewById(R.id.tvIntroduction);
		HehuaUtils.setTextType(mContext, tvIntroduction);
		ivIntroductionLine = (ImageView) view
				.findViewById(R.id.ivIntroductionLine);
		tvIntroduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				showPage(1);
			}
		});

		tvParams = (TextView) view.findViewById(R.id.tvParams);
		HehuaUtils.setTextType(mContext, tvParams);
		ivParamsLine = (ImageView) view.findViewById(R.id.ivParamsLine);
		tvParams.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				showPage(0);
			}
		});

		// 团购记录
		tvComment = (TextView) view.findViewById(R.id.tvComment);
		// Uses the same goods_from test as onCreateView. Other goods show the sold count, e.g.
		// sold_num 35 gives "团购记录(35)".
		if(goodsDetail.getGoodsinfo() != null && HehuaUtils.toInt(goodsDetail.getGoodsinfo().getGoods_from()) > 0){
		    tvComment.setText("相关介绍");
		}else{
		    tvComment.setText("团购记录(" + goodsDetail.getGroupbuy().getSold_num()+")");
		}
		HehuaUtils.setTextType(mContext, tvComment);
		ivCommentLine = (ImageView) view.findViewById(R.id.ivCommentLine);
		tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The click target follows the label: relabeled tabs open page 0, and sales-record
			    // tabs open page 2.
			    if(goodsDetail.getGoodsinfo() != null && HehuaUtils.toInt(goodsDetail.getGoodsinfo().getGoods_from()) > 0){
			        showPage(0);
			    }else{
			        showPage(2);
			    }
				
			}
		});

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset keep a repeated call from unregistering the receiver twice,
		// which would throw IllegalArgumentException.
		if(mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
}
