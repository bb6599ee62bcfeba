/*
 * Holds checkout discount data: two text fields, an is_meet flag, and lists of promotions that
 * apply and those that do not.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**商品结算优惠政策
 */
public class ShoppingCarPromote implements Serializable {
	private static final long serialVersionUID = 1L;
	public String count;//适用优惠政策查询中的文案
	public String all_discount;// 适用优惠政策查询中的文案
	public String is_meet;
	public ArrayList<PromotionInfo> promotion;//	参与优惠
	public ArrayList<PromotionInfo> promotion_no;//	不参与优惠
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing ShoppingCarPromote;
	 * isAble defaults to false.
	 */
	public class PromotionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title ;
		public String desc ;
		public String jump_type ;
		public String jump_link ;//跳转链接或商品 id
		public String condition ;
		public String discount_id ;
		public String agio ;// 折扣比例
		public String best_discount ;
		public boolean isAble;
	}
}
