package com.dalrolor.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务：登录后定时查询发现页（关注动态）的未读数，有未读时发出
 * "android.intent.action.UnreadDoingCountAction"，首页据此显示红点。
 * 以 "com.dalrolor.services.start" 启动，"com.dalrolor.services.stop" 或 stopService 停止。
 */
public class HehuaServices extends Service {
	public static final String ACTION_STOP = "com.dalrolor.services.stop";
	private static final String ACTION_UNREAD_DOING = "android.intent.action.UnreadDoingCountAction";
	/** 查询间隔 */
	private static final long INTERVAL = 60 * 1000L;

	private final Handler mHandler = new Handler();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private boolean mRunning = false;

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			if (Login.getLoginSuccess(HehuaServices.this)) {
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (MallNetManager.getFoundUnreadCount() > 0) {
							sendBroadcast(new Intent(ACTION_UNREAD_DOING));
						}
					}
				});
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mCheck);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mRunning = false;
		mHandler.removeCallbacks(mCheck);
		mExecutor.shutdownNow();
		super.onDestroy();
	}
}
