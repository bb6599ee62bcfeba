/*
 * Holds one cart goods entry read from a JSON object, plus two UI flags and a link to a
 * CartStoreGoodsListBean. respDataBean reads every key with an opt method, so missing keys get
 * defaults instead of errors. It then passes all twenty values to the constructor in a fixed
 * order. The store link and the flags are not taken from the JSON; they change only through the
 * setter and the public fields.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CartListGoodsBean implements Serializable{

	private static final long serialVersionUID = -1L;
	private int cart_id;
    private String uid;                 //编号
    private int group_geek_id;
    private String group_id;
    private String store_id;           //店铺id
    private String goods_id;           //商品id
    private String goods_sku;          //商品类型id
    private int goods_number;            //商品数量
    private String is_status;
    private boolean is_buy;             // 判断是否允许购买
    private String store_name;
    private String goods_name;
    private String goods_price;
    private String group_price;
    /**
     * Read with optInt, so an absent limit becomes 0.
     */
    private int max_per_user;          //限购数量
    
    private String sku_name;
    private String is_shipping;
    private String picture;
    private String groupbuy_attr_id;
    private String end_time;

    /**
     * Neither respDataBean nor the constructor fills this; it stays null until setCartStoreBean is
     * called.
     */
    private CartStoreGoodsListBean cartStoreBean; //组合数据

    /**
     * Public and not read from JSON, so a new bean starts with isChoice and isDelete both false.
     */
    public boolean isChoice;//是否被选中
    public boolean isDelete; //是否删除按钮点开过

    /**
     * Returns null for null input. Every key is optional: when a key is absent, optInt gives 0,
     * optString gives "" and optBoolean gives false. The opt calls do not throw, so the declared
     * JSONException does not arise from this body.
     */
    public static CartListGoodsBean respDataBean(JSONObject data) throws JSONException {
        if(data == null){
            return null;
        }else{
            int cart_id = data.optInt("cart_id");
            String uid = data.optString("uid");
            int group_geek_id = data.optInt("group_geek_id");
            String group_id = data.optString("group_id");
            String store_id = data.optString("store_id");
            String goods_id = data.optString("goods_id");
            String goods_sku = data.optString("goods_sku");
            int goods_number = data.optInt("goods_number");
            String is_status = data.optString("is_status");
            boolean is_buy = data.optBoolean("is_buy");

            String store_name = data.optString("store_name");
            String goods_name = data.optString("goods_name");
            String goods_price = data.optString("goods_price");
            String group_price = data.optString("group_price");
            int max_per_user = data.optInt("max_per_user");
            String sku_name = data.optString("sku_name");
            String is_shipping = data.optString("is_shipping");
            String picture;
            // The picture comes from "goods_picture" whenever that key is present, even with an
            // empty value, and falls back to "picture" only when the key is absent. For example,
            // {"goods_picture":"","picture":"a.jpg"} gives "" rather than a.jpg.
            if(data.has("goods_picture")){
                picture = data.optString("goods_picture");
            }else{
                picture = data.optString("picture");
            }


            String groupbuy_attr_id = data.optString("groupbuy_attr_id");
            String end_time = data.optString("end_time");
            // The arguments are positional and many share the type String, so their order must
            // match the constructor's parameter list exactly; swapping two strings would still
            // compile and silently mix up the fields.
            CartListGoodsBean bean = new CartListGoodsBean(cart_id,uid,group_geek_id,group_id,store_id,goods_id,goods_sku,
                    goods_number,is_status,is_buy,store_name,goods_name,goods_price,group_price,max_per_user,sku_name,is_shipping,
                    picture, groupbuy_attr_id, end_time);
            return bean;
        }
    }
    /**
     * Copies only the twenty given values; cartStoreBean, isChoice and isDelete keep their
     * defaults of null and false.
     */
    public CartListGoodsBean(int cart_id, String uid, int group_geek_id, String group_id, String store_id, String goods_id, String goods_sku, int goods_number, String is_status, boolean is_buy, String store_name, String goods_name, String goods_price, String group_price, int max_per_user, String sku_name, String is_shipping, String picture, String groupbuy_attr_id, String end_time) {
        this.cart_id = cart_id;
        this.uid = uid;
        this.group_geek_id = group_geek_id;
        this.group_id = group_id;
        this.store_id = store_id;
        this.goods_id = goods_id;
        this.goods_sku = goods_sku;
        this.goods_number = goods_number;
        this.is_status = is_status;
        this.is_buy = is_buy;
        this.store_name = store_name;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.group_price = group_price;
        this.max_per_user = max_per_user;
        this.sku_name = sku_name;
        this.is_shipping = is_shipping;
        this.picture = picture;
        this.groupbuy_attr_id = groupbuy_attr_id;
        this.end_time = end_time;
    }

    /**
     * May return null, because only setCartStoreBean assigns this field.
     */
    public CartStoreGoodsListBean getCartStoreBean() {
        return cartStoreBean;

    }

    public void setCartStoreBean(CartStoreGoodsListBean cartStoreBean) {
        this.cartStoreBean = cartStoreBean;
    }

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGroup_geek_id() {
        return group_geek_id;
    }

    public void setGroup_geek_id(int group_geek_id) {
        this.group_geek_id = group_geek_id;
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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sku() {
        return goods_sku;
    }

    public void setGoods_sku(String goods_sku) {
        this.goods_sku = goods_sku;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public String getIs_status() {
        return is_status;
    }

    public void setIs_status(String is_status) {
        this.is_status = is_status;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getIs_shipping() {
        return is_shipping;
    }

    public void setIs_shipping(String is_shipping) {
        this.is_shipping = is_shipping;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getGroupbuy_attr_id() {
        return groupbuy_attr_id;
    }

    public void setGroupbuy_attr_id(String groupbuy_attr_id) {
        this.groupbuy_attr_id = groupbuy_attr_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getMax_per_user() {
        return max_per_user;
    }

    public void setMax_per_user(int max_per_user) {
        this.max_per_user = max_per_user;
    }

    /**
     * is_buy is false when the JSON lacks the key, so a missing key reports false here.
     */
    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }
}
