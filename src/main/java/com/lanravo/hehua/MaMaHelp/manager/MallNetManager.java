/*
 * Wraps the mall, order, group-buy and grass-seeding HTTP endpoints as static methods that run on
 * the caller's thread. Most methods fill a LinkedHashMap of query parameters and send it through
 * HttpRequest's GET or POST helper to a URL built from Define.host(...), Define.lotus_host or
 * Define.group_chat_host. They then read the JSON envelope, where "ret" equal to "0" means
 * success, "msg" carries text and "data" holds the payload. The payload becomes beans through
 * Gson, through field-by-field copying from org.json objects, or through a separate parser class.
 * Failure is reported differently per method: as null, a thrown exception, a [ret, msg] array or a
 * GeneralResult. The only state the class holds is the signing key; delGoods and
 * loadDynamicMessage build their URLs and run the Apache HttpClient themselves.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.MallApp;
import com.dalrolor.bean.ApplyShopDetailBean;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.MyOrderAfterSaleInfo;
import com.dalrolor.bean.MyOrderInfo;
import com.dalrolor.bean.MyOrderResultList;
import com.dalrolor.bean.ReporttermBean;
import com.dalrolor.bean.UserCenterItem;
import com.dalrolor.bean.cart.CartTip;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.bean.group.GroupOnInfoBean;
import com.dalrolor.bean.group.GroupOnNumberBean;
import com.dalrolor.bean.group.GroupQinceGeekNewItem;
import com.dalrolor.bean.group.GroupQinceNewBean;
import com.dalrolor.bean.group.GroupQincePhoto;
import com.dalrolor.bean.group.GroupQinceStepItem;
import com.dalrolor.bean.group.GroupReputationBean;
import com.dalrolor.bean.group.GrouponAssessmentBean;
import com.dalrolor.bean.group.GrouponChildListBean;
import com.dalrolor.bean.group.GrouponListBean;
import com.dalrolor.bean.parser.GroupFansReputationListParser;
import com.dalrolor.bean.parser.GroupOnInfoParser;
import com.dalrolor.bean.parser.GroupOnNumberParser;
import com.dalrolor.bean.parser.GroupOnStatusParser;
import com.dalrolor.bean.parser.GroupReputationListParser;
import com.dalrolor.bean.parser.GrouponAssessmentParser;
import com.dalrolor.bean.parser.GrouponListParser;
import com.dalrolor.bean.seedgrass.GrowGrassLabelTaginfoBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainListBeanNEW;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.utils.HehuaHttpManager;
import com.dalrolor.wxapi.UpgradeInfo;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.ActionData;
import com.lanravo.hehua.MaMaHelp.domain.BrandInfo;
import com.lanravo.hehua.MaMaHelp.domain.GoodsCategory;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetail;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailCheckBuy;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailCommentsInfo;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailData;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailOther;
import com.lanravo.hehua.MaMaHelp.domain.GoodsDetailTopic;
import com.lanravo.hehua.MaMaHelp.domain.GoodsListAttrChoice;
import com.lanravo.hehua.MaMaHelp.domain.GoodsListCondition;
import com.lanravo.hehua.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.hehua.MaMaHelp.domain.MallConfig;
import com.lanravo.hehua.MaMaHelp.domain.MallHomePageComment;
import com.lanravo.hehua.MaMaHelp.domain.MallUserInfo;
import com.lanravo.hehua.MaMaHelp.domain.RequestMsg;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarInfo;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarLimit;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarLists;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarPromote;
import com.lanravo.hehua.MaMaHelp.domain.SpicyBeansDetail;
import com.lanravo.hehua.MaMaHelp.domain.User;
import com.lanravo.hehua.MaMaHelp.im.DynamicMessage;
import com.lanravo.hehua.MaMaHelp.im.DynamicNotice;
import com.lanravo.hehua.MaMaHelp.im.DynamicNoticeData;
import com.lanravo.hehua.MaMaHelp.im.MyAttention;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.activity.order.AfterSalesEvaluationBeanNew;
import com.lanravo.hehua.activity.order.AfterSalesEvaluationParserNew;
import com.lanravo.hehua.pushseed.AddOtherGroupInfoBean;
import com.lanravo.hehua.pushseed.NewGrowGrassLabelBean;
import com.lanravo.hehua.pushseed.PushSeedContentBean;
import com.lanravo.hehua.pushseed.PushSeedGoodsBean;
import com.lanravo.hehua.utils.CodeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallNetManager {
	/**
	 * Copied from MallApp.myKey once, when the class is first initialised, so a later reassignment
	 * of MallApp.myKey is not seen here; within this class only delGoods reads it, as the secret
	 * suffix of its hand-built MD5 sign.
	 */
	private static String key = MallApp.myKey;

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private MallNetManager() {}

	/**
	 * Reads the default SharedPreferences and treats the user as logged in if a main uid or any of
	 * the three third-party uids is stored; Tools.getCookie is called before the check, and its
	 * return value is not used here.
	 */
	public static boolean isLogin(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String weixin_uid = sp.getString("weixin_uid", "");
		String tencent_uid = sp.getString("tencent_uid", "");
		String sina_uid = sp.getString("sina_uid", "");
		String uidString = sp.getString("loginUser_uid", "");
		Tools.getCookie(mContext);
		// With loadingUser_uid "12" and all other uids empty, the first clause fails on the length
		// test (2 < 3) and the result is false; with "123", or with any non-empty weixin_uid,
		// tencent_uid or sina_uid, it is true.
		return  ( !StringUtils.isEmpty(uidString) && (StringUtils.isEmpty(uidString) || uidString.length() >= 3)) || !StringUtils.isEmpty(tencent_uid) || !StringUtils.isEmpty(sina_uid) || !StringUtils.isEmpty(weixin_uid);
	}


	
	/**
	 * 更新信息
	 */
	public static  UpgradeInfo getLastClientInfo(){
		// Returns null whenever the request, the JSON parse or the ret check fails, because the
		// single catch swallows every exception; callers only ever see an UpgradeInfo or null.
		UpgradeInfo result = null;
		String strResult = null;
		String url = Define.lotus_host+"/api-tool-version";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A null first argument is passed here, so this request is made without an Activity
		// context.
		strResult = HttpRequest.sendPostRequestWithMd5(null, url, params);
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				// Data strings shorter than four characters, such as "" or "[]", are skipped and
				// leave the result null.
				if(!TextUtils.isEmpty(data) && data.length()>=4){
					result = gson.fromJson(data, new TypeToken<UpgradeInfo>() {
					}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Posts device and login details to the promotion endpoint and ignores the response; the
	 * method returns false on every path, whether the request succeeded or threw, so the return
	 * value carries no outcome.
	 */
	public static Boolean postPromotionInfo(Activity activity,Context mcontext,String email,String uuid,String logintype) {
        String uriAPI = Define.lotus_host  +"/common/promotion/android";
		try {
			 LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	    	  String device = Tools.getPhoneType();
	    	  String macAddress = Tools.getLocalMacAddress(mcontext);
	    	  Display display = activity.getWindowManager().getDefaultDisplay(); 
	    	  int width = display.getWidth(); 
	    	  int height = display.getHeight();
	    	  // Built from the default display's width and height joined by "*", for example 1080
	    	  // and 1920 give "1080*1920".
	    	  String resolution = width+ "*" + height;

	    	  
	    	  params.put("channel", Define.getMarket());
	    	  params.put("device", device);
	    	  params.put("email", email);
	    	  params.put("mac", macAddress);
	    	  params.put("uuid", uuid);
	    	  params.put("logintype", logintype);
	    	  params.put("resolution", resolution);
	          HttpRequest.sendPostRequestWithMd5(activity, uriAPI, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Reached both after a normal send and after a caught exception, so callers cannot tell
        // the two apart.
        return false;
	}
	
	/**
	 * 获取购物车
	 * @return
	 * @throws Exception 
	 */
	public static Serializable getShoppingCar(Activity activity) throws Exception {
		// The result is one of two shapes: a flat ArrayList mixing ShoppingCarLimit headers and
		// ShoppingCarList items, or a ShoppingCarInfo when the data object carries "info". An
		// empty or null response returns the empty list.
		ArrayList<Object> list = new ArrayList<Object>();
		// Starts as the list so that a response with neither usable "list" nor short "info" still
		// yields an empty list rather than null.
		Serializable shoppingCar = list;
		String strResult = null;
		String  url = Define.host("http://mall.example") + "/api-user-cart/list";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if (!TextUtils.isEmpty(strResult)) {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (!ret.equalsIgnoreCase("0")) {
				// A non-zero ret is raised as a NullPointerException carrying the code, so callers
				// must catch it to tell a server refusal from an empty cart.
				throw new NullPointerException("shoppingcarList ret is " + ret);
			}
			JSONObject shoppingCartData = new JSONObject(jsonObject.getString("data"));
			// The list branch is taken only when "list" is present and "info" is absent; if both
			// are present, the info branch wins.
			if(!shoppingCartData.isNull("list") && !shoppingCartData.has("info")) {
				Gson gson = new Gson();
				JSONArray shopCartsList = shoppingCartData.getJSONArray("list");
				ArrayList<ShoppingCarLists> shoppingcarlistall = new ArrayList<ShoppingCarLists>();
				for (int i = 0, j = shopCartsList.length(); i < j; i++) {
					JSONObject list1 = new JSONObject(
							shopCartsList.get(i).toString());
					String limit = list1.getString("limit");

					ShoppingCarLists shoppingcarlists = new ShoppingCarLists();
					// A group with an empty limit string gets no ShoppingCarLimit and a limitid of
					// "0"; otherwise the limit JSON is parsed and its own limitid is copied onto
					// the group.
					if (limit.equals(null) || limit.equals("")) {
						ArrayList<ShoppingCarList> shoppingCarLists = gson
								.fromJson(list1.getString("list"),
										new TypeToken<ArrayList<ShoppingCarList>>() {
										}.getType());
						shoppingcarlists.setList(shoppingCarLists);
						shoppingcarlists.setLimitid("0");

					} else {
						ArrayList<ShoppingCarList> shoppingCarLists = gson
								.fromJson(list1.getString("list"),
										new TypeToken<ArrayList<ShoppingCarList>>() {
										}.getType());
						ShoppingCarLimit shoppingCarLimit = gson
								.fromJson(limit,
										new TypeToken<ShoppingCarLimit>() {
										}.getType());
						String limitid = shoppingCarLimit.getLimitid();
						shoppingcarlists.setList(shoppingCarLists);
						shoppingcarlists.setLimit(shoppingCarLimit);
						shoppingcarlists.setLimitid(limitid);
					}
					shoppingcarlistall.add(shoppingcarlists);

				}
				// Second pass flattens the groups in server order: each group's limit header, if
				// any, is followed directly by that group's items.
				for (ShoppingCarLists tempShoppingcarlists : shoppingcarlistall) {
					ShoppingCarLimit limit = tempShoppingcarlists
							.getLimit();
					// A limit header is added to the output only when it has a non-empty brand_id,
					// but its items are still linked to it below.
					if (limit != null
							&& !TextUtils.isEmpty(limit.getBrand_id())) {
						list.add(limit);
					}
					for (ShoppingCarList shopcar : tempShoppingcarlists
							.getList()) {
						if (limit != null) {
							// Each item bumps its group's limit counter, so for a group with a
							// brand limit and two items the output is [limit, item1, item2] and
							// the limit's itemCount rises by 2 from its parsed value.
							limit.setItemCount(limit.getItemCount() + 1);
						}
						shopcar.setShoppingCarLimit(limit);
						// Items whose buy_status is anything but "0", including null, start
						// selected; "0" items stay unselected.
						if(!"0".equals(shopcar.getBuy_status())){
						    shopcar.isChoice = true;
						}

						list.add(shopcar);
					}
				}
			} else {
				// Info branch: a parsed ShoppingCarInfo replaces the list as the return value only
				// when the info string has at least four characters.
				Gson gson = new Gson();
				String info = shoppingCartData.getString("info");
				if(!TextUtils.isEmpty(info) && info.length()>=4){
					ShoppingCarInfo iinfo = gson.fromJson(info, new TypeToken<ShoppingCarInfo>() {
					}.getType());
					shoppingCar = iinfo;
				}
			}
		}
		return shoppingCar;
	}
	
	
	/**
	 * 获取商品详情
	 */
	public static GoodsDetail loadGoodsDetail(Activity activity,String goodsid,String refer,String refid) throws Exception{
		// Makes three requests in order: detail, then "other", then "like". The detail call must
		// succeed or an exception is thrown; the other two are attached as whatever Gson yields
		// from their data strings.
		String detail = loadGoodsDetailData(activity,Define.host("http://mall.example"),"/api-goods/detail",goodsid,refer,refid);
    	if (TextUtils.isEmpty(detail)) {
			throw new NullPointerException();
		}
    	Gson gson = new Gson();
    	GoodsDetailData goodsDetailData = gson.fromJson(detail, new TypeToken<GoodsDetailData>() {
		}.getType());

    	GoodsDetail goodsDetail = goodsDetailData.getData();
    	// The envelope's timestamp is copied onto the inner GoodsDetail because the caller
    	// receives only the inner object.
    	goodsDetail.setTimestamp(goodsDetailData.getTimestamp());

    	// loadGoodData returns "" when its ret is not "0", so a failed side request does not abort
    	// the detail load.
    	String other = loadGoodData(activity, Define.host("http://mall.example"),"/api-goods/other",goodsid);
    	ArrayList<GoodsDetailOther> others = gson.fromJson(other, new TypeToken<ArrayList<GoodsDetailOther>>() {
		}.getType());
    	goodsDetail.setGoodsDetailOthers(others);
    	
    	String like = loadGoodData(activity, Define.host("http://mall.example"),"/api-goods/like",goodsid);
    	ArrayList<GoodsDetailLike> likes = gson.fromJson(like.toString(), new TypeToken<ArrayList<GoodsDetailLike>>(){}.getType());
    	goodsDetail.setGoodsDetailLikes(likes);

    	return goodsDetail;
	}
	
	
	
	/**
	 * Returns the full response text on success and "" on a plain non-zero ret. For ret 2003 or
	 * 2004 it throws a NullPointerException whose message is "GoodsDetail2003#" followed by the
	 * server msg, which callers can match to show that text.
	 */
	private static String loadGoodsDetailData(Activity activity,String host,String detail,String goodsid,String refer,String refid) throws Exception{
		String strResult = "";
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("id", goodsid);
		// refer and refid are sent only when non-empty, while id and v=2 are always present.
		if(!TextUtils.isEmpty(refer)){
			param.put("refer", refer);
		}
		if(!TextUtils.isEmpty(refid)){
			param.put("refid", refid);
		}
		param.put("v", "2");
		strResult = HttpRequest.sendGetRequestWithMd5(activity, host+detail, param);
        JSONObject jsonObject= new JSONObject(strResult);
        String ret = jsonObject.getString("ret");
        String msg = jsonObject.getString("msg");
		if (!ret.equalsIgnoreCase("0")) {
			// Both 2003 and 2004 share the same "GoodsDetail2003#" prefix, so callers cannot tell
			// them apart from the message.
			if("2003".equals(ret) || "2004".equals(ret)){
				if(TextUtils.isEmpty(msg)){
					msg = "";
				}
				throw new NullPointerException("GoodsDetail2003#" + msg);
			}
			// The empty string makes loadGoodsDetail throw a bare NullPointerException.
			return "";
		}
		return strResult;
	}
	
	
	
	
	/**
	 * 获取商品的附加数据
	 */
	private static String loadGoodData(Activity activity,String host,String detail,String goodsid) throws Exception{
		// Shared by the "other" and "like" calls: sends only the goods id and returns the raw
		// "data" string, or "" when ret is not "0"; JSON errors propagate to the caller.
		String url = host + detail;
		String strResult = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsid);
		strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		JSONObject jsonObject= new JSONObject(strResult);
        String ret = jsonObject.getString("ret");
		String other = "";
		if (ret.equalsIgnoreCase("0")) {
			other = jsonObject.getString("data");
		}
		return other;
	}
	
	/**
	 * 加载更多评论
	 */
	public static GoodsDetailCommentsInfo loadMoreComments(Activity activity,String url,String goodsId,String curPage){
		// Fetches one page of ten comments; any failure, including a non-zero ret, ends in null
		// because the exception is caught and logged.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		params.put("p",curPage );
		params.put("ps", "10");
		String strResult = null;
		strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		try {
			JSONObject jsonObject= new JSONObject(strResult);
	        String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
		        String data = jsonObject.getString("data");
		       
				Gson gson = new Gson();
				return gson.fromJson(data, new TypeToken<GoodsDetailCommentsInfo>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 添加到购物车
	 */
	public static RequestMsg addGoodsToCar(Activity activity,String p_id,String num,String mRefer,String mRefId,String mBfrom){
		// Sends the add-to-cart request with v=1 and the referral fields as given, even when they
		// are null or empty, and maps the whole response envelope, not just "data", onto
		// RequestMsg.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("number", num);
		params.put("p_id",p_id );
		params.put("v","1");
		params.put("refer",mRefer);
		params.put("refid",mRefId);
		params.put("bfrom",mBfrom);
		String url = Define.host("http://mall.example") + "/api-User-Cart/add";
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		RequestMsg msg = null;
		// An empty response leaves msg null, which callers must treat as a failed add.
		if (!TextUtils.isEmpty(strResult)) {
			Gson gson = new Gson();
			msg = gson.fromJson(strResult, new TypeToken<RequestMsg>(){}.getType());
		}
		return msg;
	}

	
	/**
	 *  获取购物车的数量
	 */
	public static String getCarNum(Activity activity) {
		// Returns the cart count as the server's string, or "" when the network is unavailable,
		// the ret is not "0" or parsing fails.
		String num = "";
		// Connectivity is checked against the application instance rather than the passed
		// Activity, so this works even when the Activity is finishing.
		if (Tools.isNetworkAvailable(MallApp.getInstance())) {
			String url = Define.host("http://mall.example") + "/api-user-cart/num";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String strResult = null;
			strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
				String ret = jsonObject.getString("ret");
				if (ret.equalsIgnoreCase("0")) {
					String data = jsonObject.getString("data");
					jsonObject = new JSONObject(data);
					num = jsonObject.getString("num");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	
	
	
	/**
	 * 获取商城用户信息
	 */
	public static MallUserInfo getMallUserInfo(Activity activity){
		// Maps data onto MallUserInfo on success; every failure path, thrown or not, returns null.
		String url = Define.host("http://mall.example") + "/api-special/user";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		MallUserInfo mallUserInfo =null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				mallUserInfo = gson.fromJson(data, new TypeToken<MallUserInfo>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return mallUserInfo;
	}

	
	/**
	 * 分享获取数据
	 */
	public static GoodsShareContent shareGoodsInfo(Activity activity,String goodsId){
		// Same shape as getMallUserInfo: one GET with the goods id, Gson on "data", null on any
		// failure.
		String url = Define.host("http://mall.example") + "/api-goods/share";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		GoodsShareContent goodsShareContent = null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			if (ret.equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				goodsShareContent = gson.fromJson(data, new TypeToken<GoodsShareContent>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsShareContent;
	}

	
	
	/**
	 * 删除购物车商品
	 */
	public static Boolean delGoods(Activity activity,String goodsId) {
		// Deletes a cart entry with a hand-built signed GET instead of the shared helper. Returns
		// true only when ret is "0"; timeouts, other ret values and exceptions give false.
		Boolean isDelSucces = false;
		String mtimestamp = System.currentTimeMillis() + "";
    	// The cart id is placed in the URL unencoded, so ids with reserved URL characters would
    	// change the query string.
    	String goodsidurl = "?cart_id=" +goodsId;
    	Hashtable<String, String> t = new Hashtable<String,String>();
    	t.put("cart_id", goodsId);
    	t.put("os", "android");
    	t.put("client_flag",	"lotus");
    	t.put("timestamp", mtimestamp);
		t.put("client_ver", Tools.getVersionName(activity));
    	// The sign is built from the pairs in the order getSortedHashtableByKey returns them,
    	// joined as key=value&. The text "key=" and the class key are appended, and the whole
    	// string goes through MD5. For cart id 12 and version 3.1, the input has the form
    	// cart_id=12&client_flag=lotus&client_ver=3.1&os=android&timestamp=T& with key=K after it.
    	// Any parameter added to the URL must also go into t, or the two sides will not match.
    	Map.Entry[] set = Tools.getSortedHashtableByKey(t);
    	String md5 = "";
    	for (int i = 0; i < set.length; i++) {  
    		md5 += set[i].getKey().toString() + "=" + set[i].getValue().toString() + "&";  
    		}  
    	// The URL repeats the same five values that went into the sign, and its timestamp and
    	// version must be the same values used in t.
    	String uriAPI = Define.host("http://mall.example") + "/api-User-Cart/del"+goodsidurl+"&os=android&client_flag="+"lotus"+"&timestamp="+mtimestamp+"&client_ver="+Tools.getVersionName(activity)+
    			"&sign="+ MD5.md5(md5+"key="+key);
    	// Both timeouts are set to 60 seconds on the shared client returned by CustomerHttpClient,
    	// so the change persists for later users of that client.
    	DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpGet httpRequest = new HttpGet(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 60000);
		try {
			// The saved login cookies are attached before the call, and the store returned
			// afterwards is written back to Login.cookiestore and persisted so that both copies
			// stay in step.
			httpclient.setCookieStore(Login.getCookie(activity));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(activity, httpclient.getCookieStore());

			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject = null;
			// If the body is not JSON, jsonObject stays null and the next call throws into the
			// outer Exception handler, leaving the result false.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (JSONException e) {
			}
			String ret = jsonObject.getString("ret");
			jsonObject.getString("msg");
			// ret 100001 is split out but ends in the same false result as every other non-zero
			// code.
			if (ret.equalsIgnoreCase("0")) {
				//删除成功
				isDelSucces = true;
			} else if (ret.equals("100001")) {
				isDelSucces = false;
			} else {
				isDelSucces = false;	
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			isDelSucces = false;
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an OutOfMemoryError the result keeps its initial false.
		return isDelSucces;
	
	}
	
	/**
	 * 到货提醒
	 */
	public static String[] loadArrivalReminding(Activity activity, String url, String pId,String phone) throws Exception {
		// Sends the product id, plus the mobile number only when one is given, and returns [ret,
		// msg] so the caller decides what each code means.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p_id", pId);
		if(!TextUtils.isEmpty(phone)){
			params.put("mobile", phone);
		}
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, url, params);
        JSONObject jsonObject= new JSONObject(strResult);
        String ret = jsonObject.getString("ret");
        String msg = jsonObject.getString("msg");
        // An empty ret is the only case turned into an exception; any non-empty code, success or
        // not, is returned.
        if(TextUtils.isEmpty(ret)){
        	throw new NullPointerException("ret is null");
        }
		return new String[]{ret,msg};
	}
	
	
	/**
	 * 商品收藏
	 */
	public static String loadGoodsFavorite(Activity activity, String url, String goodsId) throws Exception {
		// Posts the goods id to the given URL and returns the raw ret string; an empty response
		// throws.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		String strResult = HttpRequest.sendPostRequestWithMd5(activity, url, params);
		if(TextUtils.isEmpty(strResult)){
			throw new NullPointerException("ret is null");
		}
        JSONObject jsonObject= new JSONObject(strResult);
		return jsonObject.getString("ret");
	}

	
	
	/**
	 * checkbuy 
	 */
	public static GoodsDetailCheckBuy loadCheckBuy(Activity activity, String pId, String number,String mRefer,String mRefId,String mBfrom) throws Exception {
		// Sends v=5 with the referral fields and maps the whole envelope onto GoodsDetailCheckBuy,
		// leaving ret interpretation to the caller.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p_id", pId);
		params.put("number", number);
		params.put("v","5");
		params.put("refer",mRefer);
		params.put("refid",mRefId);
		params.put("bfrom",mBfrom);
		String url = Define.host("http://mall.example") + "/api-goods/checkbuy";
		// No Activity is passed to the helper here, although one is received.
		String strResult = HttpRequest.sendGetRequestWithMd5(null, url, params);
		if(TextUtils.isEmpty(strResult)){
			throw new NullPointerException("strResult is null");
		}
		Gson gson = new Gson();
		GoodsDetailCheckBuy checkBuy = gson.fromJson(strResult, new TypeToken<GoodsDetailCheckBuy>(){}.getType());
		return checkBuy;
	}
	
	
	/*
	 * 分享商品成功回调
	 */
	public static void shareGoodsSucces(Activity activity, String tradeId, String source) throws Exception{
		// Reports a share to the server; the response is ignored, so the call has no visible
		// outcome besides exceptions from the helper.
		String url = Define.lotus_host + "/user/share/record";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("returnValue", tradeId);
		params.put("source",source);
		HttpRequest.sendGetRequestWithMd5(activity, url, params);
	}
	
	
	/**
	 * 获取订单未支付个数
	 */
	
	public static int getOrderNotPayNum(Activity activity){
		// Returns the notpay_num count, or 0 when the response is empty, ret is not "0", the field
		// is missing or parsing throws.
		int unread_num = 0;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String uriAPI = Define.host("http://mall.example") + "/api-user-order/notpay";
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(strResult)){
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				if(jsonObject.optString("ret").equalsIgnoreCase("0")){
				    unread_num = jsonObject.optJSONObject("data").optInt("notpay_num",0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return unread_num;
	}

	
	/**
	 * Reads three counters from the same notpay endpoint in one request: index 0 unpaid orders, 1
	 * orders awaiting comment, 2 refunds.
	 */
	public static int[] getOrderNotReadNum(Activity activity){
		// Array elements default to 0, so any failure returns [0, 0, 0] rather than null.
		int[] unReadNum = new int[3];
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String uriAPI = Define.host("http://mall.example") + "/api-user-order/notpay";
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(strResult)){
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				if(jsonObject.optString("ret").equalsIgnoreCase("0")){
					int unpay_num = jsonObject.optJSONObject("data").optInt("notpay_num",0);
					int unrecommend_num = jsonObject.optJSONObject("data").optInt("notcomment_num",0);
					int refund_num = jsonObject.optJSONObject("data").optInt("refund_num",0);
					unReadNum[0] = unpay_num;
					unReadNum[1] = unrecommend_num;
					unReadNum[2] = refund_num;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return unReadNum;
	}
	
	/**
	 * 获取通知
	 * @param page
	 * @return
	 * @throws Exception 
	 */
	public static DynamicNoticeData loadDynamicNotice(int page) throws Exception{
		// Loads one page of up to 100 notices and builds each DynamicNotice by hand. Returns null
		// for an empty list or an unexpected ret, and throws Exception("100001") for that code so
		// callers can react to it.
		String uriAPI =  Define.lotus_host  + "/api-user-notify/list";
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("p", page + "");
		hashMap.put("ps", "100");
		String strResult = HttpRequest.sendGetRequestWithMd5(null, uriAPI , hashMap);
		JSONObject jsonObject = new JSONObject(strResult);
		String ret = jsonObject.getString("ret");
		if (ret.equalsIgnoreCase("0")) {
			DynamicNoticeData data = new DynamicNoticeData();
			String data1 = jsonObject.getString("data");
			JSONObject dataJson = new JSONObject(data1);
			dataJson.getInt("total");
			String list = dataJson.getString("list");
			// A list string of five characters or fewer, such as "[]", returns null rather than an
			// empty DynamicNoticeData.
			if(!TextUtils.isEmpty(list) && list.length()>5){
				JSONArray listArray = new JSONArray(list);
				ArrayList<DynamicNotice> notices = new ArrayList<DynamicNotice>();
				for (int i = 0; i < listArray.length(); i++) {
					// The cast assumes every list entry is a JSON object; any other element type
					// throws ClassCastException to the caller.
					JSONObject obj = (JSONObject) listArray.get(i);
					if(obj != null){
						DynamicNotice notice = new DynamicNotice();
						notice.setTouid(obj.getString("touid"));
						notice.setAct_type(obj.getString("act_type"));
						notice.setAct_text(obj.getString("act_text"));
						notice.setDateline(obj.getLong("dateline"));
						notice.setNotify_id(obj.getLong("notify_id"));
						String userResult = obj.getString("user");
						if(!TextUtils.isEmpty(userResult)){
							Gson gson = new Gson();
							User user = gson.fromJson(userResult, new TypeToken<User>(){}.getType());
							notice.setUser(user);
						  }
						// act_data is parsed into ActionData only when it arrives as a JSONObject;
						// arrays or other values leave the notice's act_data unset.
						if(obj.has("act_data")){
							  Object actObj = obj.get("act_data");
							  if(actObj instanceof JsonArray){
								  actObj = "[]";
							  } 
							  if(actObj instanceof JSONObject){
								  Gson gson = new Gson();
								  ActionData act = gson.fromJson(obj.getString("act_data"), new TypeToken<ActionData>(){}.getType());
								  notice.setAct_data(act);
							  }
						}
						notices.add(notice);
					}
				}
				data.setList(notices);
				return data;
			}
		} else if (ret.equals("100001")) {
			// 100001 is the only non-zero code turned into an exception; every other code falls
			// through to null.
			throw new Exception("100001");
		}
		return null;
	}
	
	
	
	/**
	 * 删除动态
	 * @return
	 * @throws Exception 
	 */
	public static  String[]  deleteDynamicNotice(Activity activity,String uploadUrl ,String id) throws Exception{
		// Deletes a notice with a GET through the given URL and returns [ret, msg]; responses
		// shorter than four characters throw NullPointerException.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("notify_id", id);
		String result = HttpRequest.sendGetRequestWithMd5(activity, uploadUrl, params );
		if(TextUtils.isEmpty(result) || result.length()<4){
			throw new NullPointerException();
		}
		JSONObject jsonObject= new JSONObject(result);
        String ret = jsonObject.getString("ret");
        String msg = jsonObject.getString("msg");
		return new String[]{ret,msg};
	}
	
	
	
	
	
	/**
	 * 获取一级导航和二级导航
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<GoodsCategory> loadMallCategoty(Activity activity,String categoryId) throws Exception{
		// Loads the real categories, then the virtual ones, in two separately guarded requests, so
		// a failure in either still returns what the other produced. Virtual categories are
		// flagged and placed first.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = Define.host("http://mall.example") + "/api-Category";
		String strResult;
		ArrayList<GoodsCategory> virCategories = null;
		try {
			strResult = HttpRequest.sendPostRequestWithMd5(activity, url, params);
			if(!TextUtils.isEmpty(strResult)){
				JSONObject json = new JSONObject(strResult);
				String ret = json.getString("ret");
				if("0".equals(ret)){
					String data = json.getString("data");
					if(!TextUtils.isEmpty(data) && data.length()>4){
						Gson gson = new Gson();
						virCategories = gson.fromJson(data, new TypeToken<ArrayList<GoodsCategory>>(){}.getType());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The virtual list sits under data.list, unlike the real categories, whose array is data
		// itself.
		try {
			url = Define.host("http://mall.example") + "/api-Category/virtual";
			strResult = HttpRequest.sendPostRequestWithMd5(null, url, params);
			if(!TextUtils.isEmpty(strResult)){
				JSONObject json = new JSONObject(strResult);
				String ret = json.getString("ret");
				if("0".equals(ret)){
					String list = json.optJSONObject("data").getString("list");
					if(!TextUtils.isEmpty(list) && list.length()>4){
						Gson gson = new Gson();
						ArrayList<GoodsCategory> goodsCategories = gson.fromJson(list, new TypeToken<ArrayList<GoodsCategory>>(){}.getType());
						for (GoodsCategory goodsCategory : goodsCategories) {
							// The flag lets later code tell virtual categories from real ones
							// after the two lists are merged.
							goodsCategory.isVirtualGoods = true;
						}
						// With real [A, B] and virtual [V], the result is [V, A, B]; with no real
						// categories the virtual list is returned as is.
						if(virCategories != null){
							virCategories.addAll(0, goodsCategories);
						}else{
							virCategories = goodsCategories;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return virCategories;
	}
	
	/**
	 * 获取一级导航评论
	 */
	public static ArrayList<MallHomePageComment> loadCategoryComments(Activity activity,String p,String ps) throws Exception{
		// Fetches one page of recommended comments from data.list; a non-"0" ret, an empty
		// response or a data string of four characters or fewer returns null.
		String uriAPI = Define.host("http://mall.example") + "/api-Goods/recommendComment";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps",ps);
    	String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(!TextUtils.isEmpty(result)){
			JSONObject json  = new JSONObject(result);
			String ret = json.getString("ret");
			if("0".equals(ret)){
				String data = json.getString("data");
				if(!TextUtils.isEmpty(data) && data.length()>4){
					String list = new JSONObject(data).getString("list");
					Gson gson = new Gson();
					ArrayList<MallHomePageComment> goodsComments =gson.fromJson(list, new TypeToken<ArrayList<MallHomePageComment>>(){}.getType());
					return goodsComments;
				}
			}
		} 
		return null;
	}
	
	/**
	 * 获取未支付订单数量   
	 */
	public static String[] loadOrderNotPayNum(Activity activity) throws Exception{
		// Returns null on an empty response, [ret, notpay_num] on success and [ret, msg]
		// otherwise, so element 1 means different things depending on element 0.
		String uriAPI = Define.host("http://mall.example") + "/api-user-order/notpay";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(TextUtils.isEmpty(result)){
			return null;
		}
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret)){
			return new String[]{ret,jsonObject.optJSONObject("data").optString("notpay_num")};
		}else{
			String msg = jsonObject.optString("msg");
			return new String[]{ret,msg};
		}
	}
	
	
	
	/**
	 * 是否是新用户
	 */
	public static boolean loadNewBuyer(Activity activity) throws Exception{
		// Reuses the notpay endpoint: true only when ret is "0" and data.new_buyer is exactly "1".
		boolean newBuyer = false;
		String uriAPI = Define.host("http://mall.example") + "/api-user-order/notpay";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		if(TextUtils.isEmpty(result)){
			return newBuyer;
		}
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret)){
			String newB = jsonObject.optJSONObject("data").optString("new_buyer");
			if("1".equals(newB)){
				newBuyer = true;
			}else{
				newBuyer = false;
			}
		}
		return newBuyer;
	}
	
	
	/**
	 * 我的辣豆明细
	 */
	public static ArrayList<SpicyBeansDetail> loadSpicyBeansDetail(Activity activity,String p) throws Exception{
		 // Fetches 25 entries per page; a data string of five characters or fewer, such as "[]",
		 // leaves the result null.
		 ArrayList<SpicyBeansDetail> spicyBeansDetails = null;
		 String uriAPI = Define.lotus_host + "/user/coin/detail";
		 LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		 params.put("p", p);
		 params.put("ps", "25");
		 String result = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		 if(!TextUtils.isEmpty(result)){
			 JSONObject jsonObject = new JSONObject(result);
			 String ret = jsonObject.optString("ret");
			 if("0".equals(ret)){
				 String data = jsonObject.optString("data");
				 if(!TextUtils.isEmpty(data) && data.length()>5){
					 Gson gson = new Gson();
					 spicyBeansDetails = gson.fromJson(data, new TypeToken<ArrayList<SpicyBeansDetail>>(){}.getType());
				 }
			 }
		 }
		 return spicyBeansDetails;
	}
	
     
	/**
	 * handle getBrand mall
	 */
	public static BrandInfo loadMallBrandForTab(Activity activity,String p,String keyword,String countryId,String salesVolume) throws Exception{
		// Posts a brand page request with 25 per page and v=1; optional filters are sent only when
		// set.
		BrandInfo brandInfo = null;
		String url = Define.host("http://mall.example") + "/api-goods/getBrand";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("ps", "25");
		params.put("p", p);
		if(!TextUtils.isEmpty(keyword)){
			params.put("keyword", keyword);
		}
		// "-1" is treated as no country filter and omitted, like an empty id.
		if(!TextUtils.isEmpty(countryId) && !"-1".equals(countryId)){
			params.put("country", countryId);
		}
		if(!TextUtils.isEmpty(salesVolume)){
			params.put("orderby", salesVolume);
		}
		params.put("v", "1");
		String result = HttpRequest.sendPostRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject = new JSONObject(result);
			if("0".equals(jsonObject.optString("ret"))){
				String data = jsonObject.optString("data");
				if(!TextUtils.isEmpty(data) && data.length()>5){
					Gson gson = new Gson();
					brandInfo = gson.fromJson(data, new TypeToken<BrandInfo>(){}.getType());
				}
			}
		}
		return brandInfo;
	}
	
	
	/**
	 * 获取 sign
	 */
	public static String loadNewTaskSign(Activity activity) throws Exception{
		// Returns data.newsign on success and null otherwise; optString gives "" rather than null
		// when the field is missing.
		String newSign = null; 
		String  url = Define.lotus_host+"/task/new";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)){
	        JSONObject jsonObject = new JSONObject(result);
	        String ret = jsonObject.optString("ret");
	        if("0".equals(ret)){
	        	newSign = jsonObject.optJSONObject("data").optString("newsign");
	        }
		}
		return newSign;
	}
	
	/**
	 * 获取商品专辑
	 */
	public static ArrayList<GoodsDetailTopic> loadGoodsDetailTopic(Activity activity,String goodsId,String p) throws Exception{
		// Requires data to exceed 15 characters before reading data.list, so a near-empty data
		// object yields null instead of an empty list.
		ArrayList<GoodsDetailTopic> goodsDetailTopics = null;
		String url = Define.host("http://mall.example") + "/api-goods/getRecommendList";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		params.put("p", p);
		params.put("ps", "25");
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				String data = jsonObject.optString("data");
				if(!TextUtils.isEmpty(data) && data.length()>15){
					String list = jsonObject.optJSONObject("data").optString("list");
					Gson gson = new Gson();
					goodsDetailTopics = gson.fromJson(list, new TypeToken<ArrayList<GoodsDetailTopic>>(){}.getType());
				}
			} 
		}
		return goodsDetailTopics;
	}
	
	/**
	 * 商品评论 统计
	 */
	public static void uploadGoodsCommentStatistic(Activity activity,String reslut) throws Exception {
		// Fire-and-forget upload of the chosen comment sort; the response is not read.
		String url = Define.host("http://mall.example") + "/api-comment/changeSort";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sort", reslut);
		HttpRequest.sendGetRequestWithMd5(activity, url, params);
	}
	
	/**
	 * 获取mall相关配置
	 */
	public static MallConfig loadConfig(Activity activity,String last_modify) throws Exception {
		// Sends the client's last_modify value and returns MallConfig only when ret is "0" and
		// data is present; otherwise null.
		String uriAPI = Define.lotus_host  + "/lmbang/config";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("last_modify", last_modify);
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, params);
		JSONObject jsonObject = new JSONObject(strResult);
		if(jsonObject != null){
			String ret = jsonObject.getString("ret");
			if("0".equals(ret) && jsonObject.has("data")){
			    String data = jsonObject.getString("data");
			    Gson gson = new Gson();
			    return gson.fromJson(data, new TypeToken<MallConfig>(){}.getType());
			}
		}
		return null;
	}
	
	
	/**
	 * 商品列表
	 * @param activity
	 * @param p
	 * @param order
	 * @param orderby
	 * @param onlyGoods
	 * @param attrChoices
	 * @return
	 */
	public static ArrayList<GoodsListInfo> loadGoodsList(Activity activity,String cid,String p,String order,String orderby,String onlyGoods,ArrayList<GoodsListAttrChoice> attrChoices,String keyword,boolean isVirtualList) throws Exception{
		// Chooses one of two requests. With a keyword it POSTs to the search endpoint and reads
		// the list straight from data. With only a cid it GETs the normal or virtual list and
		// reads data.list. With neither it returns null without any request.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "20");
		params.put("only",onlyGoods);
		if(!TextUtils.isEmpty(order)){
			params.put("order", order);
		}
		if(!TextUtils.isEmpty(orderby)){
			params.put("orderby", orderby);
		}
		// Each chosen attribute adds its key with its childId; a later choice with the same key
		// replaces the earlier value, so choices ("brand", 5) then ("brand", 7) send brand=7.
		if(attrChoices != null && !attrChoices.isEmpty()){
			for (GoodsListAttrChoice attrChoice : attrChoices) {
				if(attrChoice != null){
					params.put(attrChoice.key, attrChoice.childId);
				}
			}
		}
		String result = null;
		// The keyword branch takes priority, and the cid is then only added as an extra filter on
		// the search.
		if(!TextUtils.isEmpty(keyword)){
			params.put("keyword", keyword);
			if(!TextUtils.isEmpty(cid)){
				params.put("cid", cid);
			}
			result = HttpRequest.sendPostRequestWithMd5(activity, Define.host("http://mall.example") + "/api-goods/search", params);
			if(TextUtils.isEmpty(result)){
				throw new NullPointerException("result is null");
			}
	    	JSONObject jsonObject= new JSONObject(result);
	        String ret = jsonObject.optString("ret");
	        // A non-zero ret throws CodeException with the server msg so the UI can show it; an
	        // empty response throws NullPointerException instead.
	        if(!"0".equals(ret)){
	            String msg = jsonObject.getString("msg");
	        	throw new CodeException(msg);
	        }
	        String data = jsonObject.optString("data");
	        if(!TextUtils.isEmpty(data) && data.length() > 15){
	        	Gson gson = new Gson();
				return gson.fromJson(data, new TypeToken<ArrayList<GoodsListInfo>>(){}.getType());
	        }
		}else if(!TextUtils.isEmpty(cid)){
			// No Activity is passed to the helper in this branch, unlike the search branch.
			params.put("cid", cid);
			StringBuffer sbUrl = new StringBuffer(Define.host("http://mall.example"));
			if(isVirtualList){
				sbUrl.append("/api-goods/virtuallist");
			}else{
				sbUrl.append("/api-goods/list");
			}
			result =  HttpRequest.sendGetRequestWithMd5(null, sbUrl.toString(), params);
			if(TextUtils.isEmpty(result)){
				throw new NullPointerException("result is null");
			}
	    	JSONObject jsonObject= new JSONObject(result);
	        String ret = jsonObject.optString("ret");
	        if(!"0".equals(ret)){
	            String msg = jsonObject.getString("msg");
	        	throw new CodeException(msg);
	        }

	        String data = jsonObject.optString("data");
	        // Two length checks guard the list: data must exceed 15 characters and data.list must
	        // exceed 5, otherwise null is returned.
	        if(!TextUtils.isEmpty(data) && data.length() > 15){
	        	 String list = jsonObject.optJSONObject("data").optString("list");
	        	 if( !TextUtils.isEmpty(list) && list.length()>5){
	        		 Gson gson = new Gson();
	        		 return gson.fromJson(list, new TypeToken<ArrayList<GoodsListInfo>>(){}.getType());
	        	 }
	        }
		}
		return null;
	}
     
	
	/**
	 * 商品列表筛选条件
	 * @param activity
	 * @param cid
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	public static GoodsListCondition loadGoodsListCondition(Activity activity,String cid,String keyword,boolean isVirtualGoods) throws Exception{
		// Keyword takes priority over cid, so only one of them is sent. virtual=1 is added for
		// virtual goods, and v=1 is always sent.
		String url = Define.host("http://mall.example") + "/api-goods/getconditions";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if(!TextUtils.isEmpty(keyword)){
		  params.put("keyword",keyword);
		}else if(!TextUtils.isEmpty(cid)){
		  params.put("cid",cid);
		}
		if(isVirtualGoods ){
			params.put("virtual", "1");
		}
		params.put("v","1");
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, params);
		GoodsListCondition listCondition = null;
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException("result is null");
		}
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret)){
			String data = jsonObject.optString("data");
			if(!TextUtils.isEmpty(data) && data.length() > 15){
				Gson gson = new Gson();
				return gson.fromJson(data, new TypeToken<GoodsListCondition>(){}.getType());
			}
		}else{
			// A non-zero ret throws the same "result is null" exception as an empty response, so
			// callers cannot tell the two apart; a short data string on success returns null
			// instead.
			throw new NullPointerException("result is null");
		}
		return listCondition;
	}
	
	
	/**
	 * 获取购物车优惠信息
     */
	public static ShoppingCarPromote loadShoppingCarPromote(Activity activity,String ids) throws Exception{
		// Posts the selected cart ids in whatever joined form the caller built and returns the
		// parsed promotion. Every path except success throws, so this method never returns null.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cart_id", ids);
		String result = HttpRequest.sendPostRequestWithMd5(activity, Define.host("http://mall.example") + "/api-user-cart/getDiscountInfo", params);
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				String list = jsonObject.optString("data");
				if(!TextUtils.isEmpty(list) && list.length()>10 ){
					Gson gson = new Gson();
					return gson.fromJson(list, new TypeToken<ShoppingCarPromote>(){}.getType());
				}
			}
		}
		throw new NullPointerException("result is null");
	}
	
	
	/**
	 * 获取省市列表
	 * @return
	 * @throws Exception 
	 */
	public static String getRegion(Activity activity) throws Exception{
		// Returns the raw region data string on success and "" on a non-zero ret or bad JSON,
		// leaving parsing to the caller.
		String uriAPI = Define.host("http://mall.example") + "/api-user-address/getregion";
		// null is passed as the parameter map, so only what the helper adds on its own is sent.
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, uriAPI, null);
		String areaData = "";
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.optString("ret");
			if ("0".equals(ret)) {
				areaData = jsonObject.optString("data");
			}
		} catch (JSONException e) {
		}
		return areaData;
	}
	
	
	/**
	 * 再次购买
	 * @param order_sn
	 * @return
	 */
	public static String[] loadBuyAgain(String order_sn) {
		// Success returns a one-element array [ret] and failure [ret, msg]; callers must check the
		// length before reading a message. Unparseable JSON returns null.
		String uriAPI = Define.host("http://mall.example") + "/api-User-Cart/buyAgain";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("order_sn", order_sn);
		params.put("v", "1");
		String result = HttpRequest.sendGetRequestWithMd5(null, uriAPI, params);
		String ret;
		try {
			JSONObject jsonObject = new JSONObject(result);
			ret = jsonObject.optString("ret");
			if("0".equals(ret)){
				return new String[]{ret};
			}else{
				String msg = jsonObject.optString("msg");
				return new String[]{ret,msg};
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取未读通知数
	 */
	public static int getUnreadNotice(Context mContext){
		// Returns data.unread_notify on success and 0 for every failure, so a fetch error looks
		// the same as having no unread notices.
		String uriAPI = Define.host("http://mall.example") + "/api-user-notify/unread";
		try {
			 String result = HttpRequest.sendGetRequestWithMd5(mContext, uriAPI, null);
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.getString("ret");
			if ("0".equals(ret)) {
				return jsonObject.getJSONObject("data").getInt("unread_notify");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	 /**
	 *  获取未读信息 这里处理三种类型 1、私信 2、圈子 3提醒
	 */
	public static int[] getUnreadMessage(Context mContext){
		// A null context skips the request entirely and yields [0, 0, 0].
		int[] num = new int[3];
		if (mContext != null) {
			String uriAPI =  Define.lotus_host  + "/api-user-msg/unread";
			try {
				String result = HttpRequest.sendGetRequestWithMd5(mContext, uriAPI, null);
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.getString("ret");
				if ("0".equals(ret)) {
					JSONObject data_jsObject = jsonObject.getJSONObject("data");
					// Index 0 holds private messages, 1 group activity and 2 notifications; getInt
					// throws if any is missing, and the catch then leaves the remaining slots 0.
					num[0] = data_jsObject.getInt("unread_msg_count");
					num[1] = data_jsObject.getInt("unread_doing_count");
					num[2] = data_jsObject.getInt("unread_notify_count");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return num;
	}
	
	
	/**
	 * 获取发现的未读数
	 */
	public static int getFoundUnreadCount(){
		// Sent with neither a context nor a parameter map; any failure gives 0.
		String url =  Define.lotus_host  + "/user/unread";
		try {
			String result = HttpRequest.sendGetRequestWithMd5(null, url, null);
			JSONObject jsonObject = new JSONObject(result);
			String ret = jsonObject.getString("ret");
			if ("0".equals(ret)) {
				return jsonObject.getJSONObject("data").getInt("unread_find_count"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * 我的关注
	 * @return
	 * @throws Exception 
	 */
	public static ArrayList<MyAttention> loadMyAttention(String url,String p,String uid,String keyword) throws Exception {
		// Posts to the caller's URL, so the same method serves both the follow and fans lists. An
		// empty response throws; other failures return null.
		ArrayList<MyAttention> attentions = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", uid);
		params.put("p", p);
		params.put("ps", "25");
		if(!TextUtils.isEmpty(keyword)){
			params.put("keyword", keyword);
		}
		String result = HttpRequest.sendPostRequestWithMd5(null, url, params);
		if(TextUtils.isEmpty(result)){
			throw new NullPointerException();
		}
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.getString("ret");
		if("0".equals(ret)){
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>=4){
				JSONObject dataObject = new JSONObject(data);
				if(dataObject != null){
				     String list = null;
					// follow_list is preferred when both keys are present; with neither, list
					// stays null and the method returns null.
					if(dataObject.has("follow_list")){
						list = dataObject.getString("follow_list");
					}else if(dataObject.has("fans_list")){
						list = dataObject.getString("fans_list");
					}
					if(!TextUtils.isEmpty(list) && list.length()>=4){
					Gson gson = new Gson();
					attentions = gson.fromJson(list, new TypeToken<ArrayList<MyAttention>>(){}.getType());
					}
				}
			}
		}
		return attentions;
	}
		
	
	
	/**
	 * 动态消息
	 */
	public static ArrayList<DynamicMessage> loadDynamicMessage() throws Exception {
		// Builds the query string by hand with an empty last_time, 30 per page and the current
		// time, then sends it as a POST with no body through the shared client; no sign is added.
		String uriAPI = Define.group_chat_host + "/msg/board" + "?last_time="+ ""  +"&ps="+ "30"+"&os=android"+"&timestamp="+System.currentTimeMillis()+"&client_flag="+"lotus"+"&client_ver="+Tools.getVersionName();
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest	 = new HttpPost(uriAPI);
		// Both timeouts are set to 60 seconds on the shared client, changing it for other users as
		// well.
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		System.out.println("uriAPI" + uriAPI);
		httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject	 = new JSONObject(strResult);
			String ret = jsonObject.optString("ret");
			if ("0".equals(ret)) {
				if(jsonObject.has("data")){
				    String data = jsonObject.getString("data");
                    if(!TextUtils.isEmpty(data) && data.length()>4){
	                	Gson gson = new Gson();
						ArrayList<DynamicMessage> messages = gson.fromJson(data, new TypeToken<ArrayList<DynamicMessage>>() {}.getType());
						System.out.println("====messages:"+messages.size());
						// An empty parsed list is returned as null, so callers need handle only
						// one no-data case.
						return messages!=null&&!messages.isEmpty()? messages : null;
	                 }
				}
			}
		return null;
	}

 
	/*
	 * 删除动态
	 */
	public static  String[]  deleteDynamicMsg(String uploadUrl , String id, String type) throws Exception{
		// Posts the delete; gid is sent only when an id is given, while type is always sent.
		// Returns [ret, msg] and throws on responses shorter than four characters.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if(!TextUtils.isEmpty(id)){
		  params.put("gid", id);
		}
		params.put("type", type);
		String result = HttpRequest.sendPostRequestWithMd5(null, uploadUrl, params );
		if(TextUtils.isEmpty(result) || result.length()<4){
			throw new NullPointerException();
		}
		JSONObject jsonObject= new JSONObject(result);
        String ret = jsonObject.getString("ret");
        String msg = jsonObject.getString("msg");
		return new String[]{ret,msg};
	}
	
	
	/**
	 * 删除动态
	 */
	public static  String[]  deleteDynamicNotice(String uploadUrl , String id) throws Exception{
		// Same contract as the Activity overload above, but sent as a POST with no context.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("notify_id", id);
		String result = HttpRequest.sendPostRequestWithMd5(null, uploadUrl, params );
		if(TextUtils.isEmpty(result) || result.length()<4){
			throw new NullPointerException();
		}
		JSONObject jsonObject= new JSONObject(result);
        String ret = jsonObject.getString("ret");
        String msg = jsonObject.getString("msg");
		return new String[]{ret,msg};
	}
	

	
	
	/**
	 * 新版 - 团购列表
	 */
	public static ArrayList<MyOrderInfo> loadGrouponInfo(String p,String status,String filter,String mygroupstatus) throws Exception {
		// Loads a page of ten orders filtered by status; filter and mygroupstatus are not sent.
		// Null is returned unless ret is "0" and data.list has at least ten characters.
		ArrayList<MyOrderInfo> myOrderInfos = null;
		String url =  Define.lotus_host+"/api-order-info/list";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		params.put("status",status);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret) && jsonObject.has("data")){
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>4){
				JSONObject json = new JSONObject(data);
				String list = json.getString("list");
				if(!TextUtils.isEmpty(list) && list.length()>=10){
					Gson gson = new Gson();
					myOrderInfos = gson.fromJson(list, new TypeToken<ArrayList<MyOrderInfo>>() {}.getType());
				}
			}
		}
		return myOrderInfos;
	}
	
	
	/**
	 * 新版App团购(认领，同意，拒绝，开始)
	 */
	public static HehuaResultBean<String> getGroupStatusAppoint(String geek_id,String Type) throws Exception {
		// Posts a status change for a group identified by geek_id, with the action in type, and
		// leaves envelope handling to GroupOnStatusParser.
		String url = Define.lotus_host + "/api-app-group/status";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("geek_id", geek_id);
		params.put("type", Type);
		String result = HttpRequest.sendPostRequestWithMd5(null, url, params);
		Logcat.d("App团购(认领，同意，拒绝，开始)指定团result=="+result);
		GroupOnStatusParser parser = new GroupOnStatusParser();

		return parser.getResult(result);
	}
	
	
	/**
	 * 新版App团购(认领，同意，拒绝，开始)
	 */
	public static HehuaResultBean<String> getGroupStatusPublic(String group_id,String Type) throws Exception {
		// Same endpoint and parser as getGroupStatusAppoint, but the group is identified by
		// group_id instead of geek_id.
		String url = Define.lotus_host + "/api-app-group/status";
		Logcat.d("App团购(认领，同意，拒绝，开始)公开团url=="+url);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("group_id", group_id);
		params.put("type", Type);
		String result = HttpRequest.sendPostRequestWithMd5(null, url, params);
		Logcat.d("group_id:" + group_id +"----type:" + Type);
		Logcat.d("App团购(认领，同意，拒绝，开始)公开团result=="+result);
		GroupOnStatusParser parser = new GroupOnStatusParser();
		
		return parser.getResult(result);
	}
	
	
	/**
	 * 新版App团购列表(剩余开团次数)
	 */
	public static GroupOnNumberBean getGroupnumbert() throws Exception {
		// The bean is taken from the parser result without a null check, so a parse that yields no
		// data bean surfaces as an exception to the caller.
		String url = Define.lotus_host + "/api-app-group/getnumber";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		Logcat.d("App团购（剩余开团次数）result=="+result);
		GroupOnNumberParser parser = new GroupOnNumberParser();
		HehuaResultBean<GroupOnNumberBean> dataBean = parser.getResult(result);
		
		return dataBean.getDataBean();
	}
	
	
	/**
	 * 新版App团购列表（必团理由）
	 */
	public static HehuaResultBean<GroupOnInfoBean> getGrouponInfo(String group_id) throws Exception {
		// Returns the parser's whole result, so callers get ret and msg along with the
		// GroupOnInfoBean.
		String url = Define.lotus_host + "/api-app-group/groupinfo";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("group_id", group_id);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		Logcat.d("App团购（必团理由）result=="+result);
		GroupOnInfoParser parser = new GroupOnInfoParser();

		return parser.getResult(result);
	}
	
	
	/**
	 * 新版App团购列表
	 */
	public static ArrayList<GrouponChildListBean> getGrouponList(String p,String status,String filter,String mygroupstatus) throws Exception {
		// An empty status or one outside "open", "assgin" and "list" returns null without a
		// request; a null status throws.
		if(status.equals("")){
			return null;
		}else{
			String url = "";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("p", p);
			params.put("ps", "10");

			// Each status picks its own endpoint: "open" also sends the order filter, "list" sends
			// mygroupstatus as status, and "assgin" sends only paging.
			if(status.equals("open")){
				url = Define.lotus_host + "/api-app-group/open";
				params.put("order",filter);
			}else if(status.equals("assgin")){
				url = Define.lotus_host + "/api-app-group/group";
			}else if(status.equals("list")){
				url = Define.lotus_host + "/api-app-group/list";
				params.put("status", mygroupstatus);
			}else{
				return null;
			}
			String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
			Logcat.d("团购列表result=="+result);
			GrouponListParser parser = new GrouponListParser();
			HehuaResultBean<GrouponListBean> dataBean = parser.getResult(result);
			// getDataBean() is used without a null check, so a response the parser cannot turn
			// into a bean throws to the caller.
			ArrayList<GrouponChildListBean> list = dataBean.getDataBean().getList();
			
			// An empty or null list is returned as null.
			if(list != null && !list.isEmpty() && list.size() != 0){
				return list;
			}else{
				return null;
			}
		}
	}
	
	
	/**
	 * 验货指南(他人)
	 */
	public static GeneralResult<ArrayList<GroupQinceGeekNewItem>> getGroupOtherQinceList(Context mContext,String page,String group_id,String id) throws Exception{
		// Loads one page of ten entries for a group and maps each list element by hand. A null
		// context, bad JSON or a non-zero ret all end in null.
		if (mContext != null) {
		String url = Define.lotus_host+"/api-group-person/list/";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("group_id", group_id);
		params.put("id", id);
		params.put("p", page);
		params.put("ps", "10");
		try {
			String result = HttpRequest.sendGetRequestWithMd5(mContext, url, params);
			JSONObject resultJson = new JSONObject(result);
			String ret = resultJson.getString("ret");
			// msg and ret are copied before the ret check, but the object is returned only on
			// success.
			GeneralResult<ArrayList<GroupQinceGeekNewItem>> generalResult = new GeneralResult<ArrayList<GroupQinceGeekNewItem>>();
			generalResult.msg = resultJson.optString("msg");
			generalResult.ret = ret;
			if ("0".equals(ret)) {
				ArrayList<GroupQinceGeekNewItem> qinceGeekNewList = new ArrayList<GroupQinceGeekNewItem>();
				if (resultJson.has("data")) {
					if (resultJson.get("data") instanceof JSONObject) {
						
						JSONObject dataJson = resultJson.getJSONObject("data");
						if (dataJson.has("list")) {
							if (dataJson.get("list") instanceof JSONArray) {
								JSONArray datalist = dataJson.getJSONArray("list");
								for (int i = 0; i < datalist.length(); i++) {
									GroupQinceGeekNewItem item = new GroupQinceGeekNewItem();
									JSONObject jsonLabelItem = datalist.getJSONObject(i);
									item.setAuth_name(jsonLabelItem.optString("auth_name"));
									item.setNickname(jsonLabelItem.optString("nickname"));
									// The server's face200 and score fields are stored as nickface
									// and fenshu on the item.
									item.setNickface(jsonLabelItem.optString("face200"));
									item.setFenshu(jsonLabelItem.optString("score"));
									item.setId(jsonLabelItem.optString("id"));
									item.setUid(jsonLabelItem.optString("uid"));
									qinceGeekNewList.add(item);
								}
							}
						}
					}
				}
				generalResult.data = qinceGeekNewList;
				return generalResult;
			}
		} catch (JSONException e) {
			return null;
		}
	}
		// Reached for a null context and for any non-zero ret, both of which give null.
		return null;
   }
	
	
	/**
	 * 验货指南(自己)
	 */
	public static GeneralResult<GroupQinceNewBean> getGroupQinceContent(Context mContext,String id,boolean isfromlist,String fuid) throws Exception {
		// isfromlist picks the endpoint: true fetches a single entry by id, false fetches the
		// group's entry for fuid. A null context, bad JSON, a non-zero ret or an empty data object
		// return null.
		System.out.println("====getGroupQinceContent:"+id+isfromlist);
		if (mContext != null) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		    String url;
			if(isfromlist){
                 url = Define.lotus_host+"/api-group-person/detail";
				 params.put("id", id);
			}else{
				 url = Define.lotus_host+"/api-group-person/index/";
				 params.put("group_id", id);
				 params.put("fuid", fuid);
			 }
			try {
				String result = HttpRequest.sendGetRequestWithMd5(mContext, url, params);
				JSONObject resultJson = new JSONObject(result);
				String ret = resultJson.getString("ret");
				GeneralResult<GroupQinceNewBean> generalResult = new GeneralResult<GroupQinceNewBean>();
				generalResult.msg = resultJson.optString("msg");
				generalResult.ret = ret;
				if ("0".equals(ret)) {
					GroupQinceNewBean qinceNewBean = new GroupQinceNewBean();
					if (resultJson.has("data")) {
						if (resultJson.get("data") instanceof JSONObject) {
							JSONObject dataJson = resultJson.getJSONObject("data");
							// A data object with no fields is treated as no content and returns
							// null instead of an empty bean.
							if(dataJson.toString().equals("[]")||dataJson.toString().equals("{}")){
								return null;
							}
							qinceNewBean.setAvg_score(dataJson.optString("avg_score"));
							qinceNewBean.setReport_nums(dataJson.optString("report_nums"));
							qinceNewBean.setUid(dataJson.optString("uid"));
							qinceNewBean.setNickname(dataJson.optString("nickname"));
							qinceNewBean.setFace200(dataJson.optString("face200"));
							qinceNewBean.setAuth_name(dataJson.optString("auth_name"));
							qinceNewBean.setId(dataJson.optString("id"));
							qinceNewBean.setYoudian(dataJson.optString("merit"));
							qinceNewBean.setQuedian(dataJson.optString("defect"));
							qinceNewBean.setSummary(dataJson.optString("summary"));
							qinceNewBean.setFenshu(dataJson.optString("score"));
							// Steps are copied only when "steps" is a JSON array; each step may
							// carry an images array whose path, height and width are kept as
							// strings.
							if(dataJson.has("steps")){
								if(dataJson.get("steps") instanceof JSONArray){
									JSONArray datalist = dataJson.getJSONArray("steps");
									ArrayList<GroupQinceStepItem> stepsList = new ArrayList<GroupQinceStepItem>();
									for (int i = 0; i < datalist.length(); i++) {
										JSONObject jsonLabelItem = datalist.getJSONObject(i);
										GroupQinceStepItem listBean = new GroupQinceStepItem();
										listBean.step = jsonLabelItem.optString("step");
										listBean.content = jsonLabelItem.optString("content");
										
										// A step without an images array keeps its default images
										// value, which is never set here.
										if(jsonLabelItem.has("images")){
											if(jsonLabelItem.get("images") instanceof JSONArray){
												JSONArray photolist = jsonLabelItem.getJSONArray("images");
												ArrayList<GroupQincePhoto> photosList = new ArrayList<GroupQincePhoto>();
												for(int j = 0; j <photolist.length(); j++){
													JSONObject photoItem = photolist.getJSONObject(j);
													GroupQincePhoto photoBean = new GroupQincePhoto();
													photoBean.path = photoItem.optString("path");
													photoBean.height = photoItem.optString("height");
													photoBean.width = photoItem.optString("width");
													photosList.add(photoBean);
												}
												listBean.images = photosList;
											}
										}
										stepsList.add(listBean);
									}
									qinceNewBean.setSteps(stepsList);
								}
							}
						}
					}
					// If data is missing or is not an object, success still returns a bean with no
					// fields filled.
					generalResult.data = qinceNewBean;
					return generalResult;
				}else{
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
}
	
	/**
	 * 新版团购美物评测
	 */
	public static GroupReputationBean getGroupReputation(String p,String groupGeekId) throws Exception {
		// An empty groupGeekId returns null without a request, and a null one throws. Otherwise
		// the call goes through HehuaHttpManager under the name "evaluate.womlist".
		System.out.println("groupgreekid:" + groupGeekId);
		if (groupGeekId.equals("")) {
			return null;
		}else{
			HehuaHttpManager mHehuaHttpManager = new HehuaHttpManager();
			LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
			catedataMap.put("p", p);
			catedataMap.put("group_geek_id", groupGeekId);
			catedataMap.put("ps", "10");

			// The parser is created with the same method name passed here, so renaming one without
			// the other breaks parsing.
			mHehuaHttpManager.putParam("evaluate.womlist", catedataMap);
			String result = mHehuaHttpManager.sendPostRequest();
			GroupReputationListParser parser = new GroupReputationListParser("evaluate.womlist");

			return parser.getResult(result);
		}
		
	}

	/**
	 * 新版 我的订单列表内的美物评测
	 */
	public static AfterSalesEvaluationBeanNew getOrderEvalutionList(Context mContext,String p,String order_sn) throws Exception {
		// An empty order_sn returns null without a request; p is received but not sent. The parser
		// is created with the name "evaluate.list".
		System.out.println("order_sn:" + order_sn);
		if (order_sn.equals("")) {
			return null;
		}else{
			String url = Define.lotus_host + "/api-order-evaluate/detail";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("order_sn",order_sn);
			String result = HttpRequest.sendGetRequestWithMd5(mContext, url, params);
			AfterSalesEvaluationParserNew parser = new AfterSalesEvaluationParserNew("evaluate.list");

			return parser.getResult(result);
		}
		
	}
	
	/**
	 * 新版Fans 美物评测
	 */
	public static GroupReputationBean getFansReputation(String p,String geekUid) throws Exception {
		// Mirrors getGroupReputation but keys on geek_uid and the "evaluate.fanslist" method name,
		// with its own parser.
		System.out.println("greekid:" + geekUid);
		if (geekUid.equals("")) {
			return null;
		}else{
			HehuaHttpManager mHehuaHttpManager = new HehuaHttpManager();
			LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
			catedataMap.put("p", p);
			catedataMap.put("geek_uid", geekUid);
			catedataMap.put("ps", "10");

			mHehuaHttpManager.putParam("evaluate.fanslist", catedataMap);
			String result = mHehuaHttpManager.sendPostRequest();
			GroupFansReputationListParser parser = new GroupFansReputationListParser("evaluate.fanslist");

			return parser.getResult(result);
		}
		
	}
	
	
	
	/**
	 * 团购评测及时间
	 */
	public static HehuaResultBean<GrouponAssessmentBean> getGrouponAssessment(String geek_id) throws Exception {
		// Sends only geek_id and hands the raw response to GrouponAssessmentParser, returning its
		// full result.
		String url = Define.lotus_host + "/api-app-group/getgroup";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("geek_id", geek_id);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		Logcat.d("App团购指定团（团购评测及时间详情）result=="+result);
		GrouponAssessmentParser parser = new GrouponAssessmentParser();

		return parser.getResult(result);
	}
	
	
	/**
	 * 获取订单内容
	 */
	public static MyOrderResultList loadMyOrderInfo(String p,String status) throws Exception {
		// Loads ten orders per page for a status. On page "1" a "tips" object, when present, is
		// parsed into a CartTip. The list is parsed with Gson from data.list; null is returned
		// unless ret is "0" and data exceeds four characters.
		String url =  Define.lotus_host+"/api-order-info/list";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		params.put("status",status);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret) && jsonObject.has("data")){
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>4){
				JSONObject json = new JSONObject(data);
				ArrayList<MyOrderInfo> myOrderInfos = null;
				MyOrderResultList list = new MyOrderResultList();
				// The page check compares strings, so a page passed as "01" would not receive the
				// tip.
				if(p.equals("1") && json.has("tips")){
				    CartTip cartTip = CartTip.respDataBean(json.getJSONObject("tips"));
				    System.out.println("====order info:"+cartTip.getUrl());
				    list.cartTip = cartTip;
				}
				// getString throws when data has no "list" key, and the exception reaches the
				// caller.
				String list1 = json.getString("list");
				if( TextUtils.isEmpty(list1) || list1.length()<10){
					list.list = null;
				}
				Gson gson = new Gson();
				myOrderInfos = gson.fromJson(list1, new TypeToken<ArrayList<MyOrderInfo>>() {}.getType());
				list.list = myOrderInfos;
				return list;
			}
		}
		return null;
	}
	
	
	
	/**
	 * 订单详情售后数据
	 */
	public static ArrayList<MyOrderAfterSaleInfo> loadMyOrderAfterSaleInfo(String p) throws Exception {
		// Returns the refund list only when ret is "0" and data.list has at least ten characters,
		// which excludes "[]"; every other outcome is null.
		ArrayList<MyOrderAfterSaleInfo> myOrderAfterSaleInfos = null;
		String url =  Define.lotus_host+"/api-order-refund/list";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret) && jsonObject.has("data")){
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>4){
				JSONObject json = new JSONObject(data);
				
				String list1 = json.getString("list");
				if( !TextUtils.isEmpty(list1) && list1.length()>=10){
					Gson gson = new Gson();
					myOrderAfterSaleInfos = gson.fromJson(list1, new TypeToken<ArrayList<MyOrderAfterSaleInfo>>() {}.getType());
					return myOrderAfterSaleInfos;
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 *  验货指南列表
	 */
	public static ArrayList<MyOrderAfterSaleInfo> loadGroupQinceInfo(String id,boolean isfromlist) throws Exception {
		// Same parsing as loadMyOrderAfterSaleInfo and the same MyOrderAfterSaleInfo bean type,
		// read from the group-person index endpoint.
		ArrayList<MyOrderAfterSaleInfo> myOrderAfterSaleInfos = null;
		String url =  Define.lotus_host+"/api-group-person/index/";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// isfromlist picks the key for the same value: id when true, group_id when false.
		if(isfromlist){
		     params.put("id", id);
		}else{
			params.put("group_id", id);
		}
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret) && jsonObject.has("data")){
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>4){
				JSONObject json = new JSONObject(data);
				
				String list1 = json.getString("list");
				if( !TextUtils.isEmpty(list1) && list1.length()>=10){
					Gson gson = new Gson();
					myOrderAfterSaleInfos = gson.fromJson(list1, new TypeToken<ArrayList<MyOrderAfterSaleInfo>>() {}.getType());
					return myOrderAfterSaleInfos;
				}
				return null;
			}
		}
		return null;
	}
	
	
	
	/**
	 * 取消订单
	 */

	public static String[] cancelOrder(String order_sn) throws Exception {
		// Success returns [ret, null], so element 1 is read as a message only when ret is not "0".
		String url = Define.lotus_host+"/api-order-info/cancel";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("order_sn", order_sn);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret)){
			return new String[]{ret, null};
		}else{
			String msg = jsonObject.optString("msg");
			return new String[]{ret,msg};
		}
	}
	
	/**
	 * 确定收货
	 */
	public static String[] sureReceive(String order_sn) throws Exception {
		// Same contract as cancelOrder: [ret, null] on success and [ret, msg] otherwise; bad JSON
		// throws to the caller.
		String url = Define.lotus_host + "/api-order-info/receipt";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("order_sn", order_sn);
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		JSONObject jsonObject = new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret)){
			return new String[]{ret, null};
		}else{
			String msg = jsonObject.optString("msg");
			return new String[]{ret,msg};
		}
	}
	
	/**
	 * 获取种草单标签列表
	 */
	public static GeneralResult<NewGrowGrassLabelBean> getGrowGrassLabelList(Context context,String lableId,int page) {
		// Loads one page of ten entries for a label, sent with s=o, and builds both the entry list
		// and the label's taginfo by hand. A null context, bad JSON or a non-zero ret return null.
		if (context != null) {
			String url = Define.lotus_host + "/api-grass-main/tagdetail";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("id", lableId);
				params.put("p", String.valueOf(page));
				params.put("ps", "10");
				params.put("s", "o");
			try {
				String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
				JSONObject resultJson = new JSONObject(result);
				String ret = resultJson.getString("ret");
				GeneralResult<NewGrowGrassLabelBean> generalResult = new GeneralResult<NewGrowGrassLabelBean>();
				generalResult.msg = resultJson.optString("msg");
				generalResult.ret = ret;
				if ("0".equals(ret)) {
					NewGrowGrassLabelBean grassLabelBean = new NewGrowGrassLabelBean();
					if (resultJson.has("data")) {
						if (resultJson.get("data") instanceof JSONObject) {
							JSONObject dataJson = resultJson.getJSONObject("data");
							if (dataJson.has("list")) {
								if (dataJson.get("list") instanceof JSONArray) {
									JSONArray datalist = dataJson.getJSONArray("list");
									List<HehuaSeedGrassMainListBeanNEW> labelList = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
									for (int i = 0; i < datalist.length(); i++) {
										JSONObject jsonLabelItem = datalist.getJSONObject(i);
										HehuaSeedGrassMainListBeanNEW listBean = new HehuaSeedGrassMainListBeanNEW();
										listBean.setGrass_id(jsonLabelItem.optString("grass_id"));
										listBean.setGardener_id(jsonLabelItem.optString("gardener_id"));
										listBean.setWarmth_points(jsonLabelItem.optString("warmth_points"));
										listBean.setOfficial_like_text(jsonLabelItem.optString("official_like_text"));
										listBean.setIs_follow(jsonLabelItem.optString("is_follow"));
										listBean.setCreate_time(jsonLabelItem.optString("create_time"));
										// The server's "title" is stored in the bean's content
										// field for this list.
										listBean.setContent(jsonLabelItem.optString("title"));
										listBean.setIs_like(jsonLabelItem.optString("is_like"));
										listBean.setGoods_num(jsonLabelItem.optString("goods_num"));
										listBean.setGoods_num_text(jsonLabelItem.optString("goods_num_text"));
										listBean.setUid(jsonLabelItem.optString("uid"));
										listBean.setCover(jsonLabelItem.optString("cover"));
										listBean.setComment_num(jsonLabelItem.optString("comment_num"));
										listBean.setClick_num(jsonLabelItem.optString("click_num"));
										listBean.setLike_total_num(jsonLabelItem.optString("like_total_num"));
										listBean.setNickname(jsonLabelItem.optString("nickname"));
										listBean.setFace(jsonLabelItem.optString("face"));
										listBean.setFace200(jsonLabelItem.optString("face200"));
										listBean.setAuth_name(jsonLabelItem.optString("auth_name"));
										if (jsonLabelItem.has("tag")) {
											if (jsonLabelItem.get("tag") instanceof JSONArray) {
												JSONArray taglist = jsonLabelItem.getJSONArray("tag");
												ArrayList<HehuaSeedGrassTagBean> tagBaen = new ArrayList<HehuaSeedGrassTagBean>();
												for (int j = 0; j <taglist.length(); j++) {
													JSONObject tagItem = taglist.getJSONObject(j);
													HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
													bean.setId(tagItem.optString("id"));
													// create_type is read with optInt, so a missing or
													// non-numeric value becomes 0.
													bean.setCreate_type(tagItem.optInt("create_type"));
													bean.setName(tagItem.optString("name"));
													tagBaen.add(bean);
												}
												listBean.setTag(tagBaen);
											}
										}
										labelList.add(listBean);
									}
									grassLabelBean.list = labelList;
								}
							}
							// taginfo is read separately from the list, so a response with taginfo
							// but no list still yields a bean carrying taginfo.
							if (dataJson.has("taginfo")) {
								if (dataJson.get("taginfo") instanceof JSONObject) {
									JSONObject taginfo = dataJson.getJSONObject("taginfo");
									GrowGrassLabelTaginfoBean taginfoBean = new GrowGrassLabelTaginfoBean();
									taginfoBean.content = taginfo.optString("content");
									taginfoBean.icon = taginfo.optString("icon");
									taginfoBean.is_show = taginfo.optString("is_show");
									taginfoBean.name = taginfo.optString("name");
									grassLabelBean.taginfo = taginfoBean;
								}
							}
						}
					}
					// Success returns a bean even when data is missing, leaving list and taginfo
					// unset.
					generalResult.data = grassLabelBean;
					return generalResult;
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * 获取我的种草单列表
	 */
	public static GeneralResult<List<HehuaSeedGrassMainListBean>> getGrowGrassList(Context context,String type,int page) {
		// Loads one page of ten entries of the given type. The GeneralResult is returned only when
		// ret is "0" and data.list is a JSON array; other success shapes, non-zero codes and bad
		// JSON give null.
		String url = Define.lotus_host + "/api-grass-info/mylist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("p", String.valueOf(page));
		params.put("ps", "10");
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject resultJson = new JSONObject(result);
			String ret = resultJson.getString("ret");
			GeneralResult<List<HehuaSeedGrassMainListBean>> generalResult = new GeneralResult<List<HehuaSeedGrassMainListBean>>();
			generalResult.msg = resultJson.optString("msg");
			generalResult.ret = ret;
			if ("0".equals(ret)) {
				if (resultJson.has("data")) {
					if (resultJson.get("data") instanceof JSONObject) {
						JSONObject dataJson = resultJson.getJSONObject("data");
						if (dataJson.has("list")) {
							if (dataJson.get("list") instanceof JSONArray) {
								JSONArray datalist = dataJson.getJSONArray("list");
								List<HehuaSeedGrassMainListBean> labelList = new ArrayList<HehuaSeedGrassMainListBean>();
								for (int i = 0; i < datalist.length(); i++) {
									JSONObject jsonLabelItem = datalist.getJSONObject(i);
									HehuaSeedGrassMainListBean listBean = new HehuaSeedGrassMainListBean();
									listBean.setGrass_id(jsonLabelItem.optString("grass_id"));
									listBean.setUid(jsonLabelItem.optString("uid"));
									listBean.setTitle(jsonLabelItem.optString("title"));
									listBean.setCover(jsonLabelItem.optString("cover"));
									listBean.setComment_num(jsonLabelItem.optString("comment_num"));
									listBean.setClick_num(jsonLabelItem.optString("click_num"));
									listBean.setFans_total_num(jsonLabelItem.optString("fans_total_num"));
									listBean.setNickname(jsonLabelItem.optString("nickname"));
									listBean.setFace(jsonLabelItem.optString("face"));
									listBean.setFace200(jsonLabelItem.optString("face200"));
									listBean.setAuth_name(jsonLabelItem.optString("auth_name"));
									listBean.setGroup_geek_id(jsonLabelItem.optString("group_geek_id"));
									// gardener_id, is_start and is_seeding are read as ints here,
									// unlike the string ids in the label list, so missing values
									// become 0.
									listBean.setGardener_id(jsonLabelItem.optInt("gardener_id"));
									listBean.setIs_start(jsonLabelItem.optInt("is_start"));
									listBean.setIs_seeding(jsonLabelItem.optInt("is_seeding"));
									listBean.setContent1(jsonLabelItem.optString("content"));
								    if (jsonLabelItem.has("tag")) {
								    	if (jsonLabelItem.get("tag") instanceof JSONArray) {
											JSONArray taglist = jsonLabelItem.getJSONArray("tag");
											ArrayList<HehuaSeedGrassTagBean> tagBaen = new ArrayList<HehuaSeedGrassTagBean>();
											for (int j = 0; j <taglist.length(); j++) {
												JSONObject tagItem = taglist.getJSONObject(j);
												HehuaSeedGrassTagBean bean = new HehuaSeedGrassTagBean();
												bean.setId(tagItem.optString("id"));
												bean.setCreate_type(tagItem.optInt("create_type"));
												bean.setName(tagItem.optString("name"));
												tagBaen.add(bean);
											}
											listBean.setTag(tagBaen);
									    }
								   }  
									labelList.add(listBean);
								}
								// An empty array still returns a result with an empty list, unlike
								// getGroupbuy, which leaves data unset.
								generalResult.data = labelList;
								return generalResult;
							}
						}
					}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		// Reached when ret is "0" but data or data.list has an unexpected shape.
		return null;
	}
	
	/**
	 * 申请开店
	 */
	public static ApplyShopDetailBean getApplyShopDetail(Activity context) {
		// Posts with no parameters and copies the shop, bank and users objects field by field.
		// Returns the bean only when ret is "0" and data is an object; otherwise null.
		String url = Define.lotus_host + "/api-group-shop/store";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendPostRequestWithMd5(context, url, params);
		try {
			ApplyShopDetailBean detailBean = null;
			JSONObject resultJson = new JSONObject(result);
			String ret = resultJson.getString("ret");
			// The bean is created before the ret check, and its applyshop, applybank and
			// applyusers members are written to without being assigned here.
			detailBean = new ApplyShopDetailBean();
			if ("0".equals(ret)) {
				if (resultJson.has("data")) {
					if (resultJson.get("data") instanceof JSONObject) {
						JSONObject dataJson = resultJson.getJSONObject("data");
						if (dataJson.has("shop")) {
							if (dataJson.get("shop") instanceof JSONObject) {
								JSONObject shopObject = dataJson.getJSONObject("shop");
								detailBean.applyshop.shop_id = shopObject.optString("shop_id");
                                detailBean.applyshop.shop_name = shopObject.optString("shop_name");
                                detailBean.applyshop.shop_type = shopObject.optString("shop_type");
                                detailBean.applyshop.geek_id = shopObject.optString("geek_id");
                                detailBean.applyshop.shop_logo = shopObject.optString("shop_logo");
                                detailBean.applyshop.shop_intro = shopObject.optString("shop_intro");
                                detailBean.applyshop.shop_status = shopObject.optString("shop_status");
                                detailBean.applyshop.shop_sn = shopObject.optString("shop_sn");
                                detailBean.applyshop.user_id = shopObject.optString("user_id");
                                detailBean.applyshop.is_audit = shopObject.optString("is_audit");
                                detailBean.applyshop.platform = shopObject.optString("platform");
                                detailBean.applyshop.merchant_contact_person = shopObject.optString("merchant_contact_person");
                                detailBean.applyshop.merchant_contact_phone = shopObject.optString("merchant_contact_phone");
                                detailBean.applyshop.shop_contact_person = shopObject.optString("shop_contact_person");
                                detailBean.applyshop.shop_contact_phone = shopObject.optString("shop_contact_phone");
                                detailBean.applyshop.prov_id = shopObject.optString("prov_id");
                                detailBean.applyshop.city_id = shopObject.optString("city_id");
                                detailBean.applyshop.district_id = shopObject.optString("district_id");
                                detailBean.applyshop.create_time = shopObject.optString("create_time");
                                detailBean.applyshop.create_user_id = shopObject.optString("create_user_id");
                                detailBean.applyshop.update_time = shopObject.optString("update_time");
                                detailBean.applyshop.update_user_id = shopObject.optString("update_user_id");
                                detailBean.applyshop.return_address = shopObject.optString("return_address");
                                detailBean.applyshop.other_status = shopObject.optString("other_status");
                                detailBean.applyshop.shop_point = shopObject.optString("shop_point");
                                detailBean.applyshop.is_sale_erp_goods = shopObject.optString("is_sale_erp_goods");
                                detailBean.applyshop.return_contact_person = shopObject.optString("return_contact_person");
                                detailBean.applyshop.return_contact_phone = shopObject.optString("return_contact_phone");
                                detailBean.applyshop.cat_name = shopObject.optString("cat_name");
                                detailBean.applyshop.prov_name = shopObject.optString("prov_name");
                                detailBean.applyshop.city_name = shopObject.optString("city_name");
                                detailBean.applyshop.district_name = shopObject.optString("district_name");
                                detailBean.applyshop.head = shopObject.optString("head");
                                detailBean.applyshop.shop_url = shopObject.optString("shop_url");
							}
						}
						if (dataJson.has("bank")) {
							if (dataJson.get("bank") instanceof JSONObject) {
								JSONObject bankObject = dataJson.getJSONObject("bank");
								detailBean.applybank.id = bankObject.optString("id");
								detailBean.applybank.open_account_name = bankObject.optString("open_account_name");
								detailBean.applybank.company_bank_account = bankObject.optString("company_bank_account");
								detailBean.applybank.bank_subbranch_name = bankObject.optString("bank_subbranch_name");
							}
						}
						if (dataJson.has("users")) {
							if (dataJson.get("users") instanceof JSONObject) {
								JSONObject usersObject = dataJson.getJSONObject("users");
								detailBean.applyusers.id = usersObject.optString("shop_id");
								detailBean.applyusers.username = usersObject.optString("username");
								detailBean.applyusers.realname = usersObject.optString("realname");
								detailBean.applyusers.email = usersObject.optString("email");
								detailBean.applyusers.mobile = usersObject.optString("mobile");
							}
						}
						// Each of shop, bank and users is optional; a missing block leaves that
						// member's fields at their defaults.
						return detailBean;
					}
				}
			}
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * 添加其他分组
	 */
	public static AddOtherGroupInfoBean getPushSeedOtherGroup(Activity context, String content, String code) {
		// Posts a link and code to the goods-info endpoint and maps the answer into
		// AddOtherGroupInfoBean; null unless ret is "0" and data is an object.
		String url = Define.lotus_host + "/api-grass-info/gettaobaoinfo";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("url", content);
		params.put("code", code);
		String result = HttpRequest.sendPostRequestWithMd5(context, url, params);
		System.out.println("getPushSeedOtherGroup result:" + result);
		try {
			AddOtherGroupInfoBean detailBean = null;
			JSONObject resultJson = new JSONObject(result);
			String ret = resultJson.getString("ret");
			if ("0".equals(ret)) {
				detailBean = new AddOtherGroupInfoBean();
				if (resultJson.has("data")) {
					if (resultJson.get("data") instanceof JSONObject) {
						JSONObject dataJson = resultJson.getJSONObject("data");
						detailBean.title = dataJson.optString("title");
						detailBean.img_url = dataJson.optString("img_url");
						detailBean.price = dataJson.optString("price");
						detailBean.url = dataJson.optString("url");
						detailBean.code = dataJson.optString("code");
						// type is set to 0 for beans built by this method.
						detailBean.type = 0;
						return detailBean;
					}
				}
			}
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * APP反馈
	 */
	public static GeneralResult<String> sendFeedBack(Activity context, String content, String contact) {
		// Sends the logged-in uid and nickname read through Login along with the message and
		// contact. Returns only ret and msg, or null if the body is not JSON.
		String url = Define.lotus_host + "/api-group-feedback/advice";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", Login.getUid(context));
		params.put("nickname", Login.getNickname(context));
		params.put("message", content);
		params.put("contact", contact);
		String result = HttpRequest.sendPostRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<String> result1 = new GeneralResult<String>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			return result1;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 施肥
	 */
	public static GeneralResult<String> fertilize(Activity context, String gardener_id) {
		// Posts the gardener id and returns ret and msg in a GeneralResult; a non-JSON body
		// returns null.
		String url = Define.lotus_host + "/api-grass-info/fertilize";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gardener_id", gardener_id);
		String result = HttpRequest.sendPostRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<String> result1 = new GeneralResult<String>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			return result1;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 团购记录
	 */
	public static GeneralResult<ArrayList<GroupBeanN>> getGroupbuy(Activity context, String p,String fuid,String type) throws Exception {
		// Returns ret and msg for any JSON response, including failures, so callers must check
		// ret; data is filled only from a non-empty data.list array.
		String url = Define.lotus_host + "/api-user-member/groupbuy";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		params.put("fuid", fuid);
		params.put("type", type);
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<ArrayList<GroupBeanN>> result1 = new GeneralResult<ArrayList<GroupBeanN>>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			if (jsonObject.has("data")) {
				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					if (dataJson.has("list")) {
						if (dataJson.get("list") instanceof JSONArray) {
							JSONArray datalist = dataJson.getJSONArray("list");
							// An empty list leaves data null instead of an empty list.
							if (datalist.length() > 0) {
								ArrayList<GroupBeanN> groupList = new ArrayList<GroupBeanN>();
								for (int i = 0; i <datalist.length(); i++) {
									JSONObject tagItem = datalist.getJSONObject(i);
									GroupBeanN bean = new GroupBeanN();
									bean.setGroup_geek_id(tagItem.optInt("group_geek_id"));
									bean.setGroup_name(tagItem.optString("group_name"));
									bean.setPicture(tagItem.optString("picture"));
									bean.setGroup_price(tagItem.optString("group_price"));
									bean.setSold_num(tagItem.optInt("sold_num"));
									bean.setFstatus(tagItem.optInt("fstatus"));
									bean.setSold_out(tagItem.optInt("sold_out"));
									groupList.add(bean);
								}
								result1.data = groupList;
							}
						}
					}
				}
			}
			// Any exception, including a null or non-JSON response, returns null.
			return result1;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	/**
	 * 获取种草单所有商品描述
	 */
	public static PushSeedContentBean loadPushSeedGoodsInfo(String p) throws Exception{
		// The title is read from data, but the goods list is parsed by PushSeedGoodsBean from the
		// entire response text, not from data. Null is returned unless ret is "0" and data exceeds
		// four characters.
		String url =  Define.lotus_host+"/api-app-group/grouplist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		String result = HttpRequest.sendGetRequestWithMd5(null, url, params);
		System.out.println("===loadPushSeedGoodsInfo:"+result);
		JSONObject jsonObject= new JSONObject(result);
		String ret = jsonObject.optString("ret");
		if("0".equals(ret) && jsonObject.has("data")){
			PushSeedContentBean bean = new PushSeedContentBean();
			String data = jsonObject.getString("data");
			if(!TextUtils.isEmpty(data) && data.length()>4){
				String title = new JSONObject(data).optString("title");
				// The cast assumes respDataBean returns an ArrayList; any other List type throws
				// ClassCastException.
				ArrayList<PushSeedGoodsBean> goodslist = (ArrayList<PushSeedGoodsBean>) PushSeedGoodsBean.respDataBean(result);
				bean.setTitle(title);
				bean.setList(goodslist);
				return bean;
			}
		}
		return null;
	}
	
	
	/**
	 * 种草经验列表
	 */
	public static GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>> getExperienceList (Activity context, String p,String fuid) throws Exception {
		// Same envelope handling as getGroupbuy: ret and msg are always copied, and data is filled
		// only for a non-empty list array.
		String url = Define.lotus_host + "/api-grass-main/mylist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p);
		params.put("ps", "10");
		params.put("fuid", fuid);
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>> result1 = new GeneralResult<ArrayList<HehuaSeedGrassMainListBeanNEW>>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			if (jsonObject.has("data")) {
				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					if (dataJson.has("list")) {
						if (dataJson.get("list") instanceof JSONArray) {
							JSONArray datalist = dataJson.getJSONArray("list");
							if (datalist.length() > 0) {
								ArrayList<HehuaSeedGrassMainListBeanNEW> groupList = new ArrayList<HehuaSeedGrassMainListBeanNEW>();
								for (int i = 0; i <datalist.length(); i++) {
									JSONObject tagItem = datalist.getJSONObject(i);
									HehuaSeedGrassMainListBeanNEW bean = new HehuaSeedGrassMainListBeanNEW();
									bean.setGrass_id(tagItem.optString("grass_id"));
									bean.setCreate_time(tagItem.optString("create_time"));
									bean.setContent(tagItem.optString("content"));
									bean.setCover(tagItem.optString("cover"));
									bean.setClick_num(tagItem.optString("click_num"));
									bean.setComment_num(tagItem.optString("comment_num"));
									bean.setLike_total_num(tagItem.optString("like_total_num"));
									bean.setIs_like(tagItem.optString("is_like"));
									bean.setGoods_num_text(tagItem.optString("goods_num_text"));
									bean.setGardener_id(tagItem.optString("gardener_id"));
									bean.setTitle(tagItem.optString("title"));
									if (tagItem.has("tag")) {
										if (tagItem.get("tag") instanceof JSONArray) {
											JSONArray taglist = tagItem.getJSONArray("tag");
											// Tags go through Gson only when the array is
											// non-empty, so an empty tag array leaves the bean's
											// tag unset rather than empty.
											if (taglist.length() > 0) {
												String tags = tagItem.getString("tag");
												Gson gson = new Gson();
												ArrayList<HehuaSeedGrassTagBean> tagBean = gson.fromJson(tags, new TypeToken<ArrayList<HehuaSeedGrassTagBean>>() {}.getType());
											    bean.setTag(tagBean);
											}
										}
									}
									groupList.add(bean);
								}
								result1.data = groupList;
							}
						}
					}
				}
			}
			return result1;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获取举报理由
	 */
	public static GeneralResult<ArrayList<ReporttermBean>> getReportterm(Activity context) throws Exception {
		// Returns ret and msg, with data holding report_id and title pairs only when data.list is
		// a non-empty array; any exception is logged and gives null.
		String url = Define.lotus_host + "/api-grass-info/reportterm";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<ArrayList<ReporttermBean>> result1 = new GeneralResult<ArrayList<ReporttermBean>>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			if (jsonObject.has("data")) {
				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("data");
					if (jsonObject2.has("list")) {
						if(jsonObject2.get("list") instanceof JSONArray) {
                            JSONArray objectList = jsonObject2.optJSONArray("list");
                            if (objectList.length() > 0) {
								ArrayList<ReporttermBean> arrayList = new ArrayList<ReporttermBean>();
								for (int i = 0; i < objectList.length(); i++) {
                                    ReporttermBean reporttermBean = new ReporttermBean();
                                    JSONObject reporItem = objectList.getJSONObject(i);
                                    reporttermBean.report_id = reporItem.optString("report_id");
                                    reporttermBean.title = reporItem.optString("title");
                                    arrayList.add(reporttermBean);
								}
                            result1.data = arrayList;
							}
						}
					}
				}
			}
			return result1;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 举报
	 */
	public static GeneralResult<String[]> doreportReportterm(Activity context, String report_id, String gardener_id, String report_uid) throws Exception {
		// Sends the report as a GET; on an object data, data becomes [title, message] for the
		// caller to show, otherwise it stays null.
		String url = Define.lotus_host + "/api-grass-info/doreport";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("report_id", report_id);
		params.put("gardener_id", gardener_id);
		params.put("report_uid", report_uid);
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<String[]> result1 = new GeneralResult<String[]>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");

			if (jsonObject.has("data")) {
				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("data");
					String title = jsonObject2.optString("title");
					String message = jsonObject2.optString("message");
					String[] strings = {title,message};
					result1.data = strings;
				 }
			}
			return result1;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Grass详情点赞
	 */
	public static GeneralResult<String> grassAddLike (Activity context, String gardener_id) throws Exception {
		// Posts the like and returns only ret and msg; a non-JSON response returns null.
		String url = Define.lotus_host + "/api-grass-main/addlike";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gardener_id", gardener_id);
		String result = HttpRequest.sendPostRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<String> result1 = new GeneralResult<String>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			return result1;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 个人中心
	 */
	public static GeneralResult<ArrayList<UserCenterItem>> getUserCenterItem (Activity context) throws Exception {
		// Unlike the other list calls here, data is expected to be a JSON array itself; non-empty
		// arrays become UserCenterItem entries with id, title, icon and link_url.
		String url = Define.lotus_host + "/api-user-info/configure";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String result = HttpRequest.sendGetRequestWithMd5(context, url, params);
		try {
			JSONObject jsonObject = new JSONObject(result);
			GeneralResult<ArrayList<UserCenterItem>> result1 = new GeneralResult<ArrayList<UserCenterItem>>();
			result1.ret = jsonObject.optString("ret");
			result1.msg = jsonObject.optString("msg");
			if (jsonObject.has("data")) {
				// A data object instead of an array, or an empty array, leaves data null while ret
				// and msg are still returned.
				if (jsonObject.get("data") instanceof JSONArray) {
					JSONArray arrayData = jsonObject.optJSONArray("data");
					if (arrayData.length() > 0) {
						ArrayList<UserCenterItem> centerItems = new ArrayList<UserCenterItem>();
						for (int i = 0; i < arrayData.length(); i++) {
							JSONObject object = arrayData.optJSONObject(i);
							UserCenterItem item = new UserCenterItem();
							item.id = object.optString("id");
							item.title = object.optString("title");
							item.icon = object.optString("icon");
							item.link_url = object.optString("link_url");
							centerItems.add(item);
						}
						result1.data = centerItems;
					}
				}
			}
				return result1;
		} catch (Exception e) {
			return null;
		}
	}
	
}
