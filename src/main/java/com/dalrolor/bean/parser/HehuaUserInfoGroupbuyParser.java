/*
 * Parses a response whose "data" holds a paged list of group-buy entries, each paired with the
 * profile of its publishing account. parseResult reads the four top-level fields leniently, each
 * in its own try block. It then passes the "data" text to parseData, which is strict: a missing
 * list, item, geek key or groupbuy object throws and aborts the whole list. When that happens, or
 * when the text is not valid JSON, the result is marked with ret 800 and an error msg instead.
 */
package com.dalrolor.bean.parser;

import android.text.TextUtils;

import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.GeekInfo;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GeekGinfoBeanN;
import com.dalrolor.bean.group.GroupBeanN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HehuaUserInfoGroupbuyParser {
    /**
     * Replaced on each parseResult call and returned to the caller, so concurrent calls on one
     * instance would share it.
     */
    private HehuaResultBean<ArrayList<GeRenGroupItem>> mHttpResultBean;

    /**
     * A failure on ret, msg, data or timestamp is logged and the others are still read; only
     * invalid JSON or an exception from parseData reaches the outer catch. There ret becomes 800
     * even if a real ret was already stored, and no data bean is set.
     */
    public HehuaResultBean<ArrayList<GeRenGroupItem>> parseResult(String json) {
        mHttpResultBean = new HehuaResultBean<ArrayList<GeRenGroupItem>>();
        JSONObject jsonOb = null;
        try {
            jsonOb = new JSONObject(json);
            try {
                mHttpResultBean.setRet(jsonOb.getInt("ret"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--ret出错");
            }

            try {
                mHttpResultBean.setMsg(jsonOb.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--msg出错");
            }

            try {
                mHttpResultBean.setData(jsonOb.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--data出错");
            }

            try {
                mHttpResultBean.setTimestamp(jsonOb.getLong("timestamp"));
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("json解析--timestamp出错");
            }

            // If "data" was missing, setData was never called, so this check depends on the bean's
            // own default for data.
            if (mHttpResultBean.getData() != null) {
                mHttpResultBean.setDataBean(parseData(mHttpResultBean.getData()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHttpResultBean.setRet(800);
            mHttpResultBean.setMsg("json解析失败");
        }
        return mHttpResultBean;

    }

    /**
     * Every getter here throws on a missing or mistyped value and nothing is caught, so one
     * malformed item discards the whole list; for example, an item without "groupbuy" fails the
     * entire parse.
     */
    private ArrayList<GeRenGroupItem> parseData(String dataJson) throws JSONException {

        JSONObject data = new JSONObject(dataJson);
        // Required fields: a missing one fails the whole parse
        data.getString("count");
        data.getInt("p_total");

        ArrayList<GeRenGroupItem> list = new ArrayList<GeRenGroupItem>();

        JSONArray listArr = data.getJSONArray("list");
        for (int i = 0; i < listArr.length(); i++) {
            JSONObject item = listArr.getJSONObject(i);
            JSONObject geek = null;
            GeekInfo geekInfo = null;
            // get throws when "geek" is absent, failing the whole parse; a present but non-object
            // value such as null leaves geekInfo null for this item.
            if (item.get("geek") instanceof JSONObject) {
                geek = item.getJSONObject("geek");
                geekInfo = new GeekInfo();
                // Each field uses has-then-get: a missing key gives the default ("" or 0), but a
                // present value of the wrong type still throws, e.g. "is_follow":"yes" fails the
                // parse.
                geekInfo.setUid(geek.has("uid") ? geek.getString("uid") : "");
                geekInfo.setGeek_name(geek.has("geek_name") ? geek.getString("geek_name") : "");
                geekInfo.setGeek_logo(geek.has("geek_logo") ? geek.getString("geek_logo") : "");
                geekInfo.setAddress(geek.has("address") ? geek.getString("address") : "");
                geekInfo.setRegion_name(geek.has("region_name") ? geek.getString("region_name") : "");
                geekInfo.setDescription(geek.has("description") ? geek.getString("description") : "");
                geekInfo.setIs_follow(geek.has("is_follow") ? geek.getInt("is_follow") : 0);
                // The g_info value's string form is tested, so an empty string, "[]" or "{}"
                // leaves g_info unset; any other value must be an array, or getJSONArray throws.
                if (geek.has("g_info") && !TextUtils.isEmpty(geek.getString("g_info"))
                    && !TextUtils.equals("[]", geek.getString("g_info"))
                    && !TextUtils.equals("{}", geek.getString("g_info"))) {
                    List<GeekGinfoBeanN> g_info_list = new ArrayList<GeekGinfoBeanN>();
                    JSONArray gInfoArr = geek.getJSONArray("g_info");
                    for (int j = 0; j < gInfoArr.length(); j++) {
                        JSONObject gInfo = gInfoArr.getJSONObject(j);
                        GeekGinfoBeanN geekGinfo = new GeekGinfoBeanN();
                        geekGinfo.setG_member(gInfo.has("g_member") ? gInfo.getInt("g_member") : 0);
                        geekGinfo.setG_title(gInfo.has("g_title") ? gInfo.getString("g_title") : "");
                        geekGinfo.setGid(gInfo.has("gid") ? gInfo.getString("gid") : "");
                        geekGinfo.setIs_join(gInfo.has("is_join") ? gInfo.getInt("is_join") : 0);
                        geekGinfo.setUid(gInfo.has("uid") ? gInfo.getString("uid") : "");

                        g_info_list.add(geekGinfo);
                    }
                    geekInfo.setG_info(g_info_list);
                }
            }
            // getJSONObject throws when "groupbuy" is missing or not an object, so every item that
            // reaches the list carries a groupbuy bean.
            JSONObject groupbuy = item.getJSONObject("groupbuy");
            GroupBeanN groupbuyBean = null;
            if (groupbuy != null) {
                groupbuyBean = new GroupBeanN();
                String group_name = groupbuy.has("group_name") ? groupbuy.getString("group_name") : "";
                int share_num = groupbuy.has("share_num") ? groupbuy.getInt("share_num") : 0;
                // Here uid and the ids are read as ints, whereas the geek uid is text; a value
                // that is neither a number nor a numeric string throws.
                int uid = groupbuy.has("uid") ? groupbuy.getInt("uid") : 0;
                double orginal_price = groupbuy.has("orginal_price") ? groupbuy.getDouble("orginal_price") : 0.0;
                int status = groupbuy.has("status") ? groupbuy.getInt("status") : 0;
                int is_like = groupbuy.has("is_like") ? groupbuy.getInt("is_like") : 0;
                int group_geek_id = groupbuy.has("group_geek_id") ? groupbuy.getInt("group_geek_id") : 0;
                int group_id = groupbuy.has("group_id") ? groupbuy.getInt("group_id") : 0;
                String goods_name = groupbuy.has("goods_name") ? groupbuy.getString("goods_name") : "";
                String content = groupbuy.has("content") ? groupbuy.getString("content") : "";
                String picture = groupbuy.has("picture") ? groupbuy.getString("picture") : "";
                String group_status = groupbuy.has("group_status") ? groupbuy.getString("group_status") : "";
                // lave_time is read as a long and defaults to 0 when absent; end_time stays text.
                long lave_time = groupbuy.has("lave_time") ? groupbuy.getLong("lave_time") : 0;
                String group_price = groupbuy.has("group_price") ? groupbuy.getString("group_price") : "";
                int is_shipping = groupbuy.has("is_shipping") ? groupbuy.getInt("is_shipping") : 0;
                String end_time = groupbuy.has("end_time") ? groupbuy.getString("end_time") : "";
                if (groupbuy.has("description")) {
                    groupbuy.getString("description");
                }
                int goods_id = groupbuy.has("goods_id") ? groupbuy.getInt("goods_id") : 0;
                int is_top = groupbuy.has("is_top") ? groupbuy.getInt("is_top") : 0;
                int praise_num = groupbuy.has("praise_num") ? groupbuy.getInt("praise_num") : 0;
                String group_desc = groupbuy.has("group_desc") ? groupbuy.getString("group_desc") : "";
                int sold_num = groupbuy.has("sold_num") ? groupbuy.getInt("sold_num") : 0;
                int sold_out = groupbuy.has("sold_out") ? groupbuy.getInt("sold_out") : 0;
                int fstatus = groupbuy.has("fstatus") ? groupbuy.getInt("fstatus") : 0;

                groupbuyBean.setGroup_geek_id(group_geek_id);
                groupbuyBean.setUid(uid);
                groupbuyBean.setGroup_id(group_id);
                groupbuyBean.setIs_top(is_top);
                groupbuyBean.setShare_num(share_num);
                groupbuyBean.setPraise_num(praise_num);
                groupbuyBean.setStatus(status);
                groupbuyBean.setGroup_name(group_name);
                groupbuyBean.setGoods_id(goods_id);
                groupbuyBean.setOrginal_price(orginal_price);
                groupbuyBean.setGroup_status(group_status);
                groupbuyBean.setPicture(picture);
                groupbuyBean.setIs_shipping(is_shipping);
                groupbuyBean.setGroup_desc(group_desc);
                groupbuyBean.setGroup_price(group_price);
                groupbuyBean.setIs_like(is_like);
                groupbuyBean.setGoods_name(goods_name);
                groupbuyBean.setContent(content);
                groupbuyBean.setLave_time(lave_time);
                groupbuyBean.setSold_num(sold_num);
                groupbuyBean.setEnd_time(end_time);
                groupbuyBean.setSold_out(sold_out);
                groupbuyBean.setFstatus(fstatus);
            }
            // An item whose geek was not an object is added with a null geek alongside its
            // groupbuy bean.
            GeRenGroupItem listItem = new GeRenGroupItem();
            listItem.setGeek(geekInfo);
            listItem.setGroupbuy(groupbuyBean);
            list.add(listItem);
        }

        return list;
    }
}
