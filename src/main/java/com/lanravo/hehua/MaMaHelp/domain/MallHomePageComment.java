/*
 * Serializable type for home-page comments, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城首页的评论。
 */
public class MallHomePageComment implements Serializable {
	private static final long serialVersionUID = 1L;
}
