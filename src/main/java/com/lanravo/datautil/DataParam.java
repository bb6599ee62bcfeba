/*
 * Shared constants for data collection: broadcast action names and their extra key, column names
 * matching the data_collect table, the collection server host and port, and log folder and file
 * names.
 */
package com.lanravo.datautil;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class DataParam {

	public static String ACTION_Lanravo_DataLog = "android.lanravo.action.DATAPACKET";
	public static String ACTION_Lanravo_UpdateLog = "android.lanravo.action.UPDATEPACKET";
	public static String EXTRA_Lanravo_Datalog = "lanravo_datapacket";

//文头字段 开始
	public static String _CMD = "param_cmd";
	/**
	 * These values equal the data_collect column names and DataCollectBean field names, so
	 * renaming one means renaming all three.
	 */
	public static String _BILLID = "param_billid";
	public static String _BILLVALUE = "param_billvalue";

	public static String _BILLCONTENT = "param_billcontent";

	public static String _CLIENTIP = "param_ip";
	public static String _DEVICEMODE = "param_devicemode";
	public static String _DEVICEID = "param_deviceid";
	public static String _USERID = "param_userid";

	public static String _APPNAME = "param_appname";
	public static String _APPVERSION = "param_appversion";
	public static String _PLATFORMNAME = "param_platformname";
	public static String _PLATFORMVERSION = "param_platformversion";
	public static String _APPSTORE = "param_appstore";

	/**
	 * Computed once when the class loads, keeping only the host part of the URI from Define.host,
	 * so any scheme, port or path is dropped; PORT supplies the port separately.
	 */
	public static String IP = java.net.URI.create(com.lanravo.hehua.MaMaHelp.Define.host("http://203.0.113.12")).getHost();
	public static int PORT = 8081;

	/**
	 * These fields are public and not final, so any code can reassign them at runtime.
	 */
	public static String log_PathName = "/lmbang";
	public static String log_PathName1 = "/logfolder";

	public static String log_deviceinfo = "device.log";

	public static String log_fileName_1 = "data1.log";
	public static String log_fileName_2 = "data2.log";
}
