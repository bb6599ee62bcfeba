/*
 * A Serializable type with no fields besides serialVersionUID.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情的猜你喜欢。
 */
public class GoodsDetailLike implements Serializable {
	private static final long serialVersionUID = 1L;
}
