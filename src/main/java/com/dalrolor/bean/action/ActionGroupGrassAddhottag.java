/*
 * Fetches the hot-tag list for the add page with a GET that has no parameters. The reply is parsed
 * by SeedGrassAddhottagParser, and the bean is returned and optionally reported to a listener on
 * the calling thread.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.SeedGrassAddhottagParser;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.ArrayList;

public class ActionGroupGrassAddhottag {

	private String url =  Define.lotus_host + "/api-grass-info/addhottag";

	/**
	 * Replaced on each getData call; the no-argument overload clears it to null.
	 */
	private GroupGrassAddhottagListener listener;

	
	public interface GroupGrassAddhottagListener {
		public void RequestSuccess(HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>>  shareBean);

		public void RequestFailed(String msg);

		public void Timeout(String msg);
		
	}
	
	
	public HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> getData() {
		
		return getData(null);
		
	}

	public HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> getData(GroupGrassAddhottagListener mListener) {
		listener = mListener;

		HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> dataBean =null;
		String result = HttpRequest.sendGetRequestWithMd5Hehua(url,null);
		Logcat.d("添加页面-热门标签列表url==" + url);
		Logcat.d("添加页面-热门标签列表result==" + result);

		// A "Timeout" reply skips parsing, so the return value is null in that case and only a
		// listener hears of it.
		if (TextUtils.equals("Timeout", result)) {
			if (listener != null) {
				listener.Timeout("请求超时");
			}
		} else {
			SeedGrassAddhottagParser patser = new SeedGrassAddhottagParser();
			dataBean = patser.getGroupRecomm(result);
			if (listener != null) {
				switch (dataBean.getRet()) {
				case 0:
					// Success passes the whole result bean, so the listener reads the tag list
					// itself from its data bean.
					listener.RequestSuccess(dataBean);
					break;
				default:
					listener.RequestFailed(dataBean.getMsg());
				}
			}
		}
		return dataBean;
	}

}
