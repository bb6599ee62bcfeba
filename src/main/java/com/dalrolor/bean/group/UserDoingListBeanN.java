/*
 * Pairs a UserDoingListUserBeanN with a UserDoingListActdataBeanN and adds act_type, position,
 * data_total, dateline and doing_id; UserDoingBeanN's doing_list is made of these entries.
 */
package com.dalrolor.bean.group;

public class UserDoingListBeanN {

    private int position;
    private UserDoingListUserBeanN user;
    /**
     * Null until setAct_data runs, so callers reading act_data fields must check it first.
     */
    private UserDoingListActdataBeanN act_data;
    /**
     * act_type is an int with no listed codes here; the setter stores any value and an unset entry
     * reads 0.
     */
    private int act_type;
    private int data_total;
    private long dateline;
    /**
     * doing_id is a String while position and data_total are ints, and the bean does not check any
     * of them against the others.
     */
    private String doing_id;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public UserDoingListUserBeanN getUser() {
        return user;
    }

    public void setUser(UserDoingListUserBeanN user) {
        this.user = user;
    }

    public UserDoingListActdataBeanN getAct_data() {
        return act_data;
    }

    public void setAct_data(UserDoingListActdataBeanN act_data) {
        this.act_data = act_data;
    }

    public int getAct_type() {
        return act_type;
    }

    public void setAct_type(int act_type) {
        this.act_type = act_type;
    }

    public int getData_total() {
        return data_total;
    }

    public void setData_total(int data_total) {
        this.data_total = data_total;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getDoing_id() {
        return doing_id;
    }

    public void setDoing_id(String doing_id) {
        this.doing_id = doing_id;
    }
}
