/*
 * A serializable goods record with private string fields and plain getters and setters, filled
 * through the setters or one of three constructors. Fields that a constructor does not take stay
 * null until their setter runs.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class MallCategory implements Serializable {

    /**
     * Every value, prices and counts included, is stored as the string supplied; nothing here
     * parses or checks it.
     */
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    private String shop_price;
    private String sold_number;
    private String comment_number;
    private String country_img;
    private String is_sale;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getSold_number() {
        return sold_number;
    }

    public void setSold_number(String sold_number) {
        this.sold_number = sold_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }

    public String getCountry_img() {
        return country_img;
    }

    public void setCountry_img(String country_img) {
        this.country_img = country_img;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    /**
     * Sets only id, thumbnail, name, price and sold count, so comment_number, country_img and
     * is_sale read null until set.
     */
    public MallCategory(String goods_id, String goods_thumb, String goods_name, String shop_price, String sold_number) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.shop_price = shop_price;
        this.sold_number = sold_number;
    }

    /**
     * Arguments are assigned in declaration order. Swapping two of them still compiles, because
     * all eight are strings, but stores values in the wrong fields.
     */
    public MallCategory(String goods_id, String goods_thumb, String goods_name, String shop_price, String sold_number, String comment_number, String country_img, String is_sale) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.shop_price = shop_price;
        this.sold_number = sold_number;
        this.comment_number = comment_number;
        this.country_img = country_img;
        this.is_sale = is_sale;
    }

    /**
     * Leaves every field null so the object can be filled through the setters.
     */
    public MallCategory() {
    }
}
