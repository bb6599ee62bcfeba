/*
 * Wraps a content area with three overlapping panels inflated from one layout: a loading panel, a
 * reload/error panel and an empty-data panel. Callers switch between them with the set* methods,
 * each of which sets the visibility of the panels. setloadEnd hides all three so the underlying
 * content shows. The show button and the txt_goto_guangguang text both forward clicks to the
 * Reload callback held in reload, and the show button then picks the next panel from network
 * availability. The view starts in the loading state.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;

public class ClickScreenToReload extends FrameLayout {
	private RelativeLayout loadingLayout;
	private RelativeLayout reloadlayout;
	private RelativeLayout emptylayout;
	public TextView loadTextView;
	public ImageView error_page_iv;
	public ImageView empty_page_iv;
	public TextView error_show_tv;
	public TextView empty_tips;
	public TextView txt_goto_guangguang;
	public Button show_button;
	Context context;

	public ClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates with this as the attached root, so the panels become children of this
		// FrameLayout before init looks them up by id.
		LayoutInflater.from(context).inflate(com.wangzhibaseproject.activity.R.layout.lmall_clickroreload, this, true);
		init();
		this.context = context;
	}
	public interface Reload {
		public void OnReloadClick(View v);
	}

	public Reload reload;
	private void init() {
		loadTextView = (TextView) findViewById(com.wangzhibaseproject.activity.R.id.loadtextView1);
		loadingLayout = (RelativeLayout) findViewById(com.wangzhibaseproject.activity.R.id.loadinglayout);
		reloadlayout = (RelativeLayout) findViewById(com.wangzhibaseproject.activity.R.id.reloadlayout);
		emptylayout = (RelativeLayout) findViewById(com.wangzhibaseproject.activity.R.id.emptylayout);
		error_page_iv = (ImageView) findViewById(com.wangzhibaseproject.activity.R.id.error_page_iv);
		empty_page_iv = (ImageView) findViewById(com.wangzhibaseproject.activity.R.id.empty_page_iv);
		error_show_tv = (TextView) findViewById(com.wangzhibaseproject.activity.R.id.error_show_tv);
		empty_tips = (TextView) findViewById(com.wangzhibaseproject.activity.R.id.empty_tips);
		txt_goto_guangguang = (TextView) findViewById(com.wangzhibaseproject.activity.R.id.txt_goto_guangguang);
		show_button = (Button) findViewById(com.wangzhibaseproject.activity.R.id.show_btn);
		setLoading();
		// A no-op default, so the click listeners can call reload before setReloadClick has been
		// used.
		reload = new Reload() {
			@Override
			public void OnReloadClick(View v) {
			}
		};
		show_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first and then the panel changes: with a network the loading
				// panel is shown, otherwise the error panel, so a retry without connectivity keeps
				// showing the error page.
				reload.OnReloadClick(v);
				if (BaseTools.isNetworkAvailable(context)) {
					setLoading();
				} else {
					setloadfail();
				}
			}
		});
		txt_goto_guangguang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reload.OnReloadClick(v);
			}
		});
	}

	// 开始加载工作
	public void setLoading() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptylayout.setVisibility(View.GONE);
	}

	// 加载失败
	public void setloadfail() {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptylayout.setVisibility(View.GONE);
	}

	/*
	 * 暂无数据
	 */
	public void setloadEmpty() {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// Reuses the error panel with a different image and message rather than the empty panel;
		// the show button keeps whatever visibility it had.
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(com.wangzhibaseproject.activity.R.drawable.lmall_error_null_bg));
		error_show_tv.setText("暂无数据!");
	}

	/*
	 * 显示空数据提示
	 */
	public void setEmptyData(String txtMsg) {
		// Unlike setloadEmpty, this shows the dedicated empty panel with the caller's text and
		// hides the reload panel, so the show button is not on screen.
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		empty_tips.setText(txtMsg);
		emptylayout.setVisibility(View.VISIBLE);

	}

	/*
	 * 暂无数据，显示指定提示
	 */
	public void setloadEmpty(String msg) {
		// Same as setloadEmpty() but with caller text, e.g. a search-specific message in place of
		// the fixed one.
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(com.wangzhibaseproject.activity.R.drawable.lmall_error_null_bg));
		error_show_tv.setText(msg);
	}

	public void setShowButtonGone() {
		show_button.setVisibility(View.GONE);
	}

	// 加载成功以后
	public void setloadEnd() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptylayout.setVisibility(View.GONE);
	}

	public void setReloadClick(Reload reload) {
		this.reload = reload;
	}
}
