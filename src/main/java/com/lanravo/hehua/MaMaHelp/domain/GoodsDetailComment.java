/*
 * A Serializable type with no fields besides serialVersionUID.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品评论。
 */
public class GoodsDetailComment implements Serializable {
	private static final long serialVersionUID = 1L;
}
