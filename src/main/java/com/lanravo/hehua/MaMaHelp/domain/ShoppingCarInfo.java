/*
 * Serializable type for the empty-cart notice, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 购物车为空时服务器给的提示 (info 段)。
 */
public class ShoppingCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
