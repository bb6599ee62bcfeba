/*
 * Gathers everything for one note to be published: uid, title, cover, content and tag_id, plus
 * three collections for the seedList entries, the tags and the goodslist map keyed by a String.
 * The getters return the live collection instances, so callers can add to them in place. The
 * setters swap in another instance, and that may be null. isEmpty tells whether any content has
 * been entered. The class is Serializable, so the whole object can go through Java serialization
 * as one unit.
 */
package com.dalrolor.bean.seedgrass;

import android.text.TextUtils;

import com.lanravo.hehua.pushseed.PushSeedAddBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishSeedInfoBean implements Serializable {
    /**
     * Set explicitly so the serialized form does not depend on a computed default;
     * getSerialversionuid only exposes this value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    private String uid = "";
    /**
     * 种草笔记标题
     */
    private String title = "";
    /**
     * 封面
     */
    private String cover = "";
    /**
     * 种草笔记内容
     */
    private String content = "";
    /**
     * 标签id
     */
    private String tag_id = "";
    /**
     * 种草列表
     */
    private ArrayList<PublishSeedBean> seedList = new ArrayList<PublishSeedBean>();

    /**
     * 标签列表
     */
    private ArrayList<HehuaSeedGrassTagBean> tags = new ArrayList<HehuaSeedGrassTagBean>();
    
    /**
     * 种草商品列表
     */
    private HashMap<String,PushSeedAddBean> goodslist = new HashMap<String,PushSeedAddBean>();

    public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public ArrayList<HehuaSeedGrassTagBean> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HehuaSeedGrassTagBean> tags) {
        this.tags = tags;
    }

    public ArrayList<PublishSeedBean> getSeedList() {
        return seedList;
    }

    public void setSeedList(ArrayList<PublishSeedBean> seedList) {
        this.seedList = seedList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }



    public HashMap<String, PushSeedAddBean> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(HashMap<String, PushSeedAddBean> goodslist) {
		this.goodslist = goodslist;
	}

	/**
     * 判断当前的对象是否是空对象 如果seedList，title，cover，content，tag_id，tags，goodslist全部为空，则为空对象
     * 
     * @return
     */
    public boolean isEmpty() {
        // Returns true only when title, cover, content and tag_id are each null or empty and each
        // of the three collections is null or has no items. uid is not checked, so an object with
        // only uid set still counts as empty; one tag in tags makes the result false.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(cover) && TextUtils.isEmpty(content)
                && TextUtils.isEmpty(tag_id) && (seedList == null || seedList.size() <= 0)
                && (tags == null || tags.size() <= 0)
        		&&  (goodslist == null || goodslist.size() <= 0);

    }

    @Override
    public String toString() {
        return "PublishSeedInfoBean [uid=" + uid + ", title=" + title + ", cover=" + cover
                + ", content=" + content + ", tag_id=" + tag_id + ", seedList=" + seedList
                + ", tags=" + tags + ","
                		+ "goodslist="+goodslist+"]";
    }

}
