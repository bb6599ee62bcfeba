package com.lanravo.hehua.MaMaHelp.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.MultiPointTouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 功能：放大查看和下载的图片
 */
public class DownloadAndViewImage extends BaseActivity {
	// 保存到指定的文件夹
	private Button save;
	private String face;
	private String path;
	private View back;
	String fname;
	/**
	 * Holds the bitmap decoded by getMyImage. Being weak, it lets the garbage collector reclaim
	 * the bitmap once no view holds it.
	 */
	WeakReference<Bitmap> mBitmapWeak;
	private Bitmap mbitmap;
	private String tag = DownloadAndViewImage.class
			.getSimpleName();
	private ProgressBar ProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Set here and again in onResume, so it names this screen each time the screen comes
			// back to the front.
			CrashHandler.current_classname = tag;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.download_and_view_image);
			ProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
			save = (Button) findViewById(R.id.save_btn);
			back = findViewById(R.id.back_button);
			back.setOnClickListener(this);
			save.setOnClickListener(this);
			mHallPicShowLay = (RelativeLayout) findViewById(R.id.hallPicShowLay);
			path = getIntent().getStringExtra("path");
			face = getIntent().getStringExtra("face");
			String srcface = getIntent().getStringExtra("srcface");
			Logcat.v("path"+path);
			Logcat.v("srcface" + srcface);
			// srcface must carry more than the bare host. For example, a value equal to
			// Define.lotus_host with no path after it falls through to loading "face".
			if(srcface != null && !"".equals(srcface) && !srcface.equals(Define.lotus_host)){
				loadPic(srcface);
			}else{
				final DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				mWidth = metric.widthPixels; // 屏幕宽度（像素）
				// The viewer height is the screen height minus 44 dp for the top bar. This branch
				// does not subtract the status bar, unlike loadPic.
				mHeight = metric.heightPixels - Tools.dip2px(getApplicationContext(), 44); // 可用高度（像素）
				final MultiPointTouchImageView multiPointTouchImageView = new MultiPointTouchImageView(this,mWidth,mHeight);
				
				 imageLoader.displayImage(face, multiPointTouchImageView, new SimpleImageLoadingListener() {   
		    	        @Override   
		    	        public void onLoadingStarted(String imageUri, View view) {   
		    	        	ProgressBar.setVisibility(View.VISIBLE); 
		    	        }   
		    	        @Override   
		    	        public void onLoadingFailed(String imageUri, View view,   
		    	                FailReason failReason) {   
		    	            multiPointTouchImageView.setImageResource(R.drawable.default_user_head);
		    	        	ProgressBar.setVisibility(View.GONE);  
		    	        }   
		    	        @Override   
		    	        public void onLoadingComplete(String imageUri, View view,   
		    	                Bitmap loadedImage) {   
		    	        	// Save reads the bitmap through this weak reference. If it has been
		    	        	// collected, save shows the failure toast.
		    	        	bmpWeak = new WeakReference<Bitmap>(loadedImage);
		    	        	// Takes the text after the last '/', for example ".../img/12.jpg"
		    	        	// gives "12.jpg". With no slash, lastIndexOf returns -1 and the whole
		    	        	// string is kept.
		    	        	fname = imageUri.substring(imageUri.lastIndexOf("/")+1);
		    	        	mHallPicShowLay.addView(multiPointTouchImageView);
		    	           	ProgressBar.setVisibility(View.GONE);  
		    	        }  
		    	});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int mWidth,mHeight;
	private RelativeLayout mHallPicShowLay;
	WeakReference<Bitmap> bmpWeak;
	
	private void loadPic(String srcface) {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height, which is
		// subtracted from the viewer height below.
		int statusBarHeight = frame.top;
		final DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels; // 屏幕宽度（像素）
		mHeight = metric.heightPixels - statusBarHeight - Tools.dip2px(getApplicationContext(), 44); // 可用高度（像素）
		final MultiPointTouchImageView multiPointTouchImageView = new MultiPointTouchImageView(this,mWidth,mHeight);
		fname = srcface.substring(srcface.lastIndexOf("/")+1);
		// Local cache location, so an image already stored under the same file name is decoded
		// from disk instead of downloaded.
		String url = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/lmbang/pic/"
				+ fname;
		final File file = new File(url);
		if (file!=null&&file.exists()) {
			ProgressBar.setVisibility(View.VISIBLE);
			Logcat.v("ddfffile.exists()");
			try {
				// getMyImage stores its result in mBitmapWeak. bmpWeak gets a second weak
				// reference to the same bitmap so save can use it.
				getMyImage(url);
				bmpWeak = new WeakReference<Bitmap>(mBitmapWeak.get());
			} catch (OutOfMemoryError e) {
				System.gc();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			try {
				if (mBitmapWeak.get() != null) {
					if(mBitmapWeak.get() != null)
					{
						Log.v("tag", "bitmap"+mBitmapWeak.get().getWidth()+"bitmap.getHeight()"+mBitmapWeak.get().getHeight());
						multiPointTouchImageView.setImageBitmap(mBitmapWeak.get());
						mHallPicShowLay.addView(multiPointTouchImageView);
		    			
					}
				} else {
					// Decoding gave no bitmap, so ic_error is shown in place of the picture.
					multiPointTouchImageView.setImageResource(R.drawable.ic_error);
					mHallPicShowLay.addView(multiPointTouchImageView);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			ProgressBar.setVisibility(View.GONE);
		} else {
			Logcat.v("!ddfffile.exists()");
			imageLoader.displayImage(srcface, multiPointTouchImageView, new SimpleImageLoadingListener() {   
	    	        @Override   
	    	        public void onLoadingStarted(String imageUri, View view) {   
	    	        	ProgressBar.setVisibility(View.VISIBLE);  
	    	        }   
	    	        @Override   
	    	        public void onLoadingFailed(String imageUri, View view,   
	    	                FailReason failReason) {   
	    	        	ProgressBar.setVisibility(View.GONE); 
	    	        }   
	    	        @Override   
	    	        public void onLoadingComplete(String imageUri, View view,   
	    	                Bitmap loadedImage) {   
	    	        	bmpWeak = new WeakReference<Bitmap>(loadedImage);
	    	        	mHallPicShowLay.addView(multiPointTouchImageView);
	    	           	ProgressBar.setVisibility(View.GONE);  
	    	        }  
	    	});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mbitmap != null)
			mbitmap.recycle();
		// Releases the view tree under R.id.ll after the activity is torn down.
		unbindDrawables(findViewById(R.id.ll));
		System.gc();
	}
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == save) {
			// Save only works when external storage is mounted; otherwise the tap does nothing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					File mfile = new File(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/lmbang/LMBang/");
					// File.delete only removes an empty directory. A folder that already holds
					// saved images is kept, and mkdirs then returns false without harm.
					if (!mfile.exists()) {
						mfile.mkdirs();
					} else {
						mfile.delete();
						mfile.mkdirs();
					}
					if (bmpWeak.get() != null) {
						Logcat.v("save_fbtn");
						String filepath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/lmbang/LMBang/"
								+ fname;
						File file = new File(filepath);
						FileOutputStream fos = new FileOutputStream(file);
						// Writes JPEG at quality 100. If compress reports failure, the partly
						// written file is deleted below.
						boolean saved = bmpWeak.get().compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						if (saved) {
							// The saved file is passed to Tools.notifyScanFile so gallery apps can
							// list it.
							Tools.notifyScanFile(this, Uri.parse(filepath));
							Toast.makeText(this, "图片已保存到LMBang相册中", Toast.LENGTH_LONG).show();
						} else {
							file.delete();
							Toast.makeText(this, "图片保存失败！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "图片保存失败！", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 按采样率解码本地图片
	public Bitmap getMyImage(String url) {
		// Decodes in two passes. The first pass reads only the size. The second decodes with a
		// sample size from Tools.getFitSample for a 480x800 target, in RGB_565 at 2 bytes per
		// pixel, to keep memory low.
		try {
			Log.v("tag","url"+url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns no
			// bitmap, so this reference is empty until the second decode.
			mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, options));
			int originWidth = options.outWidth;
			int originHeight = options.outHeight;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			options.inSampleSize = Tools.getFitSample(originWidth, originHeight, 480, 800);

			try {
				FileInputStream is = new FileInputStream(new File(url));
				mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch(OutOfMemoryError e){
				System.gc();
			}
		} catch(OutOfMemoryError e){
			System.gc();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Returns null when decoding failed or memory ran out. Callers must check for null.
		return mBitmapWeak.get();
	}
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Reports the stop to the CmccDataStatistics SDK each time the screen leaves view.
		CmccDataStatistics.onStop(this);
	}
	/**
	 * Walks the tree depth-first. It clears each background's callback so drawables stop referring
	 * to their views, then empties each ViewGroup after its children are done. Exceptions such as
	 * the UnsupportedOperationException that AdapterView.removeAllViews throws are ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}

				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
}
