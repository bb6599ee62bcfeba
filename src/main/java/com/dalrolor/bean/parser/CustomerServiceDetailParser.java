/*
 * Parses an after-sale refund or return detail reply into a RefundDetailBean.
 * getCustomServiceDetail reads the top-level ret, msg, data and timestamp, then passes the data
 * text to getCustomServiceDetailData, which opens data's list object and fills the bean one field
 * at a time. Nested parts go to helpers: getReturn_status and getKinfo reparse a string value as
 * an object, while getType, getImg, getLogList, getRefundDetailBtn and getReturn_goods_list turn
 * arrays into lists of beans. Failures are caught at the smallest step, so a bad field or element
 * leaves a gap instead of losing the whole result.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.bean.RefundDetailBtn;
import com.dalrolor.bean.RefundDetailKinfo;
import com.dalrolor.bean.RefundReturnGoodsList;
import com.dalrolor.bean.RefundReturnImg;
import com.dalrolor.bean.RefundReturnLogList;
import com.dalrolor.bean.RefundReturnStatus;
import com.dalrolor.bean.RefundReturnType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceDetailParser {
	private HehuaResultBean<RefundDetailBean> mRefundDetailBean;

	public HehuaResultBean<RefundDetailBean> getCustomServiceDetail(String json) {

		mRefundDetailBean = new HehuaResultBean<RefundDetailBean>();

		try {

			JSONObject jsonOb = new JSONObject(json);
			// A missing top-level key ends the try here, leaving the later fields and the data
			// bean unset; the bean is returned either way.
			mRefundDetailBean.setRet(jsonOb.getInt("ret"));
			mRefundDetailBean.setMsg(jsonOb.getString("msg"));
			mRefundDetailBean.setData(jsonOb.getString("data"));
			mRefundDetailBean.setTimestamp(jsonOb.getLong("timestamp"));

			// Reached only when all four top-level reads succeeded; a data or list value that will
			// not parse as an object throws from the helper and lands in the catch below.
			mRefundDetailBean.setDataBean(getCustomServiceDetailData(mRefundDetailBean.getData()));

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return mRefundDetailBean;

	}

	// 解析售后详情
	private RefundDetailBean getCustomServiceDetailData(String data) throws JSONException {
		RefundDetailBean ri = new RefundDetailBean();

		JSONObject jsonData = new JSONObject(data);

		// list is read as text and parsed again, so its value must be a JSON object; a failure
		// here propagates to the caller and no detail bean is set.
		String listStr = jsonData.getString("list");

		JSONObject jsonList = new JSONObject(listStr);

		try {
			// Each field sits in its own try, so one missing or mistyped key only prints a message
			// and the remaining keys are still read.
			ri.setId(jsonList.getString("id"));
		
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("id内数据解析失败");
		}

		try {
			// create_time uses optString, so an absent key gives a default value instead of an
			// exception.
			ri.setCreate_time(jsonList.optString("create_time"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("create_time内数据解析失败");
		}

		try {
			// return_status_txt is taken as text and reparsed by getReturn_status; if it is not
			// object-shaped the whole status is left unset.
			ri.setmReturn_status(getReturn_status(jsonList.getString("return_status_txt")));

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_status_txt内数据解析失败");
		}

		// getJSONArray throws when the key is missing or not an array, leaving the goods list
		// unset rather than empty; an empty array gives an empty list.
		try {
			
			//退款商品列表
			ri.setmReturn_goods_list(getReturn_goods_list(jsonList.getJSONArray("return_goods_list")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_goods_list内数据解析失败");
		}

		try {
			//退款截图
			ri.setmRefundReturnImg(getImg(jsonList.getJSONArray("img_list")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("img_list内数据解析失败");
		}

		try {
			//退款日志
			ri.setmRefundReturnLogList(getLogList(jsonList.getJSONArray("log_list")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("log_list内数据解析失败");
		}

		try {
			//退款按钮
			ri.setmRefundDetailBtn(getRefundDetailBtn(jsonList.getJSONArray("return_btn")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_btn内数据解析失败");
		}

		try {
			//退款kinfo
			ri.setKinfo(getKinfo(jsonList.getString("kinfo")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("kinfo内数据解析失败");
		}

		try {
			
			//退款类型
			ri.setmType(getType(jsonList.getJSONArray("type")));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("type内数据解析失败");
		}

		try {
			ri.setReason(jsonList.getString("reason"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("reason内数据解析失败");
		}

		try {
			ri.setReason_type(jsonList.getString("reason_type"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("reason_type内数据解析失败");
		}

		try {
			ri.setReason_type_text(jsonList.getString("reason_type_text"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("reason_type_text内数据解析失败");
		}

		try {
			ri.setReturn_fee(jsonList.getString("return_fee"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_fee内数据解析失败");
		}

		try {
			ri.setReturn_sn(jsonList.getString("return_sn"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_sn内数据解析失败");
		}

		try {
			ri.setReturn_type_text(jsonList.getString("return_type_text"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_type_text内数据解析失败");
		}

		try {
			ri.setReturn_type(jsonList.getString("return_type"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_type内数据解析失败");
		}

		try {
			ri.setReturn_address(jsonList.getString("return_address"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_address内数据解析失败");
		}

		try {
			ri.setShop_name(jsonList.getString("shop_name"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("shop_name内数据解析失败");
		}

		try {
			ri.setOrder_sn(jsonList.getString("order_sn"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("order_sn内数据解析失败");
		}

		try {
			ri.setTotal_fee(jsonList.getString("total_fee"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("total_fee内数据解析失败");
		}

		try {
			ri.setReturn_note(jsonList.getString("return_note"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_note内数据解析失败");
		}

		try {
			ri.setReturn_pay_status(jsonList.getString("return_pay_status"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_pay_status内数据解析失败");
		}

		try {
			ri.setReturn_address(jsonList.getString("return_address"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_address内数据解析失败");
		}

		try {
			ri.setReturn_mobile(jsonList.getString("return_mobile"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_mobile内数据解析失败");
		}

		try {
			ri.setReturn_user(jsonList.getString("return_user"));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("return_user内数据解析失败");
		}

		// Returned with whatever fields were read; unset ones keep the bean's own defaults.
		return ri;
	}
	
	/**
	 * Reparses the kinfo text as an object and reads uid then nickname; a bad object throws to the
	 * caller, while a missing uid also skips nickname because both share one try.
	 */
	private RefundDetailKinfo getKinfo(String joStr) throws JSONException {

		RefundDetailKinfo kInfo = new RefundDetailKinfo();

		JSONObject statusJo = new JSONObject(joStr);

		try {
			kInfo.setUid(statusJo.getString("uid"));
			kInfo.setNickname(statusJo.getString("nickname"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return kInfo;
	}


	/**
	 * Works like getKinfo, but btn_action is read with getInt, so a value that is not numeric
	 * fails and btn_title is then skipped too.
	 */
	private RefundReturnStatus getReturn_status(String joStr) throws JSONException {

		RefundReturnStatus mReturn_status = new RefundReturnStatus();

		JSONObject statusJo = new JSONObject(joStr);

		try {
			mReturn_status.setBtn_action(statusJo.getInt("btn_action"));
			mReturn_status.setBtn_title(statusJo.getString("btn_title"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mReturn_status;
	}

	/**
	 * Builds one RefundReturnType per array element, in array order; an empty array yields an
	 * empty list.
	 */
	private ArrayList<RefundReturnType> getType(JSONArray type_list) throws JSONException {
		ArrayList<RefundReturnType> arrayTypeList = new ArrayList<RefundReturnType>();

		for (int i = 0; i < type_list.length(); i++) {
			RefundReturnType mTypeList = new RefundReturnType();

			try {

				// A non-object element throws here and the empty outer catch skips it, so the list
				// can be shorter than the array.
				JSONObject infoJo = type_list.getJSONObject(i);

				try {
					// A missing field is caught inside, and the element is still added with the
					// fields read before the failure.
					mTypeList.setParent_id(infoJo.getString("parent_id"));
					mTypeList.setType_id(infoJo.getString("type_id"));
					mTypeList.setType_name(infoJo.getString("type_name"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayTypeList.add(mTypeList);
			} catch (Exception e) {

			}
		}
		return arrayTypeList;
	}

	/**
	 * Same pattern as getType for img_list: elements that are not objects are dropped without a
	 * message, and objects missing id or img_url are kept partly filled.
	 */
	private ArrayList<RefundReturnImg> getImg(JSONArray img_list) throws JSONException {
		ArrayList<RefundReturnImg> arrayImgList = new ArrayList<RefundReturnImg>();

		for (int i = 0; i < img_list.length(); i++) {
			RefundReturnImg mImgList = new RefundReturnImg();

			try {

				JSONObject infoJo = img_list.getJSONObject(i);

				try {
					mImgList.setId(infoJo.getString("id"));
					mImgList.setImg_url(infoJo.getString("img_url"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayImgList.add(mImgList);
			} catch (Exception e) {

			}
		}
		return arrayImgList;
	}

	/**
	 * Turns return_btn into button beans the same way; here a dropped element prints its stack
	 * trace.
	 */
	private ArrayList<RefundDetailBtn> getRefundDetailBtn(JSONArray Return_btn) throws JSONException {
		ArrayList<RefundDetailBtn> arrayBtnList = new ArrayList<RefundDetailBtn>();

		for (int i = 0; i < Return_btn.length(); i++) {
			RefundDetailBtn mGoodsList = new RefundDetailBtn();

			try {

				JSONObject infoJo = Return_btn.getJSONObject(i);

				try {
					mGoodsList.setBtn_action(infoJo.getString("btn_action"));
					mGoodsList.setBtn_title(infoJo.getString("btn_title"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayBtnList.add(mGoodsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayBtnList;
	}

	/**
	 * Log entries keep their array order; a missing create_time also leaves return_trace unset,
	 * since both share one try.
	 */
	private ArrayList<RefundReturnLogList> getLogList(JSONArray log_list) throws JSONException {
		ArrayList<RefundReturnLogList> arrayLogList = new ArrayList<RefundReturnLogList>();

		for (int i = 0; i < log_list.length(); i++) {
			RefundReturnLogList mLogList = new RefundReturnLogList();

			try {

				JSONObject infoJo = log_list.getJSONObject(i);

				try {
					mLogList.setCreate_time(infoJo.getString("create_time"));
					mLogList.setReturn_trace(infoJo.getString("return_trace"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayLogList.add(mLogList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayLogList;
	}
	
	/**
	 * Builds one goods bean per element; goods_attr uses optString so its absence does not abort
	 * the element, but any other missing key stops the remaining setters for that element.
	 */
	private ArrayList<RefundReturnGoodsList> getReturn_goods_list(JSONArray goods_list) throws JSONException {

		ArrayList<RefundReturnGoodsList> arrayGoodsList = new ArrayList<RefundReturnGoodsList>();

		for (int i = 0; i < goods_list.length(); i++) {
			RefundReturnGoodsList mGoodsList = new RefundReturnGoodsList();

			try {

				JSONObject infoJo = goods_list.getJSONObject(i);

				try {
					// 退货商品属性
					mGoodsList.setGoods_attr(infoJo.optString("goods_attr"));

					// 退货商品名称
					mGoodsList.setGoods_name(infoJo.getString("goods_name"));

					// 退货商品价格
					mGoodsList.setGoods_price(infoJo.getString("goods_price"));

					// 退货商品数量
					mGoodsList.setGoods_return_number(infoJo.getString("goods_return_number"));

					// 退货商品缩略图
					mGoodsList.setGoods_thumb(infoJo.getString("goods_thumb"));

					// 退货商品货号
					mGoodsList.setProduct_sn(infoJo.getString("product_sn"));

					// return_sn
					mGoodsList.setReturn_sn(infoJo.getString("return_sn"));

					// Fields from here on are skipped whenever an earlier key in this block is
					// missing, because they share the same try.
					mGoodsList.setGoods_sn(infoJo.getString("goods_sn"));

					mGoodsList.setId(infoJo.getString("id"));
					mGoodsList.setOrder_sn(infoJo.getString("order_sn"));

					mGoodsList.setGoods_buy_number(infoJo.getString("goods_buy_number"));
					mGoodsList.setGoods_return_bad_qty(infoJo.getString("goods_return_bad_qty"));
					mGoodsList.setGoods_return_good_qty(infoJo.getString("goods_return_good_qty"));
					mGoodsList.setIs_return(infoJo.getString("is_return"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Added even when the field reads above failed part way.
				arrayGoodsList.add(mGoodsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return arrayGoodsList;
	}
}
