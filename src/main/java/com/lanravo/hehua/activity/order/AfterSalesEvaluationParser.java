/*
 * Turns a JSON response string about after-sales evaluations into an AfterSalesEvaluationBean.
 * getResult checks the ret code, finds the object stored under data at the key given to the
 * constructor, reads its order_sn and passes its list array to getChildList, which builds one
 * AfterSalesEvaluationList per element. Failures outside the per-field reads end in a null result,
 * not an exception.
 */
package com.lanravo.hehua.activity.order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesEvaluationParser {
	/**
	 * Replaced by a fresh bean at the start of every getResult call, so a bean already returned is
	 * not changed by later parses.
	 */
	private AfterSalesEvaluationBean mHttpResultBean;
	/**
	 * Key looked up inside the data object, fixed for the life of this parser.
	 */
	String cmdString;

	public AfterSalesEvaluationParser(String cmdString) {
		this.cmdString = cmdString;
	}

	/**
	 * Returns null when ret is not 0, or when ret, data, the keyed object, order_sn or list is
	 * absent, because each of those throws into the catch below. For example {"ret":1} gives null,
	 * while ret 0 with order_sn and an empty list gives a bean with an empty list.
	 */
	public AfterSalesEvaluationBean getResult(String json) {
		try {
			mHttpResultBean = new AfterSalesEvaluationBean();
			JSONObject jsonOb = new JSONObject(json);
			int retsult = jsonOb.getInt("ret");

			if (retsult == 0) {
				JSONObject data = jsonOb.getJSONObject("data");
				JSONObject evaluate = data.getJSONObject(cmdString);

				String order_sn = evaluate.getString("order_sn");
				mHttpResultBean.setOrder_sn(order_sn);

				JSONArray listArray = evaluate.getJSONArray("list");
				ArrayList<AfterSalesEvaluationList> items = getChildList(listArray);
				mHttpResultBean.setList(items);

				return mHttpResultBean;
			}
		} catch (Exception e) {
			System.out.println("解析失败 ");
		}
		return null;
	}

	/**
	 * Each key is read in its own try block, so a missing key only skips that setter and the item
	 * is still added. A list element that is not an object throws out of this method instead,
	 * which fails the whole parse.
	 */
	private ArrayList<AfterSalesEvaluationList> getChildList(JSONArray listArray) throws JSONException {
		ArrayList<AfterSalesEvaluationList> cList = new ArrayList<AfterSalesEvaluationList>();

		for (int i = 0; i < listArray.length(); i++) {
			AfterSalesEvaluationList mDataList = new AfterSalesEvaluationList();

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

			// Items keep the order of the JSON array.
			cList.add(mDataList);

		}
		return cList;
	}
}
