/*
 * Shows the screen for picking goods to link: it takes the items already bound from the
 * "selectdatas" extra and hands them back, edited, under "selectresult". onCreate splits the
 * incoming map by subtype, then adds a PushSeedGoodsFragment; the other-goods child fragment
 * rebuilds its grid from getAllbind_Datas. The top-right view reads the current choices from the
 * two child fragments, merges them into one map and finishes with RESULT_OK. A count badge
 * (tv_rolla) starts at the number of incoming items and is later rewritten by a broadcast or by
 * the adapter callback in the other-goods fragment.
 */
package com.lanravo.hehua.pushseed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择关联商品页面
 */
public class PushSeedIntoActivity extends BaseActivity {

	/**
	 * Action of the broadcast whose "selectgoodsnum" string extra replaces the badge text; the
	 * receiver for it is registered in onCreate.
	 */
	public static final String GOTOREFRESH_TOPRIGHT_NUM = "com.hehua.gotopushseed.selectgoodsnum";

	/**
	 * Holds every incoming item under the key the caller used. Its size seeds selectsize and the
	 * badge.
	 */
	HashMap<String, PushSeedAddBean> allbind_datas = new HashMap<String, PushSeedAddBean>();
	/**
	 * AddOtherGroupInfoBean subset of allbind_datas; getSelectBeans falls back to it when the
	 * other-goods fragment is absent.
	 */
	ArrayList<AddOtherGroupInfoBean> otherdatalist = new ArrayList<AddOtherGroupInfoBean>();
	/**
	 * PushSeedGoodsBean subset, re-keyed by getGroup_geek_id instead of the incoming key.
	 */
	HashMap<String, PushSeedGoodsBean> contentdata = new HashMap<String, PushSeedGoodsBean>();
	private TextView tvName;

