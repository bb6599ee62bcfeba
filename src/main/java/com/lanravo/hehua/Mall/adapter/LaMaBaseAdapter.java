/*
 * Adds image support to the mall base adapter: disk-only display options, and a listener that
 * fades an image in the first time its URI finishes loading in the process.
 */
package com.lanravo.hehua.Mall.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 带图片的列表适配器基类：animateFirstListener 让每张图第一次显示时淡入。
 */
public abstract class LaMaBaseAdapter extends BaseAdapter {
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Redeclares imageLoader and options, which hides the base class fields of the same names;
	 * this class and its subclasses see these.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 图片只缓存到磁盘（与 BaseActivity.options 相同） */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).build();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and never cleared, so it is shared by every adapter that uses this listener for
		 * the life of the process.
		 */
		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				// add returns true only for a URI not seen before, so later loads, such as when
				// scrolling back, show without the fade.
				if (displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(view, 500);
				}
			}
		}
	}
}
