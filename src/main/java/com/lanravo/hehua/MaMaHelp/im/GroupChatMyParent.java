/*
 * Holds one group's details as strings, filled through the constructor or the setters. Because it
 * implements Serializable, a whole instance can be passed as an Intent or Bundle extra.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape, and adding
 * or changing fields makes earlier serialized copies fail to deserialize.
 */
public class GroupChatMyParent implements Serializable
{

    /**
     * Not among the constructor's parameters, so it is null until setVisible is called.
     */
    private String visible;
    public String getVisible()
    {
        return visible;
    }

    
    public void setVisible(String visible)
    {
        this.visible = visible;
    }

    private String gid;

    public String getGid()
    {
        return gid;
    }

    public void setGid(String gid)
    {
        this.gid = gid;
    }

    public String getGrouptitle()
    {
        return grouptitle;
    }

    public void setGrouptitle(String grouptitle)
    {
        this.grouptitle = grouptitle;
    }

    public String getMembers()
    {
        return members;
    }

    public void setMembers(String members)
    {
        this.members = members;
    }

    public String getGroupicon()
    {
        return groupicon;
    }

    public void setGroupicon(String groupicon)
    {
        this.groupicon = groupicon;
    }

    public String getPicture()
    {
        return picture;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    public String getIntroduction()
    {
        return introduction;
    }

    public void setIntroduction(String introduction)
    {
        this.introduction = introduction;
    }

    public String getGrouptag()
    {
        return grouptag;
    }

    public void setGrouptag(String grouptag)
    {
        this.grouptag = grouptag;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getDateline()
    {
        return dateline;
    }

    public void setDateline(String dateline)
    {
        this.dateline = dateline;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    private String grouptitle;
    private String members;
    private String groupicon;
    private String picture;
    private String introduction;
    private String grouptag;
    private String level;
    private String dateline;
    private String uid;

    /**
     * Takes every field except visible, in the order gid, grouptitle, members, groupicon, picture,
     * introduction, grouptag, level, dateline, uid. All ten are Strings, so two swapped arguments
     * still compile, and call sites must follow this order.
     */
    public GroupChatMyParent(String gid, String grouptitle, String members, String groupicon,
            String picture, String introduction, String grouptag, String level, String dateline,
            String uid)
    {
        this.gid = gid;
        this.grouptitle = grouptitle;
        this.members = members;
        this.groupicon = groupicon;
        this.picture = picture;
        this.introduction = introduction;
        this.grouptag = grouptag;
        this.level = level;
        this.dateline = dateline;
        this.uid = uid;
    }
}