	PushSeedGoodsFragment goodsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_pushseed_goods_activity);
		initViews();

		if (getIntent() != null && getIntent().getExtras() != null) {
			// The extra must be a HashMap; any other Serializable type throws ClassCastException
			// here, and the element types are not checked.
			HashMap<String, PushSeedAddBean> receivedatas = (HashMap<String, PushSeedAddBean>) getIntent().getSerializableExtra("selectdatas");
			if (receivedatas != null) {
				allbind_datas.clear();
				allbind_datas.putAll(receivedatas);
				// Counts both kinds together; for example, 2 other beans and 3 goods beans give 5.
				selectsize = allbind_datas.size();
				Iterator<Map.Entry<String, PushSeedAddBean>> iter = allbind_datas.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, PushSeedAddBean> entry = iter.next();
					String key = entry.getKey();
					PushSeedAddBean bean = entry.getValue();
					// A bean of neither subtype stays only in allbind_datas.
					if (bean instanceof AddOtherGroupInfoBean) {
						otherdatalist.add((AddOtherGroupInfoBean) bean);
					} else if (bean instanceof PushSeedGoodsBean) {
						// Goods beans sharing a group_geek_id collapse to one entry, and the one
						// iterated last wins, so contentdata can be smaller than selectsize.
						contentdata.put(((PushSeedGoodsBean) bean).getGroup_geek_id(), (PushSeedGoodsBean) bean);
					}

				}

			}
			System.out.println("========onCreate==PushSeedIntoActivity=selectsize:" + selectsize + "otherdatalist size:" + otherdatalist.size() + "contentdata size:" + contentdata.size());
		}

		// Child fragments read the collections above through the getters, so the split must be
		// done before the fragment is added. A restored one is reused.
		goodsFragment = (PushSeedGoodsFragment) getSupportFragmentManager().findFragmentByTag("PushSeedGoodsFragment");
		if (goodsFragment == null) {
			goodsFragment = new PushSeedGoodsFragment();
			// commitAllowingStateLoss lets the add go through even after state has been saved.
			getSupportFragmentManager().beginTransaction().add(R.id.content, goodsFragment, "PushSeedGoodsFragment").commitAllowingStateLoss();
		}
		// Registered on each onCreate and released in onDestroy.
		registerMsgReceiver();

		// For example, 3 incoming items show "3"; none hides the badge.
		if (selectsize <= 0) {
			tv_rolla.setVisibility(View.GONE);
		} else {
			tv_rolla.setVisibility(View.VISIBLE);
			tv_rolla.setText(selectsize + "");
		}

	}

	TextView getTollaTextView() {
		return tv_rolla != null ? tv_rolla : null;
	}

	/**
	 * These getters return the live fields, so a fragment that changes them changes this
	 * activity's state.
	 */
	public HashMap<String, PushSeedAddBean> getAllbind_Datas() {
		return allbind_datas;
	}

	public ArrayList<AddOtherGroupInfoBean> getOtherGoods_Datas() {
		return otherdatalist;
	}

	public HashMap<String, PushSeedGoodsBean> getContent_Datas() {
		return contentdata;
	}

	private TextView tv_rolla, tv_wancheng;
	/**
	 * Set only in onCreate. Later badge updates change the text but not this value, which the
	 * other-goods fragment compares against 5.
	 */
	int selectsize = 0;

	@Override
	protected void initViews() {
		View v_back = findViewById(R.id.back_rl);
		v_back.setVisibility(View.VISIBLE);
		tvName = ((TextView) findViewById(R.id.tvName));
		tvName.setText("选择关联商品");
		v_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PushSeedIntoActivity.this.finish();
			}
		});
		tv_rolla = (TextView) findViewById(R.id.tv_rolla);
		tv_wancheng = (TextView) findViewById(R.id.text_wancheng);
		HehuaUtils.setTextType(this, tv_rolla);
		HehuaUtils.setTextType(this, tv_wancheng);
		findViewById(R.id.topright_2rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// goodsFragment is assigned in onCreate, so a click before that does nothing.
				if (goodsFragment != null) {

					HashMap<String, PushSeedAddBean> slectdata = new HashMap<String, PushSeedAddBean>();

					// Both child fragments are found by container id in goodsFragment's child
					// manager, and either may be missing.
					PushSeedGoodsContentFragment frag = (PushSeedGoodsContentFragment) goodsFragment.getChildFragmentManager().findFragmentById(R.id.allPushSeedContent);
					if (frag != null) {
						HashMap<String, PushSeedGoodsBean> datas = frag.getSelectBeans();
						System.err.println("=====PushSeedGoodsBean  datas.size:" + datas.size());
						// Goods and other beans share one key space, so a later putAll overwrites
						// any equal key.
						slectdata.putAll(datas);
					} else {
						System.out.println("frag == null");
					}
					PushSeedOtherGoodsContentFragment otherfrag = (PushSeedOtherGoodsContentFragment) goodsFragment.getChildFragmentManager().findFragmentById(R.id.otherPushSeedContent);
					if (otherfrag != null) {
						HashMap<String, AddOtherGroupInfoBean> datas = otherfrag.getSelectBeans();
						System.err.println("  =====AddOtherGroupInfoBean  datas.size:" + datas.size());
						slectdata.putAll(datas);
					} else {

						System.out.println("otherfrag == null");
						if (otherdatalist != null && otherdatalist.size() > 0) {
							// With no other-goods fragment, the other beans passed in at start are
							// returned unchanged, keyed by url.
							slectdata.putAll(getSelectBeans());
							System.out.println("otherdatalist.size()" + otherdatalist.size());
						}
					}

					Intent intent = new Intent();
					intent.putExtra("selectresult", slectdata);
					System.out.println("selectresult: slectdata" + slectdata.size());
					setResult(RESULT_OK, intent);
					PushSeedIntoActivity.this.finish();
				}
			}
		});
		HehuaUtils.setTextType(this, tvName);

	}

	/**
	 * Builds a map keyed by url from otherdatalist; with a duplicate url, the last bean kept.
	 * otherdatalist is set where it is declared and never reassigned, so the map returned is not
	 * null.
	 */
	public HashMap<String, AddOtherGroupInfoBean> getSelectBeans() {
		HashMap<String, AddOtherGroupInfoBean> map = null;

		if (otherdatalist != null) {

			map = new HashMap<String, AddOtherGroupInfoBean>();
			for (int i = 0; i < otherdatalist.size(); i++) {
				map.put(otherdatalist.get(i).url, otherdatalist.get(i));
			}
			System.out.println("otherdatalist()" + otherdatalist.size());

			return map;
		}
		return map;

	}

	private BroadcastReceiver msgReceiver;

	/** 注册广播的方法 */
	private void registerMsgReceiver() {
		msgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				if (arg1.getAction().equals(GOTOREFRESH_TOPRIGHT_NUM)) {
					if (arg1.getExtras() != null) {
						// Only the text changes here; the visibility stays as onCreate or the
						// adapter callback left it.
						tv_rolla.setText(arg1.getExtras().getString("selectgoodsnum"));
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(PushSeedIntoActivity.GOTOREFRESH_TOPRIGHT_NUM);
		registerReceiver(msgReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerMsgReceiver so the receiver does not outlive the activity.
		if (msgReceiver != null)
			unregisterReceiver(msgReceiver);
	}
}
