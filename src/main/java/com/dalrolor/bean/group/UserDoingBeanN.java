/*
 * Holds a list of UserDoingListBeanN entries with an int doing_count and follow_num; doing_count
 * is stored separately, so it need not equal doing_list.size(), and the list is null until set.
 */
package com.dalrolor.bean.group;

import java.util.ArrayList;

public class UserDoingBeanN {

    private int doing_count;
    private ArrayList<UserDoingListBeanN> doing_list;

    private int follow_num;

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public ArrayList<UserDoingListBeanN> getDoing_list() {
        return doing_list;
    }

    public void setDoing_list(ArrayList<UserDoingListBeanN> doing_list) {
        this.doing_list = doing_list;
    }

    public int getDoing_count() {
        return doing_count;
    }

    public void setDoing_count(int doing_count) {
        this.doing_count = doing_count;
    }
}
