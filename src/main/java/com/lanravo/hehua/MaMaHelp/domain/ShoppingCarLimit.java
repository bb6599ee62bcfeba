/*
 * Holds purchase-limit data for a cart group: brand id, remaining and maximum counts, limit id,
 * prompt text and unit, plus an int itemCount. The counts are strings stored as given, and
 * itemCount defaults to 0 until setItemCount runs.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class ShoppingCarLimit implements Serializable {

    private String brand_id;//  品牌id
    private String num;//剩余购买数量
    private String maxnum;//  最大购买数量
    private String limitid;//  限购id
    private String title;//  提示文案
    /**
     * Has only a getter, so unit stays null unless assigned by other means.
     */
    private String unit;
    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }

    public String getLimitid() {
        return limitid;
    }

    public void setLimitid(String limitid) {
        this.limitid = limitid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }


}
