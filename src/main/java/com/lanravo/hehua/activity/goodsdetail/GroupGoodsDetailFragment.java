package com.lanravo.hehua.activity.goodsdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.GroupBuyInfo;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ShareDialog;
import com.lanravo.hehua.MaMaMall.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Content of the goods detail page: the first level is a list (pictures, info, params and a drag
 * row) built by GroupGoodsDetailAdapter; dragging past the last row, or tapping it, shows the
 * second level (GoodsDetailSecondFragment, tag "SecondLevel", added hidden) over it. It also
 * sets the bottom bar of GroupGoodsDetailActivity to match the group buy's status.
 */
public class GroupGoodsDetailFragment extends BaseFragment {

	/** 拖动行: 第 4 行 */
	private static final int DRAG_ROW = 3;

	private GroupGoodsDetailsBean goodsDetail;
	private GroupGoodsDetailAdapter mAdapter;
	private ListView mListView;
	private BroadcastReceiver mLikeReceiver;
	private float mDownY;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HashMap<String, Serializable> map = (HashMap<String, Serializable>) getSerializable();
		goodsDetail = (GroupGoodsDetailsBean) map.get("goodsDetail");

		mListView = new ListView(getActivity());
		mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setDivider(null);
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundColor(getResources().getColor(R.color.lmall_white));
		mAdapter = new GroupGoodsDetailAdapter(getActivity(), goodsDetail);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == DRAG_ROW) {
					showSecondDetail();
				}
			}
		});
		// 滑到底部后继续上拉, 打开图文详情
		final int dragHeight = getResources().getDimensionPixelSize(R.dimen.goodsdetail_drag_height);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (mDownY - event.getY() > dragHeight && isAtBottom()) {
						showSecondDetail();
					}
					break;
				}
				return false;
			}
		});

		initBottomBar();
		registerLikeReceiver();
		// BaseFragment.onViewCreated gives the root view a touch listener that eats every touch,
		// so the list sits inside a plain root.
		FrameLayout root = new FrameLayout(getActivity());
		root.addView(mListView);
		return root;
	}

	/**
	 * The second level is added hidden at once, so the container's remove() always finds
	 * "SecondLevel" when the countdown refresh reloads the page.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentByTag("SecondLevel") == null) {
			GoodsDetailSecondFragment fSecond = new GoodsDetailSecondFragment();
			fSecond.setSerializable(goodsDetail);
			fm.beginTransaction().add(R.id.goodsdetaiContent, fSecond, "SecondLevel").hide(fSecond).commit();
		}
	}

	private boolean isAtBottom() {
		int last = mListView.getLastVisiblePosition();
		if (last != mAdapter.getCount() - 1) {
			return false;
		}
		View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
		return lastChild != null && lastChild.getBottom() <= mListView.getHeight();
	}

	/**
	 * 底部操作栏: 1 已抢完, 2 正在团购, 3 即将开团, 4 已结束. 天猫/淘宝商品 (goods_from > 0) 在团购中时显示"我要参团".
	 */
	private void initBottomBar() {
		GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) getActivity();
		GroupBuyInfo groupbuy = goodsDetail.getGroupbuy();
		activity.showTopShareView(goodsDetail.getmShareContent() != null);
		boolean isTmall = goodsDetail.getGoodsinfo() != null
				&& HehuaUtils.toInt(goodsDetail.getGoodsinfo().getGoods_from()) > 0;
		switch (groupbuy.getFstatus()) {
		case 1:
			activity.showIsOverView(R.string.goodsdetail_status_sold_out);
			break;
		case 2:
			if (isTmall) {
				activity.showTmallStatus(1, groupbuy.getTime());
				activity.setTmallAddLike(groupbuy.getIs_like());
			} else {
				activity.showBuyActionView();
				activity.setAddLike(groupbuy.getIs_like());
			}
			break;
		case 3:
			if (groupbuy.getShow_time() == 1) {
				activity.showIsCommingView(groupbuy.getTime());
			} else {
				activity.showIsCommingViewfalse();
			}
			activity.showIsCommingViewLike(groupbuy.getIs_like());
			break;
		case 4:
			activity.showIsOverView(R.string.goodsdetail_status_is_over);
			break;
		default:
			activity.hideLayAction();
			break;
		}
	}

	/**
	 * 点赞成功后 (GroupGoodsDetailActivity 的广播) 更新赞的头像行和按钮图标; 点分享时弹出分享框
	 */
	private void registerLikeReceiver() {
		mLikeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) getActivity();
				if (activity == null) {
					return;
				}
				if ("android.intent.action.GoodsDetailClick.Share".equals(intent.getAction())) {
					// only the page in front shares, not a detail page under it
					if (isResumed()) {
						new ShareDialog(activity, goodsDetail.getmShareContent(), null,
								String.valueOf(goodsDetail.getGroupbuy().getGroup_geek_id())).show();
					}
					return;
				}
				mAdapter.doLike();
				activity.setAddLike(1);
				activity.setTmallAddLike(1);
				activity.showIsCommingViewLike(1);
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.GoodsDetailClick.Like");
		filter.addAction("android.intent.action.GoodsDetailClick.Share");
		getActivity().registerReceiver(mLikeReceiver, filter);
	}

	private void showSecondDetail() {
		FragmentManager fm = getFragmentManager();
		Fragment second = fm.findFragmentByTag("SecondLevel");
		if (second != null) {
			fm.beginTransaction().show(second).hide(this).commit();
		}
	}

	/**
	 * Tells whether the second level is showing; when it is and hide is true, it is closed and
	 * the first level shown again.
	 */
	public boolean isSecondDetailShow(boolean hide) {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return false;
		}
		Fragment second = fm.findFragmentByTag("SecondLevel");
		if (second == null || second.isHidden()) {
			return false;
		}
		if (hide) {
			fm.beginTransaction().hide(second).show(this).commit();
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLikeReceiver != null) {
			getActivity().unregisterReceiver(mLikeReceiver);
			mLikeReceiver = null;
		}
		if (mAdapter != null && mAdapter.countDownTimer != null) {
			mAdapter.countDownTimer.cancel();
		}
	}
}
