/*
 * A Serializable type with no fields besides serialVersionUID.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 立即购买前的检查结果 (api-goods/checkbuy)。
 */
public class GoodsDetailCheckBuy implements Serializable {
	private static final long serialVersionUID = 1L;
}
