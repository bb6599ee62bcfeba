/*
 * Assembles the whole group-buy goods detail view from one JSON object. Its parts are flash-sale
 * info, goods info, geek info, evaluations, grass (种草) posts, praises and share content.
 * respDataBean hands each top-level object key to that part type's own respDataBean and passes the
 * results to the constructor. Each part stays null when its key is missing or is not a JSON
 * object, so callers need to null-check every getter.
 */
package com.dalrolor.bean.goods;

import com.lanravo.hehua.MaMaHelp.domain.GoodsShareContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupGoodsDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private GroupBuyInfo groupbuy;// 闪购商品信息
	private GroupGoodsInfo goodsinfo; // 商品信息
	private GeekInfo geekinfo;// 极客信息
	private GroupDetaiPraiseinfo mDetaiPraiseinfo;//点赞列表
	private GroupDetailEvalinfo mEvalinfoBean;//评论列表
	private GroupDetaiGrassinfo mGrassinfoBean;//种草列表
	private GoodsShareContent mShareContent;//分享

	public GroupBuyInfo getGroupbuy() {
		return groupbuy;
	}

	public void setGroupbuy(GroupBuyInfo groupbuy) {
		this.groupbuy = groupbuy;
	}

	public GroupGoodsInfo getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(GroupGoodsInfo goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

	public GeekInfo getGeekinfo() {
		return geekinfo;
	}

	public void setGeekinfo(GeekInfo geekinfo) {
		this.geekinfo = geekinfo;
	}

	public GroupDetaiPraiseinfo getmDetaiPraiseinfo() {
		return mDetaiPraiseinfo;
	}

	public void setmDetaiPraiseinfo(GroupDetaiPraiseinfo mDetaiPraiseinfo) {
		this.mDetaiPraiseinfo = mDetaiPraiseinfo;
	}

	public GroupDetailEvalinfo getmEvalinfoBean() {
		return mEvalinfoBean;
	}

	public void setmEvalinfoBean(GroupDetailEvalinfo mEvalinfoBean) {
		this.mEvalinfoBean = mEvalinfoBean;
	}

	public GroupDetaiGrassinfo getmGrassinfoBean() {
		return mGrassinfoBean;
	}

	public void setmGrassinfoBean(GroupDetaiGrassinfo mGrassinfoBean) {
		this.mGrassinfoBean = mGrassinfoBean;
	}

	
	public GoodsShareContent getmShareContent() {
		return mShareContent;
	}

	public void setmShareContent(GoodsShareContent mShareContent) {
		this.mShareContent = mShareContent;
	}

	/**
	 * Parameter order differs from field order, but all seven parameters have distinct types, so
	 * swapped arguments fail to compile instead of silently landing in the wrong field.
	 */
	public GroupGoodsDetailsBean(GroupBuyInfo groupbuy, GroupGoodsInfo goodsinfo,GroupDetailEvalinfo mEvalinfoBean,  
			GeekInfo geekinfo,GroupDetaiGrassinfo mGrassinfoBean,GroupDetaiPraiseinfo mDetaiPraiseinfo,GoodsShareContent mShareContent) {
		super();
		this.groupbuy = groupbuy;
		this.goodsinfo = goodsinfo;
		this.mEvalinfoBean = mEvalinfoBean;
		this.geekinfo = geekinfo;
		this.mGrassinfoBean = mGrassinfoBean;
		this.mDetaiPraiseinfo = mDetaiPraiseinfo;
		this.mShareContent = mShareContent;
	}

	
	/**
	 * 模块数据构造
	 */
	public static GroupGoodsDetailsBean respDataBean(JSONObject data) throws JSONException{
		// Returns null only for a null input. Otherwise it always returns a bean, even when all
		// seven keys are missing and every part is null. JSONExceptions from the part parsers are
		// not caught here. One malformed part, such as a praise list element that is not an
		// object, therefore fails the whole detail parse.
		GroupGoodsDetailsBean bean = null;
		GroupBuyInfo groupbuy = null;
		GroupGoodsInfo goodsinfo = null;
		GeekInfo geekinfo = null;
		GroupDetailEvalinfo mEvalinfoBean = null; 
		GroupDetaiGrassinfo mGrassinfoBean = null;
		GroupDetaiPraiseinfo mDetaiPraiseinfo = null;
		GoodsShareContent mShareContent = null;
		if(data == null){
			bean = null;
		}else{
			
			// The instanceof test skips JSON null and non-object values; without it getJSONObject
			// would throw and end the parse.
			if(data.has("groupbuy") && data.get("groupbuy") instanceof JSONObject) {
				JSONObject groupbuy_json = data.getJSONObject("groupbuy");
				groupbuy = GroupBuyInfo.respDataBean(groupbuy_json);
			}
			
			if(data.has("goodsinfo") && data.get("goodsinfo") instanceof JSONObject) {
				JSONObject goodsinfo_json = data.getJSONObject("goodsinfo");
				goodsinfo = GroupGoodsInfo.respDataBean(goodsinfo_json);
			}

			if(data.has("geekinfo") && data.get("geekinfo") instanceof JSONObject) {
				JSONObject geekinfo_json = data.getJSONObject("geekinfo");
				geekinfo = GeekInfo.respDataBean(geekinfo_json);
			}
			
			// The JSON keys differ from the field names: "evalinfo" fills mEvalinfoBean,
			// "grassinfo" fills mGrassinfoBean, "praiseinfo" fills mDetaiPraiseinfo and
			// "shareinfo" fills mShareContent.
			if(data.has("evalinfo") && data.get("evalinfo") instanceof JSONObject) {
				JSONObject evalinfo_json = data.getJSONObject("evalinfo");
				mEvalinfoBean = GroupDetailEvalinfo.respDataBean(evalinfo_json);
			}
			
			if(data.has("grassinfo") && data.get("grassinfo") instanceof JSONObject) {
				JSONObject grassinfo_json = data.getJSONObject("grassinfo");
				mGrassinfoBean = GroupDetaiGrassinfo.respDataBean(grassinfo_json);
			}
			
			if(data.has("praiseinfo") && data.get("praiseinfo") instanceof JSONObject) {
				JSONObject praiselist_json = data.getJSONObject("praiseinfo");
				mDetaiPraiseinfo = GroupDetaiPraiseinfo.respDataBean(praiselist_json);
			}
			
			if(data.has("shareinfo") && data.get("shareinfo") instanceof JSONObject) {
				JSONObject shareinfo_json = data.getJSONObject("shareinfo");
				mShareContent = GoodsShareContent.respDataBean(shareinfo_json);
			}
			
			//模块bean
			bean = new GroupGoodsDetailsBean(groupbuy, goodsinfo, mEvalinfoBean,geekinfo,mGrassinfoBean,mDetaiPraiseinfo,mShareContent);
		}
		return bean;
	}
}
