/*
 * Asks the server which coupons apply to an order for one goods item, SKU and quantity, and parses
 * the JSON array into CouponsBean objects. getData blocks on a signed POST. It returns the whole
 * envelope, or null on timeout, and it also posts the outcome to an optional listener on the UI
 * thread. The Activity given to the constructor is used only to post those callbacks. If it is
 * null, no callback fires but the return value is unchanged.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.CouponsBean;
import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认-订单可用优惠券列表
 */
public class ActionOrderCouponsList {
	
	/**
	 * Used only for runOnUiThread, never as a general Context.
	 */
	private Activity mContext; 
	private String url = Define.lotus_host + "/api-order-main/coupons";

	public ActionOrderCouponsList(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Same request with no callback; only the return value carries the result.
	 */
	public HehuaResultBean<ArrayList<CouponsBean>> getData(String rf,String goods_id,String sku,String number){
		return getData(rf,goods_id,sku,number,null);
	}
	
	public HehuaResultBean<ArrayList<CouponsBean>> getData(String rf,String goods_id,String sku,String number,final ActionOrderCouponsListener listener){
		LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
		// String concatenation turns a null argument into the text "null", so every key is always
		// sent.
		valuePairs.put("rf", "" + rf);
		valuePairs.put("goods_id", "" + goods_id);
		valuePairs.put("client", "app");

		valuePairs.put("sku", "" + sku);
		valuePairs.put("number", "" + number);
		
		String result = HttpRequest.sendPostRequestWithMd5Hehua(url, valuePairs);
		Logcat.d("订单确认-订单可用优惠券列表url==" + url);
		Logcat.d("订单确认-订单可用优惠券列表result==" + result);
		// The helper returns the literal string "Timeout" instead of throwing.
		if(TextUtils.equals("Timeout", result)){
			if(mContext!=null&&listener!=null){
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestTimeout("请求超时");
					}
				});
			}
			return null;
		}else{
			final HehuaResultBean<ArrayList<CouponsBean>> bean = parseJson(result);
			if(mContext!=null&&listener!=null){
				// The callback is chosen before posting, so each request triggers exactly one
				// Runnable.
				if(bean.getRet()==0){
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.RequestSuccess(bean.getDataBean());
						}
					});
				}else{
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.RequestFailed(bean.getMsg());
						}
					});
				}
			}
			// The bean is returned even on failure. On failure it carries ret 800 or the server's
			// own ret, and a null list.
			return bean;
		}
	}
	
	public interface ActionOrderCouponsListener{
		void RequestFailed(String msg);
		void RequestTimeout(String msg);
		void RequestSuccess(ArrayList<CouponsBean> bean);
	}
	
	/***
	 * json解析
	 */
	private HehuaResultBean<ArrayList<CouponsBean>> parseJson(String json){
		// data must be a JSON array even when ret is not 0. For example,
		// {"ret":5,"msg":"x","data":"","timestamp":1} fails getJSONArray and ends as ret 800 with
		// the generic message, replacing the server's msg. Any exception is caught, not just JSON
		// ones.
		HehuaResultBean<ArrayList<CouponsBean>> mHttpResultBean = new HehuaResultBean<ArrayList<CouponsBean>>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			mHttpResultBean.setDataBean(parseData(jsonOb.getJSONArray("data")));
		} catch (Exception e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
		
	}
	
	/**
	 * Missing fields become "" and status becomes 0 because of the opt getters. An element that is
	 * not an object throws, however, which fails the whole parse.
	 */
	private ArrayList<CouponsBean> parseData(JSONArray ja) throws JSONException{
		ArrayList<CouponsBean> list = new ArrayList<CouponsBean>();
		CouponsBean listBean;
		for(int i = 0;i < ja.length();i++){
			JSONObject listOb = ja.getJSONObject(i);
			listBean = new CouponsBean();
			listBean.setCode_id(listOb.optString("code_id"));
			listBean.setCoupon_id(listOb.optString("coupon_id"));
			listBean.setCode_sn(listOb.optString("code_sn"));
			listBean.setStart_time(listOb.optString("start_time"));
			listBean.setEnd_time(listOb.optString("end_time"));
			listBean.setStatus(listOb.optInt("status"));
			listBean.setStatus_text(listOb.optString("status_text"));
			
			listBean.setWorth(listOb.optString("worth"));
			listBean.setCondition(listOb.optString("condition"));
			listBean.setSubtitle(listOb.optString("subtitle"));
			listBean.setTitle(listOb.optString("title"));
			listBean.setRange_desc(listOb.optString("range_desc"));
			listBean.setValid_date(listOb.optString("valid_date"));
			
			list.add(listBean);
		}
		return list;
	}

}
