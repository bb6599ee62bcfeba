/*
 * Loads one experience detail by gardener_id from /api-grass-main/detail and parses the JSON reply
 * by hand into an ExperienceDetailsBean wrapped in a HehuaResultBean. The network call and the
 * parsing run on the calling thread, while every listener callback is posted to the given
 * Activity's UI thread with runOnUiThread. parserJson stores its result in the mHttpResultBean
 * field, and the posted callbacks read it when they run. parseData and the list parsers fill
 * nested fields, catching errors field by field so one bad array leaves the rest of the bean
 * filled. Nothing is returned; the caller learns the outcome only through the listener.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrolor.bean.GrowGrassShareinfo;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionExperienceDetails {
	/**
	 * Set by parserJson and read by the Runnables posted in getData when they run on the UI
	 * thread.
	 */
	private HehuaResultBean<ExperienceDetailsBean> mHttpResultBean;
	
	private String url= Define.lotus_host+"/api-grass-main/detail";
	
	/**
	 * 获取新经验详情接口数据
	 * @param gardener_id
	 */
	public void getData(final Activity context,String gardener_id){
		// With a null listener the request and parsing still happen, but the result reaches no
		// one.
		getData(context, gardener_id,null);
	}
	public void getData(final Activity context,String gardener_id,final ExperienceDetailsListener listener){
		// gardener_id is the only request parameter.
		LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
		catedataMap.put("gardener_id", gardener_id);
		String json = HttpRequest.sendGetRequestWithMd5Hehua(url, catedataMap);
		Logcat.d("新经验详情接口"+ json);
		// On timeout only LoginTimeout is posted to the UI thread, and parsing is skipped.
		if(TextUtils.equals("Timeout",json)){
			if(listener!=null){
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout("请求超时");
					}
				});
			}
			return;
		} 
		// parserJson catches every exception and always assigns mHttpResultBean, so the switch
		// below always has a bean to read.
		parserJson(json);

		if (listener != null) {
			switch (mHttpResultBean.getRet()) {
			case 0:
				// context must not be null whenever a listener is given, because each callback
				// goes through its runOnUiThread.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(mHttpResultBean
								.getDataBean());
					}
				});
				break;
			default:
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(mHttpResultBean.getMsg());
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Top-level keys are read with opt methods, so a missing key gives 0 or an empty string
	 * instead of an error. Only a body that is not a JSON object reaches the catch. For example,
	 * {"ret":0,"msg":"","data":{}} gives ret 0 with a null data bean, because parseData returns
	 * null for "{}".
	 */
	private void parserJson(String json) {
		HehuaResultBean<ExperienceDetailsBean> resultBean = new HehuaResultBean<ExperienceDetailsBean>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			resultBean.setRet(jsonOb.optInt("ret"));
			resultBean.setMsg(jsonOb.optString("msg"));
			// optString on an object value gives its JSON text, which parseData parses again.
			resultBean.setData(jsonOb.optString("data"));
			resultBean.setTimestamp(jsonOb.optLong("timestamp"));
			resultBean.setRuntimer(jsonOb.optString("runtimer"));
			resultBean.setDataBean(parseData(jsonOb.optString("data")));
		} catch (Exception e) {
			e.printStackTrace();
			// The code is nonzero, so getData sends this case to RequestFailed with the message
			// set below.
			resultBean.setRet(800);
			resultBean.setMsg("服务器数据错误");
		}
		mHttpResultBean = resultBean;
	}

	private ExperienceDetailsBean parseData(String dataJson) {
		// An empty object or array means there is no detail. A missing data key arrives as an
		// empty string, which fails to parse below and also returns null.
		if ("{}".equals(dataJson) || "[]".equals(dataJson)) {
			return null;
		}
		ExperienceDetailsBean mExperienceDetailsBean = new ExperienceDetailsBean();
		JSONObject jsonOb = null;
		try {
			jsonOb = new JSONObject(dataJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
			System.out.println("json解析--创建DataObject出错");
			return null;
		}
		mExperienceDetailsBean.setId(jsonOb.optString("id"));
		mExperienceDetailsBean.setUid(jsonOb.optString("uid"));
		mExperienceDetailsBean.setTitle(jsonOb.optString("title"));
		mExperienceDetailsBean.setCover(jsonOb.optString("cover"));
		// Each array is parsed in its own try, so a malformed one leaves only that field unset
		// while the rest are still read.
		try {
			mExperienceDetailsBean.setContent(parseContent(jsonOb.optJSONArray("content")));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--content出错");
		}
		mExperienceDetailsBean.setClick_num(jsonOb.optString("click_num"));
		mExperienceDetailsBean.setLike_num(jsonOb.optString("like_num"));
		mExperienceDetailsBean.setComment_num(jsonOb.optString("comment_num"));
		mExperienceDetailsBean.setCreate_time(jsonOb.optString("create_time"));
		mExperienceDetailsBean.setFace(jsonOb.optString("face"));
		mExperienceDetailsBean.setNickname(jsonOb.optString("nickname"));
		mExperienceDetailsBean.setAuth_name(jsonOb.optString("auth_name"));
		mExperienceDetailsBean.setIs_follow(jsonOb.optString("is_follow"));
		mExperienceDetailsBean.setIs_like(jsonOb.optString("is_like"));
		try {
			mExperienceDetailsBean.setReclist(parseReclist(jsonOb.optJSONArray("reclist")));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--reclist出错");
		}
		try {
			mExperienceDetailsBean.setLikelist(parseLikelist(jsonOb.optJSONArray("likelist")));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--likelist出错");
		}
		try {
			mExperienceDetailsBean.setGoods(parseGoods(jsonOb.optJSONArray("goods")));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--goods出错");
		}
		mExperienceDetailsBean.setDel_perms(jsonOb.optString("del_perms"));
		mExperienceDetailsBean.setReport_perms(jsonOb.optString("report_perms"));
		// gardener_id is read as an int and is 0 when absent or not numeric. The counts above stay
		// strings.
		mExperienceDetailsBean.setGardener_id(jsonOb.optInt("gardener_id"));
		mExperienceDetailsBean.setWarmth_points(jsonOb.optString("warmth_points"));
		mExperienceDetailsBean.setOfficial_like_text(jsonOb.optString("official_like_text"));
		// is_report and report_text are set only when their keys are present; otherwise the bean
		// keeps its defaults.
		if(jsonOb.has("is_report")){
			mExperienceDetailsBean.setIs_report(jsonOb.optString("is_report"));
		}
		if(jsonOb.has("report_text")){
			JSONObject reJsonObject = jsonOb.optJSONObject("report_text");
			String title = reJsonObject.optString("title");
			String message = reJsonObject.optString("message");
			// report_text is flattened into a two-element array, with the title at index 0 and the
			// message at index 1.
			mExperienceDetailsBean.setReport_text(new String[]{title, message});
		}
		try {
			// shareinfo is parsed only when its value is a JSON object. Any other value is skipped
			// and the share info stays unset.
			if (jsonOb.has("shareinfo") && jsonOb.get("shareinfo") instanceof JSONObject) {
				mExperienceDetailsBean.setShareinfo(getGrassShareinfo(jsonOb.getJSONObject("shareinfo")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mExperienceDetailsBean;
	}
	
	/**
	 * A missing array (null jsonArray) gives an empty list, and the same holds for the three list
	 * parsers below. A non-object element throws JSONException, which parseData catches for that
	 * field alone.
	 */
	private List<HehuaGrassContent> parseContent(JSONArray jsonArray) throws JSONException{
		List<HehuaGrassContent> contentList = new ArrayList<HehuaGrassContent>();
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			HehuaGrassContent content=new HehuaGrassContent();
			content.setType(jsonArray.getJSONObject(i).optString("type"));
			content.setVal(jsonArray.getJSONObject(i).optString("val"));
			// height and width default to 0 when absent.
			content.setHeight(jsonArray.getJSONObject(i).optInt("height"));
			content.setWidth(jsonArray.getJSONObject(i).optInt("width"));
			contentList.add(content);
		}
		return contentList;
	}
	
	private List<HehuaSeedGrassTagBean> parseReclist(JSONArray jsonArray) throws JSONException{
		List<HehuaSeedGrassTagBean> reclistList = new ArrayList<HehuaSeedGrassTagBean>();
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			HehuaSeedGrassTagBean reclist=new HehuaSeedGrassTagBean();
			reclist.setId(jsonArray.getJSONObject(i).optString("id"));
			reclist.setName(jsonArray.getJSONObject(i).optString("name"));
			reclist.setIcon(jsonArray.getJSONObject(i).optString("icon"));
			// create_type is the only numeric field here and defaults to 0.
			reclist.setCreate_type(jsonArray.getJSONObject(i).optInt("create_type"));
			reclistList.add(reclist);
		}
		return reclistList;
	}
	
	private List<HehuaGrassLike> parseLikelist(JSONArray jsonArray) throws JSONException{
		List<HehuaGrassLike> likelistList = new ArrayList<HehuaGrassLike>();
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			HehuaGrassLike likelist=new HehuaGrassLike();
			likelist.setUid(jsonArray.getJSONObject(i).optString("uid"));
			likelist.setFace(jsonArray.getJSONObject(i).optString("face"));
			likelistList.add(likelist);
		}
		return likelistList;
	}
	
	private List<HehuaGrassGoods> parseGoods(JSONArray jsonArray) throws JSONException{
		List<HehuaGrassGoods> goodsList = new ArrayList<HehuaGrassGoods>();
		for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
			HehuaGrassGoods goods=new HehuaGrassGoods();
			goods.setTitle(jsonArray.getJSONObject(i).optString("title"));
			goods.setImg(jsonArray.getJSONObject(i).optString("img"));
			goods.setOrginal_price(jsonArray.getJSONObject(i).optString("orginal_price"));
			goods.setPrice(jsonArray.getJSONObject(i).optString("price"));
			goods.setType(jsonArray.getJSONObject(i).optString("type"));
			goods.setId(jsonArray.getJSONObject(i).optString("id"));
			goods.setUrl(jsonArray.getJSONObject(i).optString("url"));
			goods.setRemark(jsonArray.getJSONObject(i).optString("remark"));
			goodsList.add(goods);
		}
		return goodsList;
	}

	/**
	 * 解析新芽，长草分享内容
	 * @param shareJsonObject
	 * @return
	 */
	private GrowGrassShareinfo getGrassShareinfo(
			JSONObject shareJsonObject) {
		// Each of the five fields is optional; an absent key becomes an empty string.
		GrowGrassShareinfo shareinfo = new GrowGrassShareinfo();
		shareinfo.setTitle(shareJsonObject.optString("title"));
		shareinfo.setContent1(shareJsonObject.optString("content1"));
		shareinfo.setLink(shareJsonObject.optString("link"));
		shareinfo.setReturnValue(shareJsonObject.optString("returnValue"));
		shareinfo.setThumb(shareJsonObject.optString("thumb"));
		return shareinfo;
	}
	
	/**
	 * getData runs these callbacks on the UI thread of the Activity passed to it, and calls
	 * exactly one of them per request when a listener is given.
	 */
	public interface ExperienceDetailsListener{
		public void RequestSuccess(ExperienceDetailsBean argObj);
		public void RequestFailed(String argMsg);
		public void LoginTimeout(String argMsg);
	}
	
}
