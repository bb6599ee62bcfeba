/*
 * Parses a JSON response into a result bean whose body holds a list of tags and a list of entries,
 * and each entry carries its own tags. getGroupRecomm reads the header fields, then passes the
 * stored data text to getBean. getBean parses that text again, fills both lists and sends each
 * entry's tag array through parserTag. A missing or mistyped field inside a tag or entry is
 * printed and skipped on its own. Structural errors, such as invalid JSON or a list that is not an
 * array, propagate up and turn the whole result into ret 800.
 */
package com.dalrolor.bean.parser;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassContentBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeedGrassMainParser {
	/**
	 * Replaced on every call to getGroupRecomm, so one parser instance holds only the latest
	 * result.
	 */
	private HehuaResultBean<HehuaSeedGrassMainBean> mHttpResultBean;

	public HehuaResultBean<HehuaSeedGrassMainBean> getGroupRecomm(String json) {
		mHttpResultBean = new HehuaResultBean<HehuaSeedGrassMainBean>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			mHttpResultBean.setRet(jsonOb.getInt("ret"));
			mHttpResultBean.setMsg(jsonOb.getString("msg"));
			mHttpResultBean.setData(jsonOb.getString("data"));
			mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));

			// There is no ret check here, so the data text is parsed even for a failed ret. A
			// JSONException from getBean reaches the catch below and turns the result into ret
			// 800: for example when data is not an object, a list is not an array or an element is
			// not an object.
			mHttpResultBean.setDataBean(getBean(mHttpResultBean.getData()));

		} catch (JSONException e) {
			e.printStackTrace();
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}

		return mHttpResultBean;
	}

	private HehuaSeedGrassMainBean getBean(String data) throws JSONException {
		HehuaSeedGrassMainBean mHehuaSeedGrassMainBean = new HehuaSeedGrassMainBean();

		// The data is parsed again from the string kept by setData, since getBean receives only
		// that text.
		JSONObject jsonOb = new JSONObject(data);
		// tag
		if (jsonOb.has("taglist") && !TextUtils.equals("[]", jsonOb.getString("taglist")) && !TextUtils.equals("{}", jsonOb.getString("taglist"))) {
			JSONArray jatag = jsonOb.getJSONArray("taglist");
			ArrayList<HehuaSeedGrassMainTaglistBean> tagList = new ArrayList<HehuaSeedGrassMainTaglistBean>();
			for (int i = 0; i < jatag.length(); i++) {
				JSONObject tagOb = jatag.getJSONObject(i);
				HehuaSeedGrassMainTaglistBean tagBean = new HehuaSeedGrassMainTaglistBean();
				// Each field has its own try, so a missing or mistyped field leaves only that
				// setter uncalled, and the item is still added with its other fields.
				try {
					tagBean.setTag_id(tagOb.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--id出错");
				}
				try {
					tagBean.setName(tagOb.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--name出错");
				}
				try {
					tagBean.setIcon(tagOb.getString("icon"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--icon出错");
				}
				tagList.add(tagBean);
			}
			mHehuaSeedGrassMainBean.setTagList(tagList);
		}

		// list
		if (jsonOb.has("list") && !TextUtils.equals("[]", jsonOb.getString("list")) && !TextUtils.equals("{}", jsonOb.getString("list"))) {
			JSONArray jalist = jsonOb.getJSONArray("list");
			ArrayList<HehuaSeedGrassMainListBean> list = new ArrayList<HehuaSeedGrassMainListBean>();
			for (int i = 0; i < jalist.length(); i++) {
				JSONObject listOb = jalist.getJSONObject(i);
				HehuaSeedGrassMainListBean listBean = new HehuaSeedGrassMainListBean();
				try {
					listBean.setGrass_id(listOb.getString("grass_id"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--grass_id出错");
				}
				try {
					listBean.setUid(listOb.getString("uid"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--uid出错");
				}
				try {
					listBean.setTitle(listOb.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--title出错");
				}
				try {
					listBean.setCover(listOb.getString("cover"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--cover出错");
				}
				// optString returns an empty string for a missing key instead of throwing, so
				// these four fields are set to "" rather than skipped when absent.
				try {
					listBean.setComment_num(listOb.optString("comment_num"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--comment_num出错");
				}
				try {
					listBean.setClick_num(listOb.optString("click_num"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--click_num出错");
				}
				try {
					listBean.setFans_total_num(listOb.optString("fans_total_num"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--fans_total_num出错");
				}
				try {
					listBean.setNickname(listOb.optString("nickname"));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--nickname出错");
				}
				try {
					listBean.setFace(listOb.getString("face"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--face出错");
				}
				try {
					listBean.setFace200(listOb.getString("face200"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--face200出错");
				}
				try {
					listBean.setAuth_name(listOb.getString("auth_name"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--auth_name出错");
				}
				try {
					listBean.setGroup_geek_id(listOb.getString("group_geek_id"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--group_geek_id出错");
				}
				// getInt throws when the value is missing or cannot be read as a number, which
				// leaves this int field at the bean's default.
				try {
					listBean.setGardener_id(listOb.getInt("gardener_id"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--gardener_id出错");
				}
				try {
					listBean.setIs_start(listOb.getInt("is_start"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--is_start出错");
				}
				try {
					listBean.setIs_seeding(listOb.getInt("is_seeding"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--is_seeding出错");
				}
				// content
				try {
					listBean.setContentStr(listOb.getString("content"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--content出错");
				}
				// tag
				try {
					listBean.setTag(parserTag(listOb.getJSONArray("tag")));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("种草首页json解析--tag出错");
				}
				list.add(listBean);
			}
			mHehuaSeedGrassMainBean.setList(list);
		}

		return mHehuaSeedGrassMainBean;
	}

	/**
	 * 解析内容
	 */
	private ArrayList<HehuaSeedGrassContentBean> parserContent(JSONArray mJSONArray) throws JSONException {
		ArrayList<HehuaSeedGrassContentBean> listContent = new ArrayList<HehuaSeedGrassContentBean>();
		for (int i = 0; i < mJSONArray.length(); i++) {
			HehuaSeedGrassContentBean bean = new HehuaSeedGrassContentBean();
			JSONObject contentJo = mJSONArray.getJSONObject(i);
			try {
				bean.setType(contentJo.getString("type"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--type出错");
			}
			try {
				bean.setVal(contentJo.getString("val"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--val出错");
			}
			listContent.add(bean);
		}
		return listContent;
	}

	/**
	 * 解析标签
	 */
	private ArrayList<HehuaSeedGrassTagBean> parserTag(JSONArray mJSONArray) throws JSONException {
		// Each element becomes one tag bean even if all three reads fail, and an empty array gives
		// an empty list. getJSONObject throws for a non-object entry, which ends the loop for the
		// caller to catch.
		ArrayList<HehuaSeedGrassTagBean> listTag = new ArrayList<HehuaSeedGrassTagBean>();
		for (int i = 0; i < mJSONArray.length(); i++) {
			HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
			JSONObject contentJo = mJSONArray.getJSONObject(i);
			try {
				bean.setId(contentJo.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--id出错");
			}
			try {
				bean.setName(contentJo.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--name出错");
			}
			try {
				bean.setCreate_type(contentJo.getInt("create_type"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--create_type出错");
			}
			listTag.add(bean);
		}
		return listTag;
	}
	
}
