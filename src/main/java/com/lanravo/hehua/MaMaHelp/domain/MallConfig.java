/*
 * Holds a last-modified string and an int display flag, both read-only here.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class MallConfig implements Serializable {
    private String last_modify;

    // 是否显示我的辣豆（个人中心入口）
    // 0 不显示 , 1 显示
    private int isShowMySpicyBeans;

    public int isShowMySpicyBeans() {
        return isShowMySpicyBeans;
    }

    public String getLast_modify() {
        return last_modify;
    }
}
