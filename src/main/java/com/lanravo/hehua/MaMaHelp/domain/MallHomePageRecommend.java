/*
 * Serializable type for recommended goods, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城首页推荐商品。
 */
public class MallHomePageRecommend implements Serializable {
	private static final long serialVersionUID = 1L;
}
