/*
 * Cloneable triple of key, child id and child text.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsListAttrChoice implements Serializable,Cloneable{
	public String key;
	public String childId;
	public String childText;
	
	public GoodsListAttrChoice(String key, String childId, String childText) {
		super();
		this.key = key;
		this.childId = childId;
		this.childText = childText;
	}
	/**
	 * Shallow copy via Object.clone; the three fields are immutable strings, so the copy is
	 * independent. The class implements Cloneable, so the catch cannot fire and the null return is
	 * not reached.
	 */
	@Override
	public GoodsListAttrChoice clone() {
		GoodsListAttrChoice choice = null;
		try {
			choice = (GoodsListAttrChoice) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			
		}
		return choice;
	}
	
	
	
}
