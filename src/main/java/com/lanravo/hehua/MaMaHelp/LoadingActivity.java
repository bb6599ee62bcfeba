/*
 * A splash screen. onCreate sets up the image loader if needed, shows the splash image and posts a
 * delayed runnable. The runnable opens MallMainActivity on the home tab and finishes. Back and
 * onDestroy remove the runnable, so leaving early does not open the main screen.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dalrolor.R;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页：显示启动图片，稍后进入商城主界面（首页标签）。
 * The code gives no start-up ad, so ADLoadingActivity is never chosen from here.
 */
public class LoadingActivity extends BaseActivity {

	/** 启动图片停留的时间 */
	private static final long SPLASH_TIME = 2000;

	/**
	 * Created on the main thread with the activity, so the runnable runs on the main thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable goMainRunnable = new Runnable() {

		@Override
		public void run() {
			// Guards against a callback that arrives after the activity has started finishing.
			if (isFinishing()) {
				return;
			}
			Intent intent = new Intent(LoadingActivity.this, MallMainActivity.class);
			intent.putExtra("normalid", "1");// 首页
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全局ImageLoader要在任何显示图片之前初始化
		if (!ImageLoader.getInstance().isInited()) {
			ImageManager.initImageLoader(getApplicationContext());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_loading);
		initViews();
		// SPLASH_TIME of 2000 ms holds the splash for two seconds.
		mHandler.postDelayed(goMainRunnable, SPLASH_TIME);
	}

	@Override
	protected void initViews() {
		ImageView splashView = (ImageView) findViewById(R.id.iv_splash);
		splashView.setImageResource(R.drawable.hehua_img_splash);
	}

	@Override
	public void onBackPressed() {
		// 启动页按返回键直接退出，不再进入主界面
		mHandler.removeCallbacks(goMainRunnable);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(goMainRunnable);
		super.onDestroy();
	}
}
