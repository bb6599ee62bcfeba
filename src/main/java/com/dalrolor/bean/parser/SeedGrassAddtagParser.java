/*
 * Turns a JSON response text into a result bean holding ret, msg, the raw data text and the
 * timestamp, and for ret 0 also a tag bean built from the data object. A missing header field or
 * unparsable text ends in ret 800 with an error message, and the bean is still returned.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SeedGrassAddtagParser {
	private HehuaResultBean<HehuaSeedGrassTagBean> mHttpResultBean;

	public HehuaResultBean<HehuaSeedGrassTagBean> getGroupRecomm(String json) {
		mHttpResultBean = new HehuaResultBean<HehuaSeedGrassTagBean>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			// Only a successful ret gets its data object read, and a data value that is not an
			// object downgrades the result to ret 800.
			if (mHttpResultBean.getRet() == 0) {
				if (jsonOb.has("data") && jsonOb.get("data") instanceof JSONObject) {
					mHttpResultBean.setDataBean(getBean(jsonOb.getJSONObject("data")));
				} else {
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误-data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}

		return mHttpResultBean;
	}

	private HehuaSeedGrassTagBean getBean(JSONObject data) throws JSONException {
		HehuaSeedGrassTagBean mHehuaSeedGrassTagBean = new HehuaSeedGrassTagBean();
		try {
			mHehuaSeedGrassTagBean.setId(data.getString("tag_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("添加种草标签json解析--tag_id出错");
		}
		return mHehuaSeedGrassTagBean;
	}
}
