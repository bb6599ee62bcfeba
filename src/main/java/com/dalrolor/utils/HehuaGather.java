package com.dalrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.HehuaDefine;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

/**
 * 行为统计：交给 LanravoDataCaller，由 LanravoDataService 存库后上报。
 */
public class HehuaGather {
	/** 分享：uid|渠道（1 朋友圈、2 微信好友、3 QQ 好友） */
	private static final String BILL_SHARE = "40012";
	/** 商品点赞：uid */
	private static final String BILL_LIKE = "40013";
	/** 关注：uid|类型 */
	private static final String BILL_RELATION = "40019";

	public static void collectStringData(Context context, String billid, String content) {
		if (context == null) {
			return;
		}
		try {
			LanravoDataCaller.getInstance().sendStringDataToServer(context, billid, content == null ? "" : content,
					"", Login.getUidforGatherData(context), Build.MODEL, Tools.getIMEI(context),
					HehuaDefine.CLIENT_FLAG, Tools.getAppVersionName(context), "android", Build.VERSION.RELEASE,
					Define.getMarket());
		} catch (Exception e) {
			// 统计失败不影响使用
			e.printStackTrace();
		}
	}

	public static void collectShare(Activity activity, int channel) {
		collectStringData(activity, BILL_SHARE, Login.getUidforGatherData(activity) + "|" + channel);
	}

	public static void collectLike(Activity activity) {
		collectStringData(activity, BILL_LIKE, Login.getUidforGatherData(activity));
	}

	public static void collectRelation(Activity activity, int type) {
		collectStringData(activity, BILL_RELATION, Login.getUidforGatherData(activity) + "|" + type);
	}
}
