/*
 * Serializable record of one entry: identity and author strings, youdian, quedian and summary
 * text, avg_score and report_nums kept as strings, and an ordered list of GroupQinceStepItem
 * steps. Each step holds GroupQincePhoto images, and both of those classes implement Serializable,
 * so the whole tree can go through Java serialization as one object graph. All accessors simply
 * store and return fields.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupQinceNewBean implements Serializable {
    private String face200;

    /**
     * Its place after face200 has no effect; changing the value itself makes earlier serialized
     * copies fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String group_geek_id;
    private String uid;
    private String nickname;
    private String auth_name;
    private String fenshu;
    private String youdian;
    private String quedian;
    private String summary;
    private String authname;
    /**
     * Scores and counts are kept as String, so callers must parse them before arithmetic; a null
     * or non-numeric value makes Integer.parseInt or Double.parseDouble throw
     * NumberFormatException.
     */
    private String avg_score;
    private String report_nums;
    /**
     * Package-private and returned without copying, so changes made through getSteps or by package
     * code show up in this bean.
     */
    ArrayList<GroupQinceStepItem> steps;

    public String getReport_nums() {
        return report_nums;
    }

    public void setReport_nums(String report_nums) {
        this.report_nums = report_nums;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_geek_id() {
        return group_geek_id;
    }

    public void setGroup_geek_id(String group_geek_id) {
        this.group_geek_id = group_geek_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace200() {
        return face200;
    }

    public void setFace200(String face200) {
        this.face200 = face200;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public void setAuth_name(String auth_name) {
        this.auth_name = auth_name;
    }

    public String getFenshu() {
        return fenshu;
    }

    public void setFenshu(String fenshu) {
        this.fenshu = fenshu;
    }

    public String getYoudian() {
        return youdian;
    }

    public void setYoudian(String youdian) {
        this.youdian = youdian;
    }

    public String getQuedian() {
        return quedian;
    }

    public void setQuedian(String quedian) {
        this.quedian = quedian;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthname() {
        return authname;
    }

    public void setAuthname(String authname) {
        this.authname = authname;
    }

    public ArrayList<GroupQinceStepItem> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<GroupQinceStepItem> steps) {
        this.steps = steps;
    }
}
