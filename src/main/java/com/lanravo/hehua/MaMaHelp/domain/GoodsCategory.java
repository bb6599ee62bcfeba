/*
 * Category tree node filled through public fields, where child nests further GoodsCategory nodes;
 * GoodsListCondition.getParentId walks one level of these child lists to find a parent.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品条件分类
 * 
 *
 */
public class GoodsCategory implements Serializable{
	public String cat_id;
	public String cat_name;
	public String cat_img;
	public String level;
	public String childId;
	public String parentId;
	public String parentCatName;
	public String typeid;
	public boolean isVirtualGoods;
	public String ad_pic;
	public String ad_name;
	public String ad_link;
	public String ad_enabled;
	public ArrayList<GoodsCategory> child;
}
