/*
 * Product attribute with its list of options, each an inner AttrValue carrying a value, an id, a
 * type name and an int status.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailAttr implements Serializable{
	public String attr_id;
	public String attr_name;
	public String default_attr_id;
	public ArrayList<AttrValue> attr_value_list;
	
	public class AttrValue implements Serializable{
		public String attr_value;
		public String attr_value_id;
		public String typeName;
		public int status;
	}
}
