/*
 * Represents one comment on a grass post and turns a JSON response string into a list of such
 * comments. parseData walks data.list and copies each entry's fields with optString, so missing
 * keys become empty strings. The fields pid, puid, pnickname and pface describe the comment being
 * answered.
 */
package com.dalrolor.bean;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云种草的 评论信息
 */
public class GrowGrassCommentBean implements Serializable {
	
	
	public String id; //此帖子的信息id
	public String uid;
	public String nickname;
	public String face;
	public String content;
	public String pid; //回复谁的id
	public String puid; //回复的 人信息的id
	public String pnickname;
	public String pface;
	public String addtime; //时间戳
	public String datetime;
	
	public GrowGrassCommentBean(String id, String uid, String nickname, String face, String content, String pid,
			String puid, String pnickname, String pface, String addtime) {
		super();
		this.id = id;
		this.uid = uid;
		this.nickname = nickname;
		this.face = face;
		this.content = content;
		this.pid = pid;
		this.puid = puid;
		this.pnickname = pnickname;
		this.pface = pface;
		this.addtime = addtime;
		this.datetime = datetime;
	}
	
	public GrowGrassCommentBean() {
	}
	
	/**
	 * Never returns null. Empty input, a data or list value of the wrong type, or a parse error
	 * each yield the list built so far, which may be empty.
	 */
	public static ArrayList<GrowGrassCommentBean> parseData(String data){
		ArrayList<GrowGrassCommentBean> commentLists = new ArrayList<GrowGrassCommentBean>();
		if(StringUtils.isEmpty(data)){
			return commentLists;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			// The instanceof checks let a response whose data or list is absent, or of the wrong
			// type, fall through to an empty list instead of throwing.
			if(jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject){
				JSONObject dataObject = jsonObject.getJSONObject("data");
				if(dataObject.has("list") && dataObject.get("list") instanceof JSONArray){
					JSONArray commentArray = dataObject.getJSONArray("list");
					if(commentArray != null && commentArray.length()>0){
						for(int i = 0;i<commentArray.length();i++){
							GrowGrassCommentBean commentBean = new GrowGrassCommentBean();
							JSONObject commenObject = commentArray.getJSONObject(i);
							commentBean.id = commenObject.optString("id");
							commentBean.uid = commenObject.optString("uid");
							commentBean.nickname = commenObject.optString("nickname");
							commentBean.face = commenObject.optString("face");
							commentBean.content = commenObject.optString("content");
							commentBean.pid = commenObject.optString("pid");
							commentBean.puid = commenObject.optString("puid");
							commentBean.pnickname = commenObject.optString("pnickname");
							commentBean.pface = commenObject.optString("pface");
							// The JSON key here is add_time, while the field is named addtime.
							commentBean.addtime = commenObject.optString("add_time");
							commentBean.datetime = commenObject.optString("datetime");
							commentLists.add(commentBean);
						}
					}
				}
			}
		} catch (Exception e) {
			// Entries parsed before the failing one stay in the returned list.
			e.printStackTrace();
		}
		return commentLists;
	}
	
}
