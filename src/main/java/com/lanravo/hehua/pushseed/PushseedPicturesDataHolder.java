/*
 * Builds and rebinds the pages of a picture viewer, where each data item is an image URL.
 * onCreateView inflates a page holding a PhotoView and a progress bar, then loads the URL with
 * Universal Image Loader using the first display options. The progress bar shows a percentage, and
 * on failure or cancel the default product drawable is shown. A long press saves the shown bitmap
 * as a PNG under lmbang/savePic on external storage and asks the media scanner to index it. A tap
 * finishes the host activity. onUpdateView finds the views through the ViewHolder tag and repeats
 * the same load and listener setup for a reused page.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.MyProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看产品图片
 * 
 */
public class PushseedPicturesDataHolder extends DataHolder {

	/**
	 * Both methods read getDisplayImageOptions()[0], so at least one options object must be
	 * passed.
	 */
	public PushseedPicturesDataHolder(Object data, DisplayImageOptions... displayImageOptions) {
		super(data, displayImageOptions);

	}

	@Override
	public View onCreateView(final Context context, int position, Object obj) {
		// Each data item must be a String URL, or this cast throws.
		String url = (String) obj;
		View view = LayoutInflater.from(context).inflate(R.layout.hehua_pushseedpre_pictures_item, null);
		final PhotoView iv = ((PhotoView) view.findViewById(R.id.ivIcon));
		final MyProgressBar pb = ((MyProgressBar) view.findViewById(R.id.pb));

		// The callbacks cast their view to ImageView, which works because PhotoView extends
		// ImageView. Each terminal callback hides the bar and shows the image.
		ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				ImageView iv = ((ImageView) view);
				// Sets the bitmap on the view directly before swapping the bar for the image.
				iv.setImageBitmap(loadedImage);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ImageView iv = ((ImageView) view);
				// Failure and cancel share one fallback: the default product image.
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				ImageView iv = ((ImageView) view);
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// A ratio of bytes; for example, 512 of 2048 gives 0.25, which the percent
				// formatter turns into "25%" in a US-style locale.
				double baiy = current * 1.0;
				double baiz = total * 1.0;
				double pro = baiy / baiz;
				pb.setProgress(NumberFormat.getPercentInstance().format(pro));
			}
		});

		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				/* 获取imageView上的图片 */
				Drawable icon = iv.getDrawable();
				// Only a BitmapDrawable can be saved; any other drawable, or none, gives the
				// failure toast.
				if (icon instanceof BitmapDrawable) {
					/* 将drawable转换成bitmap */
					BitmapDrawable bd = (BitmapDrawable) icon;
					Bitmap mBitmap = bd.getBitmap();
					if (mBitmap != null) {
						File sdCardDir = Environment.getExternalStorageDirectory();
						String path = sdCardDir + "/lmbang/savePic";
						File saveDir = new File(path);
						// Named by the current milliseconds, so two saves in the same millisecond
						// map to one file.
						File picFile = new File(saveDir, String.valueOf(System.currentTimeMillis()) + ".png");
						if (!saveDir.exists()) {
							// The result of mkdirs is ignored; a directory that could not be made
							// shows up as a FileNotFoundException when the file is opened.
							saveDir.mkdirs();
						}
						// If the file already exists, the write is skipped, but the scan broadcast
						// and the success toast still run.
						if (!picFile.exists()) {
							try {
								FileOutputStream picStream = new FileOutputStream(picFile);
								// PNG is lossless, so the quality value of 90 has no effect. A write
								// error shows the failure toast and skips the scan broadcast.
								mBitmap.compress(Bitmap.CompressFormat.PNG, 90, picStream);
								picStream.flush();
								picStream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
								return true;
							}
						}
						// 最后通知图库更新
						Uri data = Uri.parse("file://" + picFile.getPath());
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
						Toast.makeText(context, "下载完成，请到lmbang/savePic/下查看" + picFile.getName(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		// The parameter order (image view, then bar) is relied on by onUpdateView when it reads
		// params[0] and params[1].
		ViewHolder holder = new ViewHolder(iv, pb);
		view.setTag(holder);

		iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float x, float y) {
				// Only an Activity context can be finished; for any other context, a tap does
				// nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});

		return view;
	}

	/**
	 * Reloads the URL into a page made earlier by onCreateView, without inflating again.
	 */
	@Override
	public void onUpdateView(final Context context, int position, View pager, Object obj) {
		String url = (String) obj;
		// The tag is set in onCreateView; a page not created there has no holder and fails on the
		// next line.
		ViewHolder holder = (ViewHolder) pager.getTag();
		final PhotoView iv = (PhotoView) holder.getParams()[0];
		final MyProgressBar pb = (MyProgressBar) holder.getParams()[1];

		// Same load, fallback and progress handling as in onCreateView, applied to the reused
		// views.
		ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				ImageView iv = ((ImageView) view);
				iv.setImageBitmap(loadedImage);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ImageView iv = ((ImageView) view);
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				ImageView iv = ((ImageView) view);
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				double baiy = current * 1.0;
				double baiz = total * 1.0;
				double pro = baiy / baiz;
				pb.setProgress(NumberFormat.getPercentInstance().format(pro));
			}
		});

		// Setting a listener replaces the one attached in onCreateView, so a reused page keeps a
		// single save handler.
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				/* 获取imageView上的图片 */
				Drawable icon = iv.getDrawable();
				if (icon instanceof BitmapDrawable) {
					/* 将drawable转换成bitmap */
					BitmapDrawable bd = (BitmapDrawable) icon;
					Bitmap mBitmap = bd.getBitmap();
					if (mBitmap != null) {
						File sdCardDir = Environment.getExternalStorageDirectory();
						String path = sdCardDir + "/lmbang/savePic";
						File saveDir = new File(path);
						File picFile = new File(saveDir, String.valueOf(System.currentTimeMillis()) + ".png");
						if (!saveDir.exists()) {
							saveDir.mkdirs();
						}
						// The same rule applies as in onCreateView: an existing file is not
						// rewritten, but the scan and the success toast still run.
						if (!picFile.exists()) {
							try {
								FileOutputStream picStream = new FileOutputStream(picFile);
								mBitmap.compress(Bitmap.CompressFormat.PNG, 90, picStream);
								picStream.flush();
								picStream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
								return true;
							}
						}
						// 最后通知图库更新
						Uri data = Uri.parse("file://" + picFile.getPath());
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
						Toast.makeText(context, "下载完成，请到lmbang/savePic/下查看" + picFile.getName(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		// Replaces the tap listener from onCreateView; a tap still closes the viewer only for an
		// Activity context.
		iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float x, float y) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});

	}

}
