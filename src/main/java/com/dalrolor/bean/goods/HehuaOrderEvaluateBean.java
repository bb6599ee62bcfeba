/*
 * Holds a product's evaluation summary: two average grades, the counts of good, middle and bad
 * evaluations, and the individual evaluations. Nothing is parsed here, and the class has only the
 * default constructor, so the numbers start at 0 and the list at null until the setters are
 * called.
 */
package com.dalrolor.bean.goods;

import java.util.ArrayList;

public class HehuaOrderEvaluateBean {
	private double avg_goods_grade;
	private double avg_ship_grade;
	private int good_eval_num;
	private int middle_eval_num;
	private int bad_eval_num;
	/**
	 * Null until setList is called; getList returns this same list object, so changes made through
	 * it affect this bean.
	 */
	private ArrayList<HehuaOrderEvaluateListBean> list;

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

	public void setList(ArrayList<HehuaOrderEvaluateListBean> list) {
		this.list = list;
	}

	public ArrayList<HehuaOrderEvaluateListBean> getList() {
		return list;
	}
}
