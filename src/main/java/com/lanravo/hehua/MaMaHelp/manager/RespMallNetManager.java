/*
 * Wraps the app's mall, group-buy, address and user-relation HTTP endpoints as static calls. Each
 * call builds a parameter map, sends it through one of HttpRequest's MD5 request helpers to a path
 * under Define.lotus_host, and turns the response text into a return value. Results come in three
 * forms: raw response strings, BaseNetBean wrappers, and HehuaResultBean values. A BaseNetBean is
 * built either from the inherited getBaseNetBean or by reading ret and msg straight from a
 * JSONObject; a HehuaResultBean comes from a parser class, and its methods also report to a
 * HehuaRequestlListener through runOnUiThread. A null or empty response gives a null return in
 * every method, so callers must null-check. The methods share no state, so they can be called in
 * any order.
 */
package com.lanravo.hehua.MaMaHelp.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.bean.AddCartBean;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.GroupIndexBean;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.cart.CartDataBean;
import com.dalrolor.bean.cart.CartListBean;
import com.dalrolor.bean.cart.OrderCreateBean;
import com.dalrolor.bean.cart.OrderDetailBean;
import com.dalrolor.bean.cart.OrderPaymentBean;
import com.dalrolor.bean.goods.DealListBean;
import com.dalrolor.bean.goods.DiscussListBean;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.bean.group.GroupGeekCategoryBean;
import com.dalrolor.bean.parser.GroupGeekCategoryParser;
import com.dalrolor.bean.parser.GroupGeekParser;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; getBaseNetBean, used by several methods below, is
 * inherited from BaseRespNetData.
 */
public final class RespMallNetManager extends BaseRespNetData {
	/**
	 * Posts the address fields assembled by SendNetData and returns the raw response text for the
	 * caller to parse. The context is cast to Activity in the call arguments, so any other Context
	 * type throws ClassCastException before the request goes out.
	 */
	public static String getAddrAddData (Context context,String addr_id,String consignee,String phone_mob,
				  String region_id,String address,String is_default) throws Exception {
		String retStr = null;
		LinkedHashMap<String, String> params = SendNetData.getAddrAddParams(
				addr_id, consignee, phone_mob, region_id, address, is_default);
		String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-user-addr/add", params);
				
		// TextUtils.isEmpty is true for both null and "", so either maps to a null return.
		if(TextUtils.isEmpty(result)) {
			retStr = null;
		} else {
			retStr = result;
		}
		return retStr;
	}
	
