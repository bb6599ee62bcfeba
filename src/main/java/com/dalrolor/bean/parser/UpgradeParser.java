/*
 * Parses a version-upgrade JSON response into a result bean whose body holds the version,
 * download, size, forced-push flag and a description. Each field is read in its own try, so a
 * missing or mistyped field is printed and left unset while the rest are still read, and nothing
 * here sets an error code.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.wxapi.UpgradeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeParser {
	private HehuaResultBean<UpgradeInfo> mHttpResultBean;

	public HehuaResultBean<UpgradeInfo> getResult(String json) {
		mHttpResultBean = new HehuaResultBean<UpgradeInfo>();
		JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("版本升级的解析json解析失败");
		}
		// nothing more to read when the response is not valid JSON
		if (jsonOb == null) {
			return mHttpResultBean;
		}
		try {
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("ret解析失败");
		}
		try {
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("msg解析失败");
		}
		try {
			mHttpResultBean.setData(jsonOb.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("data解析失败");
		}
		try {
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("timestamp解析失败");
		}
		try {
			// Catching Exception covers a missing or non-object data value. In that case the data
			// bean is left unset, even though the data text may have been stored above.
			mHttpResultBean.setDataBean(getUpgradeInfo(jsonOb.getJSONObject("data")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("data内数据解析失败");
		}
		return mHttpResultBean;
	}

	private UpgradeInfo getUpgradeInfo(JSONObject mJSONObject) {
		UpgradeInfo mUpgradeInfo = new UpgradeInfo();
		try {
			mUpgradeInfo.setVer(mJSONObject.getString("client_ver"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("client_ver解析失败");
		}
		try {
			mUpgradeInfo.setDownload(mJSONObject.getString("download"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("download解析失败");
		}
		try {
			mUpgradeInfo.setSize(mJSONObject.getString("size"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("size解析失败");
		}
		try {
			mUpgradeInfo.setIs_forced_push(mJSONObject.getString("is_forced_push"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("is_forced_push解析失败");
		}
		try {
			// A missing or non-array desc leaves the description unset.
			mUpgradeInfo.setDesc(descToStr(mJSONObject.getJSONArray("desc")));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("desc解析失败");
		}
		return mUpgradeInfo;
	}

	/**
	 * 如果升级信息有多行,需要进行换行
	 */
	private String descToStr(JSONArray ja) throws JSONException {
		// Joins the lines with a newline between them and none after the last: ["a","b"] gives
		// "a\nb", a single line gives just that line, and an empty array gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ja.length(); i++) {
			String ss = ja.getString(i);
			sb.append(ss);
			if (i != ja.length() - 1) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

}
