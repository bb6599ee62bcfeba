/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 粉丝评价列表项。
 */
public class FansEvaluationListContent implements Serializable {
	private static final long serialVersionUID = 1L;
}
