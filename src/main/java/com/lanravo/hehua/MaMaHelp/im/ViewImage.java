/*
 * A full-screen viewer for the image at the "path" intent extra. It uses a
 * MultiPointTouchImageView sized to the screen minus the status bar and a 44dp bar. The bitmap is
 * loaded synchronously through imageLoader in a Runnable posted to the main handler, so the view
 * is added first and filled afterwards. The save button writes that bitmap as a JPEG named from
 * the MD5 of the path. onDestroy recycles the bitmap and detaches the view tree's drawables.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.MultiPointTouchImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ViewImage extends BaseActivity {
	private Button back, save;
	private String path; // 图片路径
	private Bitmap mbitmap;
	private Handler handler = new Handler();
	private int mWidth;
	private int mHeight;
	private String tag = "ViewImage";
	private RelativeLayout mHallPicShowLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Set here and again in onResume, so CrashHandler names this screen while it is in
			// front.
			CrashHandler.current_classname = tag;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_image);
			save = (Button) findViewById(R.id.save_btn);
			back = (Button) findViewById(R.id.back_button);
			back.setOnClickListener(this);
			save.setOnClickListener(this);
			mHallPicShowLay = (RelativeLayout) findViewById(R.id.hallPicShowLay);
			path = this.getIntent().getStringExtra("path");

			Rect frame = new Rect();
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The top of the visible window frame is taken as the status bar height.
			int statusBarHeight = frame.top;

			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			mWidth = metric.widthPixels;
			// For example, a screen height of 1920, a status bar of 50 and 44dp converting to
			// 132px give 1920-50-132 = 1738.
			mHeight = metric.heightPixels - statusBarHeight
					- Tools.dip2px(getApplicationContext(), 44);
			Logcat.v("mWidth" + mWidth);
			Logcat.v("mHeight" + mHeight);
			Logcat.v("path" + path);
			final MultiPointTouchImageView multiPointTouchImageView = new MultiPointTouchImageView(
					this, mWidth, mHeight);
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			multiPointTouchImageView.setLayoutParams(params);
			// A freshly created instance still has a null mbitmap here, so the posted load below
			// is what supplies the image.
			if (mbitmap != null) {
				multiPointTouchImageView.setImageBitmap(mbitmap);
			}
			try {
				if (mbitmap == null) {
					// Posting defers the synchronous load until onCreate has returned and the view
					// has been added; the load still runs on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Point point = Tools.getScreenSize(ViewImage.this);
							ImageSize targetSize = new ImageSize(point.x, point.y);
							// Decoding uses RGB_565 at 2 bytes per pixel and scales exactly to the
							// screen size. With memory caching off, the returned bitmap is not
							// shared with the cache, which matters because onDestroy recycles it.
							DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
									.cacheOnDisk(true)
									.cacheInMemory(false)
									.imageScaleType(ImageScaleType.EXACTLY)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							mbitmap = imageLoader.loadImageSync(path,
									targetSize, mOptions);
							if (mbitmap != null) {
								multiPointTouchImageView.setImageBitmap(mbitmap);
							}
						}
					});
				}
			} catch (OutOfMemoryError e) {
			}
			mHallPicShowLay.addView(multiPointTouchImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mbitmap != null) {
			mbitmap.recycle();
		}
		// unbindDrawables clears background callbacks depth-first and then removes children,
		// starting at the R.id.ll root.
		unbindDrawables(findViewById(R.id.ll));
		System.gc();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == save) {
			// Saving happens only when external storage reports MEDIA_MOUNTED; otherwise the user
			// is asked to insert an SD card.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File mfile = new File(Environment.getExternalStorageDirectory()
						+ "/lmbang/LMBang/");
				if (!mfile.exists())
					mfile.mkdirs();
				else {
					mfile.delete();
					mfile.mkdirs();
				}
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/lmbang/LMBang/", MD5.md5(path) + ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// saved is false if the bitmap has not loaded yet or compress fails; in that
					// case the partly written file is deleted.
					boolean saved = mbitmap != null
							&& mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					if (saved) {
						// The scan notification lets gallery apps list the new file.
						Tools.notifyScanFile(this,
								Uri.parse(file.getAbsolutePath()));
						Toast.makeText(this, "图片已保存到LMBang相册", Toast.LENGTH_LONG).show();
					} else {
						file.delete();
						Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "图片保存失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		}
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
	protected void onStop() {
		super.onStop();
		// Passes the stop event to the CmccDataStatistics hook.
		CmccDataStatistics.onStop(this);
	}

	/**
	 * Recurses into children before removeAllViews so every nested background loses its callback;
	 * any exception during the walk is ignored.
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

	@Override
	protected void initViews() {
	}
}
