/*
 * Wraps the app's server endpoints as blocking static calls that each return a parsed result bean.
 * Each method builds a LinkedHashMap of parameters and sends a GET or POST through HttpRequest to
 * a path under Define.lotus_host (getUserJoin alone uses Define.group_chat_host). It logs the raw
 * response text and, if that text is non-empty, turns it into a bean with an endpoint-specific
 * parser or with Gson; an empty response yields null. The variants that take a listener also read
 * getRet() and post RequestSuccess, LoginTimeout or RequestFailed to the activity's UI thread. No
 * state is shared between methods, so they can be called in any order.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.bean.BanerAdDataBean;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.OrderListBean;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.bean.RefundReturnCancel;
import com.dalrolor.bean.SpecialGroupDataBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.group.GroupRecommIndexBeanN;
import com.dalrolor.bean.group.UserDoingBeanN;
import com.dalrolor.bean.group.UserRelationBeanN;
import com.dalrolor.bean.parser.CancelOrderParser;
import com.dalrolor.bean.parser.CustomerServiceDetailParser;
import com.dalrolor.bean.parser.GroupPurchaseScheduleParser;
import com.dalrolor.bean.parser.GroupRecommParser;
import com.dalrolor.bean.parser.OrderListParser;
import com.dalrolor.bean.parser.UpgradeParser;
import com.dalrolor.bean.parser.UserDoingParser;
import com.dalrolor.bean.parser.UserGroupPraiseParser;
import com.dalrolor.bean.parser.UserGroupUnPraiseParser;
import com.dalrolor.bean.parser.UserJoinPraiseParser;
import com.dalrolor.bean.parser.UserRelationParser;
import com.dalrolor.bean.parser.UserUserRelationFollowParser;
import com.dalrolor.bean.parser.UserUserRelationUnfollowParser;
import com.dalrolor.wxapi.UpgradeInfo;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

/**
 * 向服务器接收数据集中处理
 *
 */
