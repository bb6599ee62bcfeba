/*
 * Provides a single shared wrapper around the Universal Image Loader singleton for showing remote
 * images in image views. The option-building display methods enable disk caching, disable memory
 * caching, scale images exactly and decode them as RGB_565. RGB_565 uses 2 bytes per pixel instead
 * of 4 for ARGB_8888. Callers obtain the instance through create, which ignores its context
 * argument.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FinalBitmap {
	private static FinalBitmap fb = null;

	private static ImageLoader mImageLoader = ImageLoader.getInstance();

	private FinalBitmap(Context context) {
	}
	
	/**
	 * This static variant passes no options, so the loader's configured defaults apply.
	 */
	public static void display(ImageView imageView, String uri){
		mImageLoader.displayImage(uri, imageView);
	}

	public void display(ImageView imageView, String uri, int resid_for_default, int resid_for_empty) {
		// The first resource id is shown when loading fails, and the second when the URI is empty.
		// No placeholder is set for the time while loading is in progress.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(resid_for_default).showImageForEmptyUri(resid_for_empty)
				.cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader.displayImage(uri, imageView, mOptions);
	}
	
	public void displayWithSize(ImageView imageView, String uri, int width, int height) {
		if (imageView != null) {
			// The view's existing layout params are replaced with a plain width and height pair
			// before loading. A null view skips both the resize and the load.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
																 .cacheOnDisk(true)
																 .cacheInMemory(false)
																 .imageScaleType(ImageScaleType.EXACTLY)
																 .bitmapConfig(Bitmap.Config.RGB_565)
																 .build();
			mImageLoader.displayImage(uri, imageView, mOptions);
		}
	}
	
	public void display(ImageView imageView, String uri, int width, int height, int loadingBitmap, int failBitmap) {
		if (imageView != null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
																 .showImageOnFail(failBitmap)
																 .showImageOnLoading(loadingBitmap)
																 .cacheOnDisk(true)
																 .cacheInMemory(false)
																 .imageScaleType(ImageScaleType.EXACTLY)
																 .bitmapConfig(Bitmap.Config.RGB_565)
																 .build();
			mImageLoader.displayImage(uri, imageView, mOptions);
		}
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		// loadImageSync loads synchronously and blocks the calling thread until the bitmap is
		// ready.
		return mImageLoader.loadImageSync(key);
	}
	
	public void clearMemoryCache () {
		
	}

	/**
	 * 
	 * @param context
	 * @return the shared FinalBitmap instance
	 */
	public static FinalBitmap create(Context context) {
		// The first call creates the instance and later calls return it, so the passed context has
		// no effect after the first call.
		if (fb == null) {
			fb = new FinalBitmap(context);
		}
		return fb;
	}
}
