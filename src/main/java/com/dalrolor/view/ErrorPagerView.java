/*
 * Builds, in code, a full-area placeholder made of an image, a message and an optional button, for
 * error, empty-content and empty-search states. Each constructor stores the context and then runs
 * init or init2, which create the three children and wire the button to a listener that can be
 * supplied later through setOnButtonClickListener. The show methods fill in the image, text and
 * button visibility, then make the view visible; hideErrorPage sets it GONE. Because onTouchEvent
 * consumes every touch, views beneath the placeholder receive none while it is shown.
 */
package com.dalrolor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

public class ErrorPagerView extends LinearLayout {
	protected Context mContext;
	protected ImageView mImageView;
	protected TextView mTextView;
	protected Button mButton;
	/**
	 * Read at click time, so it may be set or replaced after construction; while it is null,
	 * button clicks do nothing.
	 */
	private OnButtonClickListener mOnButtonClickListener;

	/**
	 * The three getters let callers restyle the children; they are non-null once any constructor
	 * has returned, since every constructor runs init or init2.
	 */
	public ImageView getmImageView() {
		return mImageView;
	}

	public Button getmButton() {
		return mButton;
	}

	public TextView getmTextView() {
		return mTextView;
	}

	public ErrorPagerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * isCenter true selects init2, which stacks and centers the children; false gives the same
	 * layout as the other constructors.
	 */
	public ErrorPagerView(Context context, boolean isCenter) {
		super(context);
		mContext = context;
		if (isCenter) {
			init2();
		} else {
			init();
		}
	}

	public ErrorPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public ErrorPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Default layout: a 150 by 128 dp image with a 100 dp top margin, then the message, then a 95
	 * dp wide button 15 dp below it, with sizes passed through Tools.dip2px first. The container's
	 * own orientation and gravity are left as they are.
	 */
	protected void init() {
		mImageView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Tools.dip2px(mContext, 150), Tools.dip2px(mContext, 128));
		params.topMargin = Tools.dip2px(mContext, 100);
		mImageView.setLayoutParams(params);
		addView(mImageView);

		mTextView = new TextView(mContext);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(params2);
		mTextView.setTextSize(14);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(0xff8e8e93);
		HehuaUtils.setTextType(mContext, mTextView);
		addView(mTextView);

		mButton = new Button(mContext);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				Tools.dip2px(mContext, 95), LayoutParams.WRAP_CONTENT);
		params3.topMargin = Tools.dip2px(mContext, 15);
		mButton.setLayoutParams(params3);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextColor(0xff8e8e93);
		mButton.setBackgroundResource(R.drawable.hehua_white_btn);
		mButton.setTextSize(13);
		HehuaUtils.setTextType(mContext, mButton);
		addView(mButton);
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnButtonClickListener != null) {
					mOnButtonClickListener.onButtonClickListener();
				}
			}
		});
	}

	/**
	 * Same children as init, but the container is made vertical and centered and the image has no
	 * top margin, so the group sits in the middle of the view.
	 */
	protected void init2() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);

		mImageView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Tools.dip2px(mContext, 150), Tools.dip2px(mContext, 128));
		mImageView.setLayoutParams(params);
		addView(mImageView);

		mTextView = new TextView(mContext);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(params2);
		mTextView.setTextSize(14);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(0xff8e8e93);
		HehuaUtils.setTextType(mContext, mTextView);
		addView(mTextView);

		mButton = new Button(mContext);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				Tools.dip2px(mContext, 95), LayoutParams.WRAP_CONTENT);
		params3.topMargin = Tools.dip2px(mContext, 15);
		mButton.setLayoutParams(params3);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextColor(0xff8e8e93);
		mButton.setBackgroundResource(R.drawable.hehua_white_btn);
		mButton.setTextSize(13);
		HehuaUtils.setTextType(mContext, mButton);
		addView(mButton);
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnButtonClickListener != null) {
					mOnButtonClickListener.onButtonClickListener();
				}
			}
		});
	}

	/**
	 * Hiding uses INVISIBLE, so the button keeps its space; the show methods use GONE instead,
	 * which removes it from the layout.
	 */
	public void setButtonVisible(boolean isshow) {
		if (isshow) {
			mButton.setVisibility(View.VISIBLE);
		} else {
			mButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param str
	 */
	public void setButtonText(String str) {
		mButton.setText(str);
	}

	public void setButtonText(int str) {
		mButton.setText(str);
	}

	/**
	 * 设置圖片
	 * 
	 * @param id
	 */
	public void setImageResource(int id) {
		// The drawable is set as the background, so it is stretched to the image view's fixed
		// size.
		mImageView.setBackgroundResource(id);
	}

	/**
	 * 设置文本内容
	 * 
	 * @param str
	 */
	public void setTextViewText(String str) {
		mTextView.setText(str);
	}

	public void setTextViewText(int str) {
		mTextView.setText(str);
	}

	/**
	 * Going GONE also drops the drawing cache; other visibility values pass straight through.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE) {
			destroyDrawingCache();
		}
		super.setVisibility(visibility);
	}

	/**
	 * 显示网络连接错误
	 */
	public void showNotNetWorkError() {
		// Shows the retry button with a fixed label, a fixed network message and the
		// broken-network image; a registered listener receives the retry tap.
		mButton.setVisibility(View.VISIBLE);
		mButton.setText("点击重试");
		mTextView.setText("网络不给力");
		mImageView.setBackgroundResource(R.drawable.error_broken_network_bg);
		setVisibility(View.VISIBLE);
	}

	/**
	 * text1 is the message and text2 the button label; the image is always the empty-cart
	 * drawable.
	 */
	public void showNoContentError(String text1,String text2) {
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(text2);
		mTextView.setText(text1);
		mImageView.setBackgroundResource(R.drawable.hehua_shopping_cart__empty_logo);
		setVisibility(View.VISIBLE);
	}
	/**
	 * Like the other no-content variants but with a caller-chosen image resource; the button is
	 * removed with GONE.
	 */
	public void showNoContentErrorNobutton(String text1,int res) {
		mButton.setVisibility(View.GONE);
		mTextView.setText(text1);
		mImageView.setBackgroundResource(res);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 显示暂无内容提示
	 */
	public void showNoContentError(int id) {
		mButton.setVisibility(View.GONE);
		mTextView.setText(id);
		mImageView.setBackgroundResource(R.drawable.error_null_bg);
		setVisibility(View.VISIBLE);
	}

	public void showNoContentError(String id) {
		mButton.setVisibility(View.GONE);
		mTextView.setText(id);
		mImageView.setBackgroundResource(R.drawable.error_null_bg);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 显示搜索结果为空提示
	 */
	public void showSearchResultNull() {
		mButton.setVisibility(View.GONE);
		mTextView.setText("暂无搜索结果\n换个关键词试试吧！");
		mImageView.setBackgroundResource(R.drawable.hehua_search_null);
		setVisibility(View.VISIBLE);
	}

	public void hideErrorPage() {
		setVisibility(View.GONE);
	}

	public interface OnButtonClickListener {
		public void onButtonClickListener();
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mOnButtonClickListener = listener;
	}

	/**
	 * Returning true claims every touch, including ones outside the children, so the placeholder
	 * blocks interaction with whatever lies behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
