/*
 * Holds one evaluation entry for a product, with the commenter, the text, the time and the
 * attached pictures as Eval_pic items.
 */
package com.dalrolor.bean.goods;

import java.util.ArrayList;

public class HehuaOrderEvaluateListBean {
	private String uid;// 评论用户ID
	private String goods_eval;// 评论
	private String add_time;// 时间
	private ArrayList<Eval_pic> eval_pic;// 图片
	private String nickname;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setGoods_eval(String goods_eval) {
		this.goods_eval = goods_eval;
	}

	public String getGoods_eval() {
		return goods_eval;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setEval_pic(ArrayList<Eval_pic> eval_pic) {
		this.eval_pic = eval_pic;
	}

	public ArrayList<Eval_pic> getEval_pic() {
		return eval_pic;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * A non-static inner class, so each Eval_pic holds a reference to an enclosing
	 * HehuaOrderEvaluateListBean and can only be created through one, as in outer.new Eval_pic().
	 */
	public class Eval_pic {
		/**
		 * Package-private, so code in this package can read it without the getter.
		 */
		String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}

}
