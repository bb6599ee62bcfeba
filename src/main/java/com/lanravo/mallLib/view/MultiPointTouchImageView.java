/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by changing its own
 * layout frame rather than an image matrix. onTouchEvent tracks a mode (NONE, DRAG, ZOOM): drags
 * call layout with the finger offset, and pinches call setScale in steps of the scale fraction
 * around the pinch midpoint. When the first finger lifts, onReScale clamps the width between
 * minScale and maxScale times startWidth and animates that change. onRebound then pushes the view
 * back inside the screenW by screenH bounds, with a translate animation from the old position.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class MultiPointTouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int BIGGER = 3;
	private static final int SMALLER = 4;
	private int mode = 0;
	private float beforeLength;
	private float afterLength;
	/**
	 * Fraction of the current size added or removed per zoom step; 0.1 means each step changes
	 * width and height by about 10%.
	 */
	private float scale = (float) 0.1;
	/** 图片中心点 */
	private PointF midPoint = new PointF();
	/** 拖动时的触摸坐标 */
	private int start_x, start_y, stop_x, stop_y;
	private TranslateAnimation trans;
	public MultiPointTouchImageView(Context context) {

		super(context);

	}

	/**
	 * 图片最大放大倍数 在ImageView界面最大放大倍数 起始宽度的4倍
	 */
	private float maxScale = 4;// X scale
	/**
	 * 图片最小缩小倍数 不能缩小了
	 */
	private float minScale = 1;// X scale

	/** 图片起始宽度 */
	private int startWidth = 0;

	/** X轴 中心点 与图片的比例 */
	private float piovtX = 0.5f;
	/** Y轴 中心点 与图片的比例 */
	private float piovtY = 0.5f;

	/**
	 * The only constructor that sets screenW and screenH, which onRebound uses as its bounds; with
	 * the other constructors they stay 0.
	 */
	public MultiPointTouchImageView(Context context, int w, int h) {
		super(context);
		this.setPadding(0, 0, 0, 0);
		screenW = w;
		screenH = h;
	}


	public MultiPointTouchImageView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Records the width of the first layout as the 1x reference for the zoom limits; later
		// layouts from dragging or zooming leave it alone until setImageBitmap resets it.
		if (startWidth == 0) {
			startWidth = (right - left);
		}
	}

	/** 屏幕的宽度 */
	private int screenW;
	/** 屏幕的高度 */
	private int screenH;

	@Override
	public void setImageBitmap(Bitmap bm) {
		int imgW = bm.getWidth();
		int imgH = bm.getHeight();
		int layout_w = 0;
		int layout_h = 0;
		if (imgW > screenW) {
			layout_w = screenW;
		} else {
			layout_w = imgW;
		}
		if (imgH > screenH) {
			layout_h = screenH;
		} else {
			layout_h = imgH;
		}
		if (imgW < imgH) {
			if (layout_h == screenH) {
				layout_w = (int) (imgW * ((float) screenH / (float) imgH));
			}
		} else {
			if (layout_w == screenW) {
				layout_h = (int) (imgH * ((float) screenW / (float) imgW));
			}
		}
		super.setImageBitmap(bm);
		// Reset so that the next onLayout records this image's width as the reference size.
		startWidth = 0;

	}

	/** 两个触摸点的距离 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 获取两个触摸点的中心点 */
	private void getMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 多点触摸
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				// 移动程序时记录起始坐标点P1
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				// Offset of the finger inside the view, so a drag keeps the same point of the
				// image under the finger.
				start_x = stop_x - this.getLeft();
				start_y = stop_y - this.getTop();
				// 第一个手指落下时对此状态进行修改
				if (event.getPointerCount() == 2) {
					beforeLength = spacing(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// 减去上次的起始坐标点P1
					// 移动程序时存入坐标点P2
					// 现在的坐标点P1减去左边
					setPosition(stop_x - start_x, stop_y - start_y, stop_x - start_x + getWidth(), stop_y - start_y + getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				}
				/** 多点缩放 */
				else if (mode == ZOOM) {

					// 开始控制触摸事件
					if (spacing(event) > 10f) {
						afterLength = spacing(event);
						float gapLenght = afterLength - beforeLength;
						if (gapLenght == 0) {

						} else if (Math.abs(gapLenght) > 5f) {
							float temp = scale;

							if (gapLenght > 0) {
								setScale(temp, BIGGER);
							} else {
								setScale(temp, SMALLER);
							}

							beforeLength = afterLength;
						}
					}
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				/** 设置多点放大缩小图片 */
				getMidPoint(midPoint, event);

				// 直接取图片的缩放中点
				piovtX = midPoint.x / getWidth();
				piovtY = midPoint.y / getHeight();
				midPoint.x = (midPoint.x / getWidth()) * scale;
				midPoint.y = (midPoint.y / getHeight()) * scale;

				if (spacing(event) > 10f) {
					mode = ZOOM;
					beforeLength = spacing(event);
				}
				break;
			// Falls through into the pointer-up case, so the mode also returns to NONE.
			case MotionEvent.ACTION_UP:// 第一个手指松开时
				if (!onReScale()) {
					onRebound();
				}

			case MotionEvent.ACTION_POINTER_UP:
				// 当两个点同时松开
				mode = NONE;
				break;
		}

		return true;
	}

	/**
	 * BIGGER moves each edge outward by the midpoint-weighted share of one scale step, and SMALLER
	 * moves each edge inward by the same amounts.
	 */
	private void setScale(float temp, int flag) {
		if (flag == BIGGER) {
			setFrame(getLeft() - (int) (midPoint.x * getWidth()), getTop() - (int) (midPoint.y * getHeight()), getRight() + (int) ((scale - midPoint.x) * getWidth()), getBottom() + (int) ((scale - midPoint.y) * getHeight()));
		} else if (flag == SMALLER) {
			setFrame(getLeft() + (int) (midPoint.x * getWidth()), getTop() + (int) (midPoint.y * getHeight()), getRight() - (int) ((scale - midPoint.x) * getWidth()), getBottom() - (int) ((scale - midPoint.y) * getHeight()));
		}
	}

	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	/**
	 * Returns true when it started a correcting animation. That animation calls onRebound when it
	 * ends, so the touch handler calls onRebound itself only on false.
	 */
	public boolean onReScale() {
		// 缩放比例 Y
		boolean isNeedRestart = false;
		float yScale = 1f;
		// 缩放比例 X
		float xScale = 1f;
		int width = getWidth();
		int height = getHeight();
		if (midPoint != null) {
			if (getWidth() > (startWidth * maxScale)) {
				// Shrinks one step at a time. For example, with startWidth 400 and width 1800
				// (limit 1600), the width goes 1800, 1620, 1458, giving xScale 1800/1458 ≈ 1.23
				// for the animation.
				while (getWidth() > (startWidth * maxScale)) {
					setFrame(getLeft() + (int) (midPoint.x * getWidth()), getTop() + (int) (midPoint.y * getHeight()), getRight() - (int) ((scale - midPoint.x) * getWidth()), getBottom() - (int) ((scale - midPoint.y) * getHeight()));
				}
				xScale = (float) width / (float) getWidth();
				yScale = (float) height / (float) getHeight();
			}
			if (getWidth() < startWidth * minScale) {
				while (getWidth() < startWidth * minScale) {
					int oldWidth = getWidth();
					setFrame(getLeft() - (int) (midPoint.x * getWidth()), getTop() - (int) (midPoint.y * getHeight()), getRight() + (int) ((scale - midPoint.x) * getWidth()), getBottom() + (int) ((scale - midPoint.y) * getHeight()));
					// If integer truncation makes a step add nothing on a tiny view, one extra
					// pixel of width keeps the loop moving.
					if (getWidth() <= oldWidth) {
						setFrame(getLeft(), getTop(), getRight() + 1, getBottom());
					}
				}
				xScale = (float) width / (float) getWidth();
				yScale = (float) height / (float) getHeight();
			}
			if (xScale != 1 || yScale != 1) {
				// Animates from the old size down to the new frame size around the last pinch
				// pivot, so the size change looks smooth.
				ScaleAnimation scaleanim = new ScaleAnimation(xScale, 1, yScale, 1, Animation.RELATIVE_TO_SELF, piovtX, Animation.RELATIVE_TO_SELF, piovtY);
				scaleanim.setDuration(300);
				scaleanim.setInterpolator(new AccelerateInterpolator());
				scaleanim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						onRebound();
					}
				});
				startAnimation(scaleanim);
				isNeedRestart = true;
			}

		}
		return isNeedRestart;
	}

	public void onRebound() {
		// 差值
		int i = 0, Y1 = 0, Y2 = 0;
		int j = 0, X1 = 0, X2 = 0;
		// 判断高度 getHeight() <= screenH
		if (this.getHeight() <= screenH) {
			if (this.getTop() < 0) {
				i = getTop();
				setPosition(this.getLeft(), 0, this.getRight(), 0 + this.getHeight());

			} else if (this.getBottom() >= screenH) {
				i = (this.getTop() + this.getHeight()) - screenH;
				setPosition(this.getLeft(), screenH - this.getHeight(), this.getRight(), screenH);

			}
		}

		// 判断高度 getHeight() > screenH
		else {
			Y1 = getTop();
			Y2 = (this.getTop() + this.getHeight()) - screenH;
			if (Y1 > 0) {
				i = Y1;
				layout(getLeft(), 0, getRight(), 0 + getHeight());

			} else if (Y2 < 0) {
				i = Y2;
				layout(getLeft(), screenH - getHeight(), getRight(), screenH);

			}
		}

		// 判断宽度 getWidth() <= screenW
		if (this.getWidth() <= screenW) {
			if (this.getLeft() < 0) {
				j = this.getLeft();
				layout(0, this.getTop(), 0 + this.getWidth(), this.getBottom());

			} else if (this.getRight() > screenW) {
				j = (this.getWidth() - screenW) + this.getLeft();
				layout(screenW - this.getWidth(), this.getTop(), screenW, this.getBottom());

			}
		}
		// 判断宽度 getWidth() > screenW
		else {
			X1 = this.getLeft();
			X2 = (this.getWidth() - screenW) + this.getLeft();
			if (X1 > 0) {
				j = X1;
				layout(0, this.getTop(), 0 + this.getWidth(), this.getBottom());

			} else if (X2 < 0) {
				j = X2;
				layout(screenW - this.getWidth(), this.getTop(), screenW, this.getBottom());

			}
		}
		// 宽或高小于100时继续放大
		while ((this.getHeight() < 100 || this.getWidth() < 100)) {
			int oldW = this.getWidth();
			int oldH = this.getHeight();
			setScale(scale, MultiPointTouchImageView.BIGGER);
			if (this.getWidth() <= oldW || this.getHeight() <= oldH) {
				setFrame(getLeft(), getTop(), getRight() + (this.getWidth() <= oldW ? 1 : 0), getBottom() + (this.getHeight() <= oldH ? 1 : 0));
			}
		}

		if (j != 0 || i != 0) {
			// Starts at the old offset and slides to 0, so the snap back appears as motion.
			trans = new TranslateAnimation(j, 0f, i, 0f);
			trans.setDuration(500);
			this.startAnimation(trans);
		}
	}

}
