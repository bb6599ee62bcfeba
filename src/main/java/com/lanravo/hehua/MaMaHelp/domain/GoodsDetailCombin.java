/*
 * Public-field record for one combination entry, holding its numbers, linked ids, two prices and
 * p_id, all as strings.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsDetailCombin implements Serializable {

	private static final long serialVersionUID = 1L;
	public String mod_number;
	public String product_number;
	public String link_ids;
	public String market_price;
	public String shop_price;
	public String p_id;
}
