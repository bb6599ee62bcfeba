/*
 * Turns a JSON response text into a result bean that carries the status fields and, when "data" is
 * an object, a parsed detail bean. getGrowGrassDetail reads ret, msg, data and timestamp. It then
 * passes the stored "data" text to getGrowGrassDetailBeanData, which parses it again. That method
 * fills scalar fields one by one and hands the comlist, content, reclist and fanslist arrays and
 * the shareinfo object to the private helpers below. Most reads are wrapped in their own try
 * block, so a bad field is logged and skipped instead of failing the whole detail.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.GrowGrassCommentBean;
import com.dalrolor.bean.GrowGrassContentList;
import com.dalrolor.bean.GrowGrassDetailBean;
import com.dalrolor.bean.GrowGrassFanslist;
import com.dalrolor.bean.GrowGrassReclist;
import com.dalrolor.bean.GrowGrassShareinfo;
import com.dalrolor.bean.HehuaResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowGrassDetailParser {
	
	/**
	 * Holds the bean built by the latest getGrowGrassDetail call; each call replaces it, so two
	 * calls on one instance share this field.
	 */
	private HehuaResultBean<GrowGrassDetailBean> mGrowGrassDetailBean ;
	
	/**
	 * The four top-level keys are read in order with throwing getters, so a missing or mistyped
	 * one ends parsing there: for example, without "timestamp" the bean keeps ret, msg and data
	 * but gets no data bean, and it is still returned.
	 */
	public HehuaResultBean<GrowGrassDetailBean> getGrowGrassDetail(String json) {
		mGrowGrassDetailBean = new HehuaResultBean<GrowGrassDetailBean>();
		JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(json);
			mGrowGrassDetailBean.setRet(jsonOb.getInt("ret"));
			mGrowGrassDetailBean.setMsg(jsonOb.getString("msg"));
			// Keeps "data" as text; the detail parser below re-parses this text, not the original
			// object.
			mGrowGrassDetailBean.setData(jsonOb.getString("data"));
			mGrowGrassDetailBean.setTimestamp(jsonOb.getLong("timestamp"));
		
			// Only an object-valued "data" is expanded into a detail bean; an array or primitive
			// leaves the data bean unset, though its text is still stored above.
			if (jsonOb.has("data") && jsonOb.get("data") instanceof JSONObject) {
				mGrowGrassDetailBean.setDataBean(getGrowGrassDetailBeanData(mGrowGrassDetailBean.getData()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGrowGrassDetailBean;
	}

	/**
	 * Only the JSONObject constructor can throw out of this method; every other read is guarded by
	 * its own try block or a type check, so one bad key leaves that bean property at its default
	 * and the rest still load.
	 */
	private GrowGrassDetailBean getGrowGrassDetailBeanData(String data) throws JSONException {
		GrowGrassDetailBean detail = new GrowGrassDetailBean();
		JSONObject jsonList = new JSONObject(data);
		
		try {
			// uid is the one scalar read with getString, so a missing uid throws, is caught and
			// leaves uid unset; the opt getters below fall back to "", false or 0 instead.
			detail.setUid(jsonList.getString("uid"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("uid内数据解析失败");
		}
		try {
			detail.setIs_follow(jsonList.optBoolean("is_follow"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("is_follow内数据解析失败");
		}
		try {
			detail.setFace(jsonList.optString("face"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("face内数据解析失败");
		}
		try {
			detail.setAuthor_auth(jsonList.optString("author_auth"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("author_auth内数据解析失败");
		}
		try {
			detail.setAuth_name(jsonList.optString("auth_name"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("auth_name内数据解析失败");
		}
		try {
			detail. setNickname(jsonList.optString("nickname"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("nickname内数据解析失败");
		}
		try {
			detail. setAuthor_face(jsonList.optString("author_face"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("author_face内数据解析失败");
		}
		try {
			detail. setIs_seeding(jsonList.optInt("is_seeding"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("is_seeding内数据解析失败");
		}
		try {
			detail. setIs_start(jsonList.optInt("is_start"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("is_start内数据解析失败");
		}
		try {
			// The JSON key here is "is_shared", stored through setIs_share.
			detail. setIs_share(jsonList.optInt("is_shared"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("is_shared内数据解析失败");
		}
		// Each list is parsed only when its value is a JSON array; a missing key, null or object
		// leaves that list unset on the bean rather than empty.
		if (jsonList.has("comlist") && jsonList.get("comlist") instanceof JSONArray) {
			try {
				detail. setComlist(getComlist(jsonList.getJSONArray("comlist")));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("comlist内数据解析失败");
			}
		}
		try {
			detail.setGrass_id(jsonList.optString("grass_id"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("grass_id内数据解析失败");
		}
		try {
			detail.setAuthor_tag(jsonList.optString("author_tag"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("author_tag内数据解析失败");
		}
		try {
			detail.setFans_num(jsonList.optString("fans_num"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fans_num内数据解析失败");
		}
		try {
			detail.setFans_total_num(jsonList.optString("fans_total_num"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fans_total_num内数据解析失败");
		}
		if (jsonList.has("content") && jsonList.get("content") instanceof JSONArray) {
			try {
				detail.setContent(getContentlist(jsonList.getJSONArray("content")));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("content内数据解析失败");
			}
		}
		if (jsonList.has("reclist") && jsonList.get("reclist") instanceof JSONArray) {
			try {
				detail.setReclist(getReclist(jsonList.getJSONArray("reclist")));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("reclist内数据解析失败");
			}
		}
		try {
			detail.setTitle(jsonList.optString("title"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("title内数据解析失败");
		}
		try {
			detail.setCover(jsonList.optString("cover"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("cover内数据解析失败");
		}
		if (jsonList.has("fanslist") && jsonList.get("fanslist") instanceof JSONArray) {
			try {
				detail.setFanslist(getFanslist(jsonList.getJSONArray("fanslist")));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("content内数据解析失败");
			}
		}
		try {
			detail.setShare_tag(jsonList.optString("share_tag"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("share_tag内数据解析失败");
		}
		try {
			detail.setGardener_num(jsonList.optString("gardener_num"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("gardener_num内数据解析失败");
		}
		try {
			detail.setClick_num(jsonList.optString("click_num"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("click_num内数据解析失败");
		}
		try {
			detail.setAuthor_name(jsonList.optString("author_name"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("author_name内数据解析失败");
		}
		try {
			detail.setComment_num(jsonList.optString("comment_num"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("comment_num内数据解析失败");
		}
		// From groupInfo only group_geek_id is kept; the has and instanceof checks make the
		// getJSONObject calls here and for shareinfo succeed, so they need no try block.
		if (jsonList.has("groupInfo") && jsonList.get("groupInfo") instanceof JSONObject) {
			detail.setGroup_geek_id(jsonList.getJSONObject("groupInfo").optString("group_geek_id"));
		}
		if (jsonList.has("shareinfo") && jsonList.get("shareinfo") instanceof JSONObject) {
			detail.setShareinfo(getGrassShareinfo(jsonList.getJSONObject("shareinfo")));
		}
		return detail;
	}
	
	/**
	 * Builds one bean per array element in input order; the outer try drops an element that is not
	 * an object, while the inner try still adds a bean whose field reads failed part way.
	 */
	private ArrayList<GrowGrassCommentBean> getComlist(JSONArray comlist) throws JSONException {
		ArrayList<GrowGrassCommentBean> arrayComList = new ArrayList<GrowGrassCommentBean>();
		for (int i = 0; i < comlist.length(); i++) {
			GrowGrassCommentBean mContentList = new GrowGrassCommentBean();
			try {
				// Skips entries that are not JSON objects
				comlist.getJSONObject(i);
				try {
					JSONObject jsonObject2 = comlist.getJSONObject(i);
					mContentList.id = jsonObject2.optString("id");
					mContentList.uid = jsonObject2.optString("uid");
					mContentList.nickname = jsonObject2.optString("nickname");
					mContentList.face = jsonObject2.optString("face");
					mContentList.content = jsonObject2.optString("content");
					mContentList.pid = jsonObject2.optString("pid");
					mContentList.puid = jsonObject2.optString("puid");
					mContentList.pnickname = jsonObject2.optString("pnickname");
					mContentList.pface = jsonObject2.optString("pface");
					mContentList.addtime = jsonObject2.optString("addtime");
				} catch (Exception e) {
					e.printStackTrace();
				}
				arrayComList.add(mContentList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayComList;
	}
	
	/**
	 * Each content block keeps its type and val as text; height and width are set only when their
	 * keys exist, so absent keys leave the bean defaults, and optInt turns a non-numeric value
	 * such as "abc" into 0.
	 */
	private ArrayList<GrowGrassContentList> getContentlist(JSONArray content) throws JSONException {
		ArrayList<GrowGrassContentList> arrayContentList = new ArrayList<GrowGrassContentList>();
		for (int i = 0; i < content.length(); i++) {
			GrowGrassContentList mContentList = new GrowGrassContentList();
			try {
				JSONObject infoJo = content.getJSONObject(i);
				try {
					mContentList.setType(infoJo.optString("type"));
					mContentList.setVal(infoJo.optString("val"));
					if (infoJo.has("height")) {
						mContentList.setHeight(infoJo.optInt("height"));
					}
					if (infoJo.has("width")) {
						mContentList.setWidth(infoJo.optInt("width"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				arrayContentList.add(mContentList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayContentList;
	}
	
	/**
	 * Same per-element pattern as getComlist: non-object elements are dropped, and the four fields
	 * fall back to "" when absent.
	 */
	private ArrayList<GrowGrassReclist> getReclist(JSONArray reclist) throws JSONException {
		ArrayList<GrowGrassReclist> arrayReclist = new ArrayList<GrowGrassReclist>();
		for (int i = 0; i < reclist.length(); i++) {
			GrowGrassReclist mReclist = new GrowGrassReclist();
			try {
				JSONObject infoJo = reclist.getJSONObject(i);
				try {
					mReclist.setIcon(infoJo.optString("icon"));
					mReclist.setId(infoJo.optString("id"));
					mReclist.setName(infoJo.optString("name"));
					mReclist.setCreate_type(infoJo.optString("create_type"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				arrayReclist.add(mReclist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayReclist;
	}
	
	/**
	 * Unlike the other list helpers this one uses getString, so the first missing key aborts the
	 * rest of that entry, which is still added: with no "face200", face is set but nickname and
	 * uid stay unset.
	 */
	private ArrayList<GrowGrassFanslist> getFanslist(JSONArray fanslist) throws JSONException {
		ArrayList<GrowGrassFanslist> arrayFanslist = new ArrayList<GrowGrassFanslist>();
		for (int i = 0; i < fanslist.length(); i++) {
			GrowGrassFanslist mFanslist = new GrowGrassFanslist();
			try {
				JSONObject infoJo = fanslist.getJSONObject(i);
				try {
					mFanslist.setFace(infoJo.getString("face"));
					mFanslist.setFace200(infoJo.getString("face200"));
					mFanslist.setNickname(infoJo.getString("nickname"));
					mFanslist.setUid(infoJo.getString("uid"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				arrayFanslist.add(mFanslist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayFanslist;
	}
	
	/**
	 * Every share field uses optString, so a missing key becomes "" and this method throws nothing
	 * from these reads.
	 */
	private GrowGrassShareinfo getGrassShareinfo(JSONObject shareJsonObject) {
		GrowGrassShareinfo shareinfo = new GrowGrassShareinfo();
		shareinfo.setTitle(shareJsonObject.optString("title"));
		shareinfo.setContent1(shareJsonObject.optString("content1"));
		shareinfo.setLink(shareJsonObject.optString("link"));
		shareinfo.setReturnValue(shareJsonObject.optString("returnValue"));
		shareinfo.setThumb(shareJsonObject.optString("thumb"));
		return shareinfo;
	}
}
