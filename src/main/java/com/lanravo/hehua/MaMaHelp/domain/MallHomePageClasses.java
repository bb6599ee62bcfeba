/*
 * Serializable type for mall home-page categories, declaring only its serialization version.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城首页分类。
 */
public class MallHomePageClasses implements Serializable {
	private static final long serialVersionUID = 1L;
}
