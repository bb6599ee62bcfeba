/*
 * Fetches one page of the user's group chats and delivers the parsed GroupChatMyParent list only
 * through the listener, on the UI thread. Nothing is returned. The query string is built by hand
 * and the request blocks the calling thread. Parsing checks the ret/msg/data/timestamp envelope,
 * then reads the "groups" array inside data.
 */
package com.dalrolor.bean.action;

import android.app.Activity;

import com.dalrolor.bean.HehuaResultBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.im.GroupChatMyParent;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionMyGroupChat {
	public void getGroups(final Activity mActivity,String mybid,int p,final ActionMyGroupChatListener listener){
		// The page size is fixed at 20 and the timestamp is the current time in milliseconds. The
		// os, client_flag and client_ver values are sent wrapped in literal single quotes. mybid
		// is concatenated as given.
		String uriAPI = Define.group_chat_host+"/user/groups"+"?uid="+mybid
				+"&p="+p+"&ps=20&os='android'&client_flag='lotus'&timestamp="
				+ System.currentTimeMillis()+"&client_ver='"+Tools.getAppVersionName(mActivity)+"'";
		// The map stays empty because every parameter is already in the URL.
		LinkedHashMap<String, String> valuePairs = new LinkedHashMap<String, String>();
		String strResult = null;
		try {
			strResult = HttpRequest.sendGetRequest(mActivity, uriAPI, valuePairs);
		} catch (final Exception e) {
			if (mActivity != null && listener!=null) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listener.Timeout("请求超时");
						
					}
				});
			}
			return;
		}
		Logcat.d("我的群列表=="+strResult);
		final HehuaResultBean<ArrayList<GroupChatMyParent>> resultBean = parseData(strResult);
		if (mActivity != null && listener != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (resultBean.getRet()) { 
					case 0: 
						listener.RequestSuccess(resultBean.getDataBean());
						break;
					default:
						listener.RequestFailed(resultBean.getMsg());
						break;
					}
				}
			});
		}
	}
	
	/**
	 * The request and parsing still run here, but with no listener the result is dropped.
	 */
	public void getGroups(final Activity mActivity,String mybid,int p){
		getGroups(mActivity, mybid, p, null);
	}
	/**
	 * The envelope keys are required, and a failure sets ret to 800. With ret 0, data must be a
	 * JSON object or the result becomes 800 with the "-data" message.
	 */
	private HehuaResultBean<ArrayList<GroupChatMyParent>> parseData(String json){
		HehuaResultBean<ArrayList<GroupChatMyParent>> mHttpResultBean = new HehuaResultBean<ArrayList<GroupChatMyParent>>();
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
	
	/* "groups": 数组, 每项含 gid, title, members, icon, introduction, level, visible
	   以及 moderator { uid, face, nickname } */
	private ArrayList<GroupChatMyParent> parseBean(JSONObject data) throws JSONException{
		ArrayList<GroupChatMyParent> list = new ArrayList<GroupChatMyParent>();
		// A missing "groups" key throws up to parseData, which turns it into ret 800.
		JSONArray jsonArray = data.getJSONArray("groups");
		for(int i = 0;i<jsonArray.length();i++){
			// Each group has its own try. A group missing any field or the moderator object is
			// left out, and the other groups are still listed.
			try {
				JSONObject js = jsonArray.getJSONObject(i);
				String gid = js.getString("gid"); 
				String title = js.getString("title"); 
				String members = js.getString("members"); 
				String icon = js.getString("icon"); 
				String introduction = js.getString("introduction"); 
				String level = js.getString("level"); 
				String visible = js.getString("visible"); 
				
				JSONObject moderator = js.getJSONObject("moderator");
				HashMap<String, Object> moderMap = new HashMap<String, Object>();
				String uid = moderator.getString("uid"); 
				moderMap.put("face", moderator.getString("face"));
				moderMap.put("nickname", moderator.getString("nickname"));
				GroupChatMyParent groupchat = new GroupChatMyParent(gid, title, members, icon, "", introduction,"",level,"",uid);
				groupchat.setVisible(visible);
				list.add(groupchat);
				Logcat.v("for"+list.size());
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return list;
	}
	/**
	 * All callbacks are invoked on the UI thread. Without an Activity, none of them fire.
	 */
	public interface ActionMyGroupChatListener{
		void RequestFailed(String msg);
		void Timeout(String msg);
		void RequestSuccess(ArrayList<GroupChatMyParent> mList);
	}
}
