/*
 * Parses a paged order list response. getMyGroupInfo reads the envelope, getListDetailData reads
 * count, currPage, totalPage and the list array from data, and getListData turns each array
 * element into a ListDetail. The top two levels share one try in getMyGroupInfo, so any error
 * there only prints a trace and returns the bean with whatever was set before the failure. No
 * error code is set in that case. The result is kept in mOrderListBean, and each call replaces it.
 */
package com.dalrolor.bean.parser;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.ListDetail;
import com.dalrolor.bean.OrderListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser {

    /**
     * Result of the latest getMyGroupInfo call. Each call overwrites it.
     */
    private HehuaResultBean<OrderListBean> mOrderListBean;

    public HehuaResultBean<OrderListBean> getMyGroupInfo(String json) {
        mOrderListBean = new HehuaResultBean<OrderListBean>();
        JSONObject jsonOb;
        try {
            jsonOb = new JSONObject(json);
            // A missing ret, msg, data or timestamp stops everything after it, including the
            // dataBean.
            mOrderListBean.setRet(jsonOb.getInt("ret"));
            mOrderListBean.setMsg(jsonOb.getString("msg"));
            mOrderListBean.setData(jsonOb.getString("data"));
            mOrderListBean.setTimestamp(jsonOb
                    .getLong("timestamp"));
            // A data object without count, currPage, totalPage or list makes getListDetailData
            // throw. dataBean then stays unset while the envelope fields keep their values.
            mOrderListBean.setDataBean(getListDetailData(mOrderListBean.getData()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mOrderListBean;
    }

    private OrderListBean getListDetailData(String data) throws JSONException {
        OrderListBean ri = new OrderListBean();
        JSONObject jsonO = new JSONObject(data);
        // The paging values are read as strings, not numbers.
        ri.setCount(jsonO.getString("count"));
        ri.setCurrPage(jsonO.getString("currPage"));
        ri.setTotalPage(jsonO.getString("totalPage"));
        ri.setList(getListData(jsonO.getJSONArray("list")));
        return ri;

    }

    /**
     * The output keeps the array's order. It drops only elements that are not JSON objects.
     */
    private ArrayList<ListDetail> getListData(JSONArray list_detail) throws JSONException {
        ArrayList<ListDetail> arrayList = new ArrayList<ListDetail>();
        for (int i = 0; i < list_detail.length(); i++) {
            ListDetail mListData = new ListDetail();
            try {
                // A non-object element throws here and is skipped silently by the outer catch,
                // with no trace printed.
                JSONObject infoJo = list_detail.getJSONObject(i);
                try {
                    // The nine fields share one try, so the first bad field leaves all later ones
                    // unset. For example, a missing group_price leaves order_sn, pay_status,
                    // pay_status_text and pay_time empty, yet the entry is still added below.
                    mListData.setAttr_name(infoJo.getString("attr_name"));
                    mListData.setCtime(infoJo.getString("ctime"));
                    mListData.setGoods_number(infoJo.getString("goods_number"));
                    mListData.setGroup_geek_id(infoJo.getString("group_geek_id"));
                    mListData.setGroup_price(infoJo.getString("group_price"));
                    mListData.setOrder_sn(infoJo.getString("order_sn"));
                    mListData.setPay_status(infoJo.getString("pay_status"));
                    mListData.setPay_status_text(infoJo.getString("pay_status_text"));
                    mListData.setPay_time(infoJo.getString("pay_time"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arrayList.add(mListData);
            } catch (Exception e) {
            }
        }

        return arrayList;
    }

}
