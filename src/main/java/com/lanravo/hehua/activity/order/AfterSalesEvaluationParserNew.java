/*
 * Turns a JSON response string about after-sales evaluations into an AfterSalesEvaluationBeanNew,
 * reading order_sn and list directly from the data object. getResult returns a filled bean only
 * when ret is 0 and data holds a list that is a JSON array. getChildList converts each element
 * into an AfterSalesEvaluationListNew, reading four more keys per item than
 * AfterSalesEvaluationParser does. Every other outcome gives null.
 */
package com.lanravo.hehua.activity.order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesEvaluationParserNew {
	/**
	 * Recreated on each getResult call, and it is set even when the call ends in null, for
	 * instance after order_sn is stored but list turns out to be missing.
	 */
	private AfterSalesEvaluationBeanNew mHttpResultBean;
	String cmdString;

	public AfterSalesEvaluationParserNew(String cmdString) {
		this.cmdString = cmdString;
	}

	public AfterSalesEvaluationBeanNew getResult(String json) {
		try {
			mHttpResultBean = new AfterSalesEvaluationBeanNew();
			JSONObject jsonOb = new JSONObject(json);
			int retsult = jsonOb.getInt("ret");

			// A missing ret throws into the catch and a non-zero ret skips this block; both lead
			// to null.
			if (retsult == 0) {
				JSONObject data = jsonOb.getJSONObject("data");

				// order_sn is required: if it is absent, getString throws and the result is null
				// even when list is present.
				String order_sn = data.getString("order_sn");
				mHttpResultBean.setOrder_sn(order_sn);
				
				// The has and instanceof checks handle list being absent or holding something
				// else, such as an object or a string, without an exception; in those cases the
				// filled bean is dropped and the method falls through to return null.
				if(data.has("list") && (data.get("list") instanceof JSONArray)){
					JSONArray listArray = data.getJSONArray("list");
					ArrayList<AfterSalesEvaluationListNew> items = getChildList(listArray);
					mHttpResultBean.setList(items);
					
					return mHttpResultBean;
				}
			}
		} catch (Exception e) {
			System.out.println("解析失败 ");
		}
		return null;
	}

	/**
	 * Each key is read in its own try block, so one missing key only leaves that property unset.
	 * For an element without ship_grade, the other eighteen keys are still read when present and
	 * the item is still added. A non-object element throws out of the method instead.
	 */
	private ArrayList<AfterSalesEvaluationListNew> getChildList(JSONArray listArray) throws JSONException {
		ArrayList<AfterSalesEvaluationListNew> cList = new ArrayList<AfterSalesEvaluationListNew>();

		for (int i = 0; i < listArray.length(); i++) {
			AfterSalesEvaluationListNew mDataList = new AfterSalesEvaluationListNew();

			JSONObject infoJo = listArray.getJSONObject(i);

			try {
				mDataList.setEval_pic(infoJo.getString("eval_pic"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGeek_eval(infoJo.getString("geek_eval"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGeek_grade(infoJo.getString("geek_grade"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGeek_name(infoJo.getString("geek_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGeek_reco(infoJo.getString("geek_reco"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_eval(infoJo.getString("goods_eval"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_grade(infoJo.getString("goods_grade"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}

			try {
				mDataList.setGoods_id(infoJo.getString("goods_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_name(infoJo.getString("goods_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_price(infoJo.getString("goods_price"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_reco(infoJo.getString("goods_reco"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGoods_thumb(infoJo.getString("goods_thumb"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setGroup_geek_id(infoJo.getString("group_geek_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setRecommend(infoJo.getString("recommend"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("nickname解析失败");
			}
			try {
				mDataList.setProduct_sn(infoJo.getString("product_sn"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("product_sn解析失败");
			}
			// Keys from here down appear only in this format; an element without them still
			// parses, with each missing key logged.
			try {
				mDataList.setGeek_uid(infoJo.getString("geek_uid"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("geek_uid解析失败");
			}
			try {
				mDataList.setShip_grade(infoJo.getString("ship_grade"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("ship_grade解析失败");
			}
			try {
				mDataList.setOverview(infoJo.getString("overview"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("overview解析失败");
			}
			try {
				mDataList.setGeek_service(infoJo.getString("geek_service"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("geek_service解析失败");
			}

			// Items are appended in array order, so list positions match the response.
			cList.add(mDataList);

		}
		return cList;
	}
}
