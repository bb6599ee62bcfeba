/*
 * Goods detail payload with mostly string-typed fields plus nested lists and inner record classes.
 * Three fields, promote_item, goods_extend and goods_warrants, are held as raw Objects. They
 * become typed PromoteItem, GoodsExtend and GoodsgWarrants values only when their getters run,
 * which re-serialise them with Gson and parse them again. Some getters normalise their result, so
 * p_id and both prices come back as empty strings and sell_info as a blank SellInfo rather than
 * null.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String goods_name;
	private String goods_brief;
	private String is_shipping;
	private String shop_price;
	private String market_price;
	private String sold_number;
	private String evaluation;
	private String comment_number;
	private String cat_id;
	private String cat_name;
	private String goods_id;
	private String product_number;
	private String mod_number;
	private String goods_thumb;
	private String isfav;
	private String haito_country;
	private String limit_info;
	private String buy_limit_num;
	private String isremind;
	private String limit_number;
	private String buy_limit_info;
	private ArrayList<GoodsDetailLike> goodsDetailLikes;
	private ArrayList<GoodsDetailPicture> pictures;
	private UserEvaluation user_evaluation;
	private ArrayList<GoodsDetailOther> goodsDetailOthers;
	private ArrayList<GoodsDetailComment> comment;
	private String content_url;
	private String args_url;
	private String distribution_url;
	private String distribution;
	private String ishaito;
	private String mobile;
	private String nopay;
	private long timestamp;
	private String p_id;
	private SellInfo sell_info;
	private int sell_type;
	private ArrayList<GoodsDetailTopic> topic;
	/**
	 * Kept as a string alongside the topic list; nothing here keeps it in step with the list's
	 * size.
	 */
	private String topic_number;
	
	/**
	 * Kept untyped so any JSON shape is accepted; the typed views come only from getPromoteItems,
	 * getGoodsExtend and getGoodsgWarrants, which parse again on every call.
	 */
	public Object promote_item;
	public Object goods_extend;
	public Object goods_warrants;
	public ArrayList<GoodsDetailCombin> combin;
	public String goods_select;
	/**
	 * Public list of selectable attributes, each with its own AttrValue options as defined in
	 * GoodsDetailAttr.
	 */
	public ArrayList<GoodsDetailAttr> attr;
	/**套餐参数*/
	public ArrayList<GoodsDetailGoodsParam> parameters;
	
	/**
	 * Null and empty both map to "", so callers can concatenate or compare without a null check;
	 * the same rule applies to both price getters below.
	 */
	public String getP_id() {
		return TextUtils.isEmpty(p_id)?"":p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	/**
	 * No fallback here, so this can return null, unlike getP_id.
	 */
	public String getGoods_id() {
		return goods_id;
	}
	/**
	 * Writes the same goods_id field as setGoods_id further down; the two setters are
	 * interchangeable.
	 */
	public void setGood_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	/**
	 * Empty-string fallback as in getP_id; the stored value itself is left unchanged.
	 */
	public String getMarket_price() {
		return TextUtils.isEmpty(market_price)?"":market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getShop_price() {
		return TextUtils.isEmpty(shop_price)?"":shop_price;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getGoods_brief() {
		return goods_brief;
	}
	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}
	public String getIs_shipping() {
		return is_shipping;
	}
	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}
	public String getSold_number() {
		return sold_number;
	}
	public void setSold_number(String sold_number) {
		this.sold_number = sold_number;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public String getHaito_country() {
		return haito_country;
	}

	public void setHaito_country(String haito_country) {
		this.haito_country = haito_country;
	}

	public UserEvaluation getUser_evaluation() {
		return user_evaluation;
	}
	public void setUser_evaluation(UserEvaluation user_evaluation) {
		this.user_evaluation = user_evaluation;
	}
	public ArrayList<GoodsDetailPicture> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<GoodsDetailPicture> pictures) {
		this.pictures = pictures;
	}
	public String getProduct_number() {
		return product_number;
	}
	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}
	public String getMod_number() {
		return mod_number;
	}
	public void setMod_number(String mod_number) {
		this.mod_number = mod_number;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public ArrayList<GoodsDetailOther> getGoodsDetailOthers() {
		return goodsDetailOthers;
	}
	public void setGoodsDetailOthers(ArrayList<GoodsDetailOther> goodsDetailOthers) {
		this.goodsDetailOthers = goodsDetailOthers;
	}
	public ArrayList<GoodsDetailComment> getComment() {
		return comment;
	}
	public void setComment(ArrayList<GoodsDetailComment> comment) {
		this.comment = comment;
	}
	public ArrayList<GoodsDetailLike> getGoodsDetailLikes() {
		return goodsDetailLikes;
	}
	public void setGoodsDetailLikes(ArrayList<GoodsDetailLike> goodsDetailLikes) {
		this.goodsDetailLikes = goodsDetailLikes;
	}
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getArgs_url() {
		return args_url;
	}
	public void setArgs_url(String args_url) {
		this.args_url = args_url;
	}
	public String getDistribution_url() {
		return distribution_url;
	}
	public void setDistribution_url(String distribution_url) {
		this.distribution_url = distribution_url;
	}
	public String getDistribution() {
		return distribution;
	}
	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}
	public String getIshaito() {
		return ishaito;
	}
	public void setIshaito(String ishaito) {
		this.ishaito = ishaito;
	}
	public String getIsremind() {
		return isremind;
	}
	public void setIsremind(String isremind) {
		this.isremind = isremind;
	}
	public String getLimit_info() {
		return limit_info;
	}
	public void setLimit_info(String limit_info) {
		this.limit_info = limit_info;
	}
	public String getBuy_limit_num() {
		return buy_limit_num;
	}
	public void setBuy_limit_num(String buy_limit_num) {
		this.buy_limit_num = buy_limit_num;
	}
	public String getLimit_number() {
		return limit_number;
	}
	public void setLimit_number(String limit_number) {
		this.limit_number = limit_number;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNopay() {
		return nopay;
	}
	public void setNopay(String nopay) {
		this.nopay = nopay;
	}
	public String getIsfav() {
		return isfav;
	}
	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}
	public String getBuy_limit_info() {
		return buy_limit_info;
	}
	public void setBuy_limit_info(String buy_limit_info) {
		this.buy_limit_info = buy_limit_info;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * Defaults to 0 when never set; its codes are not defined in this class.
	 */
	public int getSell_type() {
		return sell_type;
	}
	
	public void setSell_type(int sell_type) {
		this.sell_type = sell_type;
	}
	
	/**
	 * Never returns null. When sell_info is unset, each call builds a new SellInfo that is not
	 * stored, so edits to it are lost, and its strings read null and its numbers 0.
	 */
	public SellInfo getSell_info() {
		return sell_info==null?new SellInfo():sell_info;
	}
	
	public void setSell_info(SellInfo sell_info) {
		this.sell_info = sell_info;
	}
	
	/**
	 * Returns the topic field under a plural name; may be null.
	 */
	public ArrayList<GoodsDetailTopic> getTopics() {
		return topic;
	}
	
	public String getTopic_number() {
		return topic_number;
	}
	/**
	 * Converts promote_item by writing it back to JSON and parsing that as a list of PromoteItem.
	 * Returns null when the field is null or parsing throws, e.g. when the raw value is a single
	 * JSON object: a map serialises to {...}, which fails to parse as a list. Each call builds a
	 * new Gson and a new list, so results are not cached.
	 */
	public ArrayList<PromoteItem> getPromoteItems(){
		ArrayList<PromoteItem> parsePromoteItems=null;
		if(promote_item!=null){
			Gson gson = new Gson();
			// The raw Object's runtime type is unknown, so it is serialised to text first and the
			// typed parse below decides whether the shape fits.
			String json=gson.toJson(promote_item);
			if(!TextUtils.isEmpty(json)){
				try {
					parsePromoteItems=gson.fromJson(json, new TypeToken<ArrayList<PromoteItem>>(){}.getType());
				} catch (Exception e) {
					parsePromoteItems =null;
					e.printStackTrace();
				}
				
			}
		}
		return parsePromoteItems;
	}
	
	/**
	 * Same round-trip as getPromoteItems but for a single GoodsExtend object; if Gson throws on a
	 * mismatched shape, the trace is printed and null is returned.
	 */
	public GoodsExtend getGoodsExtend(){
		GoodsExtend parseGoodsExtend=null;
		if(goods_extend!=null){
			Gson gson = new Gson();
			String json=gson.toJson(goods_extend);
			if(!TextUtils.isEmpty(json)){
				try {
					parseGoodsExtend=gson.fromJson(json, new TypeToken<GoodsExtend>(){}.getType());
				} catch (Exception e) {
					parseGoodsExtend =null;
					e.printStackTrace();
				}
				
			}
		}
		return parseGoodsExtend;
		
	}
	
	/**
	 * Same round-trip again for GoodsgWarrants, whose tips list and url are filled from the
	 * matching JSON names; failures also yield null.
	 */
	public GoodsgWarrants getGoodsgWarrants(){
		GoodsgWarrants parseGoodsWarrants=null;
		if(goods_warrants!=null){
			Gson gson = new Gson();
			String json=gson.toJson(goods_warrants);
			if(!TextUtils.isEmpty(json)){
				try {
					parseGoodsWarrants=gson.fromJson(json, new TypeToken<GoodsgWarrants>(){}.getType());
				} catch (Exception e) {
					parseGoodsWarrants =null;
					e.printStackTrace();
				}
				
			}
		}
		return parseGoodsWarrants;
		
	}
	
	
	/**
	 * Non-static inner class: each instance references its enclosing GoodsDetail, so outside code
	 * needs an outer instance to construct one, and Java serialization of it also writes that
	 * GoodsDetail.
	 */
	public class PromoteItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public String promote_type;
		public String title;
		public String jump_type;
		public String jump_link;
	}
	
	public class GoodsExtend implements Serializable{
		private static final long serialVersionUID = 1L;
		public String business_type;
		public String tax_desc;
		public String tips;
		public String tax;
	}
	
	public class GoodsgWarrants implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<String> tips;
		public String url;
	}
	

	/**
	 * Static nested, unlike the other nested types here, so it needs no enclosing GoodsDetail and
	 * can be created on its own.
	 */
	public static class GoodsDetailPicture implements Serializable {
		private static final long serialVersionUID = 1L;
		private String picture;
		private String thumb;
		public String getPicture() {
			return picture;
		}
		public void setPicture(String picture) {
			this.picture = picture;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		
	}
	
	/**
	 * Inner class holding one user's evaluation text with that user's id, nickname and face.
	 */
	public class UserEvaluation implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String nickname;
		private String face;
		private String content;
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
		public String getFace() {
			return face;
		}
		public void setFace(String face) {
			this.face = face;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	
	/**
	 * Inner class holding sale timing and pricing. getSell_info can build one without extra setup
	 * because that call already runs inside a GoodsDetail.
	 */
	public class SellInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String promote_price;
		/**秒杀折扣*/
		private String discount;
		/**秒杀结束时间戳*/
		private long endtime;
		/**秒杀价格*/
		private String seckill_price;
		private int goods_num;
		/**
		 * start_time and end_time are longs defaulting to 0, which is also what a blank SellInfo
		 * from getSell_info reports.
		 */
		private long start_time;
		/**
		 * Separate from endtime above; each has its own getter and setter, so setting one leaves
		 * the other unchanged.
		 */
		private long end_time;
		private int state;
		
		public String getPromote_price() {
			return promote_price;
		}
		
		public void setPromote_price(String promote_price) {
			this.promote_price = promote_price;
		}
		
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		
		public long getEndtime() {
			return endtime;
		}
		
		public void setEndtime(long endtime) {
			this.endtime = endtime;
		}
		
		public String getSeckill_price() {
			return seckill_price;
		}
		
		public void setSeckill_price(String seckill_price) {
			this.seckill_price = seckill_price;
		}
		
		public int getGoods_num() {
			return goods_num;
		}
		
		public void setGoods_num(int goods_num) {
			this.goods_num = goods_num;
		}
		
		public long getStart_time() {
			return start_time;
		}
		
		public void setStart_time(long start_time) {
			this.start_time = start_time;
		}
		
		public long getEnd_time() {
			return end_time;
		}
		
		public void setEnd_time(long end_time) {
			this.end_time = end_time;
		}
		
		public int getState() {
			return state;
		}
		
		public void setState(int state) {
			this.state = state;
		}
		
		
		
		
	}

	
}
