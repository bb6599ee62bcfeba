/*
 * Serializable type for order status codes, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城订单状态码。
 */
public class MallStatusCode implements Serializable {
	private static final long serialVersionUID = 1L;
}
