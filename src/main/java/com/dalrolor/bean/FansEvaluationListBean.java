/*
 * Holds an evaluation count and a grade, both strings, alongside a list of per-entry evaluations.
 * Values are kept exactly as the setters receive them.
 */
package com.dalrolor.bean;

import java.util.ArrayList;

/**
 * 粉丝忠诚度bean
 * */
public class FansEvaluationListBean {
	private String eval_number;
	private String eval_grade;
	/**
	 * Null until setList is called.
	 */
	private ArrayList<FansEvaluationListContent> list;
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
	public ArrayList<FansEvaluationListContent> getList() {
		return list;
	}
	public void setList(ArrayList<FansEvaluationListContent> list) {
		this.list = list;
	}

}
