package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞 (api-group-group/praise)的返回。The data bean is the raw data text; malformed JSON or a missing ret or msg gives
 * ret 800. 取消点赞、加入群、关注、取消关注的返回读法一样：它们的 parser 继承这个类。
 */
public class UserGroupPraiseParser {
	private HehuaResultBean<String> mHttpResultBean;

	public HehuaResultBean<String> getResult(String json) {
		mHttpResultBean = new HehuaResultBean<String>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			mHttpResultBean.setDataBean(mHttpResultBean.getData());
		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}
}
