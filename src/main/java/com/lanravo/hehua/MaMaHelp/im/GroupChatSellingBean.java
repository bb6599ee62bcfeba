/*
 * Holds one group-buy record and parses a server response into a list of them. respDataBean reads
 * ret, msg and data.list, and copies the groupbuy object of each list entry into a new bean. The
 * activity and adapter show the name, prices and picture, and use group_geek_id to open the detail
 * screen. A null result means the response string was empty; an empty list means ret was not "0"
 * or the list had no entries.
 */
package com.lanravo.hehua.MaMaHelp.im;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is text except is_like and lave_time; serialVersionUID stays 1L, so any change to
 * the fields changes the serialized form.
 */
public class GroupChatSellingBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String group_geek_id;// 团购id
    private String uid;// 用户id
    private String group_id;// 小组id
    private String is_top;// 是否置顶 0不是 1是
    private String share_num;// 分享数
    private String praise_num;// 点赞数
    private String status;// 记录状态
    private String group_name;// 团购名称
    private String goods_id;// 商品id
    private String goods_name;// 商品名称
    private String orginal_price;// 商品原价
    private String group_status;// 团取消后记录 1继续 -1不继续 0无
    private String picture;// 商品图片
    private String end_time;// 结束时间
    private String is_shipping;// 是否包邮 0不是 1是
    private String group_desc;// 团简介
    private String group_price;// 团购价
    private int is_like;	//是否点赞 0否 1是
    private long lave_time;	//剩余时间

    /**
     * Returns null for an empty string, as judged by StringUtils.isEmpty. Otherwise ret and msg
     * must both be present or getString throws JSONException; the value of msg is not used. Beans
     * are built only when ret is the text "0".
     */
    public static List<GroupChatSellingBean> respDataBean(String resultJson) throws JSONException {
        List<GroupChatSellingBean> imgList = new ArrayList<GroupChatSellingBean>();
        if (StringUtils.isEmpty(resultJson)) {
            imgList = null;
        } else {
            JSONObject jsonObject = new JSONObject(resultJson);
            String ret = jsonObject.getString("ret");
            jsonObject.getString("msg");
            JSONArray jsonList = jsonObject.optJSONObject("data").optJSONArray("list");
            if ("0".equals(ret)) {
                // Example:
                // {"ret":"0","msg":"","data":{"list":[{"groupbuy":{"group_geek_id":"12","goods_name":"A"}}]}}
                // gives one bean with id "12" and name "A"; each entry must hold a groupbuy
                // object.
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject obj1 = jsonList.getJSONObject(i).optJSONObject("groupbuy");
                    GroupChatSellingBean chatSellingBean = new GroupChatSellingBean();
                    // optString turns a missing key into an empty string, so absent text fields
                    // become "" rather than null.
                    chatSellingBean.setGroup_geek_id(obj1.optString("group_geek_id"));
                    chatSellingBean.setUid(obj1.optString("uid"));
                    chatSellingBean.setGroup_id(obj1.optString("group_id"));
                    chatSellingBean.setIs_top(obj1.optString("is_top"));
                    chatSellingBean.setShare_num(obj1.optString("share_num"));
                    chatSellingBean.setPraise_num(obj1.optString("praise_num"));
                    chatSellingBean.setStatus(obj1.optString("status"));
                    chatSellingBean.setGroup_name(obj1.optString("group_name"));
                    chatSellingBean.setGoods_id(obj1.optString("goods_id"));
                    chatSellingBean.setGoods_name(obj1.optString("goods_name"));
                    chatSellingBean.setOrginal_price(obj1.optString("orginal_price"));
                    chatSellingBean.setGroup_status(obj1.optString("group_status"));
                    chatSellingBean.setPicture(obj1.optString("picture"));
                    chatSellingBean.setEnd_time(obj1.optString("end_time"));
                    chatSellingBean.setIs_shipping(obj1.optString("is_shipping"));
                    chatSellingBean.setGroup_desc(obj1.optString("group_desc"));
                    chatSellingBean.setGroup_price(obj1.optString("group_price"));
                    // is_like and lave_time default to 0 when their keys are absent.
                    chatSellingBean.setIs_like(obj1.optInt("is_like"));
                    chatSellingBean.setLave_time(obj1.optLong("lave_time"));
                    imgList.add(chatSellingBean);
                }
            }
        }

        return imgList;
    }

    /**
     * The adapter passes this to the detail screen; it is kept as text and parsed to an int only
     * when a card is tapped.
     */
    public String getGroup_geek_id() {
        return group_geek_id;
    }

    public void setGroup_geek_id(String group_geek_id) {
        this.group_geek_id = group_geek_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    /**
     * The field and accessor keep the spelling orginal_price, the same key read from the JSON.
     */
    public String getOrginal_price() {
        return orginal_price;
    }

    public void setOrginal_price(String orginal_price) {
        this.orginal_price = orginal_price;
    }

    public String getGroup_status() {
        return group_status;
    }

    public void setGroup_status(String group_status) {
        this.group_status = group_status;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_shipping() {
        return is_shipping;
    }

    public void setIs_shipping(String is_shipping) {
        this.is_shipping = is_shipping;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    /**
     * The adapter shows this raw text after a ¥ sign, next to orginal_price.
     */
    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    /**
     * 0 or 1 as the field comment says, and 0 when the key was absent.
     */
    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public long getLave_time() {
        return lave_time;
    }

    public void setLave_time(long lave_time) {
        this.lave_time = lave_time;
    }

    /**
     * Prints every field in declaration order.
     */
    @Override
    public String toString() {
        return "GroupChatSellingBean [group_geek_id=" + group_geek_id + ", uid=" + uid + ", group_id=" + group_id
                + ", is_top=" + is_top + ", share_num=" + share_num + ", praise_num=" + praise_num + ", status="
                + status + ", group_name=" + group_name + ", goods_id=" + goods_id + ", goods_name=" + goods_name
                + ", orginal_price=" + orginal_price + ", group_status=" + group_status + ", picture=" + picture
                + ", end_time=" + end_time + ", is_shipping=" + is_shipping + ", group_desc=" + group_desc
                + ", group_price=" + group_price + ", is_like=" + is_like + ", lave_time=" + lave_time + "]";
    }

}
