/*
 * Shows the items of one special topic; the class is marked deprecated. onCreate reads spe_id and
 * the title from the intent extras, starts the request when spe_id exists, then binds the views
 * and the adapter on specialList. getGroupSpecial runs ActionSpecialDetail on executorService with
 * a map holding spe_id. Each listener callback posts to the UI thread, filling the list when data
 * arrives or inflating an error view with a message otherwise.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.RecommReformFragmentAdapter;
import com.dalrolor.bean.action.ActionSpecialDetail;
import com.dalrolor.bean.apifactorybean.recomm.HehuaIndexCatedata;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 团购详情
 * 
 **/
@Deprecated
public class HehuaSpecialDetailActivity extends BaseActivity{

	private String spe_id;
	private PullToRefreshListView lv_bannerin;
	private RecommReformFragmentAdapter adapter;
	private LinearLayout layout_er;
	private ErrorPagerView error_page_ll;
	private TextView tvName;
	private View back_button;
	private RelativeLayout back_rl;
	
	/**
	 * Backing list the adapter reads; it is refilled in place on success.
	 */
	private ArrayList<HehuaIndexCatedata> specialList = new ArrayList<HehuaIndexCatedata>();
	/**
	 * Default title, overwritten in onCreate by the "titel" extra, which is null if that extra is
	 * absent.
	 */
	private String titel = "专题详情";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerin);
        spe_id = this.getIntent().getExtras().getString("spe_id");
        titel = this.getIntent().getExtras().getString("titel");
        // Without spe_id no request is sent and only a toast is shown; the views are still bound.
        if (spe_id != null) {
        	initData();
		}else {
			Toast.makeText(HehuaSpecialDetailActivity.this, "id为空", Toast.LENGTH_SHORT).show();
		}
        initViews();
    }

    @Override
    protected void initViews() {
    	layout_er = (LinearLayout) findViewById(R.id.layout_er);
		tvName = (TextView) findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		tvName.setText(titel);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        lv_bannerin = (PullToRefreshListView) findViewById(R.id.lv_bannerin);
		adapter = new RecommReformFragmentAdapter(this, specialList);
		lv_bannerin.setAdapter(adapter);
    }
    
    /**
     * 初始化列表
     */
    private void initData() {
    	getGroupSpecial();
	}
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
    }
    
    /**
     * 获取专题详情
     */
    private void getGroupSpecial() {
    	executorService.execute(new Runnable() {
    		
    		@Override
    		public void run() {
    			ActionSpecialDetail action = new ActionSpecialDetail();
    			// LinkedHashMap keeps the request parameters in insertion order; only spe_id is
    			// sent.
    			LinkedHashMap<String, String> catedataMap = new LinkedHashMap<String, String>();
				catedataMap.put("spe_id", spe_id);
    			action.getData(catedataMap,new ActionSpecialDetail.SpecialDetailListener() {
					
					@Override
					public void RequestSuccess(final ArrayList<HehuaIndexCatedata> mList) {
						
						HehuaSpecialDetailActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A null or empty result counts as no content and shows the error
								// view rather than an empty list.
								if(mList!=null&&mList.size()>0){
		    						specialList.clear();
		    						specialList.addAll(mList);
		    						adapter.notifyDataSetChanged();
		    					}else{//为空显示异常
		    						showError("竟然没有团购信息~");
		    					}
							}
						});
					}
					
					@Override
					public void RequestFailed(final String msg) {
						HehuaSpecialDetailActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showError(msg);
							}
						});
					}
					
					@Override
					public void LoginTimeout(String str) {
						HehuaSpecialDetailActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showError("网络不给力喔~");
							}
						});
					}
				});
			}
		});
	}
    /**
	 * 服务器异常
	 */
	private void showError(String message){
		// Each call inflates a new error layout and appends it to layout_er, so repeated errors
		// add further views; error_page_ll then refers to the newest one.
		View view =LayoutInflater.from(HehuaSpecialDetailActivity.this).inflate(R.layout.hehua_layout_error, null);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
		layout_er.addView(view);
		// Shows the message with the empty-cart image and no button.
		error_page_ll.showNoContentErrorNobutton(message, R.drawable.hehua_shopping_cart__empty_logo);
	}
}
