/*
 * A ScrollView that wraps an inflated profile layout in a vertical LinearLayout and adds an
 * elastic pull. While the view is at the top, dragging down shifts the first child by a third of
 * the drag, and releasing springs it back with a translate animation. On release, a Handler
 * samples getScrollY every millisecond until it stops changing, then reports the settled position
 * to ScrollViewListener. On release, onTurnListener fires if the pull went far enough. The state
 * shared across touch events is the direction lock mstate, the resting rectangle normal, and the
 * offsets current_Top and current_Bottom.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;

public class ElasticScrollViewFoGeRenZiLiao extends ScrollView {
	
	private static final String TAG = "ElasticScrollView";
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	// 实际的padding的距离与界面上偏移距离的比例
	private static final int RATIO = 3;
	private LinearLayout innerLayout;
	
	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	
	private int headContentWidth;
	private int headContentHeight;
	
	private int startY;
	
	private int state;
	
	private boolean isBack;
	
	private boolean isRefreshable;
	
	private boolean canReturn;
	
	
	private ScrollViewListener scrollViewListener = null;
	/**
	 * The scroll position from the previous polling sample.
	 */
	private int lastY = 0;
	/**
	 * The what code of the polling message; the handler ignores any other code.
	 */
	private int touchEventId = -9983761;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == touchEventId) {
				// An unchanged sample means scrolling has settled. For example, samples of 300,
				// 340 and 340 report 340. Any other value schedules another check 1 ms later.
				if (lastY == getScrollY()) {
					handleStop();
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 1);
					lastY = getScrollY();
				}
			}
		};
	};
	
	/**
	 * Receives the settled scrollY once movement stops after the finger lifts.
	 */
	public interface ScrollViewListener {
		void onScrollChanged(ElasticScrollViewFoGeRenZiLiao scrollView, int scrollY);
	}
	
	public ElasticScrollViewFoGeRenZiLiao(Context context) {
		super(context);
		init(context);
	}
	public ElasticScrollViewFoGeRenZiLiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Called on release when a downward pull has gone past the threshold in animation().
	 */
	public interface onTurnListener {
		public void onTurn();
	}

	private onTurnListener turnListener;

	public void setTurnListener(onTurnListener turnListener) {
		this.turnListener = turnListener;
	}

	private final String mTAG = ElasticScrollViewFoGeRenZiLiao.class.getSimpleName();
	/**
	 * Set to their defaults on the first move or release while still zero. current_Top and
	 * current_Bottom then track the defaults plus a fifth of the drag.
	 */
	private int initTop, initBottom, current_Top, current_Bottom;
	/**
	 * initTouchY is also recorded in onInterceptTouchEvent, because a child may consume
	 * ACTION_DOWN before onTouchEvent sees it.
	 */
	private float initTouchY, touchY, deltaY;
	/**
	 * While true, onTouchEvent consumes the event without ScrollView's own scrolling.
	 */
	private boolean shutTouch = false;
	private View inner;
	/**
	 * The resting layout of inner, captured on the first elastic move and cleared after the
	 * spring-back. Non-empty means a pull is in progress.
	 */
	private Rect normal = new Rect();
	private boolean isMoveing = false;

	private enum State {
		UP, DOWN, NOMAL
	}

	/**
	 * The direction of the current gesture, fixed by the sign of the first non-zero drag. It
	 * returns to NOMAL only on ACTION_UP while scrollY is 0.
	 */
	private State mstate = State.NOMAL;

	// 上拉 布局
	private int line_up_top, line_up_bottom, lineUp_current_Top,
			lineUp_current_Bottom;
	
	//ScrollView中添加一个LinearLayout 布局，把想滚动的控件放在这个LinearLayout中实现scrollView的滚动，因为默认情况下ScrollView只能有一个子元素。
	private void init(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		innerLayout = new LinearLayout(context);
		innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.addView(inflater.inflate(R.layout.ge_ren_zi_liao, null));
		// ScrollView takes a single child, so all content, including views from addChild, goes
		// into innerLayout.
		this.addView(innerLayout);
			
		Button guang_zhu_btn = (Button)innerLayout.findViewById(R.id.guang_zhu_btn);
		Button cancel_black_list_btn = ((Button)innerLayout.findViewById(R.id.cancel_black_list_btn));
		
		bindSkins(context,guang_zhu_btn,cancel_black_list_btn);
		
		TextView bang_count_tv = (TextView)innerLayout.findViewById(R.id.bang_count_tv);//被帮过
		TextView guang_zhu_tv = (TextView)innerLayout.findViewById(R.id.guang_zhu_tv);//关注
		TextView fensi_tv = (TextView)innerLayout.findViewById(R.id.fensi_tv);//粉丝
		TextView shoucang_tv = (TextView)innerLayout.findViewById(R.id.shoucang_tv);//收藏的帖、划话
		
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		
		state = DONE;
		isRefreshable = false;
		canReturn = false;
	}
	
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	/**
	 * Exposes the protected computeVerticalScrollRange, which gives the full content height.
	 */
	public int getTotalVerticalScrollRange() {
		return this.computeVerticalScrollRange();
	}
	
	private void handleStop() {
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, getScrollY());
		}
	}
	
	/**
	 * @descr 供外部调用添加子布局
	 */
	public void addChild(View child) {
		innerLayout.addView(child);
	}
	
	/**
	 * @descr 供外部调用添加子布局
	 */
	public void addChild(View child, int position) {
		innerLayout.addView(child, position);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// inner is set only here, so a view that is created in code and never inflated skips
			// the elastic handling.
			inner = getChildAt(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (null != inner) {
			commOnTouchEvent(ev);
		}
		if (scrollViewListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
			// Finger-up starts the polling that detects when a fling stops.
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 1);
		}
		return shutTouch ? true : super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			initTouchY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Spring back only if a pull captured normal.
			if (isNeedAnimation()) {
				animation();
			}
			// Away from the top, mstate stays locked. After scrolling up, a later downward drag is
			// clamped to 0 by the UP branch, so it cannot pull.
			if(getScrollY() == 0){
				mstate = State.NOMAL;
			}
			Logcat.v("mstate" + mstate);
			isMoveing = false;
			touchY = 0;
			shutTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (0 == initTop) {
				initTop = -99;
				current_Top = -99;
			}

			if (0 == initBottom) {
				initBottom = 640;
				current_Bottom = 640;
			}

			touchY = ev.getY();
			// Positive when the finger has moved down since ACTION_DOWN.
			deltaY = touchY - initTouchY;

			if (deltaY < 0 && mstate == State.NOMAL) {
				mstate = State.UP;
			} else if (deltaY > 0 && mstate == State.NOMAL) {
				mstate = State.DOWN;
			}
			Logcat.v("mstate" + mstate + "getScrollY()" + getScrollY() + "deltaY" + deltaY);
			if (mstate == State.UP) {
				// In UP mode only upward drags count, and ScrollView scrolls normally.
				deltaY = deltaY < 0 ? deltaY : 0;
				isMoveing = false;
				shutTouch = false;
				// 获取位置
				// 整个内容一起动
				lineUp_current_Top = line_up_top - getScrollY();
				lineUp_current_Bottom = line_up_bottom - getScrollY();

				Log.e(TAG, "top=" + getScrollY());

			} else if (mstate == State.DOWN) {
				// The pull engages once the drag reaches the scroll offset. At scrollY 0 any
				// downward drag starts it, while at 120 the drag needs at least 120. isMoveing
				// then stays true until ACTION_UP.
				if (getScrollY() <= deltaY) {
					shutTouch = false;
					isMoveing = true;
				}
				deltaY = deltaY < 0 ? 0 : deltaY;
			}

			if (isMoveing) {
				// Captured once per pull, so later moves always offset from the same resting
				// position.
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				
				// A 300px drag moves inner by 100px and the offset by 300 / 5 = 60.
				float inner_move_H = deltaY / RATIO;
				inner.layout(normal.left, (int) (normal.top + inner_move_H), normal.right, (int) (normal.bottom + inner_move_H));
				
				float image_move_H = deltaY / 5;
				
				current_Top = (int) (initTop + image_move_H);
				current_Bottom = (int) (initBottom + image_move_H);
				
			}
			break;
		}
	}
	
	
	public void animation() {
		if (0 == initTop) {
			initTop = -99;
			current_Top = -99;
		}

		if (0 == initBottom) {
			initBottom = 640;
			current_Bottom = 640;
		}
		
		TranslateAnimation image_Anim = new TranslateAnimation(0f, 0f, Math.abs(initTop - current_Top), 0f);
		
		image_Anim.setDuration(200);
		// TranslateAnimation offsets are relative. With the resting top at 0, the child animates
		// from the dragged distance back to 0 while its real layout is reset at once.
		TranslateAnimation inner_Anim = new TranslateAnimation(0, 0, inner.getTop(), normal.top);
		inner_Anim.setDuration(200);
		inner.startAnimation(inner_Anim);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Clearing normal makes isNeedAnimation false, so the next pull captures the position
		// again.
		normal.setEmpty();

		// 测滑开关
		if (current_Top > (initTop + 50)) {
			if (null != turnListener) {
				turnListener.onTurn();
			}
		}
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}
	
	
	
	private void bindSkins(Context context,Button guang_zhu_btn,Button cancel_black_list_btn){

		final View[] views = new View[]{guang_zhu_btn,cancel_black_list_btn };
		final Drawable[] drawables = new Drawable[]{
				getResources().getDrawable(R.drawable.ge_ren_zi_liao_add_guang_zhu)
				,getResources().getDrawable(R.drawable.ge_ren_zi_liao_cancel_black_list)};
			
		final String[] ss = new String[]{"/ge_ren_zi_liao_add_guang_zhu.png","/ge_ren_zi_liao_cancel_black_list.png"};
		final String[] ss1 = new String[]{"/ge_ren_zi_liao_add_guang_zhu_select.png","/ge_ren_zi_liao_cancel_black_list_select.png"};
			
		
	}
}
