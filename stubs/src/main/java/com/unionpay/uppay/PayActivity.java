/*
 * Stand-in for the UnionPay mobile payment SDK (com.unionpay), which no registry serves; its pay
 * screen. No pay service stands behind it, so it answers pay_result "cancel" at once: nothing is
 * paid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
