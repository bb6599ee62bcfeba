/*
 * Base for the mall list adapters: row ids equal positions, and each adapter instance gets its own
 * worker pool plus the shared image loader.
 */
package com.lanravo.hehua.Mall.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 商城各列表适配器的基类：行 id 即位置。
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

	/** 子类在这里跑网络请求（如删除地址） */
	protected ExecutorService executorService = newPool();
	/** 子类用它显示头像和商品图，选项由子类在构造时给 options */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static ExecutorService newPool() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// At most five threads, and extra tasks wait in an unbounded queue; because core timeout
		// is allowed, idle threads end after 60 seconds.
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
}