public final class RespHomeNetManager extends BaseRespNetData {
	/**
	 * 最新版本更新
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<UpgradeInfo> getUpgradeInfo(Activity activity) throws Exception {
		// Starts as null and stays null unless a non-empty response is parsed, so every caller
		// must null-check the return before reading ret, msg or data.
		HehuaResultBean<UpgradeInfo> resultData = null;
		String url1 = Define.lotus_host + "/api-tool-version";
		Logcat.d("版本升级url==="+url1);
		String url=Define.lotus_host + "/api-tool-version";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, null);
		Logcat.d("版本升级result==="+result);
		// TextUtils.isEmpty is true for both null and a zero-length string, so either outcome
		// skips parsing and the method returns null.
		if (!TextUtils.isEmpty(result)) {
			// Nothing in this method catches exceptions, so a failure in the request or the parser
			// leaves through the throws clause instead of producing a null result.
			UpgradeParser patser = new UpgradeParser();
			resultData = patser.getResult(result);
		}
		return resultData;
	}

	/**
	 * 广告列表
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<BanerAdDataBean> getAdIndexData(Activity activity) throws Exception {
		BaseNetBean<BanerAdDataBean> baseNetBean = null;
		String url=Define.lotus_host + "/api-banner-ad/index";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, null);
		Logcat.d("广告列表result=="+result);
		if (!TextUtils.isEmpty(result)) {
			// A new Gson is built on every call; nothing is cached between requests.
			Gson gson=new Gson();
			// The anonymous TypeToken subclass keeps the full generic type
			// BaseNetBean<BanerAdDataBean> at runtime, which a plain class literal would lose to
			// erasure. With that type, Gson fills the nested data as BanerAdDataBean objects
			// rather than generic maps.
			baseNetBean = gson.fromJson(result, new TypeToken<BaseNetBean<BanerAdDataBean>>(){}.getType());

		}
		return baseNetBean;
	}

	/**
	 * 专题列表
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<SpecialGroupDataBean> getSpecialIndexData(Activity activity) throws Exception {
		BaseNetBean<SpecialGroupDataBean> baseNetBean = null;
		String url=Define.lotus_host + "/api-group-special/index";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, null);
		Logcat.d("专题列表result=="+result);
		if (!TextUtils.isEmpty(result)) {
			Gson gson=new Gson();
			// Same TypeToken technique as the ad list, here with SpecialGroupDataBean as the
			// nested type.
			baseNetBean = gson.fromJson(result, new TypeToken<BaseNetBean<SpecialGroupDataBean>>(){}.getType());

		}
		return baseNetBean;
	}

	/**
	 * @param activity
	 * @param rand_id
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<GroupRecommIndexBeanN> getRecommIndex(Activity activity, int p, int ps, int rand_id) throws Exception {
		// SendNetData.getRecommIndexParams turns the page number p, page size ps and rand_id into
		// query entries; the key names and formatting are decided there, not here.
		LinkedHashMap<String, String> paramsMap = SendNetData.getRecommIndexParams(p, ps, rand_id);
		HehuaResultBean<GroupRecommIndexBeanN> resultData = null;
		String url=Define.lotus_host + "/api-group-recomm/index";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, paramsMap);
		Logcat.d("推荐列表result=="+result);
		if (!TextUtils.isEmpty(result)) {
			GroupRecommParser patser = new GroupRecommParser();
			// Parsed into GroupRecommIndexBeanN; getGroupSpecial reads its detail response through
			// the same parser and into the same bean type.
			resultData = patser.getGroupRecomm(result);
		}
		return resultData;
	}

	/**
	 * Fetches one special's detail by spe_id, returns the parsed bean, and reports the outcome to
	 * listener on the UI thread. The bean is returned whatever ret says, so the caller can read
	 * the data directly while the listener handles messages.
	 */
	public static HehuaResultBean<GroupRecommIndexBeanN> getGroupSpecial(final Activity activity, String spe_id, final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("spe_id", spe_id);
		// Declared final so the anonymous Runnables below can capture it; each branch assigns it
		// exactly once.
		final HehuaResultBean<GroupRecommIndexBeanN> resultData;
		String url=Define.lotus_host + "/api-group-special/detail";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, paramsMap);
		Logcat.d("专题详情result=="+result);
		// On an empty response no listener method runs, so the only sign of failure is the null
		// return.
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			GroupRecommParser patser = new GroupRecommParser();
			resultData = patser.getGroupRecomm(result);
			// Dispatch on ret: 0 goes to RequestSuccess, 100001 to LoginTimeout, and any other
			// value to RequestFailed, each with getMsg(). For example, a response with ret 100001
			// calls LoginTimeout with the server's msg.
			if(resultData.getRet()==0){
				// runOnUiThread queues the Runnable on the activity's main thread, or runs it
				// immediately if already on it. The callback can touch views, but it may run after
				// this method has already returned its bean to the caller.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if(resultData.getRet()==100001){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}
	/**
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<UserDoingBeanN> getUserDoing(final Activity activity, int p, int ps, final HehuaRequestlListener listener) throws Exception {
		// Uses the same paging-parameter builder as the followed-users list, so both send p and ps
		// under the same keys.
		LinkedHashMap<String, String> paramsMap = SendNetData.getRelationIndexParams(p, ps);
		final HehuaResultBean<UserDoingBeanN> resultData;
		String url=Define.lotus_host + "/api-user-doing/list";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, paramsMap);
		Logcat.d("关注列表result=="+result);
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserDoingParser patser = new UserDoingParser();
			// The response is parsed into UserDoingBeanN and then dispatched on ret in the same
			// three-way way as getGroupSpecial.
			resultData = patser.getUserDoing(result);
			if(resultData.getRet()==0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if(resultData.getRet()==100001){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 * Paged list of followed users; this variant has no listener and leaves the ret check to the
	 * caller.
	 */
	public static HehuaResultBean<UserRelationBeanN> getUserRelation(Activity activity, int p, int ps) throws Exception {
		LinkedHashMap<String, String> paramsMap = SendNetData.getRelationIndexParams(p, ps);
		HehuaResultBean<UserRelationBeanN> resultData = null;
		String url=Define.lotus_host + "/api-user-relation/index";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, paramsMap);
		Logcat.d("关注人列表result=="+result);
		// The empty branch leaves resultData at its initial null.
		if (TextUtils.isEmpty(result)) {
		}else{
			UserRelationParser patser = new UserRelationParser();
			// The relation parser's getGroupRecomm method yields the UserRelationBeanN result used
			// here.
			resultData = patser.getGroupRecomm(result);
		}
		return resultData;
	}

