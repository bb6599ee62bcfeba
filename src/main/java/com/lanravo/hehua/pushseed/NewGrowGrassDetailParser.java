/*
 * Turns a JSON response string into a HehuaResultBean that wraps a GrowGrassDetailBean.
 * getGrowGrassDetail reads the envelope keys and keeps "data" as raw text. When "data" is an
 * object, it hands that text to getGrowGrassDetailBeanData, which parses it again and fills the
 * detail bean key by key. Nested arrays go through getComlist, getContentlist, getReclist and
 * getFanslist, and the share block goes through getGrassShareinfo. Failures are printed and
 * swallowed at several levels, so callers get a partly filled result rather than an exception.
 */
package com.lanravo.hehua.pushseed;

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

public class NewGrowGrassDetailParser {
	/**
	 * Holds the result of the latest call. Each call to getGrowGrassDetail replaces it with a
	 * fresh bean and returns that same object.
	 */
	private HehuaResultBean<GrowGrassDetailBean> mGrowGrassDetailBean;

	public HehuaResultBean<GrowGrassDetailBean> getGrowGrassDetail(String json) {
		mGrowGrassDetailBean=new HehuaResultBean<GrowGrassDetailBean>() ;
		JSONObject jsonOb;
		try {
			jsonOb = new JSONObject(json);
			// These four envelope reads use get*, which throws JSONException when a key is missing
			// or has the wrong type. The catch below then returns the bean with only the setters
			// reached so far, so a response lacking "timestamp" keeps ret, msg and data but gets
			// no data bean.
			mGrowGrassDetailBean.setRet(jsonOb.getInt("ret"));
			mGrowGrassDetailBean.setMsg(jsonOb.getString("msg"));
			mGrowGrassDetailBean.setData(jsonOb.getString("data"));
			mGrowGrassDetailBean.setTimestamp(jsonOb.getLong("timestamp"));
			if (jsonOb.has("data")) {
				// Only an object under "data" is parsed into a detail bean; for anything else the
				// result carries just the raw text. A JSONException thrown inside
				// getGrowGrassDetailBeanData lands in the catch below and leaves the data bean
				// unset.
				if (jsonOb.get("data") instanceof JSONObject) {
					mGrowGrassDetailBean.setDataBean(getGrowGrassDetailBeanData(mGrowGrassDetailBean.getData()));
				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught here; other runtime exceptions propagate to the caller.
			e.printStackTrace();
		}
		return mGrowGrassDetailBean;
	}

	/**
	 * 得到话种详情数据
	 */
	private GrowGrassDetailBean getGrowGrassDetailBeanData(String data) throws JSONException {
		// The text stored by setData is parsed again here, and a JSONException from that parse
		// propagates to getGrowGrassDetail. Each scalar below sits in its own try, so one failure
		// cannot stop the later keys.
		GrowGrassDetailBean ri = new GrowGrassDetailBean();
		JSONObject jsonList = new JSONObject(data);

		try {
			// uid is the only scalar read with getString, so a missing uid throws, is caught, and
			// leaves the bean's uid untouched. The other scalars use opt* and fall back to "", 0
			// or false.
			ri.setUid(jsonList.getString("uid"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("uid内数据解析失败");
		}
		try {
			ri.setIs_follow(jsonList.optBoolean("is_follow"));
		} catch (Exception e) {
			// 解析失败处理
			e.printStackTrace();
			System.out.println("is_follow内数据解析失败");
		}

		try {
			ri.setFace(jsonList.optString("face"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("face内数据解析失败");
		}

		try {
			ri.setAuthor_auth(jsonList.optString("author_auth"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("author_auth内数据解析失败");
		}
		
		try {
			ri.setAuth_name(jsonList.optString("auth_name"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("auth_name内数据解析失败");
		}
		try {
			ri.setNickname(jsonList.optString("nickname"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("nickname内数据解析失败");
		}

		try {
			ri.setAuthor_face(jsonList.optString("author_face"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("author_face内数据解析失败");
		}
		
		try {
			// optInt converts numeric strings, so "1" and 1 both give 1, while a missing or
			// non-numeric value gives 0.
			ri.setIs_seeding(jsonList.optInt("is_seeding"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("is_seeding内数据解析失败");
		}
		
		try {
			ri.setIs_start(jsonList.optInt("is_start"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("is_start内数据解析失败");
		}
		
		try {
			// The value comes from the "is_shared" key and is stored through setIs_share.
			ri.setIs_share(jsonList.optInt("is_shared"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("is_shared内数据解析失败");
		}

		// 如果有comlist数据去解析
		if (jsonList.has("comlist")) {
			// Each list is filled only when its key holds a JSONArray. Otherwise, or if the list
			// parser throws, the matching field is not set at all.
			if (jsonList.get("comlist") instanceof JSONArray) {
				try {
					ri.setComlist(getComlist(jsonList.getJSONArray("comlist")));
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败处理
					System.out.println("comlist内数据解析失败");
				}
			}
		}

		try {
			ri.setGrass_id(jsonList.optString("grass_id"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("grass_id内数据解析失败");
		}

		try {
			ri.setAuthor_tag(jsonList.optString("author_tag"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("author_tag内数据解析失败");
		}
		
		try {
			// The counters are kept as strings, so a numeric value such as 12 is stored as its
			// text "12".
			ri.setFans_num(jsonList.optString("fans_num"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("fans_num内数据解析失败");
		}
		try {
			ri.setFans_total_num(jsonList.optString("fans_total_num"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("fans_total_num内数据解析失败");
		}

		// 如果有content数据去解析
		if (jsonList.has("content")) {
			if (jsonList.get("content") instanceof JSONArray) {
				try {
					ri.setContent(getContentlist(jsonList.getJSONArray("content")));
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败处理
					System.out.println("content内数据解析失败");
				}
			}
		}
		// 如果有reclist推荐数据去解析
		if (jsonList.has("reclist")) {
			if (jsonList.get("reclist") instanceof JSONArray) {
				try {
					ri.setReclist(getReclist(jsonList.getJSONArray("reclist")));
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败处理
					System.out.println("reclist内数据解析失败");
				}
			}
		}

		try {
			ri.setTitle(jsonList.optString("title"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("title内数据解析失败");
		}
		try {
			ri.setCover(jsonList.optString("cover"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("cover内数据解析失败");
		}
		// 如果有fanslist数据去解析
		if (jsonList.has("fanslist")) {
			if (jsonList.get("fanslist") instanceof JSONArray) {
				try {
					ri.setFanslist(getFanslist(jsonList.getJSONArray("fanslist")));
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败处理
					System.out.println("content内数据解析失败");
				}
			}
		}
		
		try {
			ri.setShare_tag(jsonList.optString("share_tag"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("share_tag内数据解析失败");
		}
		try {
			ri.setGardener_num(jsonList.optString("gardener_num"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("gardener_num内数据解析失败");
		}
		
		try {
			ri.setClick_num(jsonList.optString("click_num"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("click_num内数据解析失败");
		}
		try {
			ri.setAuthor_name(jsonList.optString("author_name"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("author_name内数据解析失败");
		}
		try {
			ri.setComment_num(jsonList.optString("comment_num"));
		} catch (Exception e) {
			e.printStackTrace();
			// 解析失败处理
			System.out.println("comment_num内数据解析失败");
		}
		// Only group_geek_id is copied from groupInfo. getJSONObject cannot throw here because the
		// instanceof check has already confirmed the type.
		if (jsonList.has("groupInfo")) {
			if (jsonList.get("groupInfo") instanceof JSONObject) {
				JSONObject group = jsonList.getJSONObject("groupInfo");
				ri.setGroup_geek_id(group.optString("group_geek_id")); 
			}
		}
		
		if (jsonList.has("shareinfo")) {
			if (jsonList.get("shareinfo") instanceof JSONObject) {
				ri.setShareinfo(getGrassShareinfo(jsonList.getJSONObject("shareinfo")));
			}
		}
		

		return ri;
	}

	//分享使用的jsonobject data
	private GrowGrassShareinfo getGrassShareinfo(JSONObject shareJsonObject) {
		// Every share field uses optString, so absent keys become empty strings and this method
		// does not throw on missing keys.
		GrowGrassShareinfo shareinfo=new GrowGrassShareinfo();
		shareinfo.setTitle(shareJsonObject.optString("title"));
		shareinfo.setContent1(shareJsonObject.optString("content1"));
		shareinfo.setLink(shareJsonObject.optString("link"));
		shareinfo.setReturnValue(shareJsonObject.optString("returnValue"));
		shareinfo.setThumb(shareJsonObject.optString("thumb"));
		return shareinfo;
	}

	/**
	 * 解析评论内数据
	 */
	private ArrayList<GrowGrassCommentBean> getComlist(JSONArray comlist) throws JSONException {
		ArrayList<GrowGrassCommentBean> arrayComList = new ArrayList<GrowGrassCommentBean>();
		for (int i = 0; i < comlist.length(); i++) {
			GrowGrassCommentBean mContentList = new GrowGrassCommentBean();
			// The first getJSONObject call, whose result is discarded, throws when element i is
			// not an object. The outer catch then skips that element, so [obj, 5, obj] yields a
			// list of two comments.
			try {
				// 获得comlist内所有数据
				comlist.getJSONObject(i);
				// 处理数据
				try {
					// Comment fields are public and assigned directly, and optString gives "" for
					// any absent key. Even after a failure in this block, the inner catch still
					// lets the entry be added.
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
	 * 解析content内数据
	 */
	private ArrayList<GrowGrassContentList> getContentlist(JSONArray content) throws JSONException {
		ArrayList<GrowGrassContentList> arrayContentList = new ArrayList<GrowGrassContentList>();
		for (int i = 0; i < content.length(); i++) {
			GrowGrassContentList mContentList = new GrowGrassContentList();
			// A non-object element makes getJSONObject throw into the outer catch, and that
			// element is dropped from the result.
			try {
				// 获得content内所有数据
				JSONObject infoJo = content.getJSONObject(i);
				// 处理数据
				try {
					mContentList.setType(infoJo.optString("type"));
					mContentList.setVal(infoJo.optString("val"));
					// Height and width are set only when their keys are present, leaving the
					// bean's own defaults otherwise. optInt yields 0 for a value that is not a
					// number.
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
	 * 解析reclist内数据
	 */
	private ArrayList<GrowGrassReclist> getReclist(JSONArray reclist) throws JSONException {
		ArrayList<GrowGrassReclist> arrayReclist = new ArrayList<GrowGrassReclist>();
		for (int i = 0; i < reclist.length(); i++) {
			GrowGrassReclist mReclist = new GrowGrassReclist();
			// Works like the content parser: non-object entries are skipped, and every field falls
			// back to "" through optString.
			try {
				// 获得reclist内所有数据
				JSONObject infoJo = reclist.getJSONObject(i);
				// 处理数据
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
	 * 解析fanslist内数据
	 */
	private ArrayList<GrowGrassFanslist> getFanslist(JSONArray fanslist) throws JSONException {
		ArrayList<GrowGrassFanslist> arrayFanslist = new ArrayList<GrowGrassFanslist>();
		for (int i = 0; i < fanslist.length(); i++) {
			GrowGrassFanslist mFanslist = new GrowGrassFanslist();
			try {
				// 获得fanslist内所有数据
				JSONObject infoJo = fanslist.getJSONObject(i);
				// 处理数据
				try {
					// Unlike the other lists, fans use getString, which throws on a missing key.
					// The inner catch stops at that key but the entry is still added, so an item
					// lacking "nickname" keeps face and face200 but gets no nickname or uid.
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

}
