/*
 * Fills a grid with square thumbnails whose side is a quarter of a width derived from the screen
 * in the constructor. For each item the file name at the end of the thumbnail address is looked
 * for under the external storage folder lmbang/pic. A local file is decoded through getMyImage,
 * which leaves its result in the shared weak reference mBitmapWeak, and getView then scales it
 * with Tools.deflate. With no local file, Universal Image Loader fetches the address using the
 * shared options, and its listener scales the loaded bitmap the same way. getMyImage must run
 * before mBitmapWeak is read, since each call replaces the reference.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//完整的图片列表adapter
public class GeRenZiLiaoPicAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	/** 上下文Context **/
	private Context mContext;
	/** 父activity **/
	private FragmentActivity mActivity;
	/** 要加载图片的listview **/
	private GridView lv;
	/** XML构造器 **/
	private LayoutInflater mLayoutInflater;
	/**
	 * Screen width minus Tools.dip2px(mContext, 20); each cell is maxWidth / 4 on both sides. For
	 * example, a 1080-pixel display where dip2px returns 60 gives 1020, so cells are 255 pixels.
	 */
	private int maxWidth = 0;
	private int diff = 0;
	// 调用类
	ImageLoader imageLoader;
	// 配置类
	DisplayImageOptions options;
	/**
	 * Weak, so the decoded bitmap can be collected; get() may return null once that happens.
	 */
	WeakReference<Bitmap> mBitmapWeak;

	public GeRenZiLiaoPicAdapter(FragmentActivity activity, Context context, GridView prl, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.al = data;
		this.mContext = context;
		this.lv = prl;
		this.mLayoutInflater = LayoutInflater.from(context);

		Display display = activity.getWindowManager().getDefaultDisplay();
		maxWidth = display.getWidth() - Tools.dip2px(mContext, 20);
		diff = Tools.dip2px(mContext, 3);

		// 初始化imageLoader
		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled cell before its new image arrives, and
		// load_color fills empty, loading and failed cells. Images are cached on disc but not in
		// memory, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true).showImageForEmptyUri(R.color.load_color).showImageOnLoading(R.color.load_color).showImageOnFail(R.color.load_color).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.photo_wall_item, parent, false);
		} else {
			view = convertView;
		}
		// Set on every bind, so recycled cells always keep the square size.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(maxWidth / 4, maxWidth / 4);
		view.setLayoutParams(lp);

		final ImageView pic = (ImageView) view.findViewById(R.id.pic);
		String thumbnail = (String) al.get(position).get("thumbnail");
		String pid = (String) al.get(position).get("pid");
		pic.setTag(pid);
		Logcat.v("thumbnail" + thumbnail);
		if (thumbnail != null && thumbnail.length() > 0 && !thumbnail.equals(Define.lotus_host)) {
			// Takes the text after the last slash; with no slash, lastIndexOf returns -1, so the
			// whole string is used. For example, "x/y/a.jpg" gives "a.jpg".
			String fname = thumbnail.substring(thumbnail.lastIndexOf("/") + 1);
			String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/" + fname;
			
			File file=new File(url);
			
			
			if(file.exists()){
				
				try {
					 // The return value is ignored; the bitmap is read back through mBitmapWeak
					 // below.
					 getMyImage(url);
				} catch (OutOfMemoryError e) {
					// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
					System.gc();
					
				}catch (Exception e) {
					e.printStackTrace();
					
				}
				
				try {
					// A failed decode or a collected bitmap falls back to the load_color fill;
					// otherwise the bitmap is scaled to the cell size.
					if (mBitmapWeak.get() != null) {
						if (mBitmapWeak.get() != null) {
							Log.v("tag", "bitmap"+mBitmapWeak.get().getWidth()+"bitmap.getHeight()"+mBitmapWeak.get().getHeight());
			               pic.setImageBitmap(Tools.deflate(mBitmapWeak.get(), maxWidth/4,maxWidth/4));
						}
					} else {						
						pic.setImageResource(R.color.load_color);
					}
					
				} catch (OutOfMemoryError e) {
					System.gc();
					
				}catch (Exception e) {
					e.printStackTrace();
					
				}
			}else{
				// Here the image is fetched from the thumbnail address itself, not from the local
				// path.
				imageLoader.displayImage(thumbnail, pic, options,

				new SimpleImageLoadingListener() {					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// No failure type changes the cell here, so it keeps the fail image set in
						// options.
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
	
							break;
						case UNKNOWN:
							break;
						}
	
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Replaces the image the loader just set with a copy scaled to the cell
						// size.
						Bitmap bitmap = Tools.deflate(loadedImage, maxWidth/4, maxWidth/4);
						pic.setImageBitmap(bitmap);
	
					}
				});
			}

		} else {			
			pic.setImageResource(R.color.load_color);
		}

		return view;
	}

	
	/**
	 * Decodes in two passes: the first reads only the size, and the second decodes a downsampled
	 * bitmap into mBitmapWeak.
	 */
	public Bitmap getMyImage(String url)  {	

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
			// outHeight, so the reference holds null at this point.
			mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, opt));
			int width = opt.outWidth;
			int height = opt.outHeight;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;// 设置图片可以被回收
			opt.inInputShareable = true;
			opt.inJustDecodeBounds = false;
			// The decoder rounds inSampleSize down to a power of two. For example, a value of 4
			// turns 1920 by 2560 into 480 by 640.
			opt.inSampleSize = Tools.getFitSample(width, height, 480, 800);
			FileInputStream is = null;
			try {
				is = new FileInputStream(new File(url));
				mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, opt));
			} catch (FileNotFoundException e) {
				 e.printStackTrace();
			}catch (OutOfMemoryError e) {
				System.gc();
				
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			
		}catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// May be null if the file could not be decoded or the bitmap was already collected.
		return mBitmapWeak.get();
	}

}