	/**
	 * This overload follows the user fuid and sends it with a POST request. getUserRelationCallBack
	 * posts the same fuid to the same path and also notifies a listener.
	 */
	public static HehuaResultBean<String> getUserRelation(Activity activity,String fuid) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("fuid", fuid);
		HehuaResultBean<String> resultData = null;
		String url=Define.lotus_host + "/api-user-relation/follow";
		// Follow and unfollow are sent as POST with fuid in the map, unlike the list calls above,
		// which use GET.
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("添加关注result=="+result);
		if (TextUtils.isEmpty(result)) {
		}else{
			UserUserRelationFollowParser patser = new UserUserRelationFollowParser();
			resultData = patser.getResult(result);
		}
		return resultData;
	}

	/**
	 * Sends the same follow request as the plain overload, then reports the outcome through
	 * listener with the ret dispatch shared by every callback method.
	 */
	public static HehuaResultBean<String> getUserRelationCallBack(final Activity activity,String fuid,final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("fuid", fuid);
		final HehuaResultBean<String> resultData;
		String url=Define.lotus_host + "/api-user-relation/follow";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("添加关注result=="+result);
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserUserRelationFollowParser patser = new UserUserRelationFollowParser();
			resultData = patser.getResult(result);
			if (resultData.getRet() == 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if (resultData.getRet() == 100001) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 * Sends the same POST with fuid as follow but to the unfollow path, and parses the reply with
	 * its own unfollow parser; no listener is notified.
	 */
	public static HehuaResultBean<String> getUserUnRelation(Activity activity,String fuid) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("fuid", fuid);
		HehuaResultBean<String> resultData = null;
		String url=Define.lotus_host + "/api-user-relation/unfollow";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("取消关注result=="+result);
		if (TextUtils.isEmpty(result)) {
		}else{
			UserUserRelationUnfollowParser patser = new UserUserRelationUnfollowParser();
			resultData = patser.getResult(result);
		}
		return resultData;
	}

	/**
	 * Unfollow request identical to getUserUnRelation, plus the ret-based listener dispatch posted
	 * to the UI thread.
	 */
	public static HehuaResultBean<String> getUserUnRelationCallBack(final Activity activity,String fuid,final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("fuid", fuid);
		final HehuaResultBean<String> resultData;
		String url=Define.lotus_host + "/api-user-relation/unfollow";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("取消关注result=="+result);
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserUserRelationUnfollowParser patser = new UserUserRelationUnfollowParser();
			resultData = patser.getResult(result);
			if (resultData.getRet() == 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if (resultData.getRet() == 100001) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 * 点赞
	 * @param activity
	 * @param ggid
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<String> getGroupPraise(Activity activity, String ggid) throws Exception {
		// Likes the item identified by ggid with a POST; the caller inspects ret on the returned
		// bean itself.
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("ggid", ggid);
		HehuaResultBean<String> resultData = null;
		String url=Define.lotus_host + "/api-group-group/praise";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("点赞result=="+result);
		if (TextUtils.isEmpty(result)) {
		}else{
			UserGroupPraiseParser patser = new UserGroupPraiseParser();
			resultData = patser.getResult(result);
		}
		return resultData;
	}

	/**
	 * Same like request as getGroupPraise, but the outcome is also sent to listener through
	 * runOnUiThread.
	 */
	public static HehuaResultBean<String> getGroupPraiseCallBack(final Activity activity,String ggid,final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("ggid", ggid);
		final HehuaResultBean<String> resultData;
		String url=Define.lotus_host + "/api-group-group/praise";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("点赞result=="+result);
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserGroupPraiseParser patser = new UserGroupPraiseParser();
			resultData = patser.getResult(result);
			if (resultData.getRet() == 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if (resultData.getRet() == 100001) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 * Reverse of getGroupPraise: the same ggid is posted to the unpraise path and read with the
	 * unpraise parser.
	 */
	public static HehuaResultBean<String> getGroupUnPraise(Activity activity, String ggid) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("ggid", ggid);
		HehuaResultBean<String> resultData = null;
		String url=Define.lotus_host + "/api-group-group/unpraise";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("取消点赞result=="+result);
		if (TextUtils.isEmpty(result)) {
		}else{
			UserGroupUnPraiseParser patser = new UserGroupUnPraiseParser();
			resultData = patser.getResult(result);
		}
		return resultData;
	}

	/**
	 * Unpraise request with listener notification; on an empty response only the null return
	 * reports the failure.
	 */
	public static HehuaResultBean<String> getGroupUnPraiseCallBack(final Activity activity,String ggid,final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("ggid", ggid);
		final HehuaResultBean<String> resultData;
		String url=Define.lotus_host + "/api-group-group/unpraise";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("取消点赞result=="+result);
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserGroupUnPraiseParser patser = new UserGroupUnPraiseParser();
			resultData = patser.getResult(result);
			if (resultData.getRet() == 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if (resultData.getRet() == 100001) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 * activity need not be final here because runOnUiThread is called on it directly; only
	 * listener and resultData are captured inside the Runnables.
	 */
	public static HehuaResultBean<String> getUserJoin(Activity activity,String gid,final HehuaRequestlListener listener) throws Exception {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("gid", gid);
		// The only request in this class aimed at Define.group_chat_host instead of
		// Define.lotus_host, so a change to the main host does not affect joining.
		String url=Define.group_chat_host + "/user/join";
		String result = HttpRequest.sendPostRequestWithMd5(activity,url, paramsMap);
		Logcat.d("#736 加入群urlt==" + url + "gid:" + gid);
		Logcat.d("#736 加入群result==" + result);
		// Declared after the request is sent, but still final and assigned on both branches so the
		// Runnables can capture it.
		final HehuaResultBean<String> resultData;
		if (TextUtils.isEmpty(result)) {
			resultData = null;
		}else{
			UserJoinPraiseParser patser = new UserJoinPraiseParser();
			resultData = patser.getResult(result);
			if (resultData.getRet() == 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultData.getMsg());
					}
				});
			}else if (resultData.getRet() == 100001) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultData.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultData.getMsg());
					}
				});
			}
		}
		return resultData;
	}

	/**
	 *退款退货状态
	 * @param activity
	 * @param id
	 * @param mHehuaRequestlListener
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<RefundDetailBean> getCustomerServiceDetailData(Activity activity, String id,HehuaRequestlListener mHehuaRequestlListener) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("id", id);
		HehuaResultBean<RefundDetailBean> resultData = null;
		String url= Define.lotus_host + "/api-order-refund/info";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url, map);
		Logcat.d("result=="+result);
		// The response is parsed, but ret is not dispatched here, so success or failure must be
		// read from the returned bean.
		if (!TextUtils.isEmpty(result)) {
			CustomerServiceDetailParser patser = new CustomerServiceDetailParser();
			resultData = patser.getCustomServiceDetail(result);
		}
		return resultData;
	}
	/**
	 *退款退货取消
	 * @param activity
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<RefundReturnCancel> getCancelOrder(Activity activity, String id) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("id", id);
		HehuaResultBean<RefundReturnCancel> resultData = null;
		String url= Define.lotus_host + "/api-order-refund/cancel";
		// Cancelling is sent as a POST with id, while fetching the refund detail for the same id
		// uses GET.
		String result = HttpRequest.sendPostRequestWithMd5(activity, url,map);
		Logcat.d("result=="+result);
		if (!TextUtils.isEmpty(result)) {
			CancelOrderParser patser = new CancelOrderParser();
			// getCancelStatus fills a RefundReturnCancel; as in the detail call, the caller
			// interprets ret.
			resultData = patser.getCancelStatus(result);
		}
		return resultData;
	}
	/**
	 *
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<String> getGroupPurchaseSchedule(Activity activity,String geek_id,String comment_id,String content,String startdate,String enddate,String report,
																   String score,String merit,String defect,String  picture ) throws Exception {
		// LinkedHashMap keeps the ten fields in the order they are put, and that order is passed
		// on to HttpRequest; how null arguments are sent is left to HttpRequest.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("geek_id", geek_id);
		map.put("comment_id",comment_id );
		map.put("content",content );
		map.put("startdate",startdate );
		map.put("enddate", enddate);
		map.put("report",report);
		map.put("score",score );
		map.put("merit",merit );
		map.put("defect", defect);
		// The server key is pic even though the Java parameter is named picture.
		map.put("pic",picture );

		HehuaResultBean<String> resultData = null;
		String url= Define.lotus_host + "/api-app-group/savecom";
		String result = HttpRequest.sendPostRequestWithMd5(activity, url,map);
		Logcat.d("result=="+result);
		if (!TextUtils.isEmpty(result)) {
			GroupPurchaseScheduleParser patser = new GroupPurchaseScheduleParser();
			// The reply is read with getMyGroupInfo, and only a String payload is kept in the
			// result.
			resultData = patser.getMyGroupInfo(result);
		}
		return resultData;
	}

	/**
	 *订单列表
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<OrderListBean> getOrderList(Activity activity,String geek_id,int p,int ps) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("geek_id", geek_id);
		// The int paging values become decimal strings because the map holds only strings; for
		// example, p=2 and ps=20 are sent as "2" and "20".
		map.put("p", String.valueOf(p));
		map.put("ps", String.valueOf(ps));
		HehuaResultBean<OrderListBean> resultData = null;
		String url= Define.lotus_host + "/api-app-group/orderlist";
		String result = HttpRequest.sendGetRequestWithMd5(activity, url,map);
		Logcat.d("result=="+result);
		if (!TextUtils.isEmpty(result)) {
			OrderListParser patser = new OrderListParser();
			// OrderListParser's getMyGroupInfo yields the OrderListBean result, which is null when
			// the response was empty.
			resultData = patser.getMyGroupInfo(result);
		}
		return resultData;
	}
}
