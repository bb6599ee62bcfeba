/*
 * Overlays a loading panel and a failure panel on the content and switches between them by
 * visibility. It inflates its layout into itself, looks up the child views and starts in the
 * loading state. The retry button calls the Reload callback, then shows loading or failure
 * depending on network availability. setloadEnd hides both panels.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

/*
 * 
 * 点击屏幕重新获取数据
 */

public class ClickScreenToReload extends FrameLayout {
	/**
	 * 点击重新加载的文字框
	 */
	public TextView loadTextView;
	/**
	 * 正在加载数据的布局
	 */
	private RelativeLayout loadingLayout;
	/**
	 * 加载失败后的布局
	 */
	private RelativeLayout reloadlayout;
	/**
	 * 重新加载的按钮
	 */
	public Button show_button;
	public TextView error_show_tv;
	public ImageView error_page_iv;
	
	

	public ClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lmall_clickroreload, this,
				true);
		// Assigned before init, because init passes it to HehuaUtils.setTextType and to the
		// button's network check.
		this.context=context;
		init();
	}
	Context context;
	/** 初始化控件 */
	private void init() {
		loadTextView = (TextView) findViewById(R.id.loadtextView1);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
		reloadlayout = (RelativeLayout) findViewById(R.id.reloadlayout);
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);
		show_button = (Button) findViewById(R.id.show_btn);
		HehuaUtils.setTextType(context, error_show_tv);
		HehuaUtils.setTextType(context, loadTextView);
		HehuaUtils.setTextType(context, show_button);

		setLoading();
		// A no-op default, so a click made before setReloadClick calls nothing and needs no null
		// check.
		reload = new Reload() {
			public void OnReloadClick(View v) {

			}
		};
		show_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The callback runs before the panel switch. The switch depends only on network
				// availability, not on the callback.
				reload.OnReloadClick(arg0);
				if (Tools.isNetworkAvailable(context)) {
					setLoading();
				} else {
					setloadfail();
				}
			}
		});

	}

	/** 设置为正在加载数据的图片 */
	public void setLoading() {

		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);

	}

	/** 设置为加载失败数据 */
	public void setloadfail() {
		
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		
	}
	/** 设置为无数据 */
	public void setloadEmpty() {
		// Also swaps the image and the message. setloadfail does not restore them, so later
		// failures keep the empty-state look.
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_error_null_bg));
		error_show_tv.setText("暂无数据!");
	}
	
	public void setShowButtonGone(){
		show_button.setVisibility(View.GONE);
	}

	/** 设置成加载完成隐藏当前View */
	public void setloadEnd() {
		
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		
	}
	/**
	 * 点击重新获取的接口
	 */
	public interface Reload {
		public void OnReloadClick(View v);
	}

	public Reload reload;
	public void setReloadClick(Reload r) {
		this.reload = r;
	}
	

}
