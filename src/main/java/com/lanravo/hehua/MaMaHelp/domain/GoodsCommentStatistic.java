/*
 * Mutable record pairing a goods id and a comment id with three int counters, picTime, showTime
 * and headTime, which read as 0 until set. It carries no logic; every field has a plain setter and
 * getter.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsCommentStatistic implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String commentId;
	private int picTime;
	private int showTime;
	private int headTime;

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setPicTime(int picTime) {
		this.picTime = picTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public void setHeadTime(int headTime) {
		this.headTime = headTime;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getCommentId() {
		return commentId;
	}

	public int getPicTime() {
		return picTime;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getHeadTime() {
		return headTime;
	}

}
