/*
 * Fetches a page of the seed-grass main feed by GET, hands parsing to
 * SeedGrassMainParser.getGroupRecomm, and returns the resulting bean, or null on timeout. Unlike
 * the Activity-based actions, any listener is called directly on the thread that ran the request.
 */
package com.dalrolor.bean.action;

import android.text.TextUtils;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.parser.SeedGrassMainParser;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainBean;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class ActionGroupGrass {

	private String url =Define.lotus_host + "/api-grass-info/index";
	private GroupGrassMianListener listener;
	public interface GroupGrassMianListener{
		void RequestSuccess(HehuaResultBean<HehuaSeedGrassMainBean> bean);
		void RequestFailed(String msg);
		void Timeout(String msg);
	}
	
	public  HehuaResultBean<HehuaSeedGrassMainBean>  getGroupGrassMain(int page,int page_size){
		return getGroupGrassMain( page, page_size,null);
	}
	
	
	public  HehuaResultBean<HehuaSeedGrassMainBean>  getGroupGrassMain(int page,int page_size,GroupGrassMianListener mGroupGrassMianListener){
		
		// Each call overwrites the stored listener, so the two-argument overload clears any
		// listener set earlier with setOnRequestListener.
		listener = mGroupGrassMianListener;
		
		HehuaResultBean<HehuaSeedGrassMainBean> bean = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", page+"");
		params.put("ps", page_size+"");
		String result = HttpRequest.sendGetRequestWithMd5Hehua(url, params);
		Logcat.d("种草首页url=="+url);
		Logcat.d("种草首页result=="+result);
		if(TextUtils.equals("Timeout", result)){
			if(listener != null){
				listener.Timeout("请求超时");
			}
		}else{
			SeedGrassMainParser patser = new SeedGrassMainParser();
			bean = patser.getGroupRecomm(result);
			
			if(listener != null){
				// ret 0 is success. Every other value is reported as a failure with the server
				// message.
				switch (bean.getRet()) {
				case 0:
					listener.RequestSuccess(bean);
					break;
				default:
					listener.RequestFailed(bean.getMsg());
					break;
				}
				
			}
		}
		
		
		return bean;
	}
	
	
	public void setOnRequestListener(GroupGrassMianListener mGroupGrassMianListener){
		this.listener = mGroupGrassMianListener;
	}
	
}