	/**
	 * 选择商品及价格数据
	 * @param context 
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<CartDataBean> getCartCheckoutData(Context context,int goods_id,String sku,int number) throws Exception{
		BaseNetBean<CartDataBean> retBean = null;
		
		// Single-item checkout: goods id, SKU string and quantity go to the same confirm endpoint
		// that the cart overload and getRefreshOrderConfirm use, so all three map the payload into
		// a CartDataBean.
		LinkedHashMap<String, String> params = SendNetData.getCartCheckoutParams(goods_id, sku, number);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-main/confirm", params);
        // Prints the raw response to standard output; a null response prints as "resultnull"
        // because string concatenation renders null as "null".
        System.out.println("result"+result);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            // getBaseNetBean splits the response into its status and a JSONObject payload, and
            // CartDataBean.respDataBean maps that payload. No isRetSuccess check is made, unlike
            // the order-create calls, so the payload is mapped whatever ret says.
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            CartDataBean dataBeanList = CartDataBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<CartDataBean>(jsonBean,dataBeanList);
        }
        return retBean;
	}
	/**
	 * 选择商品及价格数据（购物车）
	 * @param context 
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<CartDataBean> getCartCheckoutData(Context context,String cart_ids) throws Exception{
		BaseNetBean<CartDataBean> retBean = null;
		
		// Cart checkout: only the cart id string is sent, and the response is handled exactly as
		// in the single-item overload above.
		LinkedHashMap<String, String> params = SendNetData.getCartCheckoutParams(cart_ids);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-main/confirm", params);
        System.out.println("result"+result);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            CartDataBean dataBeanList = CartDataBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<CartDataBean>(jsonBean,dataBeanList);
        }
        return retBean;
	}
	
	/**
	 * 提交商品及价格数据
	 * @param context 
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<CartDataBean> getRefreshOrderConfirm(Context context,String rf,String goods_id,
			String addressid,String sku,int number,String favid,String code_id) throws Exception{
		BaseNetBean<CartDataBean> retBean = null;
		
		// Uses the same confirm endpoint as getCartCheckoutData but also sends address, favid and
		// code_id, so it returns the same CartDataBean shape; every argument goes to SendNetData
		// unchanged.
		LinkedHashMap<String, String> params = SendNetData.getRefreshOrderConfirmParams(rf,goods_id,addressid,sku,number,favid,code_id);
		// Concatenates the arguments with no separators, so for rf "a", goods_id "7" and number 2
		// the log shows "a7" then the address and SKU, then "2", all run together.
		System.out.println(rf+goods_id+addressid+sku+number+favid+code_id);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-main/confirm", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            CartDataBean dataBeanList = CartDataBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<CartDataBean>(jsonBean,dataBeanList);
        }
        return retBean;
	}
	
	/**
	 * 提交商品数据（详情）
	 * @param context
	 * @param goods_id 商品ID
	 * @param number 商品数量
	 * @param address_id 用户收获地址ID
	 * @param paycode 支付方式编码
	 * @param sku 套餐字符
	 * @param fav_id 优惠券id
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<OrderCreateBean> getOrderConfirmData(Context context,int goods_id,int number,
			String address_id,String post,String paycode,String sku,String fav_id,String code_id) throws Exception {
		BaseNetBean<OrderCreateBean> retBean = null;
		
		// Single-item order creation; post, which the javadoc does not describe, is passed through
		// to SendNetData with the other fields.
		LinkedHashMap<String, String> params = SendNetData.getOrderConfirmParams(goods_id, number, address_id,
				post, paycode, sku, fav_id, code_id);
		
		// Device fields are added on a best-effort basis: if a Tools call throws, the exception is
		// only printed and the order is still sent. The map keeps entries already put, so a
		// failure in getProvider still sends respond_type and network_type but no op_company.
		try {
			params.put("respond_type", Tools.getScreenMatri(context));
			// Concatenating with "" turns the network type result into the String the map needs.
			params.put("network_type",Tools.getCurrentNetworkType(context)+"");
			params.put("op_company", Tools.getProvider(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-main/create", params);
        // Logs the full parameter map next to the response, so every field sent for the order
        // appears in standard output.
        System.out.println(params + "\ngetOrderConfirmData:\n" + result);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            // Only a successful status has its payload mapped; otherwise an empty OrderCreateBean
            // is paired with jsonBean, so callers read the error from the status instead of a
            // parsed order.
            if(jsonBean.isRetSuccess()) {
            	OrderCreateBean dataOrderConfirm = OrderCreateBean.respDataBean(jsonBean.getData());
            	
                retBean = new BaseNetBean<OrderCreateBean>(jsonBean,dataOrderConfirm);
            } else {
            	retBean = new BaseNetBean<OrderCreateBean>(jsonBean,new OrderCreateBean());
            }
        }
        return retBean;
	}
    
	/**
	 * 提交商品数据(购物车)
	 * @param context
	 * @param cartIds 购物车id
	 * @param address_id 用户收获地址ID
	 * @param paycode 支付方式编码
	 * @param fav_id 优惠券id
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<OrderCreateBean> getOrderConfirmData(Context context,String cartIds,
			String address_id,String post,String paycode,String fav_id,String code_id) throws Exception {
		BaseNetBean<OrderCreateBean> retBean = null;
		
		// Cart variant of order creation: the cart ids replace goods id, number and SKU, while the
		// device fields, endpoint and result handling match the single-item overload.
		LinkedHashMap<String, String> params = SendNetData.getOrderConfirmParams(cartIds,
				address_id, post, paycode, fav_id, code_id);
		
		try {
			params.put("respond_type", Tools.getScreenMatri(context));
			params.put("network_type",Tools.getCurrentNetworkType(context)+"");
			params.put("op_company", Tools.getProvider(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-main/create", params);
        System.out.println(params + "\ngetOrderConfirmData:\n" + result);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            if(jsonBean.isRetSuccess()) {
            	OrderCreateBean dataOrderConfirm = OrderCreateBean.respDataBean(jsonBean.getData());
            	
                retBean = new BaseNetBean<OrderCreateBean>(jsonBean,dataOrderConfirm);
            } else {
            	retBean = new BaseNetBean<OrderCreateBean>(jsonBean,new OrderCreateBean());
            }
        }
        return retBean;
	}
	
	/**
	 * 获取网银支付数据包
	 * @param context
	 * @param paycode 支付方式编码
	 * @param order_sn 订单号
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<OrderPaymentBean> getOrderPaySubmitData(Context context,String paycode,String order_sn,String order_type) throws Exception {
		BaseNetBean<OrderPaymentBean> retBean = null;
		
		// order_type is sent alongside the pay code and order number to the paySubmit endpoint.
		LinkedHashMap<String, String> params = SendNetData.getOrderPaySubmitParams(paycode, order_sn, order_type);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-pay/paySubmit", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            // Same success split as order creation: the payload becomes an OrderPaymentBean only
            // on success, otherwise an empty OrderPaymentBean carries the error status.
            if(jsonBean.isRetSuccess()) {
            	OrderPaymentBean dataOrderPayment = OrderPaymentBean.respDataBean(jsonBean.getData());
            	
                retBean = new BaseNetBean<OrderPaymentBean>(jsonBean,dataOrderPayment);
            } else {
            	retBean = new BaseNetBean<OrderPaymentBean>(jsonBean,new OrderPaymentBean());
            }
        }
        return retBean;
	}
	
	/**
	 * 加入购物车
	 * @param context
	 * @param group_geek_id 商品ID
	 * @param goods_sku 套餐字符
	 * @param goods_number 商品数量
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<AddCartBean> getAddCartData(Context context,int group_geek_id,String goods_sku,int goods_number) throws Exception {
		BaseNetBean<AddCartBean> retBean = null;
		
		// Adds group_geek_id with the chosen SKU and quantity to the cart through the addcart
		// endpoint.
		LinkedHashMap<String, String> params = SendNetData.getAddShoppingCartParams(group_geek_id, goods_sku, goods_number);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-cart/addcart", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            
            // On success the payload maps to AddCartBean; on failure an empty AddCartBean keeps
            // the error ret and msg from jsonBean.
            if(jsonBean.isRetSuccess()) {
            	AddCartBean dataAddCart = AddCartBean.respDataBean(jsonBean.getData());
                retBean = new BaseNetBean<AddCartBean>(jsonBean,dataAddCart);
            } else {
            	retBean = new BaseNetBean<AddCartBean>(jsonBean,new AddCartBean());
            }
        }
        return retBean;
	}
	
	/**
	 * 修改商品数量
	 * @param context
	 * @param cartid 购物车id
	 * @param num 商品数量
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<Object> getCartUpdateNumData(Context context,int cartid,int num) throws Exception {
		BaseNetBean<Object> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getCartUpdateNumParams(cartid, num);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-cart/updatenumber", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	// Reads the response directly instead of through getBaseNetBean: getString throws
        	// JSONException if ret or msg is absent, and that leaves the method through throws
        	// Exception. For every ret value the bean holds ret and msg with null data, so callers
        	// judge success from ret, e.g. "0".
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equalsIgnoreCase(ret)) {
            	retBean = new BaseNetBean<Object>(ret,msg,null);
            } else {
            	retBean = new BaseNetBean<Object>(ret,msg,null);
            }
        }
        return retBean;
	}
	
	/**
	 * 删除商品
	 * @param context
	 * @param cart_id 购物车id
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<Object> getCartDelGoodsData(Context context,String cart_id) throws Exception {
		BaseNetBean<Object> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getCarDelGoodsParams(cart_id);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-cart/delgoods", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	// Same status-only parsing as getCartUpdateNumData: a missing ret or msg throws
        	// JSONException, and the returned bean never carries data.
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equalsIgnoreCase(ret)) {
            	retBean = new BaseNetBean<Object>(ret,msg,null);
            } else {
            	retBean = new BaseNetBean<Object>(ret,msg,null);
            }
        }
        return retBean;
	}
    
	/**
	 * 添加问答
	 * @param context
	 * @param ggid 拼团商品id
	 * @param content 问答内容
	 * @param pid 父级id
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<String> getAddCommentData(Context context,int ggid,String content,String pid) throws Exception {
		BaseNetBean<String> retBean = null;
		
		// ggid, content and pid (the parent id) go to SendNetData unchanged and are posted to the
		// qa endpoint.
		LinkedHashMap<String, String> params = SendNetData.getAddCommentParams(ggid, content, pid);
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-group-group/qa", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            
            // On ret "0" the new entry's qaid is read with optString, which gives "" instead of
            // throwing when qaid is absent; for any other ret the data is null.
            if ("0".equalsIgnoreCase(ret)) {
            	JSONObject data=jsonObject.optJSONObject("data");
            	String qaid=data.optString("qaid");
            	retBean = new BaseNetBean<String>(ret,msg,qaid);
            } else {
            	retBean = new BaseNetBean<String>(ret,msg,null);
            }
        }
        return retBean;
	}
    
	/**
	 * 购物车列表
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<CartListBean> getCartListData(Context context) throws Exception {
		BaseNetBean<CartListBean> retBean = null;
		
		// The cart list takes no arguments of its own, so the map comes from
		// SendNetData.getNullParams.
		LinkedHashMap<String, String> params = SendNetData.getNullParams();
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-cart/list", params);

        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	// No isRetSuccess check is made, so CartListBean.respDataBean receives the payload
        	// even when ret reports an error.
        	BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
        	CartListBean dataCartList = CartListBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<CartListBean>(jsonBean,dataCartList);
        }
        return retBean;
	}
    
	/**
	 * 购物车商品数量
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<AddCartBean> getCartNumData(Context context) throws Exception {
		BaseNetBean<AddCartBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getNullParams();
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-order-cart/cartcount", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
            // The cart count response is held in an AddCartBean, and its payload is mapped without
            // a success check.
            BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
            AddCartBean dataAddCart = AddCartBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<AddCartBean>(jsonBean,dataAddCart);
        }
        return retBean;
	}
    
    
	/**
	 * 订单详情
	 * @param context
	 * @param order_sn 订单号
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<OrderDetailBean> getOrderDetailData(Context context,String order_sn) throws Exception {
		BaseNetBean<OrderDetailBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getOrderDetailParams(order_sn);
        // Order details are fetched with GET, and sendGetRequestWithMd5 takes the Context
        // directly, so no Activity cast happens here.
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-order-info/detail", params);
        
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	BaseNetBean<JSONObject> jsonBean = getBaseNetBean(result);
        	OrderDetailBean dataOrderDetail = OrderDetailBean.respDataBean(jsonBean.getData());
            retBean = new BaseNetBean<OrderDetailBean>(jsonBean,dataOrderDetail);
        }
        return retBean;
	}
	
	/**
	 * Fetches categories with no query parameters and lets GroupGeekCategoryParser build the
	 * result. The method also reports to listener with the server msg: ret 0 calls RequestSuccess,
	 * 100001 calls LoginTimeout, and any other ret calls RequestFailed. Callbacks are posted with
	 * runOnUiThread, so they may run after this method has returned.
	 */
	public static HehuaResultBean<GroupGeekCategoryBean> getGroupGeekCategory (final Activity activity,final HehuaRequestlListener listener) throws Exception {
		HehuaResultBean<GroupGeekCategoryBean> retBean = null;
		String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-group-geek/category", null);
		Logcat.d("圈子团长分类"+result);
		// Empty response: nothing is parsed, no callback fires, and retBean stays null.
		if(TextUtils.isEmpty(result)) {
		} else {
			GroupGeekCategoryParser groupGeekParser=new GroupGeekCategoryParser();
			retBean=groupGeekParser.getGroupIndex(result);
			// the callbacks run later on the UI thread, so they need a final reference
			final HehuaResultBean<GroupGeekCategoryBean> resultBean = retBean;
			if(retBean.getRet()==0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultBean.getMsg());
					}
				});
			}else if(retBean.getRet()==100001){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultBean.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultBean.getMsg());
					}
				});
			}
		}
		return retBean;
	}
	
	/**
	 * Search variant using GroupGeekParser, with the same ret-based dispatch to listener as
	 * getGroupGeekCategory.
	 */
	public static HehuaResultBean<GroupIndexBean> getGroupGeekSearch (Activity activity,int page ,int page_size,String keyword
			,int type,final HehuaRequestlListener listener) throws Exception {
		HehuaResultBean<GroupIndexBean> retBean = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// For page 2, page_size 20, keyword "milk" and type 1, the map holds p=2, ps=20,
		// keyword=milk, type=1, in that order because LinkedHashMap keeps insertion order.
		params.put("p", String.valueOf(page));
		params.put("ps", String.valueOf(page_size));
		params.put("keyword", keyword);
		params.put("type", String.valueOf(type));
		String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-group-geek/search", params);
		Logcat.d("圈子团长搜索"+result);
		if(TextUtils.isEmpty(result)) {
		} else {
			
			GroupGeekParser groupGeekParser=new GroupGeekParser();
			retBean=groupGeekParser.getGroupIndex(result);
			final HehuaResultBean<GroupIndexBean> resultBean = retBean;
			if(retBean.getRet()==0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestSuccess(resultBean.getMsg());
					}
				});
			}else if(retBean.getRet()==100001){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.LoginTimeout(resultBean.getMsg());
					}
				});
			}else{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.RequestFailed(resultBean.getMsg());
					}
				});
			}
		}
		return retBean;
	}
    
	/**
	 * 团长列表
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<GroupIndexBean> getGroupIndexData(Activity activity,int page ,int page_size,int type,String keyword) throws Exception {
		BaseNetBean<GroupIndexBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIndexParams(page, page_size, type, keyword);
        // Same index endpoint as the listener overload below, but type and keyword are sent
        // through SendNetData.getGroupIndexParams.
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-group-geek/index", params);
        Logcat.d("团长列表"+result);
		if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	Gson gson=new Gson();
        	// Gson maps the whole response, so the fields of BaseNetBean and GroupIndexBean must
        	// match the JSON keys. The anonymous TypeToken subclass keeps the full generic type
        	// BaseNetBean<GroupIndexBean>; with a plain class literal, erasure would leave Gson
        	// unable to know that data must become a GroupIndexBean.
        	retBean = gson.fromJson(result, new TypeToken<BaseNetBean<GroupIndexBean>>() {}.getType());
        }
		return retBean;
	}
	
	/**
	 * 团长列表
	 * @return
	 * @throws Exception
	 */
	public static HehuaResultBean<GroupIndexBean> getGroupIndexData(Activity activity,int page ,int page_size,int typeid,
			final HehuaRequestlListener listener) throws Exception {
		HehuaResultBean<GroupIndexBean> retBean = null;
		
		// Sends typeid rather than type and keyword; e.g. page 1, page_size 10 and typeid 3 give
		// p=1, ps=10, typeid=3.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", String.valueOf(page));
		params.put("ps", String.valueOf(page_size));
		params.put("typeid", String.valueOf(typeid));
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-group-geek/index", params);
        Logcat.d("团长列表url"+Define.lotus_host+"/api-group-geek/index");
        Logcat.d("团长列表"+result);
		if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	
        	GroupGeekParser groupGeekParser=new GroupGeekParser();
        	retBean=groupGeekParser.getGroupIndex(result);
        	final HehuaResultBean<GroupIndexBean> resultBean = retBean;
        	// Same 0 / 100001 / other dispatch to listener as getGroupGeekSearch; an empty
        	// response returns null and fires no callback.
        	if(retBean.getRet()==0){
        		activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				listener.RequestSuccess(resultBean.getMsg());
        			}
        		});
        	}else if(retBean.getRet()==100001){
        		activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				listener.LoginTimeout(resultBean.getMsg());
        			}
        		});
        	}else{
        		activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				listener.RequestFailed(resultBean.getMsg());
        			}
        		});
        	}
        }
		return retBean;
	}

	/**
	 * 拼团主页数据
	 * @param ggid 拼团id
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<GroupGoodsDetailsBean> getGroupGoodsDetailsData(Activity activity,int ggid) throws Exception {
		BaseNetBean<GroupGoodsDetailsBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdParams(ggid);
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-group-group/newdetail/", params);

        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // Only for ret "0" is data read; getJSONObject throws JSONException if data is missing
            // or not an object, and that propagates to the caller.
            if ("0".equalsIgnoreCase(ret)) {
            	JSONObject dataJson = jsonObject.getJSONObject("data");
            	GroupGoodsDetailsBean dataBean = GroupGoodsDetailsBean.respDataBean(dataJson);
            	
                retBean = new BaseNetBean<GroupGoodsDetailsBean>(ret,msg,dataBean);
            } else {
                retBean = new BaseNetBean<GroupGoodsDetailsBean>(ret,msg,null);
            }
        }
        return retBean;
	}
	
	/**
	 * 点赞
	 * 
	 * @param ggid 团购id
	 */
	public static BaseNetBean<Object> getGroupPraiseData(Context context,int ggid) throws Exception {
		BaseNetBean<Object> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdParams(ggid);
        // Liking posts through the Activity-cast helper, while getGroupUnPraiseData below uses
        // GET; both return only ret and msg.
        String result = HttpRequest.sendPostRequestWithMd5((Activity)context, Define.lotus_host+"/api-group-group/praise", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // No payload is read, so the bean always carries null data and success must be judged
            // from ret.
            retBean = new BaseNetBean<Object>(ret,msg,null);
        }
        return retBean;
	}
	
	/**
	 * 取消点赞
	 * 
	 * @param ggid 团购id
	 */
	public static BaseNetBean<Object> getGroupUnPraiseData(Context context,int ggid) throws Exception {
		BaseNetBean<Object> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdParams(ggid);
        // Unlike getGroupPraiseData, this request goes out as GET and passes the Context without
        // casting it to Activity.
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-group-group/unpraise", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            retBean = new BaseNetBean<Object>(ret,msg,null);

        }
        return retBean;
	}
	
	/**
	 * 获取点赞用户列表
	 * @param context
	 * @param ggid 拼团id
	 * @param page 当前页
	 * @param page_size 每页大小
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<ArrayList<PraiseBean>> getPraiseListData(Context context,int ggid,int page,int page_size) throws Exception {
		BaseNetBean<ArrayList<PraiseBean>> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdListParams(page, page_size, ggid);
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-group-group/groupPraise/", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // On ret "0", data and data.list are read with getJSONObject and getJSONArray, which
            // throw JSONException if either is missing or of another type; PraiseBean.respDataBean
            // turns the array into a list.
            if ("0".equalsIgnoreCase(ret)) {
            	JSONObject dataJson = jsonObject.getJSONObject("data");
            	
            	JSONArray list_data = dataJson.getJSONArray("list");
            	ArrayList<PraiseBean> praiseList = PraiseBean.respDataBean(list_data);
            	
                retBean = new BaseNetBean<ArrayList<PraiseBean>>(ret,msg,praiseList);
            } else {
            	retBean = new BaseNetBean<ArrayList<PraiseBean>>(ret,msg,null);
            }
        }
        return retBean;
	}
	
	public static BaseNetBean<ArrayList<PraiseBean>> getGrassFansListData(Activity context,int ggid,int page,int page_size) throws Exception {
		BaseNetBean<ArrayList<PraiseBean>> retBean = null;
		
		// Parameters are built inline, with ggid sent under the grass_id key; e.g. ggid 15, page
		// 1, page_size 10 gives p=1, ps=10, grass_id=15.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", String.valueOf(page));
		params.put("ps", String.valueOf(page_size));
		params.put("grass_id", String.valueOf(ggid));
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-grass-main/like", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	Logcat.d(result);
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equalsIgnoreCase(ret)) {
            	JSONObject dataJson = jsonObject.getJSONObject("data");
            	
            	// Here list is checked before it is read: if it is absent or holds a JSONObject or
            	// string instead of an array, the bean gets ret and msg with null data instead of
            	// throwing.
            	if (dataJson.has("list") && dataJson.get("list") instanceof JSONArray) {
            		JSONArray jsonArray= dataJson.getJSONArray("list");
            		ArrayList<PraiseBean> praiseList=PraiseBean.respGrassFansDataBean(jsonArray);
            		retBean = new BaseNetBean<ArrayList<PraiseBean>>(ret,msg,praiseList);
            	} else {
            		retBean = new BaseNetBean<ArrayList<PraiseBean>>(ret,msg,null);
            	}
            } else {
            	retBean = new BaseNetBean<ArrayList<PraiseBean>>(ret,msg,null);
            }
        }
        return retBean;
	}
	
	/**
	 * 获取团购网友说即拼团动态列表
	 * @param context
	 * @param ggid 拼团id
	 * @param page 当前页
	 * @param page_size 每页大小
	 * @return
	 */
	public static BaseNetBean<DealListBean> getDealListData(Context context,int ggid,int page,int page_size){
		BaseNetBean<DealListBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdListParams(page, page_size, ggid);
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-group-group/saleList", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
			// Declares no checked exception: a JSONException is caught, printed and turned into a
			// null return, the same value as an empty response, so null covers both cases.
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.getString("ret");
	            String msg = jsonObject.getString("msg");
	            if ("0".equalsIgnoreCase(ret)) {
		            JSONObject dataJson = jsonObject.getJSONObject("data");
		            
		            DealListBean dataSaleBean = DealListBean.respDataBean(dataJson);
		            retBean = new BaseNetBean<DealListBean>(ret,msg,dataSaleBean);
	            } else {
	            	retBean = new BaseNetBean<DealListBean>(ret,msg,null);
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				retBean = null;
			}
        }
        return retBean;
	}
	
	/**
	 * 获取团购网友说即拼团问答列表
	 * @param context
	 * @param ggid 拼团id
	 * @param page 当前页
	 * @param page_size 每页大小
	 * @return
	 * @throws Exception
	 */
	public static BaseNetBean<DiscussListBean> getDiscussListData(Context context,int ggid,int page,int page_size) throws Exception {
		BaseNetBean<DiscussListBean> retBean = null;
		
		LinkedHashMap<String, String> params = SendNetData.getGroupIdListParams(page, page_size, ggid);
        String result = HttpRequest.sendGetRequestWithMd5(context, Define.lotus_host+"/api-group-group/qalist", params);
        if(TextUtils.isEmpty(result)) {
            retBean = null;
        } else {
        	JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            // Same ret "0" check as getDealListData, but JSON errors propagate instead of being
            // caught; the data object maps to DiscussListBean.
            if ("0".equalsIgnoreCase(ret)) {
            	JSONObject dataJson = jsonObject.getJSONObject("data");
            	DiscussListBean dataSaleBean = DiscussListBean.respDataBean(dataJson);
                retBean = new BaseNetBean<DiscussListBean>(ret,msg,dataSaleBean);
            } else {
                retBean = new BaseNetBean<DiscussListBean>(ret,msg,null);
            }
        }
        return retBean;
	}
	/**
	 * 个人信息首页
	 * @return
	 * @throws Exception
	 */
	public static String getGeRenZiLiao(Activity activity,String fuid,String source) throws Exception {
		String retStr = null;
		
		// Returns the raw profile response for fuid; source is passed to SendNetData unchanged,
		// and callers parse the text themselves.
		LinkedHashMap<String, String> params = SendNetData.getGeRenZiLiaoParams(fuid, source);
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-info/index", params);

        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	/**
	 * 获取团购列表
	 * @return
	 * @throws Exception
	 */
	public static String getGroupBuy(Activity activity,String fuid,int p,int ps,int type,String source) throws Exception {
		String retStr = null;
		
		// Pages the user's group-buy list with p and ps plus a type filter; the response is
		// logged, then returned as raw text.
		LinkedHashMap<String, String> params = SendNetData.getGeRenZiLiaoGroupParams(fuid,p,ps,type,source);
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-info/groupbuy", params);

		Logcat.d("获取团购列表==="+result);

		if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}

	public static String follow(Activity activity,String fuid) throws Exception {
		String retStr = null;
		
		// follow and deFollow build identical parameters from fuid and differ only in the endpoint
		// path, follow versus unfollow; both return raw text.
		LinkedHashMap<String, String> params = SendNetData.getFollowParams(fuid);
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-relation/follow", params);

        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}

	public static String deFollow(Activity activity,String fuid) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = SendNetData.getFollowParams(fuid);
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-relation/unfollow", params);

        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	
	public static String getAddrList(Activity activity,int p,int ps) throws Exception {
		String retStr = null;
		
		// p and ps go to SendNetData.getAddrListParams for paging, and the raw response is
		// returned.
		LinkedHashMap<String, String> params = SendNetData.getAddrListParams(p, ps);
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-addr/list", params);

        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String userInfoUpdate(Activity activity,int type,String is_geek,String...filed) throws Exception {
		String retStr = null;
		
		// filed is a varargs array handed to SendNetData with type and is_geek, so how many values
		// are needed and what each means is decided by getUserInfoUpdateParams.
		LinkedHashMap<String, String> params = SendNetData.getUserInfoUpdateParams(type,is_geek,filed);
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-info/update", params);

        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String getAddrRegions(Activity activity,int type) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The int argument is sent as the pid parameter, e.g. type 0 becomes pid=0; the raw region
		// response is returned.
		params.put("pid", String.valueOf(type));
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-addr/place", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String getUserInfo(Activity activity,String is_geek) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("is_geek", is_geek);
        // Posts is_geek to the my endpoint through the Activity-bound helper.
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-info/my", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	/**
	 * Overload that needs no Activity: it calls sendPostRequestWithMd5Hehua with the same endpoint
	 * and parameter, and declares no checked exception.
	 */
	public static String getUserInfo(String is_geek) {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("is_geek", is_geek);
		String result = HttpRequest.sendPostRequestWithMd5Hehua(Define.lotus_host+"/api-user-info/my", params);
		if(TextUtils.isEmpty(result)) {
			retStr = null;
		} else {
			retStr = result;
		}
		return retStr;
	}
	
	public static String getAddrDetail(Activity activity,String addr_id) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A null addr_id is left out of the map rather than sent, so the request then carries no
		// addr_id at all.
		if (addr_id!=null) {
			params.put("addr_id", addr_id);
		}
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-addr/detail", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String setAddrDetail(Activity activity,String addr_id) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Same null handling as getAddrDetail, but the map is posted to the setdefault endpoint.
		if (addr_id!=null) {
			params.put("addr_id", addr_id);
		}
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-addr/setdefault", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String getUserRelation(Activity activity,int p,int ps) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		// Only p and ps are sent; unlike follow, no user id is included.
		params.put("p", String.valueOf(p));
		params.put("ps", String.valueOf(ps));
		
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-relation/index", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String getUserFans(Activity activity,int p,int ps) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Same paging parameters as getUserRelation, sent to the fans endpoint instead.
		params.put("p", String.valueOf(p));
		params.put("ps", String.valueOf(ps));
        String result = HttpRequest.sendGetRequestWithMd5(activity, Define.lotus_host+"/api-user-relation/fans", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
	public static String deleteAddr(Activity activity,String addr_id) throws Exception {
		String retStr = null;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Unlike getAddrDetail and setAddrDetail, addr_id is put here without a null check.
		params.put("addr_id", addr_id);
        String result = HttpRequest.sendPostRequestWithMd5(activity, Define.lotus_host+"/api-user-addr/del", params);
        if(TextUtils.isEmpty(result)) {
            retStr = null;
        } else {
            retStr = result;
        }
        return retStr;
	}
	
}
