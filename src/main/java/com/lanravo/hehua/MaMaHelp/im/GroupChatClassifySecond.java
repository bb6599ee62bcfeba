/*
 * Shows the second level of a group-chat category and returns the chosen tag to
 * GroupChatClassifyActivity. onCreate reads the title and type extras, and setIntentParam fills
 * taglist from the passed children for type 0, the ten months starting with the current one for
 * type 1, or the last fifteen years for type 3. It then posts a message whose what value (361,
 * 362, 363) tells MyHandler how to bind the list and what a tap does. Types 0 and 1 return the
 * picked tag at once; type 3 opens GroupChatClassifyThird and forwards its result.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 群分类2级页面
 */
public class GroupChatClassifySecond extends BaseActivity{

	private MyHandler handler;
	
	private PullToRefreshListView lv;
	private TextView titleNameTv;

	private View backBtn;

	private String title = "群分类";
	private int type = -1;
	private ArrayList<GroupChatTagChild> taglist =  new ArrayList<GroupChatTagChild>();
	
	private GroupChatTagScondAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		initViews();
		// The handler must exist before setIntentParam, which posts to it. The message is handled
		// after onCreate returns, by which time taglist is already filled.
		handler = new MyHandler();
		setIntentParam();
		titleNameTv.setText(title);
	}

	private void setIntentParam() {
		// Overwrites the default title; a missing extra leaves title null.
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", -1);
		if(type==0){
			// The extra is the Object[] from the first screen's toArray, so each element is cast
			// back one at a time.
			Object[] cobjs = (Object[]) getIntent().getSerializableExtra("childList");
			for(int i=0;i<cobjs.length;i++){
				GroupChatTagChild gctc = (GroupChatTagChild) cobjs[i];
				Logcat.v(gctc.getTagname());
				taglist.add(gctc);
			}
			Message msg = new Message();
			msg.what =361;
			handler.sendMessage(msg);
		}else if(type == 1){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			int mMonth = c.get(Calendar.MONTH);// 获取当前月份(从0开始)
			// 从当月起的十个月
			for (int i = 1; i < 11; i++) {
				GroupChatTagChild gc = new GroupChatTagChild();
				// mMonth is 0-based, so mMonth + 1 is the current month counted from 1, and the
				// loop covers that month and the nine after it. Example: when mMonth is 10, the
				// loop gives months 11 and 12 of year Y, then 13 to 20 wrap to 01 to 08 of Y+1.
				int curMonth = mMonth + i;
				if (curMonth > 12) {
					gc.setTagname("预产期" + (mYear + 1) + "年" + addZero(curMonth - 12) + "月");
					gc.setTagid((mYear + 1)+addZero(curMonth-12));
				} else {
					// The id joins the year and the zero-padded month: year Y and month 3 give
					// "Y03", and the name reads 预产期Y年03月.
					gc.setTagid(mYear+addZero(curMonth));
					gc.setTagname("预产期" + mYear + "年" + addZero(curMonth)+ "月");
				}
				taglist.add(gc);
			}
			Message msg = new Message();
			msg.what =362;
			handler.sendMessage(msg);
		}else if(type ==2){
			//地区
		}else if(type == 3){
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // 获取当前年份
			c.get(Calendar.MONTH);//获取当前月份
			// 最近15年
			for (int i = 0; i < 15; i++) {
				GroupChatTagChild gc = new GroupChatTagChild();
				// i runs from 0 to 14, so the years go from the current one back fourteen years.
				// Each id is the bare year string.
				int curYear = mYear-i;
				gc.setTagid(curYear+"");
				gc.setTagname("宝宝生于"+curYear+"年");
				taglist.add(gc);
			}
			Message msg = new Message();
			msg.what =363;
			handler.sendMessage(msg);
		}
	}
	
	/** 自动给小于10的数字添加零 **/
	private String addZero(int month) {
		// Example: 3 gives "03" and 11 gives "11". The leading 0 + "" makes the expression a
		// string before month is appended.
		return month < 10 ? 0 + "" + month : month + "";
	}
	

	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		titleNameTv = (TextView) findViewById(R.id.title_name_tv);
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == backBtn){
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MallMainActivity.asyncImageLoader != null) {
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 365 is the GroupChatClassifyThird request made for type 3. Its name and id are
			// passed up unchanged, and the first screen's 366 case passes them on again.
			case 365:
				Intent intent = new Intent();
				intent.putExtra("classify_name", data.getStringExtra("classify_name"));
				intent.putExtra("classify_id", data.getStringExtra("classify_id"));
				setResult(RESULT_OK,intent);
				this.finish();
				break;
			}
			
		}
	}
	
	
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Types 0 and 1 share one setup. The adapter is built over taglist with the false
			// flag, and a tap returns the tag at position - 1 at once as classify_name and
			// classify_id.
			case 361:
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this, false);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
						Intent intent = new Intent();
						// classify_id is whatever the adapter's getItem returns, converted to a
						// string.
						intent.putExtra("classify_name", adapter.getTagName(position-1));
						intent.putExtra("classify_id", adapter.getItem(position-1).toString());
						setResult(RESULT_OK,intent);
						GroupChatClassifySecond.this.finish();
					}
				});
				break;
			case 362:
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this, false);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
						Intent intent = new Intent();
						intent.putExtra("classify_name", adapter.getTagName(position-1));
						intent.putExtra("classify_id", adapter.getItem(position-1).toString());
						setResult(RESULT_OK,intent);
						GroupChatClassifySecond.this.finish();
					}
				});
				break;
			// Type 3 passes true to the adapter. A tap doesn't return; it opens
			// GroupChatClassifyThird with the tapped item as its title, and the answer arrives in
			// onActivityResult under 365.
			case 363:
				adapter = new GroupChatTagScondAdapter(taglist, GroupChatClassifySecond.this, true);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
						Intent intent4 = new Intent();
						intent4.setClass(GroupChatClassifySecond.this, GroupChatClassifyThird.class);
						intent4.putExtra("title", adapter.getItem(arg2-1).toString());
						startActivityForResult(intent4, 365);
					}
				});
				break;
			default:
				break;
			}
		}

	}
}
