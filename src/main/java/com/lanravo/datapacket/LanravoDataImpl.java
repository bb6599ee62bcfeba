/*
 * A contract for reporting one statistics record with user, device and app context. The value is
 * either a number or a text content. Both methods take the same context fields in the same order.
 */
package com.lanravo.datapacket;

import android.content.Context;

/**
 * 数据上报接口：数字型和字符串型两种记录。
 */
public interface LanravoDataImpl {

	void sendNumberDataToServer(Context context, String billid, String billvalue, String ip, String UserId,
			String deviceMode, String deviceId, String appName, String appVersion, String plantformName,
			String pantformVersion, String appStore);

	void sendStringDataToServer(Context context, String billid, String billcontent, String ip, String UserId,
			String deviceMode, String deviceId, String appName, String appVersion, String plantformName,
			String pantformVersion, String appStore);
}
