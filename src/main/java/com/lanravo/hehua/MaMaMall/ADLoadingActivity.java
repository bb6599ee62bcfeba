/*
 * Shows an ad image passed in the Intent. When it is tapped, the screen opens a page chosen by the
 * ad's type, forwards the ad and any tid, type and nick_name extras, then closes itself. onCreate
 * loads the image synchronously on the inherited executor and then signals updateuiHandler. That
 * handler sets the image and attaches the click handler on the main thread.
 */
package com.lanravo.hehua.MaMaMall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.domain.ADBean;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

public class ADLoadingActivity  extends BaseActivity{
	ImageView imageView1;
	ADBean adBean;
	Bitmap bitmap ;
	String tid;
	String type;
	String nick_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_adlayout);
		if(getIntent().getStringExtra("tid") != null){
			tid = getIntent().getStringExtra("tid");
		}
		if(getIntent().getStringExtra("type") != null){
			type = getIntent().getStringExtra("type");
		}
		if(getIntent().getStringExtra("nick_name") != null){
			nick_name = getIntent().getStringExtra("nick_name");
		}
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		// Without an "ad" extra nothing is loaded and no click listener is set, so the layout
		// stays as inflated.
		if(getIntent().getSerializableExtra("ad") != null){
			 this.adBean = (ADBean) getIntent().getSerializableExtra("ad");
			 
			  executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						 bitmap = imageLoader.loadImageSync(adBean.getPicture(), options);
						 
						
						updateuiHandler.sendEmptyMessage(0);
					}
				});;
		}
		
	}

	@Override
	protected void initViews() {
		
		
	}
	/**
	 * Created on the main thread with no Looper argument, so handleMessage runs on the UI thread
	 * and may touch imageView1.
	 */
	private Handler updateuiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			imageView1.setBackgroundDrawable(new BitmapDrawable(bitmap));
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(adBean != null){
						// This local type shadows the field, so the "type" extra added below is
						// the ad's type, not the one received in the Intent.
						String type = adBean.getType();
						Intent intent = new Intent();
						String id = adBean.getId();
						
						if (type.equals("1")) {
							// 精选
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
						} else if (type.equals("2")) {
							// 品牌mama
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
							intent.putExtra("tab", "2");
						} else if (type.equals("3")) {
							// 品牌宝宝
						} else if (type.equals("4")) {
							// 品类
							intent.setClass(ADLoadingActivity.this,
									MallMainActivity.class);
							intent.putExtra("tab", "1");
						} else if (type.equals("5")) {
							
						} else if (type.equals("6")) {
							
						} else if (type.equals("7")) {
							
						} else if (type.equals("8")) {//网页链接
							// For type 8 the ad id is used as a URL and opened with ACTION_VIEW;
							// the code still goes on to start the fallback page below.
							Uri uri = Uri.parse(id);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
						
						
						intent.putExtra("ad", adBean);
						
						if(!StringUtils.isEmpty(tid)){
							intent.putExtra("tid", tid);
						}
						
						if(!StringUtils.isEmpty(type)){
							intent.putExtra("type", type);
						}
						
						if(!StringUtils.isEmpty(nick_name)){
							intent.putExtra("nick_name", nick_name);
						}
						// Types that set no class (3, 5 to 8 and any other value) fall back to
						// MallMainActivity without a tab extra.
						if (intent.getComponent() == null) {
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
						}
						startActivity(intent);
						finish();	
				
					}
				}
			});
		}
	};
}
