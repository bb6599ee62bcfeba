/*
 * Turns a cancel-order JSON reply into a result bean. getCancelStatus reads the top-level fields,
 * then getCancelBtn reads btn_action and btn_title from the object under data's list key.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.RefundReturnCancel;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderParser {
	private HehuaResultBean<RefundReturnCancel> mCancelOrder;

	public HehuaResultBean<RefundReturnCancel> getCancelStatus(String json) {

		mCancelOrder = new HehuaResultBean<RefundReturnCancel>();

		try {

			JSONObject jsonOb = new JSONObject(json);
			// These reads share one try, so a missing msg also skips data, timestamp and the
			// button, and the partly filled bean is still returned.
			mCancelOrder.setRet(jsonOb.getInt("ret"));
			mCancelOrder.setMsg(jsonOb.getString("msg"));
			mCancelOrder.setData(jsonOb.getString("data"));
			mCancelOrder.setTimestamp(jsonOb.getLong("timestamp"));

			mCancelOrder.setDataBean(getCancelBtn(mCancelOrder.getData()));

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return mCancelOrder;

	}

	// 解析取消按钮
	private RefundReturnCancel getCancelBtn(String data) throws JSONException {
		RefundReturnCancel ri = new RefundReturnCancel();

		JSONObject jsonData = new JSONObject(data);

		String listStr = jsonData.getString("list");

		JSONObject jsonList = new JSONObject(listStr);

		try {
			// A missing button field is caught here, so the caller still gets a bean with whatever
			// was set before it.
			ri.setBtn_action(jsonList.getString("btn_action"));
			ri.setBtn_title(jsonList.getString("btn_title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ri;
	}

}
