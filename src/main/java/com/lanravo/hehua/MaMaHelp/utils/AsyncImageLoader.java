/*
 * Image lookup keyed by URL in three steps: an in-memory LruCache sized in KB, files under
 * imagecache/ named by the md5 of the URL, then a download. Downloads run on a fixed pool of three
 * threads. A download writes the file, decodes it, fills the memory cache and posts the callback
 * to the main looper. The emoji methods share the cache and the pool but use the emoji directory
 * and never call back.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lanravo.hehua.MaMaHelp.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步加载网络图片（头像、聊天图片、表情）：先查内存，再查数据目录下的文件，都没有时排队下载，
 * 下载完在主线程回调。离开页面时 cleanQueen 清掉还没开始的下载。
 */
public class AsyncImageLoader {
	private static final String CACHE_DIR = "imagecache/";

	/**
	 * The application context, so the loader does not keep an activity alive.
	 */
	private final Context mContext;
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Unbounded queue handed to the executor. Tasks beyond the three running ones wait here, and
	 * cleanQueen empties it.
	 */
	private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, mQueue);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback11 {
		void imageLoaded(Bitmap imageDrawable, String tag, String url);
	}

	public AsyncImageLoader(Context context) {
		this.mContext = context.getApplicationContext();
		// One eighth of the heap limit, in KB. Example: a 64 MB limit gives 65536 / 8 = 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Same unit as the limit. Integer division counts a bitmap under 1 KB as 0.
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 已缓存时直接返回图片；否则返回 null，下载完成后回调 callback（失败时图片为 null）。
	 * fromCacheOnly 为 true 时不下载。
	 */
	public Bitmap loadDrawable(final String imageUrl, final String tag, final ImageCallback11 callback,
			boolean fromCacheOnly) {
		// Returns null without ever calling back.
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		Bitmap cached = mMemoryCache.get(imageUrl);
		if (cached != null) {
			return cached;
		}
		// The same URL always maps to the same file name, so an earlier download is found again
		// after a restart. A file that fails to decode falls through to a fresh download unless
		// fromCacheOnly is set.
		final String fileName = FileUtils.getDataDirPATH() + CACHE_DIR + MD5.md5(imageUrl);
		if (new File(fileName).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			if (bitmap != null) {
				mMemoryCache.put(imageUrl, bitmap);
				return bitmap;
			}
		}
		if (fromCacheOnly) {
			return null;
		}
		// Every miss queues its own task. Two calls for the same URL before the first finishes
		// download it twice.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl, fileName);
				if (bitmap != null) {
					mMemoryCache.put(imageUrl, bitmap);
				}
				// Posted to the main thread so the callback can update views. bitmap is null on
				// any failure.
				if (callback != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(bitmap, tag, imageUrl);
						}
					});
				}
			}
		});
		return null;
	}

	/** 表情已存在本地文件 fullFileName 时读出 */
	public Bitmap loadEmojiFromFile(String url, String fullFileName, String tag) {
		// Cached under the URL, not the file name, so loadEmojiFromUrl finds this bitmap in memory
		// later.
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(fullFileName);
			if (bitmap != null) {
				mMemoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 表情还没有本地文件：在内存里有就返回，否则后台下载到表情目录下的 fileName
	 * （下次显示时从文件读），现在返回 null。
	 */
	public Bitmap loadEmojiFromUrl(final String url, String fileName, String tag) {
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// fileName is relative to the emoji directory inside the data directory.
		final String fullFileName = FileUtils.getDataDirPATH() + Define.emoji_path + fileName;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap downloaded = download(url, fullFileName);
				if (downloaded != null) {
					mMemoryCache.put(url, downloaded);
				}
			}
		});
		// Returns null while the download is pending. With no callback, the caller has to redraw
		// later to pick the image up.
		return null;
	}

	/** 清掉排队中还没开始的下载 */
	public void cleanQueen() {
		// Only waiting tasks are removed. Downloads already running still finish and fill the
		// cache.
		mQueue.clear();
	}

	/** 下载到 fileName 并解码，失败返回 null */
	private Bitmap download(String imageUrl, String fileName) {
		// With no network, returns null before touching the file.
		if (!Tools.isNetworkAvailable(mContext)) {
			return null;
		}
		File file = new File(fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 answer returns before the file is created, so no partial file is left.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Creates the cache or emoji directory on the first download.
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			// Closed before decoding so the bytes are on disk. Setting out to null keeps finally
			// from closing it again.
			out = null;
			Bitmap bitmap = BitmapFactory.decodeFile(fileName);
			if (bitmap == null) {
				// Deleted so later lookups do not keep finding an undecodable file.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			Logcat.e("AsyncImageLoader", imageUrl + " " + e);
			// Any exception, including one mid-copy, removes the partial file.
			file.delete();
			return null;
		} catch (OutOfMemoryError e) {
			// The OutOfMemoryError handler does not delete the file, so a file that was fully
			// written stays on disk.
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
