/*
 * Holds one product's detail record and builds it from a JSON object. respDataBean reads the five
 * text fields with getString, so a missing key throws JSONException out of the call. The display
 * link and the source fall back to empty strings through optString. The image array is parsed by
 * GroupGoodsDetailPicture.respDataBean inside its own catch, so a missing or bad images entry
 * never stops the record from being built.
 */
package com.dalrolor.bean.goods;

import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************
 * @Description: 商品详情
 *****************************
 */
public class GroupGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goods_id;
    private String goods_title;//商品标题
    private String goods_sub_title;// 商品副标题
    private String goods_desc;// 商品详情描述
    private String goods_short_desc;// 商品简介描述
    /**
     * Empty rather than null when respDataBean could not parse the images; setImages replaces the
     * whole list.
     */
    private ArrayList<GroupGoodsDetailPicture> images;//商品图片

    /**
     * Filled from a JSON key whose name differs from this field (see respDataBean), and an empty
     * string when that key is absent.
     */
    private String url;//商品详情展示url
    private String goods_from;
    

    public static GroupGoodsInfo respDataBean(JSONObject goodsinfo_json) throws JSONException {
        // A null object yields null rather than an empty bean, so callers must check the result.
        if(goodsinfo_json == null) return null;

        // Each getString throws JSONException when its key is absent, which aborts the whole
        // parse.
        final String goods_id = goodsinfo_json.getString("goods_id");
        final String goods_title = goodsinfo_json.getString("goods_title");
        final String goods_sub_title = goodsinfo_json.getString("goods_sub_title");
        final String goods_short_desc = goodsinfo_json.getString("goods_short_desc");
        final String goods_desc = goodsinfo_json.getString("goods_desc");
        // optString returns an empty string for a missing key, so these two fields are never null
        // after parsing.
        final String url = goodsinfo_json.optString("taobao_url");
        final String goods_from = goodsinfo_json.optString("goods_from");

        // Starting with an empty list means the bean still gets a non-null list if the lookup
        // below throws.
        ArrayList<GroupGoodsDetailPicture> images = new ArrayList<GroupGoodsDetailPicture>();
        try {
            final  JSONArray images_json = goodsinfo_json.getJSONArray("images");
             images = GroupGoodsDetailPicture.respDataBean(images_json);
        }catch(Exception e){
            // Any exception lands here, not only JSONException; only a debug line is logged and
            // parsing goes on.
            Logcat.d("images出错了");
        }
        // Argument order must match the constructor, where desc comes before short_desc, the
        // reverse of the read order above.
        return new GroupGoodsInfo(goods_id,goods_title,goods_sub_title,goods_desc,goods_short_desc,images,url,goods_from);
    }

    public GroupGoodsInfo(String goods_id, String goods_title, String goods_sub_title, String goods_desc, String goods_short_desc, ArrayList<GroupGoodsDetailPicture> images, String url,String goods_from) {
        this.goods_id = goods_id;
        this.goods_title = goods_title;
        this.goods_sub_title = goods_sub_title;
        this.goods_desc = goods_desc;
        this.goods_short_desc = goods_short_desc;
        this.images = images;
        this.url = url;
        this.goods_from = goods_from;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_sub_title() {
        return goods_sub_title;
    }

    public void setGoods_sub_title(String goods_sub_title) {
        this.goods_sub_title = goods_sub_title;
    }

    public String getGoods_short_desc() {
        return goods_short_desc;
    }

    public void setGoods_short_desc(String goods_short_desc) {
        this.goods_short_desc = goods_short_desc;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public ArrayList<GroupGoodsDetailPicture> getImages() {
        return images;
    }

    public void setImages(ArrayList<GroupGoodsDetailPicture> images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	public String getGoods_from() {
		return goods_from;
	}

	public void setGoods_from(String goods_from) {
		this.goods_from = goods_from;
	}
}
