/*
 * Adds no members to HashMap; the type only names a String-to-String map of query conditions.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 传给团购列表页的查询条件：type、order、where。
 */
public class Action extends HashMap<String, String> implements Serializable {
	private static final long serialVersionUID = 1L;
}
