/*
 * Holds a shop's evaluation page: the shop title and introduction, the average goods and shipping
 * grades, the geek and fan counts, the good, middle and bad evaluation counts, and the evaluation
 * rows. It only stores values. Nothing here checks that the counts agree with the list or that the
 * grades fall within a range.
 */
package com.dalrolor.bean.goods;

import java.util.List;

public class HehuaOrderEvaluateStoreBean {
	private String title;
	private String shop_intro;
	/**
	 * Doubles default to 0.0, the same as a real zero grade, so an unset bean cannot be told apart
	 * from one graded zero.
	 */
	private double avg_goods_grade;
	private double avg_ship_grade;
	private int geek_num;
	private int fans_num;
	private int good_eval_num;
	private int middle_eval_num;
	private int bad_eval_num;
	private List<HehuaOrderEvaluateStoreListBean> list;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShop_intro(String shop_intro) {
		this.shop_intro = shop_intro;
	}

	public String getShop_intro() {
		return shop_intro;
	}

	public void setAvg_goods_grade(double avg_goods_grade) {
		this.avg_goods_grade = avg_goods_grade;
	}

	public double getAvg_goods_grade() {
		return avg_goods_grade;
	}

	public void setAvg_ship_grade(double avg_ship_grade) {
		this.avg_ship_grade = avg_ship_grade;
	}

	public double getAvg_ship_grade() {
		return avg_ship_grade;
	}

	public void setGeek_num(int geek_num) {
		this.geek_num = geek_num;
	}

	public int getGeek_num() {
		return geek_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setGood_eval_num(int good_eval_num) {
		this.good_eval_num = good_eval_num;
	}

	public int getGood_eval_num() {
		return good_eval_num;
	}

	public void setMiddle_eval_num(int middle_eval_num) {
		this.middle_eval_num = middle_eval_num;
	}

	public int getMiddle_eval_num() {
		return middle_eval_num;
	}

	public void setBad_eval_num(int bad_eval_num) {
		this.bad_eval_num = bad_eval_num;
	}

	public int getBad_eval_num() {
		return bad_eval_num;
	}

	public void setList(List<HehuaOrderEvaluateStoreListBean> list) {
		this.list = list;
	}

	public List<HehuaOrderEvaluateStoreListBean> getList() {
		return list;
	}
}
