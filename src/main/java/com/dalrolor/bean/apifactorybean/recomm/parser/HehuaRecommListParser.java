/*
 * Turns the text of a recommendation-list server reply into a HehuaResultBean that holds a
 * HehuaRecommListBean. parseJson reads the top-level envelope fields and passes the "data" value,
 * as text, to parseData. parseData parses that text again and fills the bean section by section,
 * with one helper each for banner, special, operations, cate, catedata and postData. Each section,
 * and nearly each field, sits in its own try block, so a missing or mistyped value is logged and
 * skipped while the rest still loads. Only an error that escapes to parseJson marks the whole
 * result with ret 800.
 */
package com.dalrolor.bean.apifactorybean.recomm.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.HehuaPostData;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexBanner;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCate;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexOperations;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexSpecial;
import com.dalrolor.bean.apifactorybean.recomm.HehuaRecommListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no configuration. parseJson is the public entry, and the helpers only read their arguments
 * and write to the objects they create.
 */
public class HehuaRecommListParser {
	
	/**
	 * Replaced with a new result at the start of every parseJson call and returned at its end, so
	 * a result handed out by an earlier call is a different object from later ones.
	 */
	private HehuaResultBean<HehuaRecommListBean> mHttpResultBean;
	
	/**
	 * For any Exception thrown while parsing, the method still returns a result. Fields set before
	 * the failure keep their values, but ret and msg are then overwritten with 800 and the error
	 * text.
	 */
	public HehuaResultBean<HehuaRecommListBean> parseJson(String json){
		mHttpResultBean = new HehuaResultBean<HehuaRecommListBean>();
		JSONObject jsonOb;
		try {
			// The envelope fields use opt getters, so a missing key yields 0 or an empty string
			// rather than jumping to the catch.
			jsonOb = new JSONObject(json);
			// 解析 ret
			mHttpResultBean.setRet(jsonOb.optInt("ret"));
			// 解析 msg
			mHttpResultBean.setMsg(jsonOb.optString("msg"));
			// 存储 data 数据
			mHttpResultBean.setData(jsonOb.optString("data"));
			// 解析 timestamp
			mHttpResultBean.setTimestamp(jsonOb.optLong("timestamp"));
			// 解析 runtimer
			mHttpResultBean.setRuntimer(jsonOb.optString("runtimer"));
			
			// The same "data" value is kept twice: as raw text above and, here, parsed into the
			// typed bean. optString gives the nested object's JSON text, so parseData parses it a
			// second time. An absent "data" gives "", which parseData turns into an empty,
			// non-null bean.
			mHttpResultBean.setDataBean(parseData(jsonOb
					.optString("data")));
		} catch (Exception e) {
			e.printStackTrace();
			// 800 is the code this parser sets when the reply could not be read, and it replaces
			// whatever ret the server sent.
			mHttpResultBean.setRet(800);
			mHttpResultBean.setMsg("服务器数据错误");
		}
		return mHttpResultBean;
	}
	
