/*
 * Turns a JSON response string into a HehuaResultBean that carries a GrouponListBean. getResult
 * reads the top-level ret, msg, data and timestamp, then hands the data object to
 * getGrouponListBean. That method maps the inner list array through getChildList, and getChildList
 * maps each item's btn array through getBtn. Almost every field read sits in its own try/catch, so
 * a missing or mistyped key prints a stack trace and a console message, skips only that setter,
 * and lets the remaining fields parse. Only text that is not a JSON object at all ends parsing
 * early, returning a bean with nothing set.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GrouponBtn;
import com.dalrolor.bean.group.GrouponChildListBean;
import com.dalrolor.bean.group.GrouponListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponListParser  {
    
    /**
     * Holds the bean being filled by the current getResult call. Each call replaces it with a
     * fresh instance, so one parser instance only ever holds its latest result.
     */
    private HehuaResultBean<GrouponListBean> mHttpResultBean;

    /**
     * Returns a bean in every case and never throws a JSONException to the caller. Callers must
     * check which fields were set instead of relying on an exception. The data key is read twice,
     * once as text for setData and once as an object for setDataBean. The two reads are
     * independent, so one can fail while the other succeeds.
     */
    public HehuaResultBean<GrouponListBean> getResult(String json) {
        mHttpResultBean = new HehuaResultBean<GrouponListBean>();
        JSONObject jsonOb = null;
        try {
            jsonOb = new JSONObject(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
            System.out.println("版本升级的解析json解析失败");
            // Returning here skips every setter below, so the caller gets a bean holding only its
            // constructor defaults. Without this return the next block would dereference the null
            // jsonOb.
            return mHttpResultBean;
        }
        try {
            mHttpResultBean.setRet(jsonOb.getInt("ret"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("ret解析失败");
        }
        try {
            mHttpResultBean.setMsg(jsonOb.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("msg解析失败");
        }
        try {
            mHttpResultBean.setData(jsonOb.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("data解析失败");
        }
        try {
            mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("timestamp解析失败");
        }
        //list 集合
        try {
            // This catch takes any Exception, not just JSONException. Whatever escapes
            // getGrouponListBean leaves dataBean unset while ret, msg and timestamp already set
            // above stay in place.
            mHttpResultBean.setDataBean(getGrouponListBean(jsonOb.getJSONObject("data")));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("data内数据解析失败");
        }
         
        return mHttpResultBean;
    }

    /**
     * Expects data shaped like {"list": {"count": 3, "currPage": 1, "totalPage": 2, "list": [ ...
     * ]}}, with the key list used at two depths. Only the lookup of the outer list object on the
     * next line can throw out of this method, because every later read catches its own
     * JSONException.
     */
    private GrouponListBean getGrouponListBean(JSONObject mJSONObject) throws JSONException {
        GrouponListBean mGrouponListBean = new GrouponListBean();
        // If data has no list object, the exception leaves this method before the bean is
        // returned. getResult then catches it and sets no dataBean at all, rather than an empty
        // one.
        JSONObject listJSONObject = mJSONObject.getJSONObject("list");
        try {
            // count, currPage and totalPage fail independently. A response missing currPage, for
            // example, still yields count and totalPage.
            mGrouponListBean.setCount(listJSONObject.getInt("count"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("count解析失败");
        }
        try {
            mGrouponListBean.setCurrPage(listJSONObject.getInt("currPage"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("currPage解析失败");
        }
        try {
            mGrouponListBean.setTotalPage(listJSONObject.getInt("totalPage"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("totalPage解析失败");
        }
        try {
            // The inner array is kept twice: as raw JSON text here and as parsed beans in the next
            // block. Code reading either form gets the same items.
            mGrouponListBean.setListStr(listJSONObject.getString("list"));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("list解析失败");
        }
        try {
            // getChildList throws when any element is not a JSON object. That lands in this catch
            // and drops the whole list, including items already built before the bad element.
            mGrouponListBean.setList(getChildList(listJSONObject.getJSONArray("list")));
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("totalPage解析失败");
        }
        return mGrouponListBean;
    }

    /**
     * Builds one GrouponChildListBean per array element, in array order. An empty array gives an
     * empty list. Each field is read in isolation, so an item missing group_name still gets its
     * other fields.
     */
    private ArrayList<GrouponChildListBean> getChildList(JSONArray listArray) throws JSONException {
        ArrayList<GrouponChildListBean> cList = new ArrayList<GrouponChildListBean>();
        for (int i = 0; i < listArray.length(); i++) {
            GrouponChildListBean mGrouponChildListBean = new GrouponChildListBean();
            // This lookup sits outside any try, so a non-object element ends the loop and the
            // method by throwing.
            JSONObject jo = listArray.getJSONObject(i);
            try {
                // group_geek_id and group_status are read as int, while ids such as group_id and
                // store_id are read as strings.
                mGrouponChildListBean.setGroup_geek_id(jo.getInt("group_geek_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_geek_id解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_id(jo.getString("group_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_id解析失败");
            }
            try {
                mGrouponChildListBean.setStore_id(jo.getString("store_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("store_id解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_type(jo.getString("group_type"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_type解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_name(jo.getString("group_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_name解析失败");
            }
            try {
                mGrouponChildListBean.setGoods_id(jo.getString("goods_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("goods_id解析失败");
            }
            try {
                // orginal_price is converted to a long, so a fractional value loses its fraction:
                // 19.9 becomes 19. min_price further down is read with getDouble and keeps it.
                mGrouponChildListBean.setOrginal_price(jo.getLong("orginal_price"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("orginal_price解析失败");
            }
            try {
                mGrouponChildListBean.setGoods_name(jo.getString("goods_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("goods_name解析失败");
            }
            try {
                // start_time, end_time, add_time, update_time and check_time are all taken as long
                // numbers. The code does no unit conversion.
                mGrouponChildListBean.setStart_time(jo.getLong("start_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("start_time解析失败");
            }
            try {
                mGrouponChildListBean.setEnd_time(jo.getLong("end_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("end_time解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_status(jo.getInt("group_status"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_status解析失败");
            }
            try {
                mGrouponChildListBean.setAdd_time(jo.getLong("add_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("add_time解析失败");
            }
            try {
                mGrouponChildListBean.setPicture(jo.getString("picture"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("picture解析失败");
            }
            try {
                // max_per_user, geek_count and stock_num are stored as strings even though they
                // may hold numbers. Any arithmetic on them is left to the bean's users.
                mGrouponChildListBean.setMax_per_user(jo.getString("max_per_user"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("max_per_user解析失败");
            }
            try {
                mGrouponChildListBean.setBrokerage(jo.getString("brokerage"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("brokerage解析失败");
            }
            try {
                mGrouponChildListBean.setStatus_time_text(jo.getString("status_time_text"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("status_time_text解析失败");
            }
            try {
                mGrouponChildListBean.setIs_shipping(jo.getInt("is_shipping"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("is_shipping解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_desc(jo.getString("group_desc"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_desc解析失败");
            }
            try {
                mGrouponChildListBean.setMin_price(jo.getDouble("min_price"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("min_price解析失败");
            }
            try {
                mGrouponChildListBean.setShipping_template_id(jo.getString("shipping_template_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("shipping_template_id解析失败");
            }
            try {
                mGrouponChildListBean.setGoods_img(jo.getString("goods_img"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("goods_img解析失败");
            }
            try {
                mGrouponChildListBean.setReport_proxy(jo.getString("report_proxy"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("report_proxy解析失败");
            }
            try {
                mGrouponChildListBean.setUpdate_time(jo.getLong("update_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("update_time解析失败");
            }
            try {
                mGrouponChildListBean.setCheck_time(jo.getLong("check_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("check_time解析失败");
            }
            try {
                mGrouponChildListBean.setShop_goods_id(jo.getString("shop_goods_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("shop_goods_id解析失败");
            }
            try {
                mGrouponChildListBean.setRecommend(jo.getString("recommend"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("recommend解析失败");
            }
            try {
                mGrouponChildListBean.setAddress(jo.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("address解析失败");
            }
            try {
                mGrouponChildListBean.setExpress(jo.getString("express"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("express解析失败");
            }
            try {
                mGrouponChildListBean.setDelivery_time(jo.getString("delivery_time"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("delivery_time解析失败");
            }
            try {
                mGrouponChildListBean.setExtend_url(jo.getString("extend_url"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("extend_url解析失败");
            }
            try {
                mGrouponChildListBean.setGeek_count(jo.getString("geek_count"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("geek_count解析失败");
            }
            try {
                mGrouponChildListBean.setStock_num(jo.getString("stock_num"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("stock_num解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_sale(jo.getString("group_sale"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_sale解析失败");
            }
            try {
                mGrouponChildListBean.setShop_name(jo.getString("shop_name"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("shop_name解析失败");
            }
            try {
                mGrouponChildListBean.setTime_text(jo.getString("time_text"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("time_text解析失败");
            }
            try {
                mGrouponChildListBean.setStatus(jo.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("status解析失败");
            }
            try {
                mGrouponChildListBean.setStatus_text(jo.getString("status_text"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("status_text解析失败");
            }
            try {
                mGrouponChildListBean.setGroup_url(jo.getString("group_url"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("group_url解析失败");
            }
            try {
                // btn is read twice, as raw text here and as a parsed list in the next block. When
                // the key is absent, both reads fail and both print the same message.
                mGrouponChildListBean.setBtnStr(jo.getString("btn"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("btn解析失败");
            }
            try {
                mGrouponChildListBean.setListBtn(getBtn(jo.getJSONArray("btn")));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("btn解析失败");
            }
            try {
                mGrouponChildListBean.setGoods_from(jo.getString("goods_from"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("goods_from解析失败");
            }
            try {
                // The JSON key goods_from_img feeds setGoods_from_image. The key and the setter
                // name differ, so a rename on either side must keep this mapping.
                mGrouponChildListBean.setGoods_from_image(jo.getString("goods_from_img"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("goods_from_img解析失败");
            }
            
            // optString returns a default instead of throwing. This setter therefore always runs,
            // with no log, whether or not taobao_url is present.
            mGrouponChildListBean.setUrl(jo.optString("taobao_url"));

            // The item is added even when every field above failed. The list length therefore
            // always equals the array length whenever this loop completes.
            cList.add(mGrouponChildListBean);
        }

        return cList;
    }

    /**
     * Builds one GrouponBtn per element, reading btn_action and btn_title. Unlike getChildList, it
     * never throws. A non-object element makes both getJSONObject calls fail inside their own
     * catches, and an empty GrouponBtn is still added. The element is looked up once per field
     * rather than once per iteration.
     */
    private ArrayList<GrouponBtn> getBtn(JSONArray mJsonArray) {
        ArrayList<GrouponBtn> btList = new ArrayList<GrouponBtn>();
        for (int i = 0; i < mJsonArray.length(); i++) {
            GrouponBtn bt = new GrouponBtn();
            try {
                bt.setBtn_action(mJsonArray.getJSONObject(i).getString("btn_action"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("btn_action解析失败");
            }
            try {
                bt.setBtn_title(mJsonArray.getJSONObject(i).getString("btn_title"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("btn_title解析失败");
            }
            // Adding unconditionally keeps the result the same length as the JSON array. An index
            // in the btn array therefore matches an index in this list.
            btList.add(bt);
        }
        return btList;
    }

}
