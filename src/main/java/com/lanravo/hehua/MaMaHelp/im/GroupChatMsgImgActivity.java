/*
 * Full-screen viewer for the pictures of one conversation. onCreate loads picture rows from the
 * private or group DAO, turns each row's JSON into a displayable URL, and finds the tapped row's
 * position. initViews then pages through the URLs with a ViewPager. urls is filled before the
 * adapter is set, so getCount sees the whole list, and the index label follows page changes.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.hehua.db.GroupChatMsgDao;
import com.lanravo.hehua.db.SecretChatMsgDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 看聊天里的图片：extras flag（"GroupChatActivity" 群聊 / "SendSecretSmsNew" 私聊）、databaseId、myGid。
 * 从本机取出这个会话的全部图片左右翻看，从点开的那张开始；点图片关闭。
 */
public class GroupChatMsgImgActivity extends BaseActivity {
	private ViewPager vp_images;
	private TextView tv_index;
	/**
	 * Display URLs in DAO order. Rows without a usable URL are skipped, so positions here can
	 * differ from positions in the row list.
	 */
	private List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_msg_img);
		String flag = getIntent().getStringExtra("flag");
		String databaseId = getIntent().getStringExtra("databaseId");
		String myGid = getIntent().getStringExtra("myGid");
		String muid = Login.getUid(this);
		List<GroupChatMsgDb> pics;
		// Any other flag, including null, reads group messages.
		if ("SendSecretSmsNew".equals(flag)) {
			pics = new SecretChatMsgDao(this).findPicAll(muid, myGid);
		} else {
			pics = new GroupChatMsgDao(this).findPicAll(muid, myGid);
		}
		// Stays 0 when the tapped databaseId is not found or its row had no usable URL.
		int current = 0;
		for (GroupChatMsgDb pic : pics) {
			String url = urlOf(pic.getMyJson());
			if (url == null) {
				continue;
			}
			if (pic.getDatabaseId() != null && pic.getDatabaseId().equals(databaseId)) {
				// Taken before the add, so it is the index this URL is about to get. Example: two
				// earlier rows gave URLs and the third matches, so current is 2 and the label
				// reads "3/N".
				current = urls.size();
			}
			urls.add(url);
		}
		initViews();
		// With no URLs the pager is empty and showIndex shows the no-pictures text instead of a
		// count.
		vp_images.setCurrentItem(current);
		showIndex(current);
	}

	/** 本机还在的文件直接读；"lm" 和带 http 的是完整地址，其余是媒体服务器上的文件名 */
	private String urlOf(String myJson) {
		// Returns null for empty JSON, unparsable JSON or a missing fname.
		if (TextUtils.isEmpty(myJson)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(myJson);
			String fname = json.optString("fname");
			if (fname.length() == 0) {
				return null;
			}
			// An existing local file wins even when the message also refers to a remote copy.
			if (new File(fname).exists()) {
				return "file://" + fname;
			}
			if ("lm".equals(json.optString("t")) || fname.startsWith("http")) {
				return fname;
			}
			return "http://" + GroupChatMsgAdapter.domain + "/" + fname;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void initViews() {
		tv_index = (TextView) findViewById(R.id.tv_index);
		vp_images = (ViewPager) findViewById(R.id.vp_images);
		// Each page's ImageView is added to the container and returned as its own key.
		// isViewFromObject compares by identity, and destroyItem removes that same view.
		vp_images.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GroupChatMsgImgActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// A tap on any picture reaches onClick and closes the screen.
				image.setOnClickListener(GroupChatMsgImgActivity.this);
				imageLoader.displayImage(urls.get(position), image, options);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int position) {
		// position is zero-based, so the first page shows "1/total".
		tv_index.setText(urls.isEmpty() ? "没有图片" : (position + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
