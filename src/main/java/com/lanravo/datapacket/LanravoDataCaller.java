package com.lanravo.datapacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanravo.datautil.DataParam;

/**
 * Builds the bundle LanravoDataService expects and passes it through startService. Callers never
 * touch the service or the database directly.
 */
public class LanravoDataCaller implements LanravoDataImpl{
	
	static LanravoDataCaller lanravoDataCaller=null;
	Bundle sendBundle = null;
	
	/**
	 * Created on the first call. It keeps no per-call state apart from the last bundle it sent.
	 */
	public static LanravoDataCaller getInstance(){
		if(lanravoDataCaller==null){
			
			lanravoDataCaller = new LanravoDataCaller();
			
		}
		return lanravoDataCaller;
	}
	
	/**
	 * 数字型数据提交接口
	 * @param context
	 * @param billid
	 * @param billvalue
	 * @param ip
	 * @param UserId
	 * @param deviceMode
	 * @param deviceId
	 * @param appName
	 * @param appVersion
	 * @param plantformName
	 * @param pantformVersion
	 * @param appStore
	 */
	@Override
	public void sendNumberDataToServer(Context context,String billid, String billvalue,String ip, String UserId,
			String deviceMode, String deviceId, String appName, String appVersion, String plantformName,
			String pantformVersion, String appStore){
		// Every string argument except billid and billvalue must be non-null. The service calls
		// equals on each one, and a null value makes it discard the whole record. Empty strings
		// are accepted and stored as the text "null".
		sendBundle = new Bundle();
		// 1 selects the numeric path in the service. billvalue still travels as text.
		sendBundle.putInt(DataParam._CMD, 1);//控制指令
		sendBundle.putString(DataParam._BILLID, billid);//自增数据id或业务ID
		sendBundle.putString(DataParam._BILLVALUE, billvalue);//自增数据值
		sendBundle.putString(DataParam._CLIENTIP, ip);//用户公网IP
		sendBundle.putString(DataParam._USERID, UserId);//用户ID
		sendBundle.putString(DataParam._DEVICEMODE, deviceMode);//设备型号
		sendBundle.putString(DataParam._DEVICEID, deviceId);//设备ID
		sendBundle.putString(DataParam._APPNAME, appName);//应用名称
		sendBundle.putString(DataParam._APPVERSION, appVersion);//应用版本
		sendBundle.putString(DataParam._PLATFORMNAME, plantformName);//平台名称
		sendBundle.putString(DataParam._PLATFORMVERSION, pantformVersion);//平台版本
		sendBundle.putString(DataParam._APPSTORE, appStore);//应用安装来源商店
		
		if(sendBundle!=null){
			Intent intent=new Intent(DataParam.ACTION_Lanravo_DataLog);
			intent.putExtra(DataParam.EXTRA_Lanravo_Datalog, sendBundle);
			// Pins the intent to this app. Without a package, newer Android releases reject
			// startService with an implicit intent.
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
	}
	/**
	 * 字符串数据提交接口
	 * @param context
	 * @param billid
	 * @param billcontent
	 * @param ip
	 * @param UserId
	 * @param deviceMode
	 * @param deviceId
	 * @param appName
	 * @param appVersion
	 * @param plantformName
	 * @param pantformVersion
	 * @param appStore
	 */
	@Override
	public void sendStringDataToServer(Context context,String billid, String billcontent,String ip, String UserId, 
		    String deviceMode, String deviceId, String appName, String appVersion, String plantformName, 
		    String pantformVersion, String appStore){
		// Same contract as sendNumberDataToServer. billcontent must also be non-null, because the
		// service takes its length.
		sendBundle = new Bundle();
		// 2 selects the string path. The service stores billcontent together with its length, so
		// "56|0|7|0" gives 8.
		sendBundle.putInt(DataParam._CMD, 2);//控制指令
		sendBundle.putString(DataParam._BILLID, billid);//自增数据id或业务ID
		sendBundle.putString(DataParam._BILLCONTENT, billcontent);//自增数据值
		sendBundle.putString(DataParam._CLIENTIP, ip);//用户公网IP
		sendBundle.putString(DataParam._USERID, UserId);//用户ID
		sendBundle.putString(DataParam._DEVICEMODE, deviceMode);//设备型号
		sendBundle.putString(DataParam._DEVICEID, deviceId);//设备ID
		sendBundle.putString(DataParam._APPNAME, appName);//应用名称
		sendBundle.putString(DataParam._APPVERSION, appVersion);//应用版本
		sendBundle.putString(DataParam._PLATFORMNAME, plantformName);//平台名称
		sendBundle.putString(DataParam._PLATFORMVERSION, pantformVersion);//平台版本
		sendBundle.putString(DataParam._APPSTORE, appStore);//应用安装来源商店
		
		if(sendBundle!=null){
			 Intent intent=new Intent(DataParam.ACTION_Lanravo_DataLog);
			 intent.putExtra(DataParam.EXTRA_Lanravo_Datalog, sendBundle);
			 intent.setPackage(context.getPackageName());
			 context.startService(intent);
		}
	}
}
