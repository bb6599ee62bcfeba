/*
 * Shows a user's group-buy goods in a two-column list so that one can be picked and returned to
 * the calling screen. onCreate builds the views, reads the uid extra and then fetches page 1 on
 * the executor. mHandler gets the parsed list on the main thread, pairs it into rows and feeds the
 * adapter, while the adapter's LoadCallback fetches later pages on its own. The selection lives in
 * the adapter; the send button reads it and finishes with RESULT_OK and the chosen item's fields
 * as extras. A receiver registered in onCreate and removed in onDestroy redraws the list on a
 * share-select broadcast.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.LMListView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSellingShareActivity extends BaseActivity{
	private LMListView lmListView;
	private TextView showTV;
	private Button showBtn;
	private ImageView errorPageIV;
	private View mShoppingCartView ;
	private Dialog dialog ;
	private RelativeLayout errorPageRL;
	/**
	 * Items asked for per request, and also the threshold for showing the "more" footer after a
	 * load.
	 */
	private int pageSize = 10;
	private int visibleLastIndex = 1;
	/**
	 * Page for the first getGroupBuy call; mHandler's footer logic runs only while this is 1, then
	 * moves it to 2.
	 */
	private int pager = 1;
	private GroupChatSellingShareAdapter gcsellAdapter ;
	private String uid ;
	/**
	 * A failure message reaches mHandler's default branch, which only closes the loading dialog.
	 */
	private static final int LOAD_DATA_LIST_SUCCESS = 2;
	private static final int LOAD_DATA_LIST_FAILURE = 1;
	Context mContext ;
	/**
	 * Copied from the share-select broadcast extras; onCreate resets them to 0 and 1.
	 */
	private int line ;
	private int row;
	public int RESULT_CODE = 111 ;
	DataChanageReceiver dataChanageReceiver ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_groupchatselling_layout);
		line = 0;
		row = 1;
		mContext = this ;
		// initViews must run before getGroupBuy because it reads uid from the intent, and the
		// request sends that uid.
		initViews();
		getGroupBuy(pager);
	    // The receiver stays registered for the life of the activity and is unregistered in
	    // onDestroy.
	    IntentFilter filter=new IntentFilter();
	    filter.addAction("com.hehua.chatshareselect");
	    dataChanageReceiver=new DataChanageReceiver();
	    registerReceiver(dataChanageReceiver, filter);
	}
	class DataChanageReceiver extends BroadcastReceiver{  
        @Override     
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("com.hehua.chatshareselect")){
        		// Missing extras fall back to 0; after storing them, the list is asked to redraw.
        		line = intent.getIntExtra("line", 0);
        		row = intent.getIntExtra("row", 0);
        		runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						gcsellAdapter.notifyDataSetChanged();
					}
				});
        	
        	}
        	
        }
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
         // The receiver is created only in onCreate, so this guards against onCreate having
         // stopped before registration.
         if (dataChanageReceiver != null) {  
        	  unregisterReceiver(dataChanageReceiver); 
         }
         
    }
	@Override
	protected void onPostResume(){
		super.onPostResume();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	/**
	 * NewApi is suppressed for View.setBackground on the right button, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		lmListView = (LMListView) findViewById(R.id.lv_data);
		findViewById(R.id.tv_rolla).setVisibility(View.GONE);
		
		errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
		showBtn = (Button) findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		showTV = (TextView) findViewById(R.id.error_show_tv);
		showTV.setOnClickListener(this);
		errorPageIV = (ImageView) findViewById(R.id.error_page_iv);
		// Loads the pages after the first for the adapter's lazy loading. It repeats the request
		// and pairing of getGroupBuy and mHandler, but returns the rows instead of adding them. It
		// returns null when the parse gives nothing.
		gcsellAdapter = new GroupChatSellingShareAdapter(this,line,row,new GenericAutoRefreshAdapter2.LoadCallback() {
			
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				String result = RespMallNetManager.getGroupBuy(GroupChatSellingShareActivity.this, uid, page,pageSize,1,"gdetail");
				List<GroupChatSellingShareBean> chatSellBeans = GroupChatSellingShareBean.respDataBean(result);
				if (chatSellBeans != null && !chatSellBeans.isEmpty()) {
				
					// group the goods into rows of two
					List<ArrayList<GroupChatSellingShareBean>> beans = new ArrayList<ArrayList<GroupChatSellingShareBean>>();
					int size = chatSellBeans.size();
					ArrayList<GroupChatSellingShareBean> temp = null;
					// Pairs items into rows: for a,b,c,d,e, i=0 starts [a] and i=1 completes
					// [a,b]; likewise [c,d]; i=4 starts [e], and i==size-1 adds it alone, giving
					// three rows.
					for (int i = 0; i < size; ++i) {
						
						if (i % 2 == 0) {
							temp = new ArrayList<GroupChatSellingShareBean>();
						}
						temp.add(chatSellBeans.get(i));
						
						if ((temp != null && temp.size() == 2)||i==size-1) {
							beans.add(temp);
						}
					}
					 
						// The first slot is the raw item count, not the row count, so a page of 10
						// items arrives as 10 even though it fills 5 rows.
						return new Object[] {chatSellBeans.size(), beans};
					
				}
				return null;
			
				
			 
			}
			
			@Override
			protected void onFailure(int type) {
				
			}
			
			@Override
			protected void onBeforeLoad(int type) {
				
			}
			
			@Override
			protected void onSuccess(int type, int realSize) {
				// A full page (10 or more) may have more behind it, so the load-more footer stays;
				// fewer means the list has ended.
				if (realSize >= pageSize) {
						gcsellAdapter.setNoMore(false);
						lmListView.showFootView();
					} else {
						gcsellAdapter.setNoMore(true);
						lmListView.showFootViewWhenNoMore();
					}
					
			}
		});
		// Pull-to-refresh is off, so new pages come only through lazy loading.
		gcsellAdapter.bindLazyLoading(lmListView, 20, PullToRefreshBase.Mode.DISABLED);
		gcsellAdapter.setPage(1);
			
	
		lmListView.setAdapter(gcsellAdapter); 
		// The footer stays hidden until the first load decides which one to show.
		lmListView.hideLMFootView();
		// Title-bar setup is wrapped so that a failure here is only logged, and the uid read below
		// still runs.
		try {
			RelativeLayout rightTopBtnLayout = (RelativeLayout) this.findViewById(R.id.topright_rl);
			findViewById(R.id.back_rl).setOnClickListener(this);
			findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvName)).setText("群内团购");
			
			rightTopBtnLayout.setVisibility(View.VISIBLE);
			rightTopBtnLayout.setOnClickListener(this);
						
			findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.right_btn)).setBackground(null);
			((Button)findViewById(R.id.right_btn)).setText("发送");
			((Button)findViewById(R.id.right_btn)).setOnClickListener(this);
			findViewById(R.id.topright).setVisibility(View.GONE);
			findViewById(R.id.topright_rl).setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// uid stays null when the activity starts without extras, and that null is then sent with
		// every request.
		if(this.getIntent()!=null&&this.getIntent().getExtras()!=null){
			uid = this.getIntent().getStringExtra("uid");
		}
		
		
	
		
		}
	/**
	 * Handles results on the thread that created the activity; every message closes the loading
	 * dialog first.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
            // 加载成功
            case LOAD_DATA_LIST_SUCCESS:
                
               @SuppressWarnings("unchecked")
			List<GroupChatSellingShareBean> chatSellBeans = (List<GroupChatSellingShareBean>) msg.obj;
				// First-page footer choice: 4 items hide the footer, 7 items show "no more", and
				// 10 items show "more".
				if (pager == 1) { //-- 不是上拉加载
					if (chatSellBeans.size() < 3 * 2) { //-- 啥都不用显示
						gcsellAdapter.setNoMore(true);
						lmListView.hideLMFootView();
					} else if (chatSellBeans.size() >= pageSize) { //-- 显示“更多”
						lmListView.showFootView();
					} else { //-- “无更多”
						gcsellAdapter.setNoMore(true);
						lmListView.showFootViewWhenNoMore();
					}
					pager = pager + 1;
				} 
				// An empty first result swaps the list for an empty-state page whose button leads
				// to the mall home.
				if (chatSellBeans == null || chatSellBeans.isEmpty()) {
					errorPageRL.setVisibility(View.VISIBLE);
					errorPageIV.setBackgroundResource(R.drawable.error_null_bg);
					showBtn.setTextColor(getResources().getColor(R.color.base_goods_gray));
					showTV.setTextColor(getResources().getColor(R.color.base_goods_gray));
					showBtn.setText("去首页看看");
					showTV.setText("没有群内团购商品");
					return;
				} else {
					errorPageRL.setVisibility(View.GONE);
				}
				// group the goods into rows of two
				List<ArrayList<GroupChatSellingShareBean>> beans = new ArrayList<ArrayList<GroupChatSellingShareBean>>();
				int size = chatSellBeans.size();
				ArrayList<GroupChatSellingShareBean> temp  = null;
				for (int i = 0; i < size; ++i) {
					
					if (i % 2 == 0) {
						temp = new ArrayList<GroupChatSellingShareBean>();
					}
					temp.add(chatSellBeans.get(i));
					
					if ((temp != null && temp.size() == 2)||i==size-1) {
						beans.add(temp);
					}
				}
				// Rows are appended one at a time; each row is one adapter item holding one or two
				// goods.
				for (int i = 0; i < beans.size(); ++i) {
					gcsellAdapter.addData(beans.get(i));
				}
				   break;

            default:
                break;
            }

        }

	};

	/**
	 * Runs the request off the main thread and hands the result to mHandler, where a null parse
	 * becomes the failure code. On an exception only the dialog is closed, so the list is left as
	 * it was.
	 */
	private void getGroupBuy(final int pager) {
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {

					String result = RespMallNetManager.getGroupBuy(GroupChatSellingShareActivity.this, uid, pager,pageSize,1,"gdetail");
					List<GroupChatSellingShareBean> chatSellingBeans = GroupChatSellingShareBean.respDataBean(result);
					Message message = new Message();
					if (chatSellingBeans != null) {
						message.what = LOAD_DATA_LIST_SUCCESS;
					} else {
						message.what = LOAD_DATA_LIST_FAILURE;
					}
					message.obj = chatSellingBeans;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoading();
				}
			
			}
		});
	}
	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {        
        // Opens the mall main screen on tab 0 and closes this picker.
        case R.id.show_btn:
			MallLauncher.intentActTop(this, MallMainActivity.class);
			MallLauncher.intentMainTabType(this, 0);
			this.finish();
        	break ;	
            case R.id.back_rl:
            finish() ;
            break;
            case R.id.topright_rl:
            case R.id.right_btn:
            
            // The adapter keeps at most one entry here, so the first entry is the whole selection.
            List<GroupChatSellingShareBean> mSelectList  = gcsellAdapter.getSelectedShareBeans();
			if(mSelectList!=null&&mSelectList.size()>0){
				Intent intent = new Intent() ;
				// Returns the item's id, title, picture, description and price to the caller.
				if(mSelectList.get(0)!=null){
						intent.putExtra("id", mSelectList.get(0).getGroup_geek_id());
						intent.putExtra("title", mSelectList.get(0).getGoods_name());
						intent.putExtra("pic", mSelectList.get(0).getPicture());
						intent.putExtra("des", mSelectList.get(0).getGroup_desc());
						intent.putExtra("price", mSelectList.get(0).getGroup_price());
						GroupChatSellingShareActivity.this.setResult(RESULT_OK, intent);
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "出错了,请重试", Toast.LENGTH_SHORT).show() ;
								
							}
						});
					}
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mContext, "选择一个吧~", Toast.LENGTH_SHORT).show() ;
						
					}
				});
				// Leaving here skips finish, so the user stays on the screen to pick an item.
				break;
			}
			// Runs unless nothing was selected. Without setResult the caller gets the default RESULT_CANCELED.
			finish();
            break;
            default:
            	 break ;
        }
    }

}
