/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves; no Alipay client
 * stands behind it, so pay answers that the user cancelled (resultStatus 6001): nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
