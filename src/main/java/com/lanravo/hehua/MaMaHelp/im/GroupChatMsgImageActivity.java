/*
 * Previews the image file named by the intent's path extra and reports whether the user confirmed
 * it. onCreate reads the file's size with a bounds-only decode, decodes a sampled RGB_565 copy,
 * and places it in a MultiPointTouchImageView sized to the screen below the status bar. An image
 * wider than it is tall is passed through Tools.rotateImg and decoded again. The back and confirm
 * buttons both return RESULT_OK with a flag extra of "back" or "ok", and onDestroy recycles the
 * decoded bitmap and unbinds the view tree.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.MultiPointTouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class GroupChatMsgImageActivity extends BaseActivity implements OnClickListener
{
    private String tag = "ViewImage";
    private ImageView save;

    private View back;

    private TextView titleTxt;

    /**
     * 显示预览图片
     */
    private RelativeLayout mHallPicShowLay;
    private String path;
    private int mHeight;
    private int mWidth;
    
    /**
     * Holds the first real decode, which onDestroy recycles; weak points to the same bitmap and is
     * cleared with it.
     */
    private Bitmap mbitmap;
    WeakReference<Bitmap> weak;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            CrashHandler.current_classname = tag;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.lmall_preview_image);

            save = (ImageView) findViewById(R.id.topright);
            back = findViewById(R.id.back_button);
            titleTxt =  (TextView) findViewById(R.id.tvName);

            titleTxt.setText("图片预览");

            back.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
            // The topright view becomes the confirm button, drawn with lmall_btn_ok.
            save.setBackground(getResources().getDrawable(R.drawable.lmall_btn_ok));

            back.setOnClickListener(this);
            save.setOnClickListener(this);

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);

            mHallPicShowLay = (RelativeLayout) findViewById(R.id.hallPicShowLay);
            
            path = getIntent().getStringExtra("path");

            // With inJustDecodeBounds set, decodeFile returns no bitmap. It only writes the file's
            // width and height into opts, replacing the values set just above.
            Options opts = new Options();
            opts.outWidth=metric.widthPixels/2;
            opts.outHeight=metric.heightPixels/2;
            opts.inJustDecodeBounds = true;
            mbitmap = BitmapFactory.decodeFile(path, opts);
            
                int srcWidth = opts.outWidth;
                int srcHeight = opts.outHeight;
                // The same Options is reused for the real decode. RGB_565 uses two bytes per pixel
                // instead of four, and inPurgeable and inInputShareable let older Android versions
                // drop and re-read the pixel data.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inJustDecodeBounds = false;
                int desWidth = 1024;
                int desHeigth = 1024;
                // Tools.getFitSample picks inSampleSize from the source size and a 1024 by 1024
                // target. For example, a sample size of 2 decodes a 4000 by 3000 file as 2000 by
                // 1500.
                opts.inSampleSize = Tools.getFitSample(srcWidth, srcHeight, desWidth, desHeigth);
                try
                {
                    FileInputStream stream = new FileInputStream(new File(path));
                    // A missing file or an OutOfMemoryError leaves mbitmap null, and nothing is
                    // added to the layout.
                    mbitmap = BitmapFactory.decodeStream(stream, null, opts);
                    
                    weak = new WeakReference<Bitmap>(mbitmap);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e)
                {
                }
            
            // frame.top of the visible display frame is the status bar height. For example, a 1920
            // px screen with a 72 px status bar, less what Tools.dip2px returns for 44 (say 132
            // px), gives an mHeight of 1716.
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            mWidth  = metric.widthPixels;
            mHeight = metric.heightPixels - statusBarHeight - Tools.dip2px(getApplicationContext(), 44);
            
            if (mbitmap != null)
            {
                MultiPointTouchImageView img = new MultiPointTouchImageView(this, mWidth,mHeight);

                int width = mbitmap.getWidth();
                int height = mbitmap.getHeight();
                Logcat.v("width1" + width + "height1" + height);
                // Only an image strictly wider than tall goes through rotation; a square image is
                // shown as decoded.
                if (width > height)
                {
                    if (path != null)
                    {
						// The second decode uses fresh Options with the same inSampleSize, so the
						// rotated image keeps the first decode's scale.
						Options opts1 = new Options();

						try {
							// 横图旋转90度后重新解码显示
							Tools.rotateImg(path, 90);
							FileInputStream stream1 = new FileInputStream(
									new File(path));
							opts1.inPreferredConfig = Bitmap.Config.RGB_565;
							opts1.inPurgeable = true;
							opts1.inInputShareable = true;
							opts1.inSampleSize = opts.inSampleSize;
							Bitmap mbitmap1 = BitmapFactory.decodeStream(
									stream1, null, opts1);
							img.setImageBitmap(mbitmap1);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
						}

                    }
                }
                else
                {
                    img.setImageBitmap(mbitmap);
                }
                mHallPicShowLay.addView(img);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mbitmap != null && !mbitmap.isRecycled())
        {
            mbitmap.recycle();
            mbitmap = null;
            weak = null;
        }
        unbindDrawables(findViewById(R.id.ll));

        System.gc();
    }

    /**
     * Both buttons return RESULT_OK, so the caller tells them apart by the flag extra, "back" or
     * "ok".
     */
    public void onClick(View v)
    {
        if (v == back)
        {
            Intent i = new Intent();
            i.putExtra("flag", "back");
            this.setResult(RESULT_OK, i);
            finish();
        }
        else if (v == save)
        {
            Intent i = new Intent();
            i.putExtra("flag", "ok");
            this.setResult(RESULT_OK, i);
            finish();
        }
    }

    protected void initViews()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CrashHandler.current_classname = tag;
    }

    /**
     * Reports the pause to Umeng's MobclickAgent.
     */
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onStop()
    {
        super.onStop();
        CmccDataStatistics.onStop(this);

    }

    /**
     * The same depth-first unbinding as in GroupChatMembers: background callbacks are cleared,
     * children are removed, and any exception is ignored.
     */
    private void unbindDrawables(View view)
    {

        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        try
        {
            if (view instanceof ViewGroup)
            {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
        catch (Exception e)
        {

        }
    }
}
