/*
 * Carries one order: identifiers, status strings, add time, amount and goods, plus button title,
 * button action, status and status_style. Every value is stored as given, with no parsing. The
 * long constructor fills each private field, but the public mallStatusCodes list is set by neither
 * constructor and stays null unless assigned directly.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallOrder implements Serializable {

    private String order_id;
    private String order_sn;
    private String order_status;
    private String shipping_status;
    private String add_time;
    private String order_amount;
    /**
     * getGoods returns this same list, which is null after the no-argument constructor until
     * setGoods runs.
     */
    private ArrayList<MallOrderGoods> goods;

    private String btn_title;
    private String btn_action;
    private String status;
    private String status_style;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public void setShipping_status(String shipping_status) {
        this.shipping_status = shipping_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public ArrayList<MallOrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<MallOrderGoods> goods) {
        this.goods = goods;
    }

    public String getBtn_title() {
        return btn_title;
    }

    public void setBtn_title(String btn_title) {
        this.btn_title = btn_title;
    }

    public String getBtn_action() {
        return btn_action;
    }

    public void setBtn_action(String btn_action) {
        this.btn_action = btn_action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_style() {
        return status_style;
    }

    public void setStatus_style(String status_style) {
        this.status_style = status_style;
    }

    /**
     * Public, with no accessor pair, so callers read and write it directly.
     */
    public List<MallStatusCode> mallStatusCodes;

    /**
     * Parameter order differs from field order: goods comes last, after the four button and status
     * strings, so positional callers must follow this signature.
     */
    public MallOrder(String order_id, String order_sn, String order_status, String shipping_status, String add_time,
                     String order_amount, String btn_title, String btn_action, String status, String status_style,
                     ArrayList<MallOrderGoods> goods) {
        this.order_id = order_id;
        this.order_sn = order_sn;
        this.order_status = order_status;
        this.shipping_status = shipping_status;
        this.add_time = add_time;
        this.order_amount = order_amount;

        this.btn_title = btn_title;
        this.btn_action = btn_action;
        this.status = status;
        this.status_style = status_style;
        this.goods = goods;
    }

    /**
     * Leaves every field null, goods and mallStatusCodes included.
     */
    public MallOrder() {
    }


}
