/*
 * Serializable pair of summary strings, eval_number and eval_grade, plus a list of
 * GroupReputationItem entries, each a static nested Serializable record of strings. The summary
 * values are stored as given and are not recomputed from the list, so the count and the list size
 * can differ.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;
import java.util.ArrayList;

/**群评价
 */
public class GroupReputationBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * These three fields have no access modifier, so other classes in this package can set them
	 * without the setters.
	 */
	String eval_number;
	   String eval_grade;
	   ArrayList<GroupReputationItem> reputationList;
	   
	public String getEval_number() {
		return eval_number;
	}
	public void setEval_number(String eval_number) {
		this.eval_number = eval_number;
	}
	public String getEval_grade() {
		return eval_grade;
	}
	public void setEval_grade(String eval_grade) {
		this.eval_grade = eval_grade;
	}
	
	public ArrayList<GroupReputationItem> getReputationList() {
		return reputationList;
	}
	public void setReputationList(ArrayList<GroupReputationItem> reputationList) {
		this.reputationList = reputationList;
	}
	   
	public static class GroupReputationItem implements Serializable{
		private static final long serialVersionUID = 1L;
		private String nickname;
		  private String goods_grade;//评分
		   private String goods_eval;//评论内容
		   /**
		    * A single String rather than a list, unlike the pic list in GroupQinceBean.
		    */
		   private String eval_pic;//评论图片
		   /**
		    * Stored as a String, so ordering by time or any arithmetic needs parsing first.
		    */
		   private String add_time;//评论时间
		   private String group_geek_id;
		   private String goods_name;
		   
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getGoods_grade() {
			return goods_grade;
		}
		public void setGoods_grade(String goods_grade) {
			this.goods_grade = goods_grade;
		}
		public String getGoods_eval() {
			return goods_eval;
		}
		public void setGoods_eval(String goods_eval) {
			this.goods_eval = goods_eval;
		}
		public String getEval_pic() {
			return eval_pic;
		}
		public void setEval_pic(String eval_pic) {
			this.eval_pic = eval_pic;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
		public String getGroup_geek_id() {
			return group_geek_id;
		}
		public void setGroup_geek_id(String group_geek_id) {
			this.group_geek_id = group_geek_id;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		   
	}
}
