/*
 * Holds one detail image: a full URL, a thumbnail URL and a description. respDataBean turns a JSON
 * array of such objects into a list in array order.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupGoodsDetailPicture implements Serializable {
	private static final long serialVersionUID = 1L;
	private String thumb_url;
	private String image_url;
	private String img_desc;
	
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getImg_desc() {
		return img_desc;
	}
	public void setImg_desc(String img_desc) {
		this.img_desc = img_desc;
	}

	/**
	 * The full image URL comes first and the thumbnail URL second, the reverse of the field
	 * declaration order.
	 */
	public GroupGoodsDetailPicture(String image_url, String thumb_url,
			String img_desc) {
		super();
		this.image_url = image_url;
		this.thumb_url = thumb_url;
		this.img_desc = img_desc;
	}

	/**
	 * Returns an empty list, not null, for a null or empty array. image_url and thumb_url are read
	 * with getString, so an element missing either key throws JSONException and the whole call
	 * fails. A missing img_desc only becomes an empty string.
	 */
	public static ArrayList<GroupGoodsDetailPicture> respDataBean(JSONArray images_json) throws JSONException{
		ArrayList<GroupGoodsDetailPicture> imgList = new ArrayList<GroupGoodsDetailPicture>();
		if(images_json != null && images_json.length() != 0) {
			for (int i = 0; i < images_json.length(); i++) {
				JSONObject objJson = images_json.getJSONObject(i);
				String image_url = objJson.getString("image_url");
				String thumb_url = objJson.getString("thumb_url");
				String img_desc = objJson.optString("img_desc");
				
				GroupGoodsDetailPicture picture = new GroupGoodsDetailPicture(image_url, thumb_url,img_desc);
				imgList.add(picture);
			}
		}
		return imgList;
	}
	
}
