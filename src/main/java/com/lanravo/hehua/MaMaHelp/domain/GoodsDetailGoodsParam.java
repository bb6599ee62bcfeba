/*
 * One name and value pair, held in GoodsDetail.parameters as public strings.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsDetailGoodsParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String attr_name;
	public String attr_value;

}
