/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), which no
 * registry serves; an error report.
 */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
