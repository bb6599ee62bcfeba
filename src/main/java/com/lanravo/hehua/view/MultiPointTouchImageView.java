/*
 * Moves and zooms an image by changing the view's own layout frame rather than an image matrix.
 * One finger drags the view. Two fingers zoom it a fixed step at a time around their midpoint. On
 * release, onReScale clamps the width to between minScale and maxScale times startWidth and
 * animates from the old size. Then onRebound snaps edges back inside screenW by screenH with a
 * translate animation. The touch handlers share mode, midPoint and beforeLength across events.
 */
package com.lanravo.hehua.view;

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

    private static final int NONE = 0;// 未选中图片模式
    private static final int DRAG = 1;// 普通拖动图片模式
    private static final int ZOOM = 2;//缩放模式
    private static final int BIGGER = 3;//图片放大
    private static final int SMALLER = 4;//图片缩小
    private int mode = NONE;//设置当前状态模式
    /**
     * Each zoom step changes width and height by this fraction in total. At width 500 and 0.1, one
     * step adds or removes about 50 px.
     */
    private float scale = 0.1f;//设置每次缩放幅度（0 - 1）. 例:0.2f为每次放大/缩小 20%; 0.5f为每次放大/缩小50%
    /**
     * After a second finger goes down, this holds the pinch midpoint as a fraction of the view
     * size multiplied by scale, not pixels. It is used as the left/top share of each step.
     */
    private PointF midPoint = new PointF();
    private float maxScale = 4.0f;//图片最大放大倍数
    private float minScale = 1.0f;//图片最小放大倍数。默认是1，即不允许缩小
    private float beforeLength, afterLength; //两触点距离
    private int start_x, start_y, stop_x, stop_y;//起始左边坐标
    private TranslateAnimation trans;//动画特效
    /**
     * Width recorded at the first layout after a bitmap is set; it is the base for the minScale
     * and maxScale limits.
     */
    private int startWidth = 0;//原图默认宽度
    /**
     * Pivot as a fraction of the view size, used by the release scale animation.
     */
    private float piovtX = 0.5f; //缩放中点
    private float piovtY = 0.5f;

    /**
     * Stays 0 unless the three-argument constructor is used.
     */
    private int screenW; //父对象宽度（一般为设备屏幕宽度）
    private int screenH; //父对象高度（一般为设备屏幕高度）

    public MultiPointTouchImageView(Context context) {
        super(context);
    }
    /**
     * this constructor is very important
     * @param context
     * @param sW
     * @param sH
     */
    public MultiPointTouchImageView(Context context, int sW, int sH) {
        super(context);
        setPadding(0, 0, 0, 0);
        screenW = sW; 
        screenH = sH;
    }

    public MultiPointTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout after a reset records the width, so later frame changes do not
        // move the zoom base.
        if (startWidth == 0) {
            startWidth = right - left;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        int imgW = bm.getWidth();
        int imgH = bm.getHeight();
        int lp_w = 0;//图片weight
        int lp_h = 0;//图片height
        if(imgW > screenW){
            lp_w = screenW;
        } else{
            lp_w = imgW;
        }
        if(imgH > screenH){
            lp_h = screenH;
        } else{
            lp_h = imgH;
        }
        if (imgW >= imgH) {
            if(lp_w ==screenW ){
                lp_h =(int) ((float)imgH * ((float)screenW / (float)imgW));
            }
        } else{
            if(lp_h == screenH){
                lp_w =(int)((float)imgW * ((float)screenH / (float)imgH));
            }
        }
        super.setImageBitmap(bm);
        // Clearing it makes the next onLayout record the new image's width as the zoom base.
        startWidth = 0;
    }

    //求二触点之间的距离
    private float spacing(MotionEvent event) {
        // Needs at least two pointers. Pointers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    //获取事件. 事件类型为图片缩放/拖动
    private void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking drops the pointer-index bits so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mode = DRAG;
                // Raw screen coordinates are used because the view itself moves under the finger.
                // start_x/start_y hold the finger's offset from the view's left/top.
                stop_x = (int) event.getRawX();
                stop_y = (int) event.getRawY();
                start_x = stop_x - getLeft();
                start_y = stop_y - getTop();
                if (event.getPointerCount() == 2)
                    beforeLength = spacing(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // onReScale returns false when no clamping was needed; the rebound then runs at
                // once. Otherwise it runs when the scale animation ends.
                boolean func = onReScale();
                if(!func){
                    onRebound();
                }
                mode = NONE;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                getMidPoint(midPoint, event);
                // A midpoint at x 300 in a 600-wide view gives pivot 0.5 and midPoint.x 0.5 × 0.1
                // = 0.05.
                piovtX = midPoint.x / (float)getWidth();
                piovtY = midPoint.y / (float)getHeight();
                midPoint.x = (midPoint.x / (float)getWidth()) * scale;
                midPoint.y = (midPoint.y / (float)getHeight()) * scale;
                float fS = spacing(event);
                // Fingers 10 px apart or closer do not start zoom, and mode stays DRAG from
                // ACTION_DOWN.
                if (fS > 10f) {
                    mode = ZOOM;
                    beforeLength = spacing(event);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting either finger ends the gesture. The remaining finger moves nothing until
                // a new ACTION_DOWN.
                mode = NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The frame is placed from the raw position saved on the previous event, and
                    // stop_x/stop_y are refreshed afterwards. Each move therefore applies the
                    // position of the event before it.
                    setPosition(stop_x - start_x, stop_y - start_y,stop_x - start_x + getWidth(), stop_y - start_y + getHeight());
                    stop_x = (int) event.getRawX();
                    stop_y = (int) event.getRawY();
                } else if (mode == ZOOM) {
                    float fS = spacing(event);
                    if(fS > 10f){
                    	afterLength = spacing(event);
                    	float gapLenght = afterLength - beforeLength;
                        // Spread changes of 5 px or less are ignored and beforeLength is kept, so
                        // small moves add up until they pass 5. Each qualifying event applies one
                        // fixed step, whatever the distance.
                        if (gapLenght != 0 && Math.abs(gapLenght) > 5f) {
                            if (gapLenght > 0)
                                setScale(scale, BIGGER);
                            else
                                setScale(scale, SMALLER);
                            beforeLength = afterLength;
                        }
                    }
                }
                break;
        }
        return true;
    }


    /**
     * BIGGER pushes left/top out by midPoint of the size and right/bottom by the rest of scale. At
     * width 500 with midPoint.x 0.03, left moves 15 and right 35, which adds 50. SMALLER mirrors
     * this inward. setFrame places the view directly, without a layout pass.
     */
    private void setScale(float temp, int flag) {
        if (flag == BIGGER) {
            this.setFrame(
                    this.getLeft() - (int) (midPoint.x * getWidth()),
                    this.getTop() - (int) (midPoint.y * getHeight()),
                    this.getRight() + (int) ((scale - midPoint.x) * getWidth()),
                    this.getBottom() + (int) (((scale - midPoint.y) * getHeight())));
        } else if (flag == SMALLER) {
            this.setFrame(
                    this.getLeft() + (int) (midPoint.x * getWidth()),
                    this.getTop() + (int) (midPoint.y * getHeight()),
                    this.getRight() - (int) ((scale - midPoint.x) * getWidth()),
                    this.getBottom() - (int) ((scale - midPoint.y) * getHeight()));
        }
    }

    private void setPosition(int left, int top, int right, int bottom) {
        this.layout(left, top, right, bottom);
    }



    /**
     * 手动松开触点，触发视图缩放事件动画
     * @return
     */
    public boolean onReScale() {
        boolean result = true;
        float sX = 1;
        float sY = 1;
        int nowWidth = getWidth();
        int nowHeight = getHeight();
        if(midPoint == null) result = false;
        else{
            //缩放到最大倍数
            if (this.getWidth() > startWidth * maxScale) {
                while (this.getWidth() > startWidth * maxScale) {
                    int left = getLeft() + (int) (midPoint.x * getWidth());
                    int top = getTop() + (int) (midPoint.y * getHeight());
                    int right = getRight() - (int) ((scale - midPoint.x) * getWidth());
                    int bottom = getBottom() - (int) (((scale - midPoint.y) * getHeight()));
                    this.setFrame(left,top,right,bottom);
                }
                sX = (float)nowWidth / (float)getWidth();
                sY = (float)nowHeight / (float)getHeight();
            }
            //缩放到最小倍数
            if (this.getWidth() < startWidth * minScale) {
                // right is raised to at least left + width + 1, so each pass grows by at least one
                // pixel and the loop ends even when a step truncates to 0.
                while (this.getWidth() < startWidth * minScale) {
                    int left = this.getLeft() - (int) (midPoint.x * getWidth());
                    int top = this.getTop() - (int) (midPoint.y * getHeight());
                    int right = Math.max(this.getRight() + (int) ((scale - midPoint.x) * getWidth()), left + getWidth() + 1);
                    int bottom = this.getBottom() + (int) (((scale - midPoint.y) * getHeight()));
                    this.setFrame(left, top,right,bottom);
                }

                sX = (float)nowWidth / (float)getWidth();
                sY = (float)nowHeight / (float)getHeight();
            }
            // 判断是否在最大/最小缩放大小之间
            if(sX == 1 && sY == 1){
                result = false;
            } else{
                // 以下是动画主体
                final ScaleAnimation scaleanim = new ScaleAnimation(sX, 1, sY, 1, ScaleAnimation.RELATIVE_TO_SELF, piovtX, ScaleAnimation.RELATIVE_TO_SELF, piovtY);
                scaleanim.setDuration(300);
                scaleanim.setInterpolator(new AccelerateInterpolator());
                scaleanim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    //动画执行后执行复位动作
                    public void onAnimationEnd(Animation animation) {
                        onRebound();
                    }
                });
                // 启动动画特效
                startAnimation(scaleanim);
            }
        }

        return result;
    }
    /**
     * reset the view to normal status
     * Notice: this method could cause imageview glink.
     */
    public void onRebound() {
        int disX = 0, disY = 0;
        //以下是缩放后执行回弹的动画
        //上下回弹
        if(getHeight() <= screenH){
            if (getTop() < 0 ){
                disY = getTop();
                setPosition(getLeft(),0, getRight(), 0 + getHeight());
            } else if (getBottom() >= screenH){
                disY =getHeight() + getTop() - screenH;
                setPosition(getLeft(),(screenH - getHeight()),getRight(),screenH);
            }
        } else {
            // When taller than the screen, no gap is allowed: a top above 0 pulls up to 0, and a
            // bottom short of screenH pushes down to screenH.
            int Y1 = getTop(); // 还有多少按picture坐标的话Y方向偏移
            int Y2 = getHeight() + getTop() - screenH; 
            if(Y1 > 0) {
                disY = Y1;
                layout(getLeft(), 0, getRight(),
                        0 + getHeight());
            }
            else if(Y2 < 0) // 缩小时
            {
                disY = Y2;
                layout(getLeft(), screenH - getHeight(), getRight(),
                        screenH);
            }
        }
        //左右回弹
        if (getWidth() <= screenW) {
            if (getLeft() < 0) {
                disX = getLeft();
                layout(0, getTop(), 0 + getWidth(), getBottom());
            } else if (getRight() > screenW) {
                disX = getWidth() - screenW + getLeft();
                layout(screenW - getWidth(), getTop(), screenW, getBottom());
            }

        } else {
            int X1 = getLeft(); // 还要滑动多少就到达时的偏移
            int X2 = getWidth() - screenW + getLeft(); // 缩小到窗口的偏移
            if(X1 > 0) {
                disX=X1;
                layout(0, getTop(), 0 + getWidth(),
                        getBottom());
            }
            else if(X2 < 0) {
                disX = X2;
                layout(screenW - getWidth(), getTop(), screenW,
                        getBottom());
            }
        }
        // Grows in zoom steps until both sides are at least 100 px.
        while (getHeight() < 100 || getWidth() < 100) {
            int w = getWidth();
            int h = getHeight();
            setScale(scale, BIGGER);
            // A step too small to add a whole pixel adds one pixel instead.
            setFrame(getLeft(), getTop(), Math.max(getRight(), getLeft() + w + 1), Math.max(getBottom(), getTop() + h + 1));
        }
        // The translate animation starts at the old offset and slides to the snapped frame over
        // 500 ms; it runs only if something moved.
        if(disX != 0 || disY != 0){
            //以下是执行动画主体
            trans = new TranslateAnimation(disX, 0, disY, 0);
            trans.setDuration(500);
            startAnimation(trans);
        }
    }

}
