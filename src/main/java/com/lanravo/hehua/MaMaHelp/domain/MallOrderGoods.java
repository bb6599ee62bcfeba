/*
 * Serializable type for order goods, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城订单里的商品。
 */
public class MallOrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
}
