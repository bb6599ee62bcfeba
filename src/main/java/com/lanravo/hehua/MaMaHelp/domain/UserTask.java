/*
 * Describes one user task: id, title, description, allowed and completed counts, beans added, and
 * the button's disabled flag, text, target and parameter. Every field is a string except the int
 * new_sign, which defaults to 0. Nothing is parsed here, so comparing done_num with limit_num
 * means parsing both first.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class UserTask implements Serializable {


    private String task_id; //任务id
    private String title;   //任务标题
    private String desc;    //任务描述
    private String limit_num;//最多做几次
    private String done_num;//完成了几次
    private String addcoin;//完成可加多少辣豆
    /**
     * Arrives as a string, so callers must compare its text rather than test it as a boolean.
     */
    private String but_disabled;
    private String but_text;//按钮上显示的文本
    private String but_goto;//按钮跳转
    private String but_param;//跳转所需的参数
    /**
     * An int, so an absent value reads as 0.
     */
    private int new_sign; //是否是新任务

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }

    public String getDone_num() {
        return done_num;
    }

    public void setDone_num(String done_num) {
        this.done_num = done_num;
    }

    public String getAddcoin() {
        return addcoin;
    }

    public void setAddcoin(String addcoin) {
        this.addcoin = addcoin;
    }

    public String getBut_disabled() {
        return but_disabled;
    }

    public void setBut_disabled(String but_disabled) {
        this.but_disabled = but_disabled;
    }

    public String getBut_text() {
        return but_text;
    }

    public void setBut_text(String but_text) {
        this.but_text = but_text;
    }

    public String getBut_goto() {
        return but_goto;
    }

    public void setBut_goto(String but_goto) {
        this.but_goto = but_goto;
    }

    public String getBut_param() {
        return but_param;
    }

    public void setBut_param(String but_param) {
        this.but_param = but_param;
    }

    public int getNew_sign() {
        return new_sign;
    }

    public void setNew_sign(int new_sign) {
        this.new_sign = new_sign;
    }
}
