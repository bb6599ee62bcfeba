/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; the sign-in
 * callback.
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}
