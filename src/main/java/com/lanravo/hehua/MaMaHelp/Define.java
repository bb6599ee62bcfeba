package com.lanravo.hehua.MaMaHelp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.dalrolor.MallApp;

/**
 * Hosts and paths. The host fields are public static and not final: NetSwitchFragment edits them
 * by reflection.
 */
public class Define {

	/**
	 * The one host setting: the system property hehua.host (for example
	 * "http://127.0.0.1:8360") replaces every host when it is set.
	 */
	public static String host(String defaultHost) {
		String host = System.getProperty("hehua.host");
		if (host == null || host.length() == 0) {
			return defaultHost;
		}
		return host;
	}

	public static String lotus_host = host("http://mall.example");
	public static String group_chat_host = host("http://chat.mall.example");

	/** 表情图片地址前缀，后接表情名和 ".png" */
	public static String emoji_prefix = lotus_host + "/static/emoji/";
	/** 表情缓存目录，接在 FileUtils.getDataDirPATH() 之后 */
	public static String emoji_path = "emoji/";

	private static final String SD_DIR = Environment.getExternalStorageDirectory().getPath() + "/lmbang";
	/** 分享图片：由 assets 里的 share_photo.jpg 拷贝出来 */
	public static String app_share_fileName = SD_DIR + "/share_photo.jpg";
	/** 拍照、选图的临时文件 */
	public static String fileName = SD_DIR + "/lamabang_temp.jpg";
	/** 消息图片目录 */
	public static String msgfileName = SD_DIR + "/msg/";

	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * 渠道名：清单 meta-data UMENG_CHANNEL，没有时为 "hehua"。
	 */
	public static String getMarket() {
		MallApp app = MallApp.getInstance();
		if (app != null) {
			try {
				ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA);
				if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
					return info.metaData.get(CHANNEL_KEY).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "hehua";
	}
}
