/*
 * Describes a comment's author: id, nickname, a list of doyen labels, level, level icon, a face
 * image field and several bb fields. Every field except bbbirthday has a getter and a setter.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MallCommentUser implements Serializable {

    private String uid;// 用户id
    private String nickname;
    /**
     * Exposed through getDaren and setDaren, which return and store the list as given; it may be
     * null.
     */
    private ArrayList<String> doyen;// 达人
    private String bbage;
    private String lv;
    private String lvicon;
    private String face200;
    private String bbtype;
    private String bbbirthday;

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

    public ArrayList<String> getDaren() {
        return doyen;
    }

    public void setDaren(ArrayList<String> doyen) {
        this.doyen = doyen;
    }

    public String getBbage() {
        return bbage;
    }

    public void setBbage(String bbage) {
        this.bbage = bbage;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getLvicon() {
        return lvicon;
    }

    public void setLvicon(String lvicon) {
        this.lvicon = lvicon;
    }

    public String getFace200() {
        return face200;
    }

    public void setFace200(String face200) {
        this.face200 = face200;
    }

    public String getBbtype() {
        return bbtype;
    }

    public void setBbtype(String bbtype) {
        this.bbtype = bbtype;
    }

    /**
     * No setter or constructor in this class assigns bbbirthday, so this returns null unless the
     * field is set by other means.
     */
    public String getBbbirthday() {
        return bbbirthday;
    }
}
