/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves; the request
 * type IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
