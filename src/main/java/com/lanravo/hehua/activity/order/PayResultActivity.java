/*
 * Shows the payment outcome, then up to two recommended goods below it. initViews turns the result
 * code from the launching Intent into a one-element list for PayResultAdapter. It then starts two
 * background tasks on the inherited executorService, and each task fetches the same recommendation
 * page and may append an ObjPaymentGoods block via runOnUiThread. The order serial is read from
 * the Intent last; onClick uses it to open the order detail, or shows the payment choices again.
 */
package com.lanravo.hehua.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalrolor.R;
import com.dalrolor.bean.action.ActionRecommCateData;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.bean.group.GeekBeanN;
import com.dalrolor.bean.group.GeekGroupBeanN;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaHttpManager;
import com.dalrolor.utils.HehuaUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BasePayActivity {
	// 支付成功
	public static final int FLAG_PAY_SUCCESS = 880;
	// 支付失败
	public static final int FLAG_PAY_FAIL = 885;
	private PayResultAdapter mPayAdapter;
	private ListView mListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hehua_activity_pay_result);

		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		ArrayList<Object> list = new ArrayList<Object>();
		// Only FLAG_PAY_SUCCESS counts as success; any other code shows the failure row and title.
		int code = MallLauncher.getID(getIntent());
		if (FLAG_PAY_SUCCESS == code) {
			// 支付成功
			list.add(FLAG_PAY_SUCCESS);
			initBackAndTitle(R.string.buy_success);
		} else {
			// 支付失败
			list.add(FLAG_PAY_FAIL);
			initBackAndTitle(R.string.buy_fail);
		}

		mPayAdapter = new PayResultAdapter(this, list);

		mListview = (ListView) findViewById(R.id.listview);
		mListview.setAdapter(mPayAdapter);

		exeRecommendGoods();
		
		// onClick reads this when the view-order button is pressed.
		mOrderSn = MallLauncher.getOrderSn(getIntent());
	}

	private void exeRecommendGoods() {
		// Requests page 1 with cat_id -1 through ActionRecommCateData; the success callback copies
		// the needed fields out of each HehuaIndexCatedata into GeekGroupBeanN objects.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				ActionRecommCateData action = new ActionRecommCateData();
				LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				catedataMap.put("p", "1");
				catedataMap.put("cat_id", "-1");
				action.getData(catedataMap,
						new ActionRecommCateData.RecommCateDataListener() {

							@Override
							public void RequestSuccess(
									ArrayList<HehuaIndexCatedata> mList) {
								try{
								// At most two entries are used; e.g. five results give size 2, one
								// gives 1, and none still posts an empty block.
								int size = mList.size();
								if (size > 2) {
									size = 2;
								}
								final ObjPaymentGoods paymentGoods = new ObjPaymentGoods();
								for (int i = 0; i < size; i++) {
									GeekGroupBeanN bean = new GeekGroupBeanN();
									GeekBeanN beanN=new GeekBeanN();
									beanN.setUid(mList.get(i).getmHehuaGeek4IndexCatedata().getUid());
									beanN.setGeek_name(mList.get(i).getmHehuaGeek4IndexCatedata().getGeek_name());
									beanN.setGeek_logo(mList.get(i).getmHehuaGeek4IndexCatedata().getGeek_logo());
									bean.setGeek(beanN);
									
									GroupBeanN groupBeanN=new GroupBeanN();
									groupBeanN.setGroup_price(mList.get(i).getmHehuaGroup4IndexCatedata().getGroup_price());
									groupBeanN.setGoods_name(mList.get(i).getmHehuaGroup4IndexCatedata().getGroup_name());
									groupBeanN.setPicture(mList.get(i).getmHehuaGroup4IndexCatedata().getPicture());
									groupBeanN.setGroup_geek_id(mList.get(i).getmHehuaGroup4IndexCatedata().getGroup_geek_id());
									groupBeanN.setSold_num(HehuaUtils.toInt(mList.get(i).getmHehuaGroup4IndexCatedata().getSold_num()));
									groupBeanN.setSold_out(mList.get(i).getmHehuaGroup4IndexCatedata().getSold_out());
									groupBeanN.setContent(mList.get(i).getmHehuaGroup4IndexCatedata().getContent());
									bean.setGroup(groupBeanN);
									paymentGoods.getChatSellingBeans().add(
											bean.getGroup());
								}
								// Adapter changes are posted to the UI thread, because ListView
								// adapters must be updated there.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mPayAdapter.addDatas(paymentGoods);
									}
								});
								}catch(Exception e){
									e.printStackTrace();
								}
							}

							// A failed request or login timeout adds no block from this task.
							@Override
							public void RequestFailed(String msg) {
								
							}

							@Override
							public void LoginTimeout(String msg) {
								
							}

						});
			}
		});
		// The second task posts the same page request directly with HehuaHttpManager and parses
		// the JSON by hand. It runs apart from the first task, so the adapter may get a block from
		// each, in either order.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				HehuaHttpManager mHehuaHttpManager = new HehuaHttpManager();
				LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				catedataMap.put("p", "1");
				catedataMap.put("cat_id", "-1");
				mHehuaHttpManager.putParam("index.catedata", catedataMap);
				try {
					String result = mHehuaHttpManager.sendPostRequest();
					JSONObject jsonObject = new JSONObject(result);
					// getString throws for a missing key, so a response without "ret" or "msg"
					// ends in the catch below and adds nothing.
					String ret = jsonObject.getString("ret");
					@SuppressWarnings("unused")
					String msg = jsonObject.getString("msg");
					// Only ret "0", compared case-insensitively, goes on to parse; any other value
					// adds nothing.
					if (ret.equalsIgnoreCase("0")) {
						JSONObject data = jsonObject.optJSONObject("data");
						final JSONArray goodsArray = data
								.optJSONArray("index.catedata");
						final ArrayList<GeekGroupBeanN> totallist = new ArrayList<GeekGroupBeanN>();
						// A missing geek or group object gives null from optJSONObject, and the
						// next call throws; a missing field makes getString throw. Either way the
						// catch drops the whole batch, not just that item.
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject objJson = goodsArray.getJSONObject(i);
							final GeekGroupBeanN bean = new GeekGroupBeanN();
							JSONObject geekObject = objJson
									.optJSONObject("geek");
							GeekBeanN beanN = new GeekBeanN();
							beanN.setUid(geekObject.getString("uid"));
							beanN.setGeek_name(geekObject
									.getString("geek_name"));
							beanN.setGeek_logo(geekObject
									.getString("geek_logo"));
							bean.setGeek(beanN);

							JSONObject groupObject = objJson
									.optJSONObject("group");
							GroupBeanN groupBeanN = new GroupBeanN();
							groupBeanN.setAdd_time(groupObject
									.getString("start_time"));
							groupBeanN.setGroup_price(groupObject
									.getString("group_price"));
							groupBeanN.setGoods_name(groupObject
									.getString("group_name"));
							groupBeanN.setPicture(groupObject
									.getString("picture"));
							groupBeanN.setGroup_geek_id(HehuaUtils
									.toInt(groupObject
											.getString("group_geek_id")));
							groupBeanN.setSold_num(HehuaUtils
									.toInt(groupObject.getString("sold_num")));
							groupBeanN.setSold_out(HehuaUtils
									.toInt(groupObject
											.getString("sold_out")));
							groupBeanN.setContent(groupObject
									.getString("content"));
							groupBeanN.setGroup_type(groupObject
									.getString("group_type"));

							bean.setGroup(groupBeanN);

							totallist.add(bean);

						}
						final ArrayList<GeekGroupBeanN> goodslist = new ArrayList<GeekGroupBeanN>();
						// Only beans whose getType() is 0 are kept, before the first two are
						// taken.
						for (GeekGroupBeanN geekGroupBeanN : totallist) {
							if(geekGroupBeanN.getType()==0)
							goodslist.add(geekGroupBeanN);
						}
						
						if (goodslist != null && goodslist.size() > 0) {
							int size = goodslist.size();
							if (size > 2) {
								size = 2;
							}
							final ObjPaymentGoods paymentGoods = new ObjPaymentGoods();
							for (int i = 0; i < size; i++) {
								GeekGroupBeanN bean = goodslist.get(i);
								paymentGoods.getChatSellingBeans().add(
										bean.getGroup());
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mPayAdapter.addDatas(paymentGoods);
								}
							});
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first on every click, so the base class handles its own views before
		// these cases.
		super.onClick(v);		
		switch (v.getId()) {
		// Opens the order detail for mOrderSn, then finishes this activity so back does not return
		// to the result page.
		case R.id.btnPayAgain:
			// 查看订单
			MallLauncher.intentMyOrderDetailActivity(this, mOrderSn);
			finish();
			break;
		case R.id.btnChangePayType:
			// 选择其它支付方式
			showPaymentLay();
			break;

		default:
			break;
		}
	}
}
