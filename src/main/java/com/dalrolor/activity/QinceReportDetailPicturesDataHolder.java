/*
 * Builds one full-screen page from a local image file path for the report picture pager.
 * `onCreateView` inflates the page, hides its progress bar, decodes the file into the PhotoView
 * background and stores both views in a `ViewHolder` tag. `onUpdateView` reuses those tagged views
 * for another path. In both methods, tapping the photo closes the hosting activity.
 * `getLoacalBitmap` does the decoding.
 */
package com.dalrolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.view.MyProgressBar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 勤测报告大图浏览中每张本地图片对应的dataholder
 */
public class QinceReportDetailPicturesDataHolder extends DataHolder {
    public QinceReportDetailPicturesDataHolder(Object data, DisplayImageOptions[] options) {
        super(data, options);
    }
    
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(final Context context, int position, Object data) {
    	// The data is a local file path, not a URL.
    	String url = (String) data;
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_pictures_item, null);
        PhotoView iv = (PhotoView) view.findViewById(R.id.ivIcon);
        iv.setVisibility(View.VISIBLE);
        MyProgressBar pb = (MyProgressBar)view.findViewById(R.id.pb);
        // The progress bar stays hidden because the image loads synchronously from disk.
        pb.setVisibility(View.GONE);
        //从本地加载图片
        iv.setBackground(new BitmapDrawable(getLoacalBitmap(url)));
        // 设定对应的参数
        ViewHolder holder = new ViewHolder(new Object[]{iv, pb});
        // The order iv then pb matters, because onUpdateView reads index 0 as the PhotoView and
        // index 1 as the progress bar.
        view.setTag(holder);
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The tap closes the screen only when the context is an Activity; any other
				// context makes the tap do nothing.
				if (context instanceof Activity) {
					((Activity)context).finish();
				}
			}
		});
        return view;
    }

    /**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          // A missing file returns null through the FileNotFoundException branch. The stream
	          // is closed in finally whether or not decoding succeeds, and decodeStream itself
	          // returns null for undecodable data.
	          FileInputStream fis = new FileInputStream(url);
	          try {
	               return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	          } finally {
	               try {
	                    fis.close();
	               } catch (IOException e) {
	                    e.printStackTrace();
	               }
	          }
	    } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	    }
	}

	@SuppressLint("NewApi")
	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		String url = (String) data;
		ViewHolder holder = (ViewHolder) view.getTag();
        // The views come from the tag that onCreateView set, rather than from another
        // findViewById.
        PhotoView iv = (PhotoView)holder.getParams()[0];
        iv.setVisibility(View.VISIBLE);
        MyProgressBar pb = (MyProgressBar)holder.getParams()[1]; 
        pb.setVisibility(View.GONE);
        //从本地加载图片
        iv.setBackground(new BitmapDrawable(getLoacalBitmap(url)));
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (context instanceof Activity) {
					((Activity)context).finish();
				}
			}
		});
	}
}
