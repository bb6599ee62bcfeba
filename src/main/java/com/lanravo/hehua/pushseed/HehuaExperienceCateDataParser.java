/*
 * Turns the JSON reply of the experience list endpoint into a HehuaResultBean whose data bean
 * holds up to three lists: banners, category tags and feed items, and each feed item carries its
 * own tag list. parseJson reads the envelope fields and then hands the raw data text to parseData,
 * which sends each present, non-empty section to its own list parser. Failures are contained at
 * several levels: a bad field leaves just that field unset, and a bad section leaves just that
 * section unset. An envelope that cannot be read, or any exception escaping parseData, turns the
 * result into error code 800.
 */
package com.lanravo.hehua.pushseed;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HehuaExperienceCateDataParser {
    /**
     * Replaced by a fresh bean on every parseJson call, so a bean already returned is not changed
     * by the next parse.
     */
    private HehuaResultBean<HehuaExperienceListBean> mHttpResultBean;
    public HehuaResultBean<HehuaExperienceListBean> parseJson(String json) {
        mHttpResultBean=new HehuaResultBean<HehuaExperienceListBean>();
        JSONObject jsonOb;
        try {
            // The opt getters never throw for a missing key; they fill in 0, an empty string or 0L
            // instead, so an envelope without ret still reads as ret 0. A reply that is not a JSON
            // object goes to the catch block here.
            jsonOb = new JSONObject(json);
            mHttpResultBean.setRet(jsonOb.optInt("ret"));
            mHttpResultBean.setMsg(jsonOb.optString("msg"));
            mHttpResultBean.setData(jsonOb.optString("data"));
            mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
            mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));
            
            // An absent data key yields an empty string, which parseData does not treat as empty.
            // It builds a bean, fails to read "" as an object and returns that bean, so the caller
            // gets a non-null data bean with no lists.
            mHttpResultBean.setDataBean(parseData(jsonOb.optString("data")));
		} catch (Exception e) {
			e.printStackTrace();
			// Fields already set before the failure keep their values; only ret and msg are
			// overwritten, and the data bean, set last, stays unset.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
        return mHttpResultBean;
    }
    /**
     * Returns null only when data is exactly "{}" or "[]"; any other text yields a bean, possibly
     * with no lists, because the bean is created before the text is parsed.
     */
    private HehuaExperienceListBean parseData(String dataJson){
    	HehuaExperienceListBean mHehuaExperienceListBean=null;
		if (   "{}".equals(dataJson)
			|| "[]".equals(dataJson)
				) {
		} else {
			mHehuaExperienceListBean= new HehuaExperienceListBean();
			JSONObject jsonOb = null;
			try {
			    jsonOb = new JSONObject(dataJson);
			} catch (JSONException e1) {
			    e1.printStackTrace();
			    System.out.println("json解析--创建DataObject出错");
			    // Data that is not an object, such as a non-empty array, ends parsing here and
			    // returns the still empty bean.
			    return mHehuaExperienceListBean;
			}
			if (jsonOb.has("banner")){
				try {
					// getString returns the section's JSON text whatever its type, so an empty
					// array or object is spotted by comparing that text; the banner list is then
					// left unset rather than set to an empty list.
					if (  "{}".equals(jsonOb.getString("banner"))
						|| "[]".equals(jsonOb.getString("banner"))  ){
					} else {
						ArrayList<HehuaIndexBanner> listHehuaIndexBanner=parseBanner(jsonOb);
						mHehuaExperienceListBean.setListHehuaIndexBanner(listHehuaIndexBanner);
					} 
				} catch (JSONException e) {
					System.out.println("json解析--解析banner出错");
					e.printStackTrace();
				}
			}
			if (jsonOb.has("taglist")){
				try {
					if (  "{}".equals(jsonOb.getString("taglist"))
						|| "[]".equals(jsonOb.getString("taglist"))  ){
					} else {
						ArrayList<ExperienceIndexCate> listHehuaIndexCate=parserCate(jsonOb);
						mHehuaExperienceListBean.setListHehuaIndexCate(listHehuaIndexCate);
					} 
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}
			if (jsonOb.has("list")){
				try {
					// Unlike banner and taglist, an empty list section still stores an empty list,
					// so an empty feed gives an empty list while a missing key leaves it unset.
					if (  "{}".equals(jsonOb.getString("list"))
						|| "[]".equals(jsonOb.getString("list"))  ){
						ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem=new ArrayList<HehuaSeedGrassMainListBeanNEW>();
						mHehuaExperienceListBean.setListHehuaIndexCatedataItem(listHehuaIndexCatedataItem);
					} else {
						ArrayList<HehuaSeedGrassMainListBeanNEW> listHehuaIndexCatedataItem=parserListItem(jsonOb.getJSONArray("list"));
						mHehuaExperienceListBean.setListHehuaIndexCatedataItem(listHehuaIndexCatedataItem);
					} 
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}

		}

    	return mHehuaExperienceListBean;
    }
    
    /**
     * Each field sits in its own try, so a missing or mistyped field leaves only that field unset.
     * Because getJSONObject(i) is called inside each try, an element that is not an object fails
     * every field and a blank banner is still added.
     */
    private ArrayList<HehuaIndexBanner> parseBanner(JSONObject jsonOb) throws JSONException{
    	ArrayList<HehuaIndexBanner> listHehuaIndexBanner=new ArrayList<HehuaIndexBanner>();
		JSONArray bannerJa=jsonOb.getJSONArray("banner");
		for (int i = 0; i < bannerJa.length(); i++) {
			HehuaIndexBanner mHehuaIndexBanner=new HehuaIndexBanner();
			try {
				mHehuaIndexBanner.setAdvert_id(bannerJa.getJSONObject(i).getString("advert_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--advert_id出错");
			}
			try {
				mHehuaIndexBanner.setAdvert_pic(bannerJa.getJSONObject(i).getString("advert_pic"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--advert_pic出错");
			}
			try {
				mHehuaIndexBanner.setAdvert_link(bannerJa.getJSONObject(i).getString("advert_link"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--advert_link出错");
			}
			try {
				mHehuaIndexBanner.setAdvert_name(bannerJa.getJSONObject(i).getString("advert_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--advert_name出错");
			}
			try {
				mHehuaIndexBanner.setPosition_id(bannerJa.getJSONObject(i).getString("position_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--position_id出错");
			}
			try {
				mHehuaIndexBanner.setTypeid(bannerJa.getJSONObject(i).getInt("typeid"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--typeid出错");
			}
			try {
				mHehuaIndexBanner.setShow_type(bannerJa.getJSONObject(i).getInt("show_type"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--show_type出错");
			}
			listHehuaIndexBanner.add(mHehuaIndexBanner);
		}
		return listHehuaIndexBanner;
    }
    
    /**
     * Uses the same per-field pattern as parseBanner but writes the bean's fields directly. For
     * example, an entry whose type key is missing still yields a category with id and name set.
     */
    private ArrayList<ExperienceIndexCate> parserCate(JSONObject jsonOb) throws JSONException{
    	ArrayList<ExperienceIndexCate> listHehuaIndexCate=new ArrayList<ExperienceIndexCate>();
		JSONArray cateJa=jsonOb.getJSONArray("taglist");
		for (int i = 0; i < cateJa.length(); i++) {
			ExperienceIndexCate mHehuaIndexCate=new ExperienceIndexCate();
			try {
				mHehuaIndexCate.id=cateJa.getJSONObject(i).getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--id出错");
			}
			try {
				mHehuaIndexCate.name=cateJa.getJSONObject(i).getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--name出错");
			}
			try {
				mHehuaIndexCate.type=cateJa.getJSONObject(i).getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--type出错");
			}
			listHehuaIndexCate.add(mHehuaIndexCate);
		}
		return listHehuaIndexCate;
    }
    /**
     * Most fields use getString, which skips the setter when a key is missing. comment_num,
     * click_num, like_total_num and nickname use optString, which does not throw and stores an
     * empty string instead.
     */
    private ArrayList<HehuaSeedGrassMainListBeanNEW> parserListItem(JSONArray jsonArray) throws JSONException{
    	ArrayList<HehuaSeedGrassMainListBeanNEW> list = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
 	    for(int i = 0;i<jsonArray.length();i++){
	        // Unlike in the banner and category parsers, the element is fetched outside the
	        // per-field tries, so one non-object element throws out of this method and no list is
	        // returned.
	        JSONObject listOb = jsonArray.getJSONObject(i);
	        HehuaSeedGrassMainListBeanNEW listBean = new HehuaSeedGrassMainListBeanNEW();

			try {
				listBean.setGrass_id(listOb.getString("grass_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setGardener_id(listOb.getString("gardener_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--gardener_id出错");
			}
			try {
				listBean.setWarmth_points(listOb.getString("warmth_points"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setOfficial_like_text(listOb.getString("official_like_text"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--official_like_text出错");
			}
			try {
				listBean.setIs_follow(listOb.getString("is_follow"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setCreate_time(listOb.getString("create_time"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setTitle(listOb.getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setContent(listOb.getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setIs_like(listOb.getString("is_like"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setGoods_num(listOb.getString("goods_num"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--grass_id出错");
			}
			try {
				listBean.setGoods_num_text(listOb.getString("goods_num_text"));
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
				listBean.setCover(listOb.getString("cover"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--cover出错");
			}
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
				listBean.setLike_total_num(listOb.optString("like_total_num"));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--like_total_num出错");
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
				// A missing or non-array tag key, or any JSONException thrown by parserTag, leaves
				// this item's tags unset while the item itself is still added.
				listBean.setTag(parserTag(listOb.getJSONArray("tag")));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("种草首页json解析--tag出错");
			}
		    
			list.add(listBean);
    	}
    	return list;
    }
    
    /**
     * As in parserListItem, getJSONObject(j) is outside the tries, so a non-object tag element
     * aborts the whole tag list for its item; a missing id, name or create_type only leaves that
     * field unset.
     */
    private ArrayList<HehuaSeedGrassTagBean> parserTag(JSONArray mJSONArray) throws JSONException{
    	ArrayList<HehuaSeedGrassTagBean> listTag = new ArrayList<HehuaSeedGrassTagBean>();
    	for (int j = 0; j < mJSONArray.length(); j++) {
	        HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
	        JSONObject contentJo = mJSONArray.getJSONObject(j);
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
