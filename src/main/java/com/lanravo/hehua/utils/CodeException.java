/*
 * Checked exception carrying one message string, stored both as the exception message and in the
 * public code field.
 */
package com.lanravo.hehua.utils;

/**
 * 服务器返回非 0 的 ret 时抛出，code 是给用户看的服务器消息。
 */
public class CodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public String code;

	public CodeException(String code) {
		super(code);
		this.code = code;
	}
}
