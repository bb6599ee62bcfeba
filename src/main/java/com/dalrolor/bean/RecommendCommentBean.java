/*
 * Holds one comment record whose public string fields mirror the keys of a JSON object, and turns
 * a response string into a list of such records. The static parseData walks the root's data.list
 * array and fills a new bean for each element by calling getString on all thirteen keys. Nothing
 * is shared between calls: each call builds and returns its own list.
 */
package com.dalrolor.bean;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCommentBean implements Serializable{
	public String id;
	public String o_id;
	public String uid;
	public String nickname;
	public String face;
	public String content;
	public String pid;
	public String puid;
	public String pnickname;
	public String pface;
	public String status;
	public String dateline;
	public String datetime;
	public RecommendCommentBean(String id, String o_id, String uid,
			String nickname, String face, String content, String pid,
			String puid, String pnickname, String pface, String status,
			String dateline, String datetime) {
		super();
		this.id = id;
		this.o_id = o_id;
		this.uid = uid;
		this.nickname = nickname;
		this.face = face;
		this.content = content;
		this.pid = pid;
		this.puid = puid;
		this.pnickname = pnickname;
		this.pface = pface;
		this.status = status;
		this.dateline = dateline;
		this.datetime = datetime;
	}
	public RecommendCommentBean() {
		super();
	}
	
	/**
	 * Returns an empty list when StringUtils.isEmpty reports the input empty, or when the root,
	 * data or data.list is absent or malformed. In those cases the exception is printed and not
	 * rethrown.
	 */
	public static ArrayList<RecommendCommentBean> parseData(String string) {
		ArrayList<RecommendCommentBean> arrayList = new ArrayList<RecommendCommentBean>();
		if (!StringUtils.isEmpty(string)) {
			try {
				JSONObject jsonRoot = new JSONObject(string);
				
				// getJSONObject and getJSONArray throw when data is not an object or list is not
				// an array, so such a reply ends in the catch with nothing added.
				JSONArray jsonArray = jsonRoot.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					RecommendCommentBean recommendCommentBean = new RecommendCommentBean();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					// getString throws when a key is missing, which leaves the loop for the catch
					// while keeping the records already added. For example, a list of five whose
					// third element lacks "status" yields a list of two.
					recommendCommentBean.id = jsonObject2.getString("id");
					recommendCommentBean.o_id = jsonObject2.getString("o_id");
					recommendCommentBean.uid = jsonObject2.getString("uid");
					recommendCommentBean.nickname = jsonObject2.getString("nickname");
					recommendCommentBean.face = jsonObject2.getString("face");
					recommendCommentBean.content = jsonObject2.getString("content");
					recommendCommentBean.pid = jsonObject2.getString("pid");
					recommendCommentBean.puid = jsonObject2.getString("puid");
					recommendCommentBean.pnickname = jsonObject2.getString("pnickname");
					recommendCommentBean.pface = jsonObject2.getString("pface");
					recommendCommentBean.status = jsonObject2.getString("status");
					recommendCommentBean.dateline = jsonObject2.getString("dateline");
					recommendCommentBean.datetime = jsonObject2.getString("datetime");
					arrayList.add(recommendCommentBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayList;
	}
}
