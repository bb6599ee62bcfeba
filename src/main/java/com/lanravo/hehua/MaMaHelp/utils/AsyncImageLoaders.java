/*
 * Holds only the ImageCallback interface, whose one method receives the loaded Bitmap.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.graphics.Bitmap;

/**
 * 头像加载器（Constant.loaders）；加载完的图片交给 ImageCallback。
 */
public class AsyncImageLoaders {

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable);
	}
}
