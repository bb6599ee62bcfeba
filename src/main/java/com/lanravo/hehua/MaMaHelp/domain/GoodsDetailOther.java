/*
 * A Serializable type with no fields besides serialVersionUID.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情的其他商品。
 */
public class GoodsDetailOther implements Serializable {
	private static final long serialVersionUID = 1L;
}
