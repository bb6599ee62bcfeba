/*
 * Serializable type for mall user data, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城用户信息 (api-special/user)。
 */
public class MallUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
