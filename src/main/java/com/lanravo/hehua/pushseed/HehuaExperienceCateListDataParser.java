/*
 * Turns a JSON response string into a HehuaResultBean whose data bean holds an optional tag header
 * and a list of seed-grass items. parseJson reads the envelope keys, then hands the raw data text
 * to parseData. parseData builds the title through parserCate and the items through
 * parserListItem, which calls parserTag for each item's tag array. Every field in those three
 * helpers is read in its own try block, so one missing or mistyped key is logged and skipped
 * rather than aborting the item. Only a failure that escapes to parseJson marks the whole result
 * with ret 800.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HehuaExperienceCateListDataParser {
	/**
	 * Replaced at the start of every parseJson call, so it only holds the most recent result and
	 * is shared by all calls on this instance.
	 */
	private HehuaResultBean<ExperienceTagListBean> mHttpResultBean;

	public HehuaResultBean<ExperienceTagListBean> parseJson(String json) {
		mHttpResultBean = new HehuaResultBean<ExperienceTagListBean>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.optInt("ret"));
			mHttpResultBean.setMsg(jsonOb.optString("msg"));
			// data is kept both as raw text and, via parseData below, as a parsed bean; optString
			// yields text even when the value is a JSON object.
			mHttpResultBean.setData(jsonOb.optString("data"));
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));
			mHttpResultBean.setDataBean(parseData(jsonOb.optString("data")));

		} catch (Exception mE) {
			mE.printStackTrace();
			// Reached when the envelope is not valid JSON or an unchecked exception escapes
			// parseData; fields already set before the failure are kept, and only ret and msg are
			// overwritten.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}

	private ExperienceTagListBean parseData(String dataJson) {
		ExperienceTagListBean mHehuaTagListBean = null;
		// A data value of exactly {} or [] returns null, so callers must handle null as well as a
		// bean whose title or list was never set.
		if ("{}".equals(dataJson) || "[]".equals(dataJson)) {
		} else {
			// From here on a bean is always returned, even if data cannot be parsed as an object,
			// for example when data is a non-empty array.
			mHehuaTagListBean = new ExperienceTagListBean();
			JSONObject jsonOb = null;
			try {
				jsonOb = new JSONObject(dataJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
				System.out.println("json解析--创建DataObject出错");
				return mHehuaTagListBean;
			}

			if (jsonOb.has("taginfo")) {
				try {
					// A taginfo whose text is {} or [] leaves the title unset; a taginfo that is
					// not a JSON object fails in getJSONObject and is logged below.
					if ("{}".equals(jsonOb.getString("taginfo")) || "[]".equals(jsonOb.getString("taginfo"))) {

					} else {
						// Given the taginfo object, so name, icon, content and is_show are read
						// from taginfo's own keys.
						ExperienceTagTitlePhotoBean listHehuaIndexCate = parserCate(jsonOb.getJSONObject("taginfo"));
						mHehuaTagListBean.setTitle(listHehuaIndexCate);
					}
				} catch (JSONException mE) {
					System.out.println("json解析--解析cate出错");
					mE.printStackTrace();
				}
			}
			
			if (jsonOb.has("list")) {
				try {
					// Unlike taginfo, an empty list still sets an empty ArrayList, so the list is
					// non-null whenever the key exists and parsing succeeds. Example: list []
					// gives size 0, while list [{...},{...}] goes to parserListItem and gives size
					// 2.
					if ("{}".equals(jsonOb.getString("list")) || "[]".equals(jsonOb.getString("list"))) {
						ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
						mHehuaTagListBean.setList(listHehuaIndexCatedataItem);
					} else {
						// If any element is not an object, parserListItem throws and no list is
						// set at all, dropping the items already parsed.
						ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem = parserListItem(jsonOb.getJSONArray("list"));
						mHehuaTagListBean.setList(listHehuaIndexCatedataItem);
					}
				} catch (JSONException mE) {
					System.out.println("json解析--解析cate出错");
					mE.printStackTrace();
				}
			}
		}

		return mHehuaTagListBean;
	}

	/**
	 * Each of the four keys is read on its own, so a missing name still lets icon, content and
	 * is_show be filled, and an absent key leaves its field unassigned.
	 */
	private ExperienceTagTitlePhotoBean parserCate(JSONObject jsonOb) throws JSONException {

		ExperienceTagTitlePhotoBean mHehuaIndexCate = new ExperienceTagTitlePhotoBean();
		try {
			mHehuaIndexCate.name = jsonOb.getString("name");
		} catch (JSONException me) {
			me.printStackTrace();
			System.out.println("json解析--id出错");
		}
		try {
			mHehuaIndexCate.icon = jsonOb.getString("icon");
		} catch (JSONException me) {
			me.printStackTrace();
			System.out.println("json解析--name出错");
		}
		try {
			mHehuaIndexCate.content = jsonOb.getString("content");
		} catch (JSONException me) {
			me.printStackTrace();
			System.out.println("json解析--type出错");
		}
		try {
			mHehuaIndexCate.is_show = jsonOb.getString("is_show");
		} catch (JSONException me) {
			me.printStackTrace();
			System.out.println("json解析--type出错");
		}
		
		return mHehuaIndexCate;
	}

	/**
	 * Builds one bean per array element in array order; fields read with getString are skipped
	 * when absent, while the optString reads do not throw on a missing key.
	 */
	private ArrayList<HehuaSeedGrassMainListBeanNEW> parserListItem(JSONArray jsonArray) throws JSONException {

		ArrayList<HehuaSeedGrassMainListBeanNEW> list = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// This line sits outside any per-field try, so a non-object element ends the whole
			// loop with a JSONException for the caller.
			JSONObject listOb = jsonArray.getJSONObject(i);
			HehuaSeedGrassMainListBeanNEW listBean = new HehuaSeedGrassMainListBeanNEW();
			try {
				listBean.setGrass_id(listOb.getString("grass_id"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setGardener_id(listOb.getString("gardener_id"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--gardener_id出错");
			}

			try {
				listBean.setWarmth_points(listOb.getString("warmth_points"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setOfficial_like_text(listOb.getString("official_like_text"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--official_like_text出错");
			}

			try {
				listBean.setIs_follow(listOb.getString("is_follow"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setTitle(listOb.getString("title"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setCreate_time(listOb.getString("create_time"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setContent(listOb.getString("content"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setIs_like(listOb.getString("is_like"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setGoods_num(listOb.getString("goods_num"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setGoods_num_text(listOb.getString("goods_num_text"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}

			try {
				listBean.setUid(listOb.getString("uid"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--uid出错");
			}

			try {
				listBean.setCover(listOb.getString("cover"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--cover出错");
			}

			try {
				// optString returns a default instead of throwing on a missing key, so these four
				// catch blocks never see a missing-key error.
				listBean.setComment_num(listOb.optString("comment_num"));
			} catch (Exception extra2) {
				extra2.printStackTrace();
				System.out.println("种草首页json解析--comment_num出错");

			}

			try {
				listBean.setClick_num(listOb.optString("click_num"));
			} catch (Exception extra2) {
				extra2.printStackTrace();
				System.out.println("种草首页json解析--click_num出错");

			}

			try {
				listBean.setLike_total_num(listOb.optString("like_total_num"));
			} catch (Exception extra2) {
				extra2.printStackTrace();
				System.out.println("种草首页json解析--like_total_num出错");

			}
			try {
				listBean.setNickname(listOb.optString("nickname"));
			} catch (Exception extra2) {
				extra2.printStackTrace();
				System.out.println("种草首页json解析--nickname出错");

			}
			try {
				listBean.setFace(listOb.getString("face"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--face出错");
			}

			try {
				listBean.setFace200(listOb.getString("face200"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--face200出错");
			}

			try {
				listBean.setAuth_name(listOb.getString("auth_name"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--auth_name出错");
			}

			try {
				// A missing or non-array tag key, or any non-object tag element, leaves the tag
				// list unset for this item only.
				listBean.setTag(parserTag(listOb.getJSONArray("tag")));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--tag出错");
			}
			// The bean is added even when every field failed, so when the method returns, the list
			// size equals jsonArray.length().
			list.add(listBean);
		}
		return list;
	}

	/**
	 * Follows the parserListItem pattern: one bean per element, each key in its own try, and a
	 * non-object element throws out to the caller.
	 */
	private ArrayList<HehuaSeedGrassTagBean> parserTag(JSONArray mJSONArray) throws JSONException {
		ArrayList<HehuaSeedGrassTagBean> listTag = new ArrayList<HehuaSeedGrassTagBean>();
		for (int i = 0; i < mJSONArray.length(); i++) {
			HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
			JSONObject contentJo = mJSONArray.getJSONObject(i);
			try {
				bean.setId(contentJo.getString("id"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--id出错");
			}

			try {
				bean.setName(contentJo.getString("name"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--name出错");
			}

			try {
				// create_type is read with getInt, so a value that cannot be read as an integer is
				// logged and leaves create_type unset while id and name are kept.
				bean.setCreate_type(contentJo.getInt("create_type"));
			} catch (JSONException me) {
				me.printStackTrace();
				System.out.println("种草首页json解析--create_type出错");
			}
			listTag.add(bean);
		}
		return listTag;
	}

}
