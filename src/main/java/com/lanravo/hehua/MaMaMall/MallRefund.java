/*
 * Runs the refund screen for one mall order, whose order_sn comes in as an Intent extra. onCreate
 * shows a touch-blocking progress overlay, and loadOrderRefund calls getOrderRefund on a worker
 * thread. That call fills the shared fields dataObject, code and resonLinkedMap, then posts a
 * message to handler. On the main thread, handler builds one layout chosen by the status code:
 * picking returned goods and a reason, a read-only view of a request, a courier form, or read-only
 * courier details. The submit listeners start worker threads that call applyRefund or
 * refundexpress, which post signed forms and report back through runOnUiThread toasts and
 * hideProgress.
 */
package com.lanravo.hehua.MaMaMall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.MallCategory;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.FinalBitmap;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls run on worker threads started by loadOrderRefund and the submit listeners. Their
 * toasts and overlay changes are sent back to the main thread through runOnUiThread or handler.
 */
public class MallRefund extends BaseActivity {

	private MallApp app;
	private Animation mAnimation;
	private LayoutInflater mInflater;
	private Button submitBtn;
	private View backBtn;
	/**
	 * Read once from the Intent in onCreate and sent with every request: the refund lookup,
	 * applyRefund and refundexpress.
	 */
	private String order_sn;
	/**
	 * Courier name sent by refundexpress. It starts as the first spinner entry when the courier
	 * form is built, follows spinner selections, and is replaced by typed text when the "其他" entry
	 * is in use.
	 */
	private String express_name = "";
	private String tag = "MallRefund";
	/**
	 * Description sent by applyRefund. It holds the title picked in showReasonDialog, or the typed
	 * text when the picked reason is reasonOther.
	 */
	private String desc = "";
	/**
	 * The "data" object of the last response whose ret was "0". handler reads goods_list, process,
	 * address and express from it, and it stays null until such a response arrives.
	 */
	JSONObject dataObject;
	private LinearLayout progress_ll;
	private ScrollView scrollView;
	private ImageButton circleBtn;
	/**
	 * Status code taken from data.status. handler builds a layout only for "100", "101", "102" or
	 * "103"; any other value adds nothing to the scroll view.
	 */
	private String code;
	/**
	 * Pixel size of the default display, read in onCreate; screenWidth is later used to scale the
	 * process image height.
	 */
	private int screenHeight;
	private int screenWidth;
	private TextView title_tv;
	private String action;
	private String title;
	private RelativeLayout submit_btn_rl;
	/**
	 * Key in resonLinkedMap of the chosen reason. It is empty until the user picks one, and the
	 * code 100 submit button refuses to send while it is empty.
	 */
	private String reason;
	/**
	 * Maps reason id to title, with insertion order following the ascending numeric sort value. It
	 * is null until a ret "0" response arrives, and empty if that response carried no reasons.
	 */
	LinkedHashMap<String, String> resonLinkedMap;// 退货原因
	/**
	 * Assigned only when the code 100 layout is built; until then it is null, so the comparison in
	 * onClick cannot match any clicked view.
	 */
	private View refund_reason_select_rl;
	EditText refund_reason_et;
	TextView refund_reason_hint_tv;
	TextView tvReason;
	/**
	 * Reason id whose selection reveals the free-text box and makes typed text mandatory before
	 * submitting.
	 */
	private String reasonOther = "25";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_refund);

		order_sn = this.getIntent().getStringExtra("order_sn");
		app = (MallApp) this.getApplication();

		// Metrics are captured here because the handler needs screenWidth later to size the
		// process image.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		initViews();

		// The overlay is shown before the request starts so the screen stays blocked until
		// hideProgress runs on success or failure.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		loadOrderRefund();
	}

	@Override
	protected void initViews() {
		mInflater = LayoutInflater.from(this);

		// The back view is looked up as a Button but kept as a View; onClick only compares it by
		// identity.
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		backBtn.setOnClickListener(this);

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch on the overlay, so views underneath cannot be tapped
		// while a request is running.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		title_tv = (TextView) findViewById(R.id.title_tv);
		submit_btn_rl = (RelativeLayout) findViewById(R.id.submit_btn_rl);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs first, then the reason row and back button are checked by
		// identity.
		super.onClick(v);
		if (refund_reason_select_rl == v) {
			showReasonDialog();
		} else if (v == backBtn) {
			finish();
		}
	}

	/**
	 * Builds the picker from the map's titles in map order and does nothing while the map is null.
	 * A pick stores the title, finds its key, and shows or hides the free-text box.
	 */
	private void showReasonDialog() {
		if (resonLinkedMap == null) {
			return;
		}
		Collection<String> vals = resonLinkedMap.values();
		final String[] items = new String[vals.size()];
		final Set<String> keys = resonLinkedMap.keySet();
		// toArray already fills items; the loop then writes the same values again in the same
		// iteration order, so items[i] is the i-th title in the map.
		vals.toArray(items);
		int i = 0;
		for (String item : vals) {
			items[i] = item;
			i++;
		}
		new AlertDialog.Builder(this).setTitle("请选择退货原因")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						desc = items[which];
						if (null != tvReason) {
							tvReason.setText(desc);
						}
						// The reverse lookup scans every key. If two reasons share a title, the
						// last matching key is the one kept in reason.
						for (String k : keys) {
							String v = resonLinkedMap.get(k);
							if (v.equals(desc)) {
								reason = "" + k;
							}
						}
						// For example, picking the entry whose key equals reasonOther shows the
						// edit box and its counter, and any other pick hides them. If reasonOther
						// were empty, neither branch would change visibility.
						if (!TextUtils.isEmpty(reasonOther)
								&& reasonOther.equals(reason)) {
							if (null != refund_reason_et) {
								refund_reason_et.setVisibility(View.VISIBLE);
							}
							if (null != refund_reason_hint_tv) {
								refund_reason_hint_tv.setVisibility(View.VISIBLE);
							}
						} else if (!TextUtils.isEmpty(reasonOther)) {
							if (null != refund_reason_et) {
								refund_reason_et.setVisibility(View.GONE);
							}
							if (null != refund_reason_hint_tv) {
								refund_reason_hint_tv.setVisibility(View.GONE);
							}
						}
					}
				}).show();
	}

	/**
	 * Runs getOrderRefund off the main thread and posts what 0 on success or 1 on failure. handler
	 * is created as a field of an Activity built on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	public void loadOrderRefund() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getOrderRefund()) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread and returns true only when ret is "0". Besides returning, it fills
	 * dataObject, code, title, action and resonLinkedMap. Every false path calls hideProgress at
	 * least once, and handler case 1 hides the overlay again.
	 */
	private boolean getOrderRefund() {
		try {
			if (!Tools.checkInternetConnection(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								MallRefund.this,
								getResources().getString(
										R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
				return false;
			}

		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String uriAPI = com.lanravo.hehua.MaMaHelp.Define.host("http://mall.example") + "/api-user-order/getrefund";
		try {
			// Only order_sn goes into this map; the LinkedHashMap keeps insertion order for the
			// helper that sends it.
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			hashmap.put("order_sn", order_sn);
			String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI,
					hashmap);
			Logcat.v("order_refund" + strResult);
			JSONObject jsonObject;
			// A body that is not JSON gives a "busy" toast and a false result, which makes handler
			// run case 1.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallRefund.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
				});
				hideProgress();
				return false;
			}
			String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			// ret is compared as a string; "0" is the only success value.
			if (ret.equalsIgnoreCase("0")) {
				dataObject = jsonObject.optJSONObject("data");
				// If data or status is missing, optJSONObject returns null and the next call
				// throws NullPointerException. The outer catch handles it with the "请求失败" toast
				// and a false result.
				JSONObject statusObject = dataObject.optJSONObject("status");
				code = statusObject.optString("code");
				title = statusObject.optString("title");
				action = statusObject.optString("action");

				// A fresh map replaces the old one on each success, so reasons from an earlier
				// load do not linger.
				resonLinkedMap = new LinkedHashMap<String, String>();
				ArrayList<Reason> rList = null;
				JSONArray reasonArray = dataObject.optJSONArray("reason");
				if (null != reasonArray && reasonArray.length() > 0) {
					rList = new ArrayList<MallRefund.Reason>();
					for (int i = 0; i < reasonArray.length(); i++) {
						JSONObject listObj = reasonArray.optJSONObject(i);
						if (listObj != null) {
							Reason rs = new Reason();
							rs.id = listObj.optString("id");
							rs.title = listObj.optString("title");
							rs.sort = listObj.optString("sort");
							rList.add(rs);
						}
					}
				}
				// With no usable reasons the load still counts as success, leaving an empty map
				// and a picker with no items.
				if (null == rList) {
					return true;
				}
				// Sort values are parsed as ints, and an unparsable value counts as -1, so it goes
				// first. For example, sort values "3", "1" and "abc" come out in the order abc, 1,
				// 3. Collections.sort is stable, so equal values keep the server order.
				Collections.sort(rList, new Comparator<Reason>() {
					@Override
					public int compare(Reason lhs, Reason rhs) {
						int ls = -1;
						int rs = -1;
						try {
							ls = Integer.parseInt(lhs.sort);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						try {
							rs = Integer.parseInt(rhs.sort);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						return ls - rs;
					}
				});
				// Titles are inserted in sorted order. A repeated id overwrites its title but
				// keeps the position of its first insertion.
				for (Reason r : rList) {
					resonLinkedMap.put(r.id, r.title);
				}
				return true;
			} else {
				// Error codes: 261101 closes this screen and opens LoginActivity, 261701 shows a
				// fixed toast, and any other value shows the server's msg. finish and
				// startActivity are called here from the worker thread.
				if (ret.equals("261101")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "没有登录或登录超时", Toast.LENGTH_LONG)
									.show();
						}
					});
					finish();
					startActivity(new Intent(this, LoginActivity.class));
					hideProgress();
				} else if (ret.equals("261701")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "缺少参数diary_id", Toast.LENGTH_LONG)
									.show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		// Common exit for non-zero ret values, OutOfMemoryError and other exceptions.
		hideProgress();
		return false;
	}

	/**
	 * Posts a signed form to applyrefund with the type, order, description and comma-joined goods
	 * ids. On ret "0" it opens MallRefundResult and closes this screen; that is the only path that
	 * returns true.
	 */
	private boolean applyRefund(String type, String order_sn,
			String submit_desc, String goods) {
		try {
			if (!Tools.checkInternetConnection(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								MallRefund.this,
								getResources().getString(
										R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
				return false;
			}

		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String uriAPI = com.lanravo.hehua.MaMaHelp.Define.host("http://mall.example") + "/api-user-order/applyrefund";
		// Socket and connection timeouts of 60000 ms are set on the client's parameters before
		// each call.
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout",
				60000);
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 60000);
		try {

			String mtimestamp = System.currentTimeMillis() + "";
			String versionName = Tools.getAppVersionName(this);
			// Each parameter is added twice: to the form list in a fixed order and to the
			// Hashtable used for signing. Hashtable.put throws NullPointerException on a null
			// value, so a null desc, goods or version name ends in the generic catch with "请求失败".
			Hashtable<String, String> sortParams = new Hashtable<String, String>();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			params.add(new BasicNameValuePair("type", type));
			sortParams.put("type", type);
			params.add(new BasicNameValuePair("order_sn", order_sn));
			sortParams.put("order_sn", order_sn);
			params.add(new BasicNameValuePair("desc", submit_desc));
			sortParams.put("desc", submit_desc);
			params.add(new BasicNameValuePair("goods", goods));
			sortParams.put("goods", goods);
			params.add(new BasicNameValuePair("os", "android"));
			sortParams.put("os", "android");
			params.add(new BasicNameValuePair("client_flag", "lotus"));
			sortParams.put("client_flag", "lotus");
			params.add(new BasicNameValuePair("timestamp", mtimestamp));
			sortParams.put("timestamp", mtimestamp);
			params.add(new BasicNameValuePair("client_ver", versionName));
			sortParams.put("client_ver", versionName);

			// The sign string joins entries as key=value& in the order returned by
			// Tools.getSortedHashtableByKey, then appends "key=" plus MallApp.myKey and hashes the
			// result with MD5. For example, entries a=1 then b=2 give "a=1&b=2&key=" plus the key.
			// sign itself is never in sortParams, so it is not part of the hashed text.
			Map.Entry[] sortedEntries = Tools.getSortedHashtableByKey(sortParams);
			String md5 = "";
			for (int i = 0; i < sortedEntries.length; i++) {
				md5 = md5 + sortedEntries[i].getKey().toString() + "="
						+ sortedEntries[i].getValue().toString() + "&";
			}
			params.add(new BasicNameValuePair("sign", MD5
					.md5(md5 + "key=" + MallApp.myKey)));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// Cookies from Login are loaded before the call. Afterwards the client's store is
			// written to Login.cookiestore and saved through Tools.saveCookie, so later requests
			// reuse the session.
			httpclient.setCookieStore(Login.getCookie(getApplicationContext()));
			String strResult;
			strResult = EntityUtils.toString(httpclient.execute(httpRequest).getEntity());
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(this, httpclient.getCookieStore());
			Logcat.v("submit_refund" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallRefund.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
				});
				hideProgress();
				return false;
			}
			String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			// Navigation runs inside runOnUiThread, so starting MallRefundResult and finishing
			// happen on the main thread after the overlay hide is queued.
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						Intent intent = new Intent();
						intent.setClass(MallRefund.this, MallRefundResult.class);
						startActivity(intent);
						finish();
					}
				});
				return true;
			} else {
				if (ret.equals("261101")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "没有登录或登录超时", Toast.LENGTH_LONG)
									.show();
						}
					});
					finish();
					startActivity(new Intent(this, LoginActivity.class));
					hideProgress();
				} else if (ret.equals("261701")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "缺少参数diary_id", Toast.LENGTH_LONG)
									.show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return false;
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * Posts a signed form to refundexpress with the courier name, tracking number and order, using
	 * the same signing scheme as applyRefund. On ret "0" it shows a success toast and closes the
	 * screen, and only then returns true.
	 */
	private boolean refundexpress(String order_sn, String express_name,
			String express_no) {
		try {
			if (!Tools.checkInternetConnection(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								MallRefund.this,
								getResources().getString(
										R.string.network_no_available), Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
				return false;
			}

		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String uriAPI = com.lanravo.hehua.MaMaHelp.Define.host("http://mall.example") + "/api-user-order/refundexpress";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout",
				60000);
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 60000);
		try {

			String mtimestamp = System.currentTimeMillis() + "";
			String versionName = Tools.getAppVersionName(this);
			Hashtable<String, String> sortParams = new Hashtable<String, String>();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();


			params.add(new BasicNameValuePair("express_name", express_name));
			sortParams.put("express_name", express_name);
			params.add(new BasicNameValuePair("express_no", express_no));
			sortParams.put("express_no", express_no);
			params.add(new BasicNameValuePair("order_sn", order_sn));
			sortParams.put("order_sn", order_sn);
			params.add(new BasicNameValuePair("os", "android"));
			sortParams.put("os", "android");
			params.add(new BasicNameValuePair("client_flag", "lotus"));
			sortParams.put("client_flag", "lotus");
			params.add(new BasicNameValuePair("timestamp", mtimestamp));
			sortParams.put("timestamp", mtimestamp);
			params.add(new BasicNameValuePair("client_ver", versionName));
			sortParams.put("client_ver", versionName);

			Map.Entry[] sortedEntries = Tools.getSortedHashtableByKey(sortParams);
			String md5 = "";
			for (int i = 0; i < sortedEntries.length; i++) {
				md5 = md5 + sortedEntries[i].getKey().toString() + "="
						+ sortedEntries[i].getValue().toString() + "&";
			}
			params.add(new BasicNameValuePair("sign", MD5
					.md5(md5 + "key=" + MallApp.myKey)));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpclient.setCookieStore(Login.getCookie(getApplicationContext()));
			String strResult;
			strResult = EntityUtils.toString(httpclient.execute(httpRequest).getEntity());
			Logcat.v("submit_refundexpress" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallRefund.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
				});
				hideProgress();
				return false;
			}
			String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				// The inner runOnUiThread is called from the main thread, so
				// Activity.runOnUiThread runs it at once. The toast and finish therefore follow
				// right after the delayed overlay hide is queued.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MallRefund.this, "提交成功。",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
				return true;
			} else {
				if (ret.equals("261101")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "没有登录或登录超时", Toast.LENGTH_LONG)
									.show();
						}
					});
					finish();
					startActivity(new Intent(this, LoginActivity.class));
					hideProgress();
				} else if (ret.equals("261701")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallRefund.this, "缺少参数diary_id",
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MallRefund.this, msg,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "请求超时", Toast.LENGTH_LONG)
							.show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return false;
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallRefund.this, "请求失败", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * Safe to call from any thread: it switches to the main thread, then hides the overlay 200 ms
	 * later through a Handler created there. Repeated calls only repeat the hide.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * what 0 builds the screen for the loaded status code, and what 1 only hides the overlay,
	 * because getOrderRefund has already shown any error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideProgress();
				// dataObject is non-null only after a successful load; if it is null, no layout is
				// added.
				if (dataObject != null) {
					if ("100".equals(code)) {
						title_tv.setText("申请退货");
						// Code 100 builds the editable request form: a reason picker, a free-text
						// box with a counter, goods that can be ticked, the process image, and the
						// submit button.
						View rootView = mInflater.inflate(
								R.layout.lmall_mall_refund_code100, null);
						refund_reason_select_rl = rootView
								.findViewById(R.id.refund_reason_select_rl);
						refund_reason_select_rl.setOnClickListener(MallRefund.this);
						refund_reason_et = (EditText) rootView
								.findViewById(R.id.refund_reason_et);
						refund_reason_hint_tv = (TextView) rootView
								.findViewById(R.id.refund_reason_hint_tv);
						tvReason = (TextView) rootView.findViewById(R.id.tvReason);
						refund_reason_et.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// The counter shows the current length over 500; for example, 12
								// typed characters show "12/500". The 500 is only displayed text
								// in this listener.
								refund_reason_hint_tv.setText(s.length()
										+ "/500");
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});
						LinearLayout goods_ll = (LinearLayout) rootView
								.findViewById(R.id.goods_ll);
						ImageView process_image_iv = (ImageView) rootView
								.findViewById(R.id.process_image_iv);
						// ScrollView accepts a single direct child, so exactly one layout can be
						// added per screen. Each code below inflates its own root view for that
						// purpose.
						scrollView.addView(rootView);
						final List<MallCategory> goods_list = new ArrayList<MallCategory>();
						JSONArray goodsArray = dataObject
								.optJSONArray("goods_list");
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject goodsObj = goodsArray.optJSONObject(i);
							final String goods_id = goodsObj
									.optString("goods_id");
							final String goods_name = goodsObj
									.optString("goods_name");
							String goods_num = goodsObj
									.optString("goods_number");
							String goods_price = goodsObj
									.optString("goods_price");
							String goods_thumb = goodsObj
									.optString("goods_thumb");
							MallCategory goods = new MallCategory(goods_id,
									goods_thumb, goods_name, goods_price,
									goods_num);
							goods_list.add(goods);
						}
						JSONObject processObj = dataObject
								.optJSONObject("process");
						final int width = processObj.optInt("width");
						final int height = processObj.optInt("height");
						final String image = processObj.optString("image");
						// Holds one slot per goods item: "" while unticked and the goods_id once
						// ticked. The tick view's tag, "0" or "1", records its current state, and
						// index is captured per item so each listener writes its own slot.
						final String goodsIdArr[] = new String[goods_list.size()];
						for (int j = 0; j < goods_list.size(); j++) {
							View goods_item = mInflater.inflate(
									R.layout.lmall_mall_refund_goods_item, null);
							final ImageView choose_flag_iv = (ImageView) goods_item
									.findViewById(R.id.choose_flag_iv);
							ImageView goods_iv = (ImageView) goods_item
									.findViewById(R.id.goods_iv);
							TextView goods_price_tv = (TextView) goods_item
									.findViewById(R.id.goods_price_tv);
							TextView goods_num_tv = (TextView) goods_item
									.findViewById(R.id.goods_num_tv);
							TextView goods_name_iv = (TextView) goods_item
									.findViewById(R.id.goods_name_tv);
							choose_flag_iv.setTag("0");
							final int index=j;
							goodsIdArr[j] = "";
							choose_flag_iv
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (((String) choose_flag_iv.getTag())
													.equals("0")) {
												choose_flag_iv
														.setBackgroundResource(R.drawable.lmall_mall_address_select_flag);
												choose_flag_iv.setTag("1");
												goodsIdArr[index] = goods_list
														.get(index).getGoods_id();
											} else {
												choose_flag_iv
														.setBackgroundResource(R.drawable.lmall_choose_flag_normal);
												choose_flag_iv.setTag("0");
												goodsIdArr[index] = "";
											}
										}
									});
							MallCategory goods = goods_list.get(j);
							FinalBitmap.display(goods_iv,goods
									.getGoods_thumb());
							goods_price_tv.setText(goods.getShop_price());
							goods_num_tv.setText(goods.getSold_number());
							goods_name_iv.setText(goods.getGoods_name());
							goods_ll.addView(goods_item);
						}

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) process_image_iv
								.getLayoutParams();
						// The height is computed in int arithmetic before the float conversion.
						// For example, with screenWidth 1080, width 750 and height 300, the result
						// is 1080*300/750 = 432 px, and any fraction is dropped.
						float scaleHeight = screenWidth * height / width;
						params.height = (int) scaleHeight;
						FinalBitmap.display(process_image_iv, image);

						submit_btn_rl.setVisibility(View.VISIBLE);
						// Submit checks that a reason is chosen. When that reason is reasonOther,
						// it also requires typed text, which then replaces desc. Only after these
						// checks does it show the overlay and send the request on a worker thread.
						submitBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String submit_desc = refund_reason_et
										.getText().toString();
								if (TextUtils.isEmpty(reason)) {
									Toast.makeText(MallRefund.this, "请选择退货理由",
											Toast.LENGTH_SHORT).show();
									showReasonDialog();
								} else {
									if (!TextUtils.isEmpty(reasonOther)
											&& reasonOther.equals(reason)) {
										// Both tests together amount to an empty-text check; when
										// the text is empty, nothing is sent.
										if ("".equals(submit_desc)
												|| submit_desc.length() < 1) {
											Toast.makeText(MallRefund.this,
													"请输入退货理由",
													Toast.LENGTH_SHORT).show();
											return;
										} else {
											desc = submit_desc;
										}
									}
									progress_ll.setVisibility(View.VISIBLE);
									Tools.startCircleLoading(MallRefund.this,
											circleBtn, mAnimation);
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Ticked ids are joined with commas and the trailing
											// comma is removed. For example, slots "12", "" and
											// "34" give "12,34," and then "12,34". With nothing
											// ticked, no request is made; the overlay is hidden
											// and a toast asks for at least one item.
											String submitGoods = "";
											for (int k = 0; k < goodsIdArr.length; k++) {
												if (!"".equals(goodsIdArr[k])) {
													submitGoods = submitGoods
															+ goodsIdArr[k]
															+ ",";
												}
											}
											if (submitGoods.length() > 0) {
												submitGoods = submitGoods
														.substring(
																0,
																submitGoods
																		.length() - 1);
												applyRefund("1", order_sn,
														desc, submitGoods);
											} else {
												hideProgress();
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																MallRefund.this,
																"请至少选择一种商品",
																Toast.LENGTH_SHORT).show();
													}
												});
											}
										}
									}).start();
								}
							}
						});
					}
					// Code 101 reuses the code 100 layout read-only: the stored description fills
					// a disabled box, every goods tick is drawn as selected with no listener, and
					// submit is hidden.
					if ("101".equals(code)) {
						title_tv.setText("查看退货");
						View rootView = mInflater.inflate(
								R.layout.lmall_mall_refund_code100, null);
						EditText refund_reason_et = (EditText) rootView
								.findViewById(R.id.refund_reason_et);
						TextView refund_reason_hint_tv = (TextView) rootView
								.findViewById(R.id.refund_reason_hint_tv);
						LinearLayout goods_ll = (LinearLayout) rootView
								.findViewById(R.id.goods_ll);
						ImageView process_image_iv = (ImageView) rootView
								.findViewById(R.id.process_image_iv);
						scrollView.addView(rootView);
						List<MallCategory> goods_list = new ArrayList<MallCategory>();
						JSONArray goodsArray = dataObject
								.optJSONArray("goods_list");
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject goodsObj = goodsArray.optJSONObject(i);
							final String goods_id = goodsObj
									.optString("goods_id");
							final String goods_name = goodsObj
									.optString("goods_name");
							String goods_num = goodsObj
									.optString("goods_number");
							String goods_price = goodsObj
									.optString("goods_price");
							String goods_thumb = goodsObj
									.optString("goods_thumb");
							MallCategory goods = new MallCategory(goods_id,
									goods_thumb, goods_name, goods_price,
									goods_num);
							goods_list.add(goods);
						}
						// This local desc shadows the field, so the field used by applyRefund is
						// left unchanged.
						String desc = dataObject.optString("desc");
						refund_reason_et.setText(desc);
						refund_reason_et.setClickable(false);
						refund_reason_et.setEnabled(false);
						refund_reason_hint_tv.setText(desc.length() + "/500");

						JSONObject processObj = dataObject
								.optJSONObject("process");
						final int width = processObj.optInt("width");
						final int height = processObj.optInt("height");
						final String image = processObj.optString("image");
						for (int j = 0; j < goods_list.size(); j++) {
							View goods_item = mInflater.inflate(
									R.layout.lmall_mall_refund_goods_item, null);
							final ImageView choose_flag_iv = (ImageView) goods_item
									.findViewById(R.id.choose_flag_iv);
							ImageView goods_iv = (ImageView) goods_item
									.findViewById(R.id.goods_iv);
							TextView goods_price_tv = (TextView) goods_item
									.findViewById(R.id.goods_price_tv);
							TextView goods_num_tv = (TextView) goods_item
									.findViewById(R.id.goods_num_tv);
							TextView goods_name_iv = (TextView) goods_item
									.findViewById(R.id.goods_name_tv);
							choose_flag_iv.setTag("0");
							MallCategory goods = goods_list.get(j);
							FinalBitmap.display(goods_iv,goods
									.getGoods_thumb());
							goods_price_tv.setText(goods.getShop_price());
							goods_num_tv.setText(goods.getSold_number());
							goods_name_iv.setText(goods.getGoods_name());
							choose_flag_iv
									.setBackgroundResource(R.drawable.lmall_mall_address_select_flag);
							goods_ll.addView(goods_item);
						}
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) process_image_iv
								.getLayoutParams();
						float scaleHeight = screenWidth * height / width;
						params.height = (int) scaleHeight;
						FinalBitmap.display(process_image_iv, image);
						submit_btn_rl.setVisibility(View.GONE);
					} else if ("102".equals(code)) {
						title_tv.setText("查看退货");
						View rootView = mInflater.inflate(
								R.layout.lmall_mall_refund_code102, null);
						TextView address_tv = (TextView) rootView
								.findViewById(R.id.address_tv);
						TextView name_tv = (TextView) rootView
								.findViewById(R.id.name_tv);
						TextView phone_tv = (TextView) rootView
								.findViewById(R.id.phone_tv);
						final EditText logistics_name_et = (EditText) rootView
								.findViewById(R.id.logistics_name_et);
						final EditText logistics_no_et = (EditText) rootView
								.findViewById(R.id.logistics_no_et);
						ImageView process_image_iv = (ImageView) rootView
								.findViewById(R.id.process_image_iv);
						final Spinner spinner = (Spinner) rootView
								.findViewById(R.id.spinner);
						scrollView.addView(rootView);

						JSONObject addressObject = dataObject
								.optJSONObject("address");
						String detail = addressObject.optString("detail");
						String name = addressObject.optString("name");
						String phone = addressObject.optString("phone");
						name_tv.setText(name);
						phone_tv.setText(phone);
						address_tv.setText(detail);

						JSONArray expressArr = dataObject
								.optJSONArray("express");
						// Both arrays are one longer than the server list, and the last slot holds
						// id "-1" and the name "其他". For example, two couriers give three entries.
						// With an empty list, nameArr[0] is "其他", so that becomes the default
						// express_name.
						String[] idArr = new String[expressArr.length() + 1];
						final String[] nameArr = new String[expressArr.length() + 1];
						for (int i = 0; i < expressArr.length(); i++) {
							JSONObject expressObj = expressArr.optJSONObject(i);
							idArr[i] = expressObj.optString("id");
							nameArr[i] = expressObj.optString("name");
						}
						idArr[expressArr.length()] = "-1";
						nameArr[expressArr.length()] = "其他";
						express_name = nameArr[0];
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								MallRefund.this,
								android.R.layout.simple_spinner_item, nameArr);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Each selection overwrites express_name and shows the name box
								// only for the "其他" entry.
								express_name = nameArr[position];
								if (nameArr[position].equals("其他")) {
									logistics_name_et.setVisibility(View.VISIBLE);
								} else {
									logistics_name_et.setVisibility(View.GONE);
								}
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});
						spinner.setAdapter(adapter);

						JSONObject processObj = dataObject
								.optJSONObject("process");
						final int width = processObj.optInt("width");
						final int height = processObj.optInt("height");
						final String image = processObj.optString("image");
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) process_image_iv
								.getLayoutParams();
						float scaleHeight = screenWidth * height / width;
						params.height = (int) scaleHeight;
						FinalBitmap.display(process_image_iv, image);
						submit_btn_rl.setVisibility(View.VISIBLE);
						submitBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final String express_no = logistics_no_et.getText()
										.toString();
								// Typed text replaces express_name when "其他" is chosen. After the
								// first tap express_name no longer equals "其他", so the visibility
								// test keeps using the typed text on later taps.
								if (express_name.equals("其他")
										|| logistics_name_et.getVisibility() == View.VISIBLE) {
									express_name = logistics_name_et.getText()
											.toString();
								}
								// Each pair of tests amounts to an empty check. The courier name
								// is checked before the tracking number, and only one toast is
								// shown per tap.
								if ("".equals(express_name)
										&& express_name.length() <= 0) {
									Toast.makeText(MallRefund.this, "请选择物流公司名称。",
											Toast.LENGTH_SHORT).show();
								} else if ("".equals(express_no)
										&& express_no.length() <= 0) {
									Toast.makeText(MallRefund.this, "请输入物流单号。",
											Toast.LENGTH_SHORT).show();
								} else {
									progress_ll.setVisibility(View.VISIBLE);
									Tools.startCircleLoading(MallRefund.this,
											circleBtn, mAnimation);
									new Thread(new Runnable() {
										@Override
										public void run() {
											refundexpress(order_sn,
													express_name, express_no);
										}
									}).start();
								}

							}
						});
					} else if ("103".equals(code)) {
						title_tv.setText("查看退货");
						View rootView = mInflater.inflate(
								R.layout.lmall_mall_refund_code102, null);
						TextView address_tv = (TextView) rootView
								.findViewById(R.id.address_tv);
						TextView name_tv = (TextView) rootView
								.findViewById(R.id.name_tv);
						TextView phone_tv = (TextView) rootView
								.findViewById(R.id.phone_tv);
						EditText logistics_name_et = (EditText) rootView
								.findViewById(R.id.logistics_name_et);
						EditText logistics_no_et = (EditText) rootView
								.findViewById(R.id.logistics_no_et);
						ImageView process_image_iv = (ImageView) rootView
								.findViewById(R.id.process_image_iv);
						Spinner spinner = (Spinner) rootView
								.findViewById(R.id.spinner);
						scrollView.addView(rootView);

						JSONObject addressObject = dataObject
								.optJSONObject("address");
						String detail = addressObject.optString("detail");
						String name = addressObject.optString("name");
						String phone = addressObject.optString("phone");
						name_tv.setText(name);
						phone_tv.setText(phone);
						address_tv.setText(detail);

						JSONObject expressObj = dataObject
								.optJSONObject("express");
						String express_name = expressObj
								.optString("express_name");
						String express_no = expressObj.optString("express_no");
						logistics_name_et.setVisibility(View.VISIBLE);
						logistics_name_et.setClickable(false);
						logistics_name_et.setEnabled(false);
						logistics_name_et.setText(express_name);

						spinner.setVisibility(View.GONE);
						logistics_no_et.setClickable(false);
						logistics_no_et.setEnabled(false);
						logistics_no_et.setText(express_no);

						JSONObject processObj = dataObject
								.optJSONObject("process");
						final int width = processObj.optInt("width");
						final int height = processObj.optInt("height");
						final String image = processObj.optString("image");
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) process_image_iv
								.getLayoutParams();
						float scaleHeight = screenWidth * height / width;
						params.height = (int) scaleHeight;
						FinalBitmap.display(process_image_iv, image);
						submit_btn_rl.setVisibility(View.GONE);
					}
				}
				break;
			// Failure needs no extra message here; only the overlay is hidden.
			case 1:
				hideProgress();
				break;
			}
		}
	};

	/**
	 * Records this screen's tag in CrashHandler.current_classname each time it comes to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	/**
	 * Holds one parsed reason. sort is kept as the server's string and parsed only inside the
	 * comparator in getOrderRefund.
	 */
	class Reason {
		String id;
		String title;
		String sort;
	}
}
