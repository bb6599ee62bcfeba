/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves; the callback of
 * the WeChat entry screens.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
