/*
 * Loads one page of past reviews for a goods item: the average grades, the good, middle and bad
 * counts, and the review list with picture URLs. getData blocks on a signed GET and returns the
 * envelope, or null on timeout. When both the constructor's Activity and a listener are non-null,
 * it also posts the outcome on the UI thread. Parsing reads the envelope first, then parses the
 * data string again as an object.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateBean;
import com.dalrolor.bean.goods.HehuaOrderEvaluateListBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期口碑
 */
public class ActionOrderEvaluate {
	/**
	 * Used only to post listener callbacks to the UI thread. If it is null, callbacks are
	 * suppressed.
	 */
	private Activity mContext;
	private String url = Define.lotus_host + "/api-order-evaluate/womlist";

	public ActionOrderEvaluate(Activity mContext) {
		this.mContext = mContext;
	}

	public HehuaResultBean<HehuaOrderEvaluateBean> getData(String goods_id, int type, int p, int ps) {
		return getData(goods_id, type, p, ps, null);
	}

	public HehuaResultBean<HehuaOrderEvaluateBean> getData(String goods_id, int type, int p, int ps, final OrderEvaluateListener listener) {
		LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
		// Concatenation sends a null goods_id as the text "null".
		valuePairs.put("goods_id", "" + goods_id);
		valuePairs.put("type", "" + type);
		valuePairs.put("p", "" + p);
		valuePairs.put("ps", "" + ps);

		String result = HttpRequest.sendGetRequestWithMd5Hehua(url, valuePairs);
		Logcat.d("往期口碑url==" + url);
		Logcat.d("往期口碑result==" + result);
		// The request helper signals a timeout by returning the literal string "Timeout".
		if (TextUtils.equals("Timeout", result)) {
			if (mContext != null && listener != null) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestTimeout("请求超时");
					}
				});
			}
			return null;
		} else {
			final HehuaResultBean<HehuaOrderEvaluateBean> bean = parseJson(result);
			if (mContext != null && listener != null) {
				if (bean.getRet() == 0) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.RequestSuccess(bean.getDataBean());
						}
					});
				} else {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.RequestFailed(bean.getMsg());
						}
					});
				}
			}
			// The result is returned whether or not a callback was posted. On parse failure it
			// carries ret 800 and no data bean.
			return bean;
		}
	}

	public interface OrderEvaluateListener {
		void RequestFailed(String msg);

		void RequestTimeout(String msg);

		void RequestSuccess(HehuaOrderEvaluateBean bean);
	}

	/***
	 * json解析
	 */
	private HehuaResultBean<HehuaOrderEvaluateBean> parseJson(String json) {
		// The ret value is not checked before parsing data. Any data that is not a JSON object
		// text, or a missing envelope key, ends as ret 800 with "json解析失败".
		HehuaResultBean<HehuaOrderEvaluateBean> mHttpResultBean = new HehuaResultBean<HehuaOrderEvaluateBean>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			mHttpResultBean.setDataBean(parseData(jsonOb.getString("data")));
		} catch (Exception e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}
		return mHttpResultBean;

	}

	/**
	 * 解析评论数据data
	 */
	private HehuaOrderEvaluateBean parseData(String data) throws JSONException {
		HehuaOrderEvaluateBean bean = new HehuaOrderEvaluateBean();
		JSONObject mJSONObject = new JSONObject(data);
		// Missing grades become NaN through optDouble. Missing counts become 0 through optInt.
		bean.setAvg_goods_grade(mJSONObject.optDouble("avg_goods_grade"));
		bean.setAvg_ship_grade(mJSONObject.optDouble("avg_ship_grade"));
		bean.setGood_eval_num(mJSONObject.optInt("good_eval_num"));
		bean.setMiddle_eval_num(mJSONObject.optInt("middle_eval_num"));
		bean.setBad_eval_num(mJSONObject.optInt("bad_eval_num"));
		
		// If "list" is missing or not an array, setList is never called and the bean keeps its
		// default list.
		if (mJSONObject.has("list") && mJSONObject.get("list") instanceof JSONArray) {
			JSONArray mJSONArray = mJSONObject.getJSONArray("list");
			ArrayList<HehuaOrderEvaluateListBean> list = new ArrayList<HehuaOrderEvaluateListBean>();
			HehuaOrderEvaluateListBean listBean;
			for (int i = 0; i < mJSONArray.length(); i++) {
				listBean = new HehuaOrderEvaluateListBean();
				listBean.setUid(mJSONArray.getJSONObject(i).optString("uid"));
				listBean.setNickname(mJSONArray.getJSONObject(i).optString("nickname"));
				listBean.setGoods_eval(mJSONArray.getJSONObject(i).optString("goods_eval"));
				listBean.setAdd_time(mJSONArray.getJSONObject(i).optString("add_time"));
				// optJSONArray gives null when eval_pic is missing or not an array. Substituting
				// an empty array makes eval_pic an empty list instead of null.
				JSONArray picArray = mJSONArray.getJSONObject(i).optJSONArray("eval_pic");
				listBean.setEval_pic(parseEvalpic(picArray != null ? picArray : new JSONArray()));
				list.add(listBean);
			}
			bean.setList(list);
		}
		return bean;
	}
	
	/**
	 * 评论pic
	 */
	private ArrayList<HehuaOrderEvaluateListBean.Eval_pic> parseEvalpic(JSONArray pList) throws JSONException{
		ArrayList<HehuaOrderEvaluateListBean.Eval_pic> listPic = new ArrayList<HehuaOrderEvaluateListBean.Eval_pic>();
		HehuaOrderEvaluateListBean.Eval_pic picBean;
		for(int i = 0;i < pList.length();i++){
			// Eval_pic is an inner class, so each picture needs an enclosing
			// HehuaOrderEvaluateListBean instance. A new one is created just for that.
			picBean = new HehuaOrderEvaluateListBean().new Eval_pic();
			// Each array entry is taken as the picture's URL string. An index with no value yields
			// "".
			picBean.setPicUrl(pList.optString(i));
			listPic.add(picBean);
		}
		return listPic;
	}

}
