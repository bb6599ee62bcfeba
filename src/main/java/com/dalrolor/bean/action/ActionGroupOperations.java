/*
 * Loads the operations list with a paged GET and parses the JSON by hand into HehuaIndexOperations
 * items. getResult waits for the reply on the calling thread, then posts the outcome to the
 * listener through the Activity's runOnUiThread. parseJson fills the result envelope. Only when
 * ret is 0 does it hand the "list" array inside "data" to parserOperations.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 @brief 获取运营位列表接口-GET
 */
public class ActionGroupOperations {

	private String url =  Define.lotus_host + "/api-group-operations/index";

	public void getResult(final Activity context,final int p,final int ps,final ActionGroupOperationsListener listener) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Page values are sent as decimal strings, e.g. p=1 and ps=20 become "1" and "20".
		params.put("p", p+"");
		params.put("ps", ps+"");
		
		final String strResult = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
		Logcat.d("运营推荐列表接口strResult==" + strResult);

		final HehuaResultBean<ArrayList<HehuaIndexOperations>> bean = parseJson(strResult);

		if (bean != null) {
			if (listener != null) {
				// ret 0 passes the parsed list. Any other ret goes to requestFailed with msg,
				// including the 800 that parseJson sets on a parse error.
				if (bean.getRet() == 0) {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							listener.requestSuccess(bean.getDataBean());
						}
					});
				} else {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							listener.requestFailed(bean.getMsg());
							
						}
					});
				}
			}
		} else {
			if (listener != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.requestFailed("请求失败");
						
					}
				});
			}
		}

	}
	
	
	/**
	 * Without a listener the request is still sent and parsed, but the outcome is discarded.
	 */
	public void getResult(final Activity context,final int p,final int ps) {
		getResult(context,p,ps,null);
	}

	
	/**
	 * Any exception, such as a non-JSON body or a missing "timestamp" key, sets ret to 800 with a
	 * fixed message, replacing a ret already read. Fields set before the failure keep their
	 * values.
	 */
	private HehuaResultBean<ArrayList<HehuaIndexOperations>> parseJson(String json) {
		HehuaResultBean<ArrayList<HehuaIndexOperations>> mHttpResultBean = new HehuaResultBean<ArrayList<HehuaIndexOperations>>();
		try {
			JSONObject jsonOb = new JSONObject(json);

			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			// Stores "data" as raw text; the typed list below is built only when ret is 0.
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			if (mHttpResultBean.getRet() == 0) {
				// getJSONObject throws if "data" is not an object; the catch then turns the whole
				// result into ret 800.
				if (jsonOb.getJSONObject("data") instanceof JSONObject) {
					mHttpResultBean .setDataBean(parserOperations(jsonOb.getJSONObject("data")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}
	

	/** 解析运营位列表字段 **/
	private ArrayList<HehuaIndexOperations> parserOperations(JSONObject jsonOb) throws JSONException {
		ArrayList<HehuaIndexOperations> listHehuaIndexOperations = new ArrayList<HehuaIndexOperations>();
		// A missing or non-array "list" throws here and propagates to parseJson, making the whole
		// result ret 800.
		if (jsonOb.getJSONArray("list") instanceof JSONArray) {
			JSONArray operationsJa = jsonOb.getJSONArray("list");
			HehuaIndexOperations mHehuaIndexOperations;
			for (int i = 0; i < operationsJa.length(); i++) {
				mHehuaIndexOperations = new HehuaIndexOperations();

				// Each field is read in its own try, so a missing key leaves only that field unset
				// and the item is still added to the list.
				try {
					mHehuaIndexOperations.setId(operationsJa.getJSONObject(i).getString("id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("json解析--id出错");
				}
				try {
					mHehuaIndexOperations.setTitle(operationsJa.getJSONObject(i).getString("title"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("json解析--title出错");
				}
				try {
					mHehuaIndexOperations.setThumb(operationsJa.getJSONObject(i).getString("thumb"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("json解析--thumb出错");
				}
				try {
					mHehuaIndexOperations.setShow_type(operationsJa.getJSONObject(i).getString("show_type"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("json解析--show_type出错");
				}
				try {
					mHehuaIndexOperations.setText(operationsJa.getJSONObject(i).getString("text"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("json解析--text出错");
				}
				listHehuaIndexOperations.add(mHehuaIndexOperations);
			}
		} else {
			return listHehuaIndexOperations;
		}
		return listHehuaIndexOperations;
	}

	public static interface ActionGroupOperationsListener {
		public void requestSuccess(ArrayList<HehuaIndexOperations> operationsList);

		public void requestFailed(String error);

		public void requestTimeout(String error);
	}
}
