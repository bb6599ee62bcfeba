/*
 * Loads one page of the user relation list by GET, parses the JSON by hand, and returns the list
 * while optionally reporting to a listener on the UI thread. getData sends p and ps and treats a
 * literal "Timeout" response as a timeout. Otherwise it hands the text to parseData, which fills
 * the ret, msg, data and timestamp envelope. On ret 0, parseData calls parseBean to build one
 * UserRelationListBeanN per entry of data.list. Parse problems become ret 800 with a message
 * instead of escaping as exceptions.
 */
package com.dalrolor.bean.action;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.UserRelationListBeanN;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关系列表接口
 * 
 */
public class ActionUserRelation {
	String url = Define.lotus_host + "/api-user-relation/index";

	public interface ActionUserRelationListener {
		void Timeout(String str);

		void RequestSuccess(ArrayList<UserRelationListBeanN> data);

		void RequestFailed(String str);
	}

	/**
	 * Returns null on timeout, and otherwise whatever list parseData set, which happens only when
	 * parsing succeeded with ret 0. Callbacks fire only when both listener and activity are
	 * non-null.
	 */
	public ArrayList<UserRelationListBeanN> getData(final Activity activity, int p, int ps, final ActionUserRelationListener listener) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// For example, p=2 and ps=20 are sent as p=2 then ps=20, in insertion order.
		params.put("p", String.valueOf(p));
		params.put("ps", String.valueOf(ps));
		String result = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
		Logcat.d("种草首页url==" + url);
		Logcat.d("种草首页result==" + result);
		// Checked before parsing, so the text "Timeout" never reaches JSONObject and never turns
		// into a ret 800 error.
		if (TextUtils.equals("Timeout", result)) {
			if (listener != null && activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						listener.Timeout("请求超时");
					}
				});
			}
			return null;
		}
		final HehuaResultBean<ArrayList<UserRelationListBeanN>> dataBean = parseData(result);
		if (listener != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The switch runs inside the posted Runnable, so ret is read on the UI thread;
					// 0 passes the list and any other value passes the message.
					switch (dataBean.getRet()) {
					case 0: // 成功
						listener.RequestSuccess(dataBean.getDataBean());
						break;
					default:
						listener.RequestFailed(dataBean.getMsg());
						break;
					}
				}
			});
		}
		return dataBean.getDataBean();
	}

	private HehuaResultBean<ArrayList<UserRelationListBeanN>> parseData(String json) {
		HehuaResultBean<ArrayList<UserRelationListBeanN>> mHttpResultBean = new HehuaResultBean<ArrayList<UserRelationListBeanN>>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			// ret, msg, data and timestamp are all required; if any one is missing, an exception
			// is thrown and the catch below sets ret 800.
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			// Only ret 0 triggers list parsing. A data value that is not an object, such as an
			// empty array, downgrades the result to ret 800 so it reaches RequestFailed.
			if (mHttpResultBean.getRet() == 0) {// 成功时解析
				if (jsonOb.has("data") && jsonOb.get("data") instanceof JSONObject) {
					mHttpResultBean.setDataBean(parseBean(jsonOb.getJSONObject("data")));
				} else {
					mHttpResultBean.setRet(800);
					mHttpResultBean.setMsg("服务器数据错误-data");
				}
			}
		} catch (JSONException e) {
			// Any JSON error lands here and overwrites ret, even if the server's ret was already
			// stored above.
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}

	private ArrayList<UserRelationListBeanN> parseBean(JSONObject data) throws JSONException {
		ArrayList<UserRelationListBeanN> list = new ArrayList<UserRelationListBeanN>();
		// A missing list key throws out of parseBean into parseData's catch, turning the whole
		// result into ret 800.
		JSONArray jsonArray = data.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			// Per-entry try: an entry missing any required field is dropped, while the rest of the
			// page is kept.
			try {
				UserRelationListBeanN bean = new UserRelationListBeanN();
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				bean.setUid(jsonOb.getString("uid"));
				bean.setIs_geek(jsonOb.getInt("is_geek"));
				bean.setFace(jsonOb.getString("face"));
				bean.setNickname(jsonOb.getString("nickname"));
				bean.setSignature(jsonOb.getString("signature"));
				bean.setFace200(jsonOb.getString("face200"));
				bean.setFansnum(jsonOb.getInt("fansnum"));
				bean.setRegion_name(jsonOb.getString("region_name"));
				bean.setAuth_name(jsonOb.getString("auth_name"));
				// Tag text equal to "[]" or "{}" counts as no tags and leaves tag unset. A
				// non-empty object here fails getJSONArray and drops the whole entry.
				if (jsonOb.has("tag") && !TextUtils.equals(jsonOb.getString("tag"), "[]") && !TextUtils.equals(jsonOb.getString("tag"), "{}")) {
					JSONArray jsona = jsonOb.getJSONArray("tag");
					ArrayList<UserRelationListBeanN.UserRelationTag> tList = new ArrayList<UserRelationListBeanN.UserRelationTag>();
					for (int j = 0; j < jsona.length(); j++) {
						UserRelationListBeanN.UserRelationTag bb = bean.new UserRelationTag();
						JSONObject tJsono = jsona.getJSONObject(j);
						// Separate try blocks let a tag keep its name when tagid is absent, and
						// the reverse; the tag is added either way.
						try {
							bb.setTagid(tJsono.getInt("tagid"));
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("json解析--tagid出错");
						}
						try {
							bb.setTagname(tJsono.getString("tagname"));
						} catch (JSONException e) {
							e.printStackTrace();
							System.out.println("json解析--tagname出错");
						}
						tList.add(bb);
					}
					bean.setTag(tList);
				}
				list.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
