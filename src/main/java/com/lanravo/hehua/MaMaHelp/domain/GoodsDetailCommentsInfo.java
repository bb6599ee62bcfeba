/*
 * Page of goods comments: the total comment_number as a string plus the comment list.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailCommentsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String comment_number;
	private ArrayList<GoodsDetailComment> list;
	
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	
	/**
	 * Reads the field named list; its setter is setList, so the getter and setter names do not
	 * pair.
	 */
	public ArrayList<GoodsDetailComment> getGoodsDetailComments() {
		return list;
	}
	public void setList(ArrayList<GoodsDetailComment> goodsDetailComments) {
		this.list = goodsDetailComments;
	}
	
	

}
