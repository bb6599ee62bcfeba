/*
 * Runs a screen where the user files a refund request for an order or edits one already filed.
 * onCreate reads the intent extras. In edit mode it fills the form from a RefundDetailBean.
 * Otherwise it fetches the order amount and the refund reason types from the server by order_sn,
 * on executorService. The reason types are kept in resonList as maps with "type_id" and
 * "type_name"; the wheel picker's OK button, item clicks and submit all read that list and the
 * mCurrentResonItem and mCurrentResonType fields. Submit checks the form, then posts to an edit or
 * submit endpoint, and every view update from the worker thread is posted back with runOnUiThread.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.SelectApplyRefundResonTypeWheelAdapter;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.wheelview.OnWheelClickedListener;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款页面
 * 
 */
public class ApplyOrderRefundSubmit extends BaseActivity implements
		View.OnClickListener, OnWheelClickedListener {

	// 顶部对象
	private View backBtn;
	/**
	 * Starts with the apply title from initTitleUI; onCreate swaps in the edit title when isChange
	 * is true.
	 */
	private TextView mTopTitleTxt;
	/**
	 * Tapping apply_refund_resontype opens or closes the reason picker; initViews sets
	 * apply_refund_reson to a fixed height.
	 */
	private RelativeLayout apply_refund_resontype, apply_refund_reson;
	// 退款原因view
	private TextView apply_refund_resontype_txt, apply_refund_price_txt,
			apply_refund_reson_txt, textnum_count;
	/**
	 * Divider that is hidden while the reason picker is open and shown again whenever the picker
	 * closes.
	 */
	View v_line1;
	// 退款说明edittext
	private EditText apply_refund_reson_edit;
	// 退款原因select wheelview控制ll,button
	private LinearLayout apply_resontype_ll, apply_button_ll;
	// 退款原因滑动选项wheelview
	private WheelView apply_refund_typeselect;
	// 退款原因wheelview 取消和确定按钮
	private TextView apply_refund_wheelview_cancle, apply_refund_wheelview_ok;

	/**
	 * Submit button; its click runs the checks in onClick and then uploadRefundInfo.
	 */
	private Button apply_refund_button;
	/**
	 * These labels only get HehuaUtils.setTextType applied in initViews and are not read anywhere
	 * else in this class.
	 */
	private TextView text1, text2, text3, price_right_tag;// 文字
	// 全局变量
	// wheelview选中的item
	int mCurrentResonItem = 0;
	// 当前选择的退款类型id
	String mCurrentResonType;
	// 退款原因列表
	List<HashMap<String, String>> resonList;

	/**
	 * Read from the "order_sn" extra in both modes, but in edit mode uploadRefundInfo sends it as
	 * the "id" parameter instead of "order_sn".
	 */
	String order_sn;
	/**
	 * Chooses the title, where the form data comes from (bean or server), the endpoint (edit or
	 * submit) and the id parameter name.
	 */
	boolean isChange = false;
	/**
	 * Taken from the "return_id" extra and used only when isChange is true.
	 */
	RefundDetailBean rfDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initTitleUI and initViews, which look up views in this
		// layout; initTitleUI also runs before initViews because initViews passes mTopTitleTxt to
		// HehuaUtils.setTextType.
		setContentView(R.layout.hehua_apply_refund);
		// 初始化顶部title
		initTitleUI();
		// 初始化页面view
		initViews();
		Intent intent = getIntent();
		// With no extras, neither loader runs: resonList stays null, so the picker never opens and
		// submit stops on the empty reason text.
		if (intent != null && intent.getExtras() != null) {
			isChange = intent.getBooleanExtra("isChange", false);
			order_sn = intent.getStringExtra("order_sn");
			rfDetailBean = (RefundDetailBean) intent
					.getSerializableExtra("return_id");
			// Edit mode fills the form synchronously on the UI thread from the passed bean, with
			// no network request.
			if (isChange) {
				// 修改退款信息
				getChangeApplyRefundDetail(rfDetailBean);
				mTopTitleTxt
						.setText(getResources()
								.getString(
										R.string.change_order_apply_refund_returnmoney));
			} else {
				// 获取申请退款退货信息
				getApplyRefundDetail(order_sn);
			}
		}
	}

	/**
	 * Shows the back row, which just finishes this activity, and sets the default apply title.
	 */
	@SuppressLint("NewApi")
	private void initTitleUI() {
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplyOrderRefundSubmit.this.finish();
			}
		});
		backBtn = findViewById(R.id.back_button);
		backBtn.setVisibility(View.VISIBLE);
		mTopTitleTxt = (TextView) findViewById(R.id.tvName);
		mTopTitleTxt.setVisibility(View.VISIBLE);
		mTopTitleTxt.setText(getResources().getString(
				R.string.order_apply_refund_returnmoney));
	}

	/**
	 * Binds the views and registers this activity as the click listener for the reason row, the
	 * detail row, submit and the picker's cancel and OK, and as the wheel's item click listener,
	 * so onClick and onItemClicked dispatch by view id.
	 */
	@Override
	protected void initViews() {
		apply_refund_resontype = (RelativeLayout) findViewById(R.id.apply_refund_resontype);
		apply_refund_resontype.setOnClickListener(this);
		apply_refund_reson = (RelativeLayout) findViewById(R.id.apply_refund_reson);
		apply_refund_reson.setOnClickListener(this);
		apply_refund_resontype_txt = (TextView) findViewById(R.id.apply_refund_resontype_txt);
		apply_refund_price_txt = (TextView) findViewById(R.id.apply_refund_price_txt);
		apply_refund_reson_txt = (TextView) findViewById(R.id.apply_refund_reson_txt);
		textnum_count = (TextView) findViewById(R.id.textnum_count);
		v_line1 = findViewById(R.id.v_line1);
		apply_refund_reson_edit = (EditText) findViewById(R.id.apply_refund_reson_edit);
		apply_resontype_ll = (LinearLayout) findViewById(R.id.apply_resontype_ll);
		apply_button_ll = (LinearLayout) findViewById(R.id.apply_button_ll);
		apply_refund_typeselect = (WheelView) findViewById(R.id.apply_refund_typeselect);
		apply_refund_typeselect.addClickingListener(this);
		apply_refund_button = (Button) findViewById(R.id.apply_refund_button);
		apply_refund_button.setOnClickListener(this);
		apply_refund_wheelview_cancle = (TextView) findViewById(R.id.apply_refund_wheelview_cancle);
		apply_refund_wheelview_cancle.setOnClickListener(this);
		apply_refund_wheelview_ok = (TextView) findViewById(R.id.apply_refund_wheelview_ok);
		apply_refund_wheelview_ok.setOnClickListener(this);

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) apply_refund_reson
				.getLayoutParams();
		// LayoutParams.height is in pixels, so the detail row is fixed at 540 px whatever the
		// screen density.
		linearParams.height = 540;
		apply_refund_reson.setLayoutParams(linearParams);
		apply_refund_reson_edit.setVisibility(View.VISIBLE);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		price_right_tag = (TextView) findViewById(R.id.price_right_tag);
		HehuaUtils.setTextType(this, mTopTitleTxt);
		HehuaUtils.setTextType(this, apply_refund_resontype_txt);
		HehuaUtils.setTextType(this, apply_refund_price_txt);
		HehuaUtils.setTextType(this, apply_refund_reson_txt);
		HehuaUtils.setTextType(this, apply_refund_reson_txt);
		HehuaUtils.setTextType(this, apply_refund_reson_edit);
		HehuaUtils.setTextType(this, apply_refund_wheelview_cancle);
		HehuaUtils.setTextType(this, apply_refund_wheelview_ok);
		HehuaUtils.setTextType(this, text1);
		HehuaUtils.setTextType(this, text2);
		HehuaUtils.setTextType(this, text3);
		HehuaUtils.setTextType(this, price_right_tag);
		HehuaUtils.setTextType(this, apply_refund_button);

		// 显示退款说明已输入的字数

		apply_refund_reson_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against 200, e.g. 37 typed characters give "37/200";
				// the counter does not stop typing, and the 200 limit is enforced only by the
				// check in onClick.
				int wordsNums;
				if (s == null) {
					wordsNums = 0;
				} else {
					wordsNums = s.length();
				}
				textnum_count.setText(new StringBuilder(String
						.valueOf(wordsNums)).append("/200").toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The static detail label is hidden so the edit box and its counter take its place.
		apply_refund_reson_txt.setVisibility(View.INVISIBLE);
		textnum_count.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取申请退款，退货信息
	 */
	private void getApplyRefundDetail(final String order_sn) {
		// resonList is replaced on the UI thread before the worker fills it, and is later read by
		// UI-thread callbacks and by onClick and onItemClicked.
		resonList = new ArrayList<HashMap<String, String>>();
		// The loading dialog shown here is dismissed at the end of the worker, in each branch and
		// in the catch.
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!Tools.isNetworkAvailable(ApplyOrderRefundSubmit.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(
									ApplyOrderRefundSubmit.this,
									getResources().getString(
											R.string.network_no_available),
									Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						}
					});
				}

				// GET request with the single parameter order_sn, sent through
				// HttpRequest.sendGetRequestWithMd5.
				String uriAPI = Define.lotus_host + "/api-order-refund/apply";

				LinkedHashMap<String, String> params;
				String strResult;
				JSONObject jsonObject = null;
				String ret = "";
				try {
					params = new LinkedHashMap<String, String>();
					params.put("order_sn", order_sn);
					strResult = HttpRequest.sendGetRequestWithMd5(
							ApplyOrderRefundSubmit.this, uriAPI, params);
					Logcat.v("logices+" + strResult);
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});

					}
					// The response is expected to carry "ret" and "msg"; getString throws
					// JSONException when a key is absent, and the outer catch then shows the
					// exception message.
					ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");

					// "0" means success, with the payload under data.list holding order_amount and
					// a type array.
					if (ret.equalsIgnoreCase("0")) {
						// 数据获取成功
						final JSONObject data = jsonObject.optJSONObject("data");
						JSONObject list = data.optJSONObject("list");
						final String priceString = list.optString("order_amount");
						// View updates are posted with runOnUiThread because this code runs on the
						// executor thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								apply_refund_price_txt.setText(priceString);
							}
						});
						
						// Each element of the type array becomes one map in resonList; a missing
						// type_id or type_name throws and ends in the outer catch.
						JSONArray jsonArray = list.optJSONArray("type");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject objJson = jsonArray.getJSONObject(i);
							HashMap<String, String> itemMap = new HashMap<String, String>();
							itemMap.put("type_id", objJson.getString("type_id"));
							itemMap.put("type_name",
									objJson.getString("type_name"));
							resonList.add(itemMap);
						}
						// The first reason is preselected, e.g. types [{1,A},{2,B}] set the text
						// to A, the item to 0 and the type id to 1, on a wheel showing 2 items.
						if (resonList.size() > 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									apply_refund_resontype_txt
											.setText(resonList.get(0).get(
													"type_name"));
									mCurrentResonItem = 0;
									mCurrentResonType = resonList
											.get(mCurrentResonItem).get(
													"type_id");
									SelectApplyRefundResonTypeWheelAdapter resonAdapter = new SelectApplyRefundResonTypeWheelAdapter(
											ApplyOrderRefundSubmit.this, resonList);
									// Visible item count equals the list size, so every reason is
									// on screen at once.
									apply_refund_typeselect
											.setVisibleItems(resonList.size());
									resonAdapter.setTextSize(Tools.dip2px(
											ApplyOrderRefundSubmit.this, 10.0F));
									apply_refund_typeselect
											.setViewAdapter(resonAdapter);
									apply_refund_typeselect
											.setCurrentItem(mCurrentResonItem);
								}
							});
						}
					} else if (ret.equals("100001")) {
						// ret "100001" shows a not-logged-in message instead of the server text.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"没有登录", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										msg, Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
					// Posted after whichever branch ran, so the dialog is dismissed on every
					// non-exception path.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					});
				} catch (Exception e) {
					// Shows the exception message, or the network_request_faild string when the
					// message is null.
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										e.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										R.string.network_request_faild, Toast.LENGTH_LONG)
										.show();
							}
							loadingDialog.dismiss();
						}
					});

				}
			}
		});
	}

	/**
	 * 获取修改退款，退货申请信息
	 */
	private void getChangeApplyRefundDetail(RefundDetailBean rfDetailBean) {
		// Without a bean there is nothing to edit, so the user gets a toast and the screen closes.
		if (rfDetailBean == null) {
			Toast.makeText(this, "获取数据出错请重试", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		} else {
			apply_refund_price_txt.setText(rfDetailBean.getTotal_fee());
			apply_refund_resontype_txt
					.setText(rfDetailBean.getReason_type_text());
			apply_refund_reson_edit.setText(rfDetailBean.getReason());
			// The saved type id becomes the current one, so submitting without opening the picker
			// resends the saved reason type.
			mCurrentResonType = rfDetailBean.getReason_type();
			resonList = new ArrayList<HashMap<String, String>>();
			// If the bean has no type list, resonList stays empty and showResonTypeWheelView will
			// not open the picker.
			if (rfDetailBean.getmType() != null
					&& rfDetailBean.getmType().size() > 0) {
				for (int i = 0; i < rfDetailBean.getmType().size(); i++) {
					HashMap<String, String> itemMap = new HashMap<String, String>();
					itemMap.put("type_id",
							rfDetailBean.getmType().get(i)
									.getType_id());
					itemMap.put(
							"type_name",
							rfDetailBean.getmType().get(i)
									.getType_name());
					resonList.add(itemMap);
				}
				// Looks up the saved type id in the freshly built list to place the wheel on it.
				int wheelPosition = getCurrentPosition(mCurrentResonType);
				SelectApplyRefundResonTypeWheelAdapter resonAdapter = new SelectApplyRefundResonTypeWheelAdapter(
						this, resonList);
				apply_refund_typeselect.setVisibleItems(resonList.size());
				resonAdapter.setTextSize(Tools.dip2px(this, 10.0F));
				apply_refund_typeselect.setViewAdapter(resonAdapter);
				if (wheelPosition >= 0) {
					apply_refund_typeselect.setCurrentItem(wheelPosition);
				}
			}
		}
	}

	/**
	 * Linear scan that returns the index of the first map whose type_id equals currentType. It
	 * returns 0 when none matches, e.g. "3" against ids ["1","2"] gives 0. The result is never
	 * negative, so the caller's >= 0 test always passes, and the wheel then shows the first item
	 * while mCurrentResonType keeps the saved id.
	 */
	private int getCurrentPosition(String currentType) {
		int position = 0;
		for (int i = 0; i < resonList.size(); i++) {
			if (resonList.get(i).get("type_id").equals(currentType)) {
				position = i;
				return position;
			}
		}
		return position;

	}

	/**
	 * 上传退款信息
	 */
	private void uploadRefundInfo(final String order_sn, final String resontype,
			final String resonString, final boolean ischange) {
		// Sends the chosen reason type and detail text on the executor. The flag picks the
		// endpoint and the id parameter, and the server's ret code picks the outcome.
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				if (!Tools.isNetworkAvailable(ApplyOrderRefundSubmit.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(
									ApplyOrderRefundSubmit.this,
									getResources().getString(
											R.string.network_no_available),
									Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						}
					});
				}

				// isChange picks "/api-order-refund/edit", otherwise "/api-order-refund/submit".
				String uriAPI = Define.lotus_host
						+ (ischange ? "/api-order-refund/edit"
								: "/api-order-refund/submit");

				LinkedHashMap<String, String> params;
				String strResult;
				JSONObject jsonObject = null;
				String ret = "";
				try {
					params = new LinkedHashMap<String, String>();
					// The edit endpoint takes the identifier as "id"; the submit endpoint takes it
					// as "order_sn".
					if (ischange) {
						params.put("id", order_sn);
					} else {
						params.put("order_sn", order_sn);
					}
					// The request type is always the literal "refund" here.
					params.put("type", "refund");
					params.put("reason_type", resontype);
					params.put("reason", resonString);
					// POST through HttpRequest.sendPostRequestWithMd5, with the parameters in
					// insertion order because they are held in a LinkedHashMap.
					strResult = HttpRequest.sendPostRequestWithMd5(
							ApplyOrderRefundSubmit.this, uriAPI, params);
					Logcat.v("logices+" + strResult);
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});

					}
					ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");

					// On success, data.return_id is read, "com.refresh.list" is broadcast through
					// MallLauncher, the customer service detail for that id is opened, and this
					// activity finishes.
					if (ret.equalsIgnoreCase("0")) {
						// 提交成功
						JSONObject data = jsonObject.optJSONObject("data");
						String reback_return_id = data
								.optString("return_id");
						MallLauncher.sendBroadcast(ApplyOrderRefundSubmit.this,
								"com.refresh.list");
						MallLauncher.intentJumpCustomerServiceDetail(ApplyOrderRefundSubmit.this, reback_return_id);
						ApplyOrderRefundSubmit.this.finish();
					} else if (ret.equals("1601")) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"订单号不能为空", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});

					} else if (ret.equals("1602")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"订单号不存在", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});

					} else if (ret.equals("1701")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"请选择退款类型", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});
					} else if (ret.equals("1608")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										"订单异常", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										msg, Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
					// Posted after the chosen branch, as in getApplyRefundDetail.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										e.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyOrderRefundSubmit.this,
										R.string.network_request_faild, Toast.LENGTH_LONG)
										.show();
							}
							loadingDialog.dismiss();
						}
					});

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One handler serves every view registered in initViews, told apart by id.
		switch (v.getId()) {
		// Toggles the picker: it opens when the wheel is not visible and closes otherwise; opening
		// does nothing while resonList is null or empty.
		case R.id.apply_refund_resontype:
			// 选择退款选项
			if (apply_refund_typeselect == null
					|| apply_refund_typeselect.getVisibility() != View.VISIBLE) {
				showResonTypeWheelView();
			} else {
				// 去掉整个view
				apply_resontype_ll.setVisibility(View.INVISIBLE);
				apply_refund_typeselect.setVisibility(View.INVISIBLE);
				apply_button_ll.setVisibility(View.VISIBLE);
				v_line1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.apply_refund_wheelview_cancle:
			// 选择接口滑动选框取消按钮
			// 去掉整个view
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		// OK takes the wheel's current item, stores its name, index and type id, then closes the
		// picker in the same way cancel does.
		case R.id.apply_refund_wheelview_ok:
			// 选择接口滑动选框确定按钮
			apply_refund_resontype_txt.setText(resonList.get(
					apply_refund_typeselect.getCurrentItem()).get("type_name"));
			mCurrentResonItem = apply_refund_typeselect.getCurrentItem();
			mCurrentResonType = resonList.get(mCurrentResonItem).get("type_id");
			// 去掉整个view
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		case R.id.apply_refund_button:
			// 提交退款申请
			if (apply_refund_resontype_txt.getText().toString().equals("")) {
				Toast.makeText(this, "退款原因不能为空,请退出重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (apply_refund_price_txt.getText().toString().equals("")) {
				Toast.makeText(this, "退款金额不能为空,请退出重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(apply_refund_reson_edit.getText().toString().length()>200){
				Toast.makeText(this, "退款说明超过字数了哦",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Sends the type id held in mCurrentResonType, which was last set by a load, OK or an
			// item click.
			uploadRefundInfo(order_sn, mCurrentResonType,
					apply_refund_reson_edit.getText().toString(), isChange);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出原因选择滑动控件wheelview
	 */
	private void showResonTypeWheelView() {

		// Opens only when there are reasons to show, and swaps the submit area and divider for the
		// picker.
		if (resonList != null && resonList.size() > 0) {
			apply_button_ll.setVisibility(View.INVISIBLE);
			v_line1.setVisibility(View.INVISIBLE);

			apply_resontype_ll.setVisibility(View.VISIBLE);
			apply_refund_typeselect.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tapping a wheel item commits it at once, with the same effect as moving to it and pressing
	 * OK.
	 */
	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		apply_refund_resontype_txt.setText(resonList.get(itemIndex).get(
				"type_name"));
		mCurrentResonItem = itemIndex;
		mCurrentResonType = resonList.get(itemIndex).get("type_id");
		// 去掉整个view
		apply_resontype_ll.setVisibility(View.INVISIBLE);
		apply_refund_typeselect.setVisibility(View.INVISIBLE);
		apply_button_ll.setVisibility(View.VISIBLE);
		v_line1.setVisibility(View.VISIBLE);
	}
}