	/**
	 * 解析data
	 * @param dataJson
	 * @return
	 */
	private HehuaRecommListBean parseData(String dataJson){
		// Stays null when the data text is exactly "{}" or "[]". Callers therefore get null for an
		// empty payload, but a non-null, possibly empty bean for anything else.
		HehuaRecommListBean mHehuaRecommListBean = null;
		
		// Only these two exact texts count as empty. Any other text, including "", goes on to be
		// parsed.
		if (!("{}".equals(dataJson)) && !("[]".equals(dataJson))){
			mHehuaRecommListBean = new HehuaRecommListBean();
			JSONObject jsonOb = null;
			try {
				// If the text is not a JSON object, for example "" or "[1]", the bean is returned
				// with no section set.
				jsonOb = new JSONObject(dataJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
				System.out.println("json解析--创建DataObject出错");
				return mHehuaRecommListBean;
			}
			// postData is parsed only when the key exists. Its fields land in a HehuaPostData
			// attached to the bean.
			if (jsonOb.has("postData")){
				JSONObject postDatajo = null;
				try {
					postDatajo = jsonOb.getJSONObject("postData");
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--postData出错");
				}
				HehuaPostData mHehuaPostData = parsePostData(postDatajo);
				mHehuaRecommListBean.setmHehuaPostData(mHehuaPostData);
			}
			// 解析 Banner
			if (jsonOb.has("banner")){
				try {
					// Each list section repeats the same pattern: skip when the value's text is an
					// empty object or array, otherwise parse it. A JSONException from the section,
					// such as the value not being an array, is logged and leaves that list unset
					// while the later sections still run.
					if (!("{}".equals(jsonOb.getString("banner"))) && !("[]".equals(jsonOb.getString("banner")))){
						ArrayList<HehuaIndexBanner> listHehuaIndexBanner = parseBanner(jsonOb);
						mHehuaRecommListBean.setListHehuaIndexBanner(listHehuaIndexBanner);
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析banner出错");
					e.printStackTrace();
				}
			}
			// 解析 Special
			if (jsonOb.has("special")){
				try {
					if (!("{}".equals(jsonOb.getString("special"))) && !("[]".equals(jsonOb.getString("special")))){
						ArrayList<HehuaIndexSpecial> listHehuaIndexSpecial = parserSpecial(jsonOb);
						mHehuaRecommListBean.setListHehuaIndexSpecial(listHehuaIndexSpecial);
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析special出错");
					e.printStackTrace();
				}
			}
			// 解析 operations
			if (jsonOb.has("operations")){
				try {
					if (!("{}".equals(jsonOb.getString("operations"))) && !("[]".equals(jsonOb.getString("operations")))){
						ArrayList<HehuaIndexOperations> listHehuaIndexOperations = parserOperations(jsonOb);
						mHehuaRecommListBean.setListHehuaIndexOperations(listHehuaIndexOperations);
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析operations出错");
					e.printStackTrace();
				}
			}
			// 解析 index.todaytotal
			if (jsonOb.has("todaytotal")){
				try {
					// Stored as whatever getString returns. A failure here skips only this one
					// value.
					mHehuaRecommListBean.setIndex_todaytotal(jsonOb.getString("todaytotal"));
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析--index.todaytotal出错");
				}
			}
			// 解析 cate
			if (jsonOb.has("cate")){
				try {
					if (!("{}".equals(jsonOb.getString("cate"))) && !("[]".equals(jsonOb.getString("cate")))){
						ArrayList<HehuaIndexCate> listHehuaIndexCate = parserCate(jsonOb);
						mHehuaRecommListBean.setListHehuaIndexCate(listHehuaIndexCate);
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}
			// 解析 catedata
			if (jsonOb.has("catedata")){
				try {
					// Unlike the other lists, catedata is read as an array here and handed to a
					// helper that takes the array itself rather than the parent object.
					if (!("{}".equals(jsonOb.getString("catedata"))) && !("[]".equals(jsonOb.getString("catedata")))){
						ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem = 
								parserListItem(jsonOb.getJSONArray("catedata"));
						mHehuaRecommListBean.setListHehuaIndexCatedataItem(listHehuaIndexCatedataItem);
					} else {
						// An empty catedata value sets an empty list instead of leaving it unset.
						// This makes catedata the one section whose list is non-null whenever the
						// key is present and reading it does not fail.
						ArrayList<HehuaIndexCatedata> listHehuaIndexCatedataItem = 
								new ArrayList<HehuaIndexCatedata>();
						mHehuaRecommListBean.setListHehuaIndexCatedataItem(listHehuaIndexCatedataItem);
					}
				} catch (JSONException e) {
					System.out.println("json解析--解析cate出错");
					e.printStackTrace();
				}
			}
			// 解析完成
		}
		
		return mHehuaRecommListBean;
	}
	
	/**
	 * Produces one HehuaIndexCatedata per array element, in array order. Geek and group are read
	 * independently, so an element missing "group" still keeps its geek. For an array of three
	 * where the second element lacks "group", the list has three items and the second has no group
	 * set.
	 */
	private ArrayList<HehuaIndexCatedata> parserListItem(JSONArray jsonArray){
		ArrayList<HehuaIndexCatedata> list = new ArrayList<HehuaIndexCatedata>();
		for (int i=0; i<jsonArray.length(); i++){
			HehuaIndexCatedata mHehuaIndexCatedataItem = new HehuaIndexCatedata();
			try {
				// parserGeek throws when the element has no "geek" object. The catch leaves that
				// part unset and moves on to the group.
				mHehuaIndexCatedataItem.setmHehuaGeek4IndexCatedata(parserGeek(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--Catedata--list--geek出错");
			}
			try {
				mHehuaIndexCatedataItem.setmHehuaGroup4IndexCatedata(parserGroup(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--Catedata--list--group出错");
			}
			// Added after both tries, so a failed geek or group does not drop the element from the
			// list.
			list.add(mHehuaIndexCatedataItem);
		}
		return list;
	}
	
	/**
	 * Lets a JSONException escape only when "group" itself cannot be read as an object. After
	 * that, each field is read in its own try, so one bad or missing field leaves just that setter
	 * uncalled.
	 */
	private HehuaIndexCatedata.HehuaGroup4IndexCatedata parserGroup(JSONObject jsonObject)
			throws JSONException {
		JSONObject groupJSONObject = jsonObject.getJSONObject("group");
		HehuaIndexCatedata.HehuaGroup4IndexCatedata mHehuaGroup4IndexCatedata =
				new HehuaIndexCatedata().new HehuaGroup4IndexCatedata();
		try {
			mHehuaGroup4IndexCatedata.setGroup_geek_id(groupJSONObject.getInt("group_geek_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--group_geek_id出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setGroup_name(groupJSONObject.getString("group_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--group_name出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setPicture(groupJSONObject.getString("picture"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--picture出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setGroup_price(groupJSONObject.getString("group_price"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--group_price出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setContent(groupJSONObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--content出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setSold_out(groupJSONObject.getInt("sold_out"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--sold_out出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setFstatus(groupJSONObject.getInt("fstatus"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--fstatus出错");
		}
		try {
			mHehuaGroup4IndexCatedata.setIs_person(groupJSONObject.getInt("is_person"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--is_person出错");
		}
		try {
			// sold_num is read as a long, unlike the int fields above it.
			mHehuaGroup4IndexCatedata.setSold_num(groupJSONObject.getLong("sold_num"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--group--sold_num出错");
		}
		return mHehuaGroup4IndexCatedata;
	}

	/**
	 * Same shape as parserGroup: a missing "geek" object is thrown to parserListItem, while
	 * missing fields inside it are logged one by one and skipped.
	 */
	private HehuaIndexCatedata.HehuaGeek4IndexCatedata parserGeek(JSONObject jsonObject)
			throws JSONException {
		JSONObject geekJSONObject = jsonObject.getJSONObject("geek");
		HehuaIndexCatedata.HehuaGeek4IndexCatedata mHehuaGeek4IndexCatedata =
				new HehuaIndexCatedata().new HehuaGeek4IndexCatedata();
		try {
			mHehuaGeek4IndexCatedata.setUid(geekJSONObject.getString("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--uid出错");
		}
		try {
			mHehuaGeek4IndexCatedata.setGeek_name(geekJSONObject.getString("geek_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--geek_name出错");
		}
		try {
			mHehuaGeek4IndexCatedata.setGeek_logo(geekJSONObject.getString("geek_logo"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--geek_logo出错");
		}
		try {
			mHehuaGeek4IndexCatedata.setAuth_name(geekJSONObject.getString("auth_name"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--auth_name出错");
		}
		try {
			mHehuaGeek4IndexCatedata.setAuth_id(geekJSONObject.getInt("auth_id"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--Catedata--list--geek--auth_name出错");
		}
		return mHehuaGeek4IndexCatedata;
	}

	/**
	 * 解析 cate
	 * @param jsonOb
	 * @return
	 * @throws JSONException 
	 */
	private ArrayList<HehuaIndexCate> parserCate(JSONObject jsonOb) throws JSONException {
		// Returns one HehuaIndexCate per array element. A JSONException from getJSONArray below
		// propagates to parseData, which then leaves the cate list unset.
		ArrayList<HehuaIndexCate> listHehuaIndexCate = new ArrayList<HehuaIndexCate>();
		JSONArray cateJa = jsonOb.getJSONArray("cate");
		for(int i = 0; i < cateJa.length(); i++){
			HehuaIndexCate mHehuaIndexCate = new HehuaIndexCate();
			try {
				// Each field call fetches element i again. If the element is not an object, every
				// field fails separately and an empty HehuaIndexCate is still added, so the list
				// length matches the array length.
				mHehuaIndexCate.setCat_id(cateJa.getJSONObject(i).getString("cat_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--cat_id出错");
			}
			try {
				mHehuaIndexCate.setCat_name(cateJa.getJSONObject(i).getString("cat_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--cat_name出错");
			}
			listHehuaIndexCate.add(mHehuaIndexCate);
		}
		return listHehuaIndexCate;
	}

	/**
	 * 解析 operations
	 * @param jsonOb
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<HehuaIndexOperations> parserOperations(JSONObject jsonOb) throws JSONException {
		// Builds one HehuaIndexOperations per element of "operations", with all five fields read
		// as strings. As in parserCate, a non-array value throws to the caller, and a bad element
		// still yields an added, partly filled item.
		ArrayList<HehuaIndexOperations> listHehuaIndexOperations = new ArrayList<HehuaIndexOperations>();
		JSONArray operationsJa = jsonOb.getJSONArray("operations");
		for(int i = 0; i < operationsJa.length(); i++ ){
			HehuaIndexOperations mHehuaIndexOperations = new HehuaIndexOperations();
			try {
				mHehuaIndexOperations.setId(operationsJa.getJSONObject(i).getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--id出错");
			}
			try {
				mHehuaIndexOperations.setTitle(operationsJa.getJSONObject(i).getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--title出错");
			}
			try {
				mHehuaIndexOperations.setThumb(operationsJa.getJSONObject(i).getString("thumb"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--thumb出错");
			}
			try {
				mHehuaIndexOperations.setShow_type(operationsJa.getJSONObject(i).getString("show_type"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--show_type出错");
			}
			try {
				mHehuaIndexOperations.setText(operationsJa.getJSONObject(i).getString("text"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--text出错");
			}
			listHehuaIndexOperations.add(mHehuaIndexOperations);
		}
		return listHehuaIndexOperations;
	}

	/**
	 * 解析 Special
	 * @param jsonOb
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<HehuaIndexSpecial> parserSpecial(JSONObject jsonOb) throws JSONException {
		// Same scheme for "special": six string fields, then typeid and show_type read as ints.
		// Each failure is logged and the item is still kept.
		ArrayList<HehuaIndexSpecial> listHan = new ArrayList<HehuaIndexSpecial>();
		JSONArray specialJa = jsonOb.getJSONArray("special");
		for(int i = 0; i < specialJa.length(); i++ ){
			HehuaIndexSpecial mHehuaIndexSpecial = new HehuaIndexSpecial();
			try {
				mHehuaIndexSpecial.setSpe_id(specialJa.getJSONObject(i).getString("spe_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--spe_id出错");
			}
			try {
				mHehuaIndexSpecial.setSpe_name(specialJa.getJSONObject(i).getString("spe_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--spe_name出错");
			}
			try {
				mHehuaIndexSpecial.setSpe_link(specialJa.getJSONObject(i).getString("spe_link"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--spe_link出错");
			}
			try {
				mHehuaIndexSpecial.setSpe_pic(specialJa.getJSONObject(i).getString("spe_pic"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--spe_pic出错");
			}
			try {
				mHehuaIndexSpecial.setSub_title(specialJa.getJSONObject(i).getString("sub_title"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--sub_title出错");
			}
			try {
				mHehuaIndexSpecial.setSpe_color(specialJa.getJSONObject(i).getString("spe_color"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--spe_color出错");
			}
			try {
				mHehuaIndexSpecial.setTypeid(specialJa.getJSONObject(i).getInt("typeid"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--typeid出错");
			}
			try {
				mHehuaIndexSpecial.setShow_type(specialJa.getJSONObject(i).getInt("show_type"));
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("json解析--show_type出错");
			}
			listHan.add(mHehuaIndexSpecial);
		}
		return listHan;
	}

	/**
	 * 解析Banner
	 * @param jsonOb
	 * @throws JSONException 
	 */
	private ArrayList<HehuaIndexBanner> parseBanner(JSONObject jsonOb) throws JSONException {
		// Banner items get five string fields plus int typeid and show_type. The list keeps array
		// order, so index i in the result is element i of "banner".
		ArrayList<HehuaIndexBanner> listHehuaIndexBanner = new ArrayList<HehuaIndexBanner>();
		JSONArray bannerJa = jsonOb.getJSONArray("banner");
		for(int i = 0; i < bannerJa.length(); i++ ){
			HehuaIndexBanner mHehuaIndexBanner = new HehuaIndexBanner();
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
	 * 解析postData
	 * @param postDatajo
	 * @return
	 */
	private HehuaPostData parsePostData(JSONObject postDatajo) {
		// Copies nine string fields from postData, each in its own try. It returns a new object
		// holding whichever fields could be read, and the others stay unset.
		HehuaPostData mHehuaPostData = new HehuaPostData();
		try {
			mHehuaPostData.setSign(postDatajo.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--sign出错");
		}
		try {
			mHehuaPostData.setTimestamp(postDatajo.getString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--timestamp出错");
		}
		try {
			mHehuaPostData.setOs(postDatajo.getString("os"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--os出错");
		}
		try {
			mHehuaPostData.setCmd(postDatajo.getString("cmd"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--cmd出错");
		}
		try {
			mHehuaPostData.setImei(postDatajo.getString("imei"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--imei出错");
		}
		try {
			mHehuaPostData.setClient_flag(postDatajo.getString("client_flag"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--client_flag出错");
		}
		try {
			mHehuaPostData.setData(postDatajo.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--data出错");
		}
		try {
			mHehuaPostData.setClient_ver(postDatajo.getString("client_ver"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--client_ver出错");
		}
		try {
			mHehuaPostData.setChannel(postDatajo.getString("channel"));
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("json解析--channel出错");
		}
		return mHehuaPostData;
	}

}
