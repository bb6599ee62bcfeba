/*
 * Parses a goods-share reply: parseResult reads ret, msg, data and timestamp each in its own try,
 * then parseData turns the data text into a GoodsShareReturnBean holding the share id.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.GoodsShareReturnBean;
import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShareReturnParser {
	private HehuaResultBean<GoodsShareReturnBean> mHttpResultBean;

	public HehuaResultBean<GoodsShareReturnBean> parseResult(String json) {

		mHttpResultBean = new HehuaResultBean<GoodsShareReturnBean>();

		try {

			JSONObject jsonOb = new JSONObject(json);

			// Separate tries let one missing top-level key print a message without blocking the
			// others.
			try {
				mHttpResultBean.setRet(jsonOb.getInt("ret"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--ret出错");
			}

			try {
				mHttpResultBean.setMsg(jsonOb.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--msg出错");
			}

			try {
				mHttpResultBean.setData(jsonOb.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--data出错");
			}

			try {
				mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--timestamp出错");
			}

			// 其他数据解析

			mHttpResultBean.setDataBean(parseData(mHttpResultBean.getData()));
		} catch (JSONException e) {

			e.printStackTrace();
			// Reached when the reply or the data object fails to parse; ret is set to 800 over any
			// value already read, and msg is replaced with a parse-failure text.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("json解析失败");
		}

		return mHttpResultBean;

	}

	/*
	 * "data": { "shareid": "1", "goods_id": "806", "data": { "share_goods_id":
	 * "806", "return_type": "money", "rate_money": "0.55", "points": "2", "lower":
	 * "2", "rule": [ { "time": "1426924850", "rate": "1" } ], "goods_name":
	 * "...", "market_price": "140.00", "shop_price":
	 * "120.00", "discount": "1", "expire": "1426924850" } }
	 */
	private GoodsShareReturnBean parseData(String dataJson) throws JSONException {
		GoodsShareReturnBean mGoodsShareReturnBean = null;
		// Text exactly equal to {} or [] returns null instead of a bean; other text, such as {}
		// with spaces, goes on to be parsed.
		if("{}".equals(dataJson) || "[]".equals(dataJson)){
			
		}else{
			mGoodsShareReturnBean = new GoodsShareReturnBean();
			
			// Non-object data throws from here up to parseResult, which then reports ret 800.
			JSONObject object = new JSONObject(dataJson);
			
			try {
				mGoodsShareReturnBean.setShareid(object.getString("shareid"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--shareid出错");
			}
		}
		return mGoodsShareReturnBean;
	}

}
