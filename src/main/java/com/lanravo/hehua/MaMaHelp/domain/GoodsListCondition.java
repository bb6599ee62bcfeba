/*
 * Holds list-filter options: attribute conditions, a two-level category tree and one name/value
 * pair. getParentId looks up a child category id in that tree.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表条件
 * 
 * 
 */
public class GoodsListCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<GoodsListAttrCondition> attr;
	public ArrayList<GoodsCategory> cate;
	public OnlyObject only;


	/**
	 * Returns on the first direct child whose cat_id matches; e.g. cate [{cat_id 10, child
	 * [{cat_id 11, cat_name Milk}]}] and id "11" give {"10", "Milk"}. Returns null when cate is
	 * null or empty or nothing matches, and deeper levels are not searched. id must be non-null
	 * and every top-level child list present, or NullPointerException is thrown.
	 */
	public String[] getParentId(String id) {
		String[] ss = null;
		if (cate == null || cate.isEmpty()) {
			return ss;
		}
		for (GoodsCategory goodsCategory : cate) {
			ArrayList<GoodsCategory> child = goodsCategory.child;
			for (GoodsCategory chlid2 : child) {
				if (id.equals(chlid2.cat_id)) {
					return new String[] { goodsCategory.cat_id,
							chlid2.cat_name };
				}
			}
		}

		return ss;
	}
	

	public static class GoodsListAttrCondition implements Serializable {

		public String key;
		public String name;

		public ArrayList<AttrConditionList> list;
		
		
		public String childId;
		public String childText;
		
	}

	public class AttrConditionList implements Serializable {

		public String id;
		public String text;

		/**
		 * Points back to the owning GoodsListAttrCondition; nothing here sets it.
		 */
		public GoodsListAttrCondition parent;
	}

	public class OnlyObject implements Serializable {

		public String name;
		public String value;
	}

}
