/*
 * Application subclass that sets up app-wide state when the process starts. It keeps a static
 * instance and switches the API host when a non-production environment is stored. It then
 * initialises image loading and the crash handler.
 */
package com.dalrolor;

import android.app.Application;

import com.dalrolor.utils.ImageManager;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.HehuaDefine;
import com.lanravo.hehua.MaMaHelp.manager.SPManager;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;

/**
 * 应用入口：图片加载、崩溃上报和所选的接口环境在这里生效。
 */
public class MallApp extends Application {

	/** 签名用的密钥：md5(参数 + "key=" + myKey) */
	public static final String myKey = "lotus_hehua_mall";

	private static MallApp instance;

	/** 收到的推送条数 */
	public int pushSum = 0;
	/** 当前打开的群 id */
	public String gid = "";
	/** 当前消息页的类型 "1"/"2"/"3" */
	public String type = "";
	/** 群聊的实时连接，连上之前为 null */
	public SocketIOClient mclient;

	/** 环境序号 0 正式、1 beta、2 alpha，见 SystemSettingsActivity */
	private static final String[] API_ENVIRONMENTS = { "", ".beta", ".alpha" };

	public static MallApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance returns this object to any code run during the rest of
		// onCreate.
		instance = this;
		int environment = SPManager.getHostEnvironment(this, 0);
		// Index 0, or any stored value out of range, keeps the default host. Only 1 or 2 rewrites
		// both the environment suffix and the host, before image loading and crash handling start.
		if (environment > 0 && environment < API_ENVIRONMENTS.length) {
			HehuaDefine.HEHUA_API_Environment = API_ENVIRONMENTS[environment];
			HehuaDefine.HEHUA_API_HOST = Define.host("http://api" + HehuaDefine.HEHUA_API_Environment + ".mallapp.example") + "/api-factory";
		}
		ImageManager.initImageLoader(this);
		CrashHandler.getInstance().init(this);
	}
}
