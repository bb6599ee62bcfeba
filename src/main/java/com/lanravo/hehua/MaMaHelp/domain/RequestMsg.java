/*
 * Serializable type for the add-to-cart reply, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 加入购物车的返回 (api-User-Cart/add)。
 */
public class RequestMsg implements Serializable {
	private static final long serialVersionUID = 1L;
}
