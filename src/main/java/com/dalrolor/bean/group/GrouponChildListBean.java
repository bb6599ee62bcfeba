/*
 * Serializable view of one group-buy item that carries ids, status codes, timestamps, prices,
 * goods and shop details, delivery data and a list of GrouponBtn buttons. It has no logic: each
 * setter stores its argument and each getter returns it, so a caller is responsible for any
 * consistency between related fields such as group_status and status_text, or start_time and
 * end_time. Fields typed int, long or double read as 0 when never set, except group_geek_id, whose
 * default is -10; text fields read as null.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GrouponChildListBean implements Serializable {

    /**
     * Must stay the same for previously serialized instances to load; the GrouponBtn list is
     * serializable too, so the whole bean can be written as one graph.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts at -10 instead of the int default 0, so a bean whose setter was never called can be
     * told apart from one holding a real id of 0.
     */
    private int group_geek_id = -10;
    /**
     * getListBtn returns this same list without copying, so edits through it change the bean; it
     * stays null until setListBtn is called.
     */
    private ArrayList<GrouponBtn> listBtn;//范围样式，btn_action-操作类型：1--降价退款（建议填写10及以内的整数）2--点赞 3--自己邀请（打开分享） 4--帮忙邀请（打开粑粑群） 5--去下单 btn_title-按钮文字
    private String group_id;//团ID
    private String store_id;//帖主ID
    private String status_time_text;//状态文本
    private String group_type;//详情：&#x6d4b;&#x6d4b;&#x7fa4;&#x7c7b;&#x578b;
    private String group_name;//详情：&#x7fa4;&#x540d;
    private String goods_id;//商品ID
    /**
     * Prices are doubles, so values like 0.1 are not exact in binary and sums can show small
     * rounding tails; round or format before showing them.
     */
    private double orginal_price;
    private String goods_name;//商品名
    /**
     * The time fields here are longs; nothing in the bean checks end_time against start_time.
     */
    private long start_time;//发帖时间 (i，ui)
    private long end_time;//结束时间  (i，ui)
    private String goods_img;//商品大图 ( s，us)
    /**
     * The setter accepts any int, and an unset bean reports 0, which is not among the codes listed
     * in the comment.
     */
    private int group_status;//拼团状态（1:,"开团邀请中",3:,"成功下单",4:,"正在降价",5:,"已购满足降价",6:,"升级身份",8:,"无效交易 7：”降价终止“"） （i，ui）
    private long add_time;//开团时间 (i，ui)
    private String picture;//帖子封面 (s，us)
    /**
     * Kept as a String although it is a count, so comparisons need parsing first.
     */
    private String max_per_user;//最大购买数（s）
    private String brokerage;//佣金
    /**
     * An int flag; any value other than the listed 0 and 1 is stored unchanged.
     */
    private int is_shipping;//是否包邮 0-不包邮，1-包邮
    private String group_desc;//拼团内容 (s，us)
    /**
     * A double like orginal_price, so the two compare directly, while brokerage is a String and
     * needs parsing before it can be compared with them.
     */
    private double min_price;//最低价格 (s，us)
    /**
     * A String, so the -1 case must be tested with "-1".equals(...) rather than a numeric
     * comparison.
     */
    private String shipping_template_id;//货运模板 -1： 全国包邮 其他普通邮费模板
    private String recommend;//推荐语 (s，us)
    private String shop_goods_id;//对应的ecshop商品id(s)
    private String address;//提货地点 (s，us)
    private String express;//快递公司 (s，us)
    private String delivery_time;//提货时间（s，us）
    /**
     * update_time and check_time are longs like the other timestamps, so they can be compared with
     * start_time and end_time without parsing.
     */
    private long update_time;//上次更新时间(i)
    private String goods_from;// 品牌
    private String goods_from_image;//品牌图片，如果不存在则返回null
    private String group_url;
    private String extend_url;//extend_url  小广告外链地址
    private String report_proxy;//邀请重点用户
    /**
     * status is a String holding text codes, separate from the int group_status; the two are set
     * independently and nothing ties them together.
     */
    private String status;//0-普通贴，1-批量送货贴 2-去下单
    private long check_time;//团状态转换时间(i )
    /**
     * btnStr is stored as given; the text described in the comment is not built here from
     * geek_count or any other field.
     */
    private String btnStr;//按钮文本如果是“邀请好友”，则显示所需拼团人数，如“1人拼团”
    private String status_text;//详情：&#x72b6;&#x6001;
    /**
     * geek_count and stock_num are Strings, so a count needs Integer.parseInt, which throws on
     * null or non-numeric text.
     */
    private String geek_count;//列表：参团总人数
    private String stock_num;//列表：剩余库存
    private String group_sale;
    private String shop_name;
    private String time_text;//时间
    /**
     * Separate from group_url and extend_url; each of the three is set on its own and none is
     * derived from another.
     */
    private String url;

    public int getGroup_geek_id() {
        return group_geek_id;
    }

    public void setGroup_geek_id(int group_geek_id) {
        this.group_geek_id = group_geek_id;
    }

    public ArrayList<GrouponBtn> getListBtn() {
        return listBtn;
    }

    public void setListBtn(ArrayList<GrouponBtn> listBtn) {
        this.listBtn = listBtn;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStatus_time_text() {
        return status_time_text;
    }

    public void setStatus_time_text(String status_time_text) {
        this.status_time_text = status_time_text;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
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

    public double getOrginal_price() {
        return orginal_price;
    }

    public void setOrginal_price(double orginal_price) {
        this.orginal_price = orginal_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getGroup_status() {
        return group_status;
    }

    public void setGroup_status(int group_status) {
        this.group_status = group_status;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMax_per_user() {
        return max_per_user;
    }

    public void setMax_per_user(String max_per_user) {
        this.max_per_user = max_per_user;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public int getIs_shipping() {
        return is_shipping;
    }

    public void setIs_shipping(int is_shipping) {
        this.is_shipping = is_shipping;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    public String getShipping_template_id() {
        return shipping_template_id;
    }

    public void setShipping_template_id(String shipping_template_id) {
        this.shipping_template_id = shipping_template_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getReport_proxy() {
        return report_proxy;
    }

    public void setReport_proxy(String report_proxy) {
        this.report_proxy = report_proxy;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCheck_time() {
        return check_time;
    }

    public void setCheck_time(long check_time) {
        this.check_time = check_time;
    }

    public String getShop_goods_id() {
        return shop_goods_id;
    }

    public void setShop_goods_id(String shop_goods_id) {
        this.shop_goods_id = shop_goods_id;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getExtend_url() {
        return extend_url;
    }

    public void setExtend_url(String extend_url) {
        this.extend_url = extend_url;
    }

    public String getGeek_count() {
        return geek_count;
    }

    public void setGeek_count(String geek_count) {
        this.geek_count = geek_count;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getGroup_sale() {
        return group_sale;
    }

    public void setGroup_sale(String group_sale) {
        this.group_sale = group_sale;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTime_text() {
        return time_text;
    }

    public void setTime_text(String time_text) {
        this.time_text = time_text;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getGroup_url() {
        return group_url;
    }

    public void setGroup_url(String group_url) {
        this.group_url = group_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGoods_from() {
        return goods_from;
    }

    public void setGoods_from(String goods_from) {
        this.goods_from = goods_from;
    }

    public String getGoods_from_image() {
        return goods_from_image;
    }

    public void setGoods_from_image(String goods_from_image) {
        this.goods_from_image = goods_from_image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
