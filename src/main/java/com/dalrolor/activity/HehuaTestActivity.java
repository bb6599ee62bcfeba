/*
 * Diagnostic screen that adds an error-page view with a button to layout_er and prints the screen
 * resolution and the current uid in tv_test. Pressing the error page's button shows a toast and
 * opens ExperienceDetailsActivity.
 */
package com.dalrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.pushseed.ExperienceDetailsActivity;
import com.lanravo.hehua.utils.Toast;

public class HehuaTestActivity extends BaseActivity
{
	private ErrorPagerView error_page_ll;
	private LinearLayout layout_er;
	
	private TextView tv_test;
	
	private int screenWidth ;
	private int screenHeight ;
	
	private DisplayMetrics dm = new DisplayMetrics();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_test_act);
		initViews();
	}

	
	/**
	 * Reads the display metrics from resources, stores them in screenWidth/screenHeight and
	 * returns them as "width*height", e.g. 1080 and 1920 give "1080*1920".
	 */
	private String getPix(){
		dm = getResources().getDisplayMetrics();  
		screenWidth = dm.widthPixels;  
		screenHeight = dm.heightPixels;  
		return screenWidth +"*"+ screenHeight;
	}
	
	@Override
	protected void initViews()
	{
		layout_er = (LinearLayout) findViewById(R.id.layout_er);
		View view = LayoutInflater.from(this).inflate(R.layout.hehua_layout_error, null);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
		layout_er.addView(view);
		// Fills the error page with a message and a button label, which makes the button that the
		// listener below handles visible.
		error_page_ll.showNoContentError("被你发现了","可以点");
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
		{
			@Override
			public void onButtonClickListener()
			{
				Toast.makeText(HehuaTestActivity.this, "快乐的测试", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(HehuaTestActivity.this, ExperienceDetailsActivity.class));
			}
		});
		
		tv_test= (TextView) findViewById(R.id.tv_test);
		// getPix is called here, so the screenWidth/screenHeight fields are set only once this
		// line runs.
		tv_test.setText("本机分辨率为："+getPix()+"\n"+"当前uid："+Login.getUid(this));
	}
}
