/*
 * Shows the details of a group-buy for the group_id passed in the intent. onCreate reads the id,
 * binds the views, then calls getGroupReason. That method fetches the info on executorService and
 * posts back to the UI thread to fill the texts. The scroll view stays invisible until that data
 * arrives, so no blank fields show.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GroupOnInfoBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;

/**
 * 拼成新团
 *
 */
public class HehuaReasonActivity extends BaseActivity{

	private ImageView img_top_left;
	private ScrollView sv_main;
	
	private TextView tv_recommend;
	private TextView tv_address;
	private TextView tv_express;
	private TextView tv_delivery_time;
	private TextView tv_extend_url;
	private TextView tv_resontitle;
	private TextView tv_servicetitle;
	private TextView tv_title;
	
	private String group_id;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupon_reason);
        // Null when the intent has no "group_id" extra; in that case no request is made.
        group_id = this.getIntent().getStringExtra("group_id");
        initViews();
        getGroupReason();
    }

    @Override
    protected void initViews() {
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		img_top_left.setOnClickListener(this);
		
		sv_main = (ScrollView) findViewById(R.id.sv_main);
		// Hidden until the response is shown.
		sv_main.setVisibility(View.INVISIBLE);
		
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_express = (TextView) findViewById(R.id.tv_express);
		tv_delivery_time = (TextView) findViewById(R.id.tv_delivery_time);
		tv_extend_url = (TextView) findViewById(R.id.tv_extend_url);
		
		tv_resontitle = (TextView) findViewById(R.id.tv_resontitle);
		tv_servicetitle = (TextView) findViewById(R.id.tv_servicetitle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		// setTextType is applied to every text view on the page.
		HehuaUtils.setTextType(this, tv_recommend);
		HehuaUtils.setTextType(this, tv_address);
		HehuaUtils.setTextType(this, tv_express);
		HehuaUtils.setTextType(this, tv_delivery_time);
		HehuaUtils.setTextType(this, tv_extend_url);
		HehuaUtils.setTextType(this, tv_resontitle);
		HehuaUtils.setTextType(this, tv_servicetitle);
		HehuaUtils.setTextType(this, tv_title);
    }
    
	private void setViewText(GroupOnInfoBean mGroupOnInfoBean){
		// A null bean leaves the texts as they are in the layout; the scroll view is still made
		// visible after this call.
		if(mGroupOnInfoBean!=null){
			tv_recommend.setText(mGroupOnInfoBean.getRecommend());
			// Each line is numbered 1 to 4 and built as label, full-width colon, then value. The
			// delivery line wraps the day count, so 3 gives "接到订单 3天内发货".
			tv_address.setText("1."+"发货地址"+"："+mGroupOnInfoBean.getAddress());
			tv_express.setText("2."+"合作快递"+"："+mGroupOnInfoBean.getExpress());
			tv_delivery_time.setText("3."+"发货时间"+"："+"接到订单"+" "+mGroupOnInfoBean.getDelivery_time()+"天内发货");
			tv_extend_url.setText("4."+"团品网址"+"："+mGroupOnInfoBean.getExtend_url());
		}
	}
    
    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();
			break;
		}
	}
    
    /**
     * 获取拼成新团数据
     */
    private void getGroupReason() {
    	if(group_id!=null){
    		executorService.execute(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					// The blocking network call runs off the UI thread; views are touched only
    					// inside runOnUiThread.
    					final HehuaResultBean<GroupOnInfoBean> mBean = MallNetManager.getGrouponInfo(group_id);
    					HehuaReasonActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setViewText(mBean.getDataBean());
								sv_main.setVisibility(View.VISIBLE);
							}
						});
    				} catch (Exception e) {
    					// Any exception thrown while requesting or posting is printed, and the
    					// page stays hidden.
    					e.printStackTrace();
    				}
    			}
    		});
    	}
    }
}
