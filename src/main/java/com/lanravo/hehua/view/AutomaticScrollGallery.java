/*
 * Auto-advances a Gallery one item every three seconds, wrapping from the last item back to the
 * first, and decides for each gesture whether it or an enclosing pager handles a horizontal drag.
 * A Timer thread only posts messages, and the Handler changes the selection. onInterceptTouchEvent
 * records the down point. onTouchEvent makes one direction decision once a move passes the touch
 * slop, then sets mLastMotionX to -1 so later moves in that gesture skip the decision.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class AutomaticScrollGallery extends Gallery{

	/**
	 * While true, timer ticks post nothing, which pauses auto-scroll without cancelling the Timer.
	 */
	boolean mFlag = false;
	private Timer timer = null;

	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;

	/**
	 * Bound to the looper of the thread that constructs the view, so selection changes requested
	 * from the Timer thread run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int selectedItemPosition = getSelectedItemPosition();
			// At the last item (position 4 of 5, for example) it steps left and then selects 0 to
			// wrap. Otherwise it sends a right step and then calls setSelection with the position
			// read before that step.
			if(selectedItemPosition >= getCount()-1){
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				setSelection(0,true);

			}else{
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				setSelection(selectedItemPosition,true);
			}
		}
	};

	public AutomaticScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initTimer();
	}

	public AutomaticScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initTimer();
	}

	public AutomaticScrollGallery(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		initTimer();
	}

	/**
	 * Cancels any earlier Timer first, so only one runs. The first tick comes 3000 ms after the
	 * call, then one every 3000 ms.
	 */
	private void initTimer() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if(!mFlag)
					mHandler.sendEmptyMessage(1);
			}
		}, 3000, 3000);
	}

	public void startAutoScroll(){
		initTimer();
	}

	public void stopAutoScroll(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	public void destoryAutoScroll(){
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}


	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	/**
	 * Any fling becomes a single D-pad step, so it moves exactly one item whatever its velocity.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int kcode = isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(kcode, null);  
		return true;  
	}
	//解决和ViewPager和左右滚动控件的滑动冲突
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			//请求父控件不要拦截触摸事件
			requestParentDisallowInterceptTouchEvent(true);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			res = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means the direction was already decided for this gesture, so Gallery scrolls as
			// usual.
			if(mLastMotionX == -1){
				res = super.onTouchEvent(event);
				break;
			}
			//最后一次触摸到屏幕上的座标
			float x = event.getX();
			float y = event.getY();
			//与上一次触摸到屏幕上的座标的移动偏移量
			float diffX = x - mLastMotionX;
			float diffY = y - mLastMotionY;
			//大于最小移动距离
			float absDiffX = Math.abs(diffX);
			float absDiffY = Math.abs(diffY);
			// Example: diffX 30 and diffY 20 give about 33.7 degrees, which counts as a horizontal
			// drag. Moves up to and including the deciding one are consumed without reaching
			// super.
			if(absDiffX > mTouchSlop || absDiffY > mTouchSlop){
				if(absDiffX!=0){
					//移动偏移量与X轴的角度
					double radian = Math.atan(absDiffY/absDiffX);
					//将弧度转换为角度
					double degrees = Math.toDegrees(radian);
					//角度不大于45度
					if(degrees <= 45){
						// Ancestors may take the drag only at an end the gallery cannot pass:
						// position 0 dragging right, or the last item dragging left.
						int selectedItemPosition = getSelectedItemPosition();
						if(selectedItemPosition == 0 && diffX >0){//已经是第一个Item,继续向左移动
							//由上层ViewPager控件拦截触摸事件处理,根据情况是否左右滑动ViewPager控件显示
							allowInterceptTouchEventBelowViewPager();
						}else if(selectedItemPosition == (getCount()-1) && diffX<0){//已经是最后一个Item,继续向右移动
							requestParentDisallowInterceptTouchEvent(false);
						}else{//不是第一Item或最后一个Item，不允许父控件拦截触摸事件
							requestParentDisallowInterceptTouchEvent(true);
						}
					}else{//不要切换ViewPager中的标页
						requestParentDisallowInterceptTouchEvent(false);
					}
					mLastMotionX = -1;
				}else{//不要切换ViewPager中的标页
					requestParentDisallowInterceptTouchEvent(false);
					mLastMotionX = -1;
				}
			}
			res = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			res = super.onTouchEvent(event);
			break;
		default:
			res = super.onTouchEvent(event);
		}
		return res;
	}

	/**
	 * 要求上层控件是否拦截触摸事件处理
	 * 
	 * @param disallowIntercept true：要求父控件不拦截触摸事件，（当前控件自行处理），false：要求父控件拦截触摸事件<br/>
	 *  												  注意：如果要求父控件或者更上层控件拦截触摸事件，
	 *  												  需要确保父控件或者更上层控件OnInterceptTouchEvent方法里面可拦截
	 */
	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept){
		// ViewGroup forwards this request to its own parent, so it reaches every ancestor.
		ViewParent parent = getParent();
		if(parent!=null)parent.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	/**
	 * 不明确父控件是否拦截来事件。找到上层的MyViewPager控件，若其不在第一页，则要求其父控件不拦截触摸事件，由它处理左右滑动。
	 */
	private void allowInterceptTouchEventBelowViewPager(){
		// Clears the flag up the whole chain. Then, if the nearest MyViewPager is past page 0, it
		// sets the flag again from that pager's parent upward, so only the pager may intercept and
		// page back.
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parent = this;
		do{
			parent = parent.getParent();
			if(parent==null)break;
			if(parent instanceof MyViewPager){//滑动冲突由此控件处理
				MyViewPager viewPager = (MyViewPager)parent;
				if(viewPager.getCurrentItem()>0){//ViewPager后页允许显示，则由其处理冲突事件，否则还是由父控件处理
					parent = viewPager.getParent();
					if(parent!=null)parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
		}while(parent!=null);
	}
}
