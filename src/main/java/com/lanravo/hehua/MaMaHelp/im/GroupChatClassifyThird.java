/*
 * Lets the user pick a birth month as the third-level category for a new group chat. From the year
 * passed in the "title" extra it builds twelve month entries and shows them in a pull-to-refresh
 * list. A tap returns that entry's name and id to the caller as an OK result and closes the
 * screen. initViews must run before the list is filled, because the adapter is set on the view it
 * looks up. On destroy it empties the shared image loader queue and detaches drawables from the
 * layout tree.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;

/**
 * 创建群消息选【三级】分类
 */
public class GroupChatClassifyThird extends BaseActivity {

	private String title = "";
	private TextView titleTv;
	private View backBtn;
	private PullToRefreshListView lv;

	/**
	 * Holds one entry per month, built in onCreate and handed to the adapter.
	 */
	private ArrayList<GroupChatTagChild> taglist = new ArrayList<GroupChatTagChild>();
	private GroupChatTagScondAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_tag);
		initViews();
		title = getIntent().getStringExtra("title");
		titleTv.setText("宝宝生于" + title + "年");
	
		// Runs for i = 1 to 12. With title "2015" the ids go from "201501" to "201512", and the
		// names read 宝宝生于2015年01月 and so on.
		for (int i = 1; i < 13; i++) {
			GroupChatTagChild gc = new GroupChatTagChild();
			gc.setTagid(title + addZero(i));
			gc.setTagname("宝宝生于" + title + "年" + addZero(i) + "月");
			taglist.add(gc);
		}
		adapter = new GroupChatTagScondAdapter(taglist, this, false);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initViews() {
		titleTv = (TextView) findViewById(R.id.title_name_tv);
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// 点击listview条目将classify_id作为结果返回上一页
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list position is reduced by one before the adapter lookup, so position 1
				// maps to January.
				intent.putExtra("classify_name", adapter.getTagName(position - 1));
				intent.putExtra("classify_id", adapter.getItem(position - 1).toString());
				GroupChatClassifyThird.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}

	/**
	 * Pads to two digits: 3 gives "03", 12 stays "12", so every id has six characters when the
	 * year has four.
	 */
	private String addZero(int i) {
		return i < 10 ? "0" + i : i + "";
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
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

	/**
	 * Clears each view's background callback, then empties each ViewGroup once its children have
	 * been handled, working depth-first through the whole tree.
	 */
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
}
