/*
 * Holds an evaluation summary together with a list of fans' evaluations. Unlike the other
 * summaries in this package, all four counts are kept as strings, so callers must parse them
 * before doing arithmetic.
 */
package com.dalrolor.bean.goods;

import java.util.List;

public class HehuaOrderEvaluateFansBean {
	private String recomm_num;
	private String goods_eval_num;
	private String middle_eval_num;
	private String bad_eval_num;
	/**
	 * Null until setList is called; because it is typed as List, any List implementation may be
	 * stored.
	 */
	private List<HehuaOrderEvaluateFansListBean> list;

	public void setRecomm_num(String recomm_num) {
		this.recomm_num = recomm_num;
	}

	public String getRecomm_num() {
		return recomm_num;
	}

	public void setGoods_eval_num(String goods_eval_num) {
		this.goods_eval_num = goods_eval_num;
	}

	public String getGoods_eval_num() {
		return goods_eval_num;
	}

	public void setMiddle_eval_num(String middle_eval_num) {
		this.middle_eval_num = middle_eval_num;
	}

	public String getMiddle_eval_num() {
		return middle_eval_num;
	}

	public void setBad_eval_num(String bad_eval_num) {
		this.bad_eval_num = bad_eval_num;
	}

	public String getBad_eval_num() {
		return bad_eval_num;
	}

	public void setList(List<HehuaOrderEvaluateFansListBean> list) {
		this.list = list;
	}

	public List<HehuaOrderEvaluateFansListBean> getList() {
		return list;
	}

}
