/*
 * Binds one picture URL per adapter item into a zoomable PhotoView with a percentage progress bar,
 * loaded through Universal Image Loader. onCreateView inflates the item and tags it with a
 * ViewHolder holding the image view and then the bar, and onUpdateView reads that order back when
 * a view is reused. Both methods attach the same handlers: a long press writes the shown bitmap as
 * a PNG under external storage and asks the media scanner to index it, and a tap finishes the host
 * Activity.
 */
package com.lanravo.hehua.activity.goodsdetail;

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

public class GoodsDetailPicturesDataHolder extends DataHolder{

	/**
	 * The base class keeps the options array, and every load here reads only element 0, so callers
	 * must pass at least one entry.
	 */
	public GoodsDetailPicturesDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object item) {
		// Items must be String URLs; any other type fails this cast with a ClassCastException.
		final String url = (String) item;
		final View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_pictures_item, null);
		final PhotoView  iv = (PhotoView) view.findViewById(R.id.ivIcon);
		final MyProgressBar pb = (MyProgressBar) view.findViewById(R.id.pb);
		
		
		// The loader hands the target PhotoView back as each callback's view, which is why the
		// callbacks cast it to ImageView. All three end states hide pb and show the image.
		ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				ImageView iv = (ImageView) view;
				iv.setImageBitmap(loadedImage);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				ImageView iv = (ImageView) view;
				// Failure and cancellation both fall back to the default product drawable, so a
				// placeholder replaces the spinner.
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				ImageView iv = (ImageView) view;
				iv.setImageResource(R.drawable.hehua_default_product);
				pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
			}
		},new ImageLoadingProgressListener() {
			
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				double c = current * 1.0;
				double t = total * 1.0; 
				// Dividing as doubles avoids integer truncation: 420 of 1000 bytes gives 0.42,
				// which the percent formatter turns into "42%" in an English locale. A total of 0
				// gives a non-finite ratio, not an exception.
				double p = c/t;
				pb.setProgress(NumberFormat.getPercentInstance().format(p));
			}
		});
		
		// Every path returns true, which consumes the long press.
		iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Drawable icon = iv.getDrawable();
				// Only a BitmapDrawable exposes a Bitmap to compress; any other drawable type ends
				// with the failure toast.
				if(!(icon instanceof BitmapDrawable)){
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
					return true;
				}
				BitmapDrawable bd = (BitmapDrawable) icon;
				Bitmap mBitmap = bd.getBitmap();
				if(mBitmap == null){
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
					return true;
				}
				FileOutputStream picStream = null;
				File sdCardDir = Environment.getExternalStorageDirectory();  
				// The folder sits under the external storage root and is created with its parents
				// on the first save. The mkdirs result is not checked, so a failed creation shows
				// up as the FileNotFoundException below.
				String path = sdCardDir+"/lmbang/savePic";  
				File saveDir = new File(path);  
				// The name is the current clock reading in milliseconds; for example, 1234567
				// gives 1234567.png.
				File picFile = new File(saveDir,String.valueOf(System.currentTimeMillis())+".png");  
				if (saveDir.exists() == false)  
				saveDir.mkdirs();  
				// If a file of that name already exists, the write is skipped and the code still
				// falls through to the scan broadcast and the success toast.
				if (picFile.exists() == false) {  
					try {  
					picStream = new FileOutputStream(picFile);  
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
				
				// The media scanner broadcast makes the new file visible to gallery apps. A failed
				// write shows the failure toast and returns before this point.
				Uri data = Uri.parse("file://"+ picFile.getPath());
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				// The success toast appends only the file name to the folder hint, e.g.
				// "…lmbang/savePic/1234567.png".
				Toast.makeText(context, "下载完成，请到lmbang/savePic/下查看" + picFile.getName(), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// onUpdateView indexes the holder's params by this order, image view first and progress
		// bar second, so a change here must be matched there.
		ViewHolder holder = new ViewHolder(iv,pb);
		view.setTag(holder);
		iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap closes the host screen; when the context is not an Activity, the
				// tap does nothing.
				if(context instanceof Activity){
					((Activity)context).finish();
				}
			}});
		return view;
	}

	/**
	 * Runs when an existing view is reused for another item. It keeps the tagged children but
	 * loads the new URL and attaches fresh listeners, so they capture this call's context and
	 * view.
	 */
	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object item) {
		final String url = (String) item;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final PhotoView iv = (PhotoView) holder.getParams()[0];
		final MyProgressBar pb = (MyProgressBar) holder.getParams()[1];
		
		// Same load and listener logic as onCreateView; a change to one copy must be repeated in
		// the other.
		ImageLoader.getInstance().displayImage(url, iv, getDisplayImageOptions()[0], new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					ImageView iv = (ImageView) view;
					iv.setImageBitmap(loadedImage);
					pb.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					ImageView iv = (ImageView) view;
					iv.setImageResource(R.drawable.hehua_default_product);
					pb.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					ImageView iv = (ImageView) view;
					iv.setImageResource(R.drawable.hehua_default_product);
					pb.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
				}
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					double c = current * 1.0;
					double t = total * 1.0; 
					double p = c/t;
					pb.setProgress(NumberFormat.getPercentInstance().format(p));
					
				}
			});
			// Setting a listener replaces the one attached at creation, so this copy is the one in
			// effect after reuse.
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Drawable icon = iv.getDrawable();
					if(!(icon instanceof BitmapDrawable)){
						Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
						return true;
					}
					BitmapDrawable bd = (BitmapDrawable) icon;
					Bitmap mBitmap = bd.getBitmap();
					if(mBitmap == null){
						Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
						return true;
					}
					FileOutputStream picStream = null;
					File sdCardDir = Environment.getExternalStorageDirectory();  
					String path = sdCardDir+"/lmbang/savePic";  
					File saveDir = new File(path);  
					File picFile = new File(saveDir,String.valueOf(System.currentTimeMillis())+".png");  
					if (saveDir.exists() == false)  
					saveDir.mkdirs();  
					if (picFile.exists() == false) {  
						try {  
						picStream = new FileOutputStream(picFile);  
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
					
					// Reached after a successful write or when the name already existed; both
					// paths broadcast the scan and report success.
					Uri data = Uri.parse("file://"+ picFile.getPath());
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
					Toast.makeText(context, "下载完成，请到lmbang/savePic/下查看" + picFile.getName(), Toast.LENGTH_SHORT).show();
					return true;
				}
			});
			iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){

				@Override
				public void onPhotoTap(View view, float x, float y) {

					if(context instanceof Activity){
						((Activity)context).finish();
					}
				}});
		

		
	}

}
