/*
 * Plain data holder for one activity's goods details: flags and counts as ints, sold_num and text
 * as Strings, end_time and lave_time as longs, and group_price and orginal_price as doubles. It
 * does not implement Serializable, unlike the group beans, so passing it to ObjectOutputStream
 * throws NotSerializableException.
 */
package com.dalrolor.bean.group;

public class UserDoingListActdataBeanN {

    /**
     * is_person, sold_out and is_like are ints with no enforced range; an unset field reads 0.
     */
    private int is_person;
    private int buy_stock;
    private int sold_out;
    private int is_like;
    private int praise_num;
    /**
     * sold_num is a String while buy_stock and praise_num are ints, so mixing them in arithmetic
     * needs Integer.parseInt on sold_num first.
     */
    private String sold_num;
    private String content;
    /**
     * lave_time is stored alongside end_time and is not computed from it; both are set
     * independently and can disagree.
     */
    private long end_time;
    private long lave_time;
    private int gid;
    private String goods_name;
    /**
     * Doubles, so a price difference like orginal_price - group_price can carry binary rounding,
     * for example 0.3 - 0.1 gives 0.19999999999999998.
     */
    private double group_price;
    private String goods_img;
    private double orginal_price;
    private String group_desc;
    private String picture;

    public int getIs_person() {
        return is_person;
    }

    public void setIs_person(int is_person) {
        this.is_person = is_person;
    }

    public int getBuy_stock() {
        return buy_stock;
    }

    public void setBuy_stock(int buy_stock) {
        this.buy_stock = buy_stock;
    }

    public int getSold_out() {
        return sold_out;
    }

    public void setSold_out(int sold_out) {
        this.sold_out = sold_out;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getSold_num() {
        return sold_num;
    }

    public void setSold_num(String sold_num) {
        this.sold_num = sold_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getLave_time() {
        return lave_time;
    }

    public void setLave_time(long lave_time) {
        this.lave_time = lave_time;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getGroup_price() {
        return group_price;
    }

    public void setGroup_price(double group_price) {
        this.group_price = group_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public double getOrginal_price() {
        return orginal_price;
    }

    public void setOrginal_price(double orginal_price) {
        this.orginal_price = orginal_price;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
