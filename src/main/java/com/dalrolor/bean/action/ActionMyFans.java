/*
 * Fetches one page of the user's fans and parses it into UserRelationListBeanN items. getData
 * blocks on the GET request and returns the list directly. If an Activity and a listener are
 * given, it also posts the outcome to the listener on the UI thread. The return can happen before
 * that callback runs. Parsing first checks the ret/msg/data/timestamp envelope, then reads the
 * "list" array inside data.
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

public class ActionMyFans {
	String url = Define.lotus_host+"/api-user-relation/fans";
	/**
	 * p and ps are sent as strings without changes. The method returns null on timeout. Otherwise
	 * it returns the parsed list, which is null whenever ret is not 0.
	 */
	public ArrayList<UserRelationListBeanN> getData(final Activity activity,int p,int ps,final ActionMyFansListener listener){
		LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
		valuePairs.put("p",String.valueOf(p));
		valuePairs.put("ps", String.valueOf(ps));
		
		String result = HttpRequest.sendGetRequestWithMd5Hehua(url, valuePairs);
		Logcat.d("粉丝列表url=="+url);
		Logcat.d("粉丝列表result=="+result);
		// The request helper reports a timeout by returning the literal string "Timeout" rather
		// than throwing.
		if(TextUtils.equals("Timeout", result)){
			if(listener!=null&&activity!=null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.Timeout("请求超时");
					}
				});
			}
			return null;
		}else {
			// The variable is final so that the Runnable posted below can capture it.
			final HehuaResultBean<ArrayList<UserRelationListBeanN>> dataBean = parseData(result);
			if(listener!=null&&activity!=null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only ret 0 counts as success. Every other value, including the 800 that
						// parseData sets, goes to RequestFailed with the message.
						switch (dataBean.getRet()) { 
						case 0: 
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
		
	}
	/**
	 * All three callbacks are invoked on the UI thread through runOnUiThread.
	 */
	public interface ActionMyFansListener{
		void RequestFailed(String msg);
		void Timeout(String msg);
		void RequestSuccess(ArrayList<UserRelationListBeanN> mList);
	}
	/**
	 * A missing ret, msg, data or timestamp key throws, and the result becomes ret 800. With ret
	 * 0, data must be an object. For example, {"ret":0,"msg":"","data":[],"timestamp":1} becomes
	 * ret 800 with the "-data" message and no list.
	 */
	private HehuaResultBean<ArrayList<UserRelationListBeanN>> parseData(String json){
		HehuaResultBean<ArrayList<UserRelationListBeanN>> mHttpResultBean = new HehuaResultBean<ArrayList<UserRelationListBeanN>>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
			if (mHttpResultBean.getRet() == 0) { 
				if(jsonOb.has("data")&&jsonOb.get("data")instanceof JSONObject){
					mHttpResultBean.setDataBean(parseBean(jsonOb.getJSONObject("data")));
				}else {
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
	/**
	 * A missing "list" key throws up to parseData. Each element has its own try, so a bad entry is
	 * skipped and the rest are kept. For example, three elements where the second lacks "fansnum"
	 * give a list of two.
	 */
	private ArrayList<UserRelationListBeanN> parseBean(JSONObject data) throws JSONException{
		ArrayList<UserRelationListBeanN> list = new ArrayList<UserRelationListBeanN>();
		JSONArray jsonArray = data.getJSONArray("list");
		for(int i = 0;i<jsonArray.length();i++){
			try {
			UserRelationListBeanN bean = new UserRelationListBeanN();
			JSONObject element = jsonArray.getJSONObject(i);
			bean.setUid(element.getString("uid"));
			bean.setIs_geek(element.getInt("is_geek"));
			bean.setFace(element.getString("face"));
			bean.setNickname(element.getString("nickname"));
			bean.setSignature(element.getString("signature"));
			bean.setFace200(element.getString("face200"));
			bean.setFansnum(element.getInt("fansnum"));
			bean.setRegion_name(element.getString("region_name"));
			list.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return list;
	}
	/*
	uid  用户uid
	is_geek  是否是高手
	face  头像
	nickname  宝宝昵称
	signature  签名
	face200  大头像
	fansnum  粉丝数量
	region_name  地区
	*/
}
