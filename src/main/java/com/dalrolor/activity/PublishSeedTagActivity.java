/*
 * Lets the user pick up to three tags for a seed-grass post and returns them to the caller when
 * leaving. Tags passed in under "tags" seed the `tags` list. Typed tags are checked for duplicates
 * and then registered with the server, and they join `tags` only once the server returns an id.
 * Hot tags come from a local cache first, are then refreshed from the network, and are added
 * straight to `tags` when tapped. Every change to `tags` is followed by `showTagView`, which
 * rebuilds the chips and swaps between the input panel and the chosen-tag panel. `doBack` hands
 * the final list back as the result.
 */
package com.dalrolor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.ActionGroupGrassAddhottag;
import com.dalrolor.bean.action.ActionGroupGrassAddtag;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.utils.ACache;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.ArrayList;

/**
 * 发布种草贴-添加标签
 */
public class PublishSeedTagActivity extends BaseActivity implements OnClickListener {
	// 标题名
	private TextView tvName;
	// 右上角区域、返回区域
	private RelativeLayout topright_rl, back_rl;
	// 右边标题
	private TextView right_tv;
	private View back_button;
	// 添加标签
	private LinearLayout layout_addtag;
	// 已添加的标签
	private LinearLayout layout_hastag;
	// 热门标签
	private LinearLayout layout_hottag;
	// 要输入添加的标签
	private EditText et_addtag;
	// 已输入几个字
	private TextView tv_afteraddtag;
	// 添加bt
	private TextView tv_addtagbt;
	// 所有标签的数据
	private ArrayList<HehuaSeedGrassTagBean> tags = new ArrayList<HehuaSeedGrassTagBean>();
	// 热门标签数据
	private ArrayList<HehuaSeedGrassTagBean> hotTags = new ArrayList<HehuaSeedGrassTagBean>();
	// 缓存热门标签Cache
	private ACache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before localData, because getDataCache may call showHotTagView,
		// which looks up layout_hotflow; initViews then builds chips from the passed-in tags, and
		// hotTagData refreshes the hot tags afterwards.
		setContentView(R.layout.hehua_activity_seedpublish_tag);
		localData();
		initViews();
		hotTagData();
	}
	
	/** 接收传递进来的标签数据 */
	private void localData() {
		// A null or empty extra leaves tags empty, so showTagView later shows the input panel
		// instead of the chosen-tag panel.
		ArrayList<HehuaSeedGrassTagBean> initTags = (ArrayList<HehuaSeedGrassTagBean>)getIntent().getSerializableExtra("tags");
		if (initTags != null && initTags.size()  > 0) {
			tags.addAll(initTags);
		}
		getDataCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving hot tags on destroy lets the next opening show them at once, before the network
		// refresh returns.
		dataCache();
	}
	
	/** 缓存热门标签数据 */
	private void dataCache() {
		mCache.put("hotTags", hotTags);
	}
	
	/** 获取本地缓存热门标签数据 */
	private void getDataCache() {
		mCache = ACache.get(this, "PublishSeedTagActivity");
		// A missing cache entry is replaced by an empty list, so the clear/addAll in the network
		// success callback always has a list to work on.
		hotTags = (ArrayList<HehuaSeedGrassTagBean>)mCache.getAsObject("hotTags");
		if (hotTags == null) {
			hotTags = new ArrayList<HehuaSeedGrassTagBean>();
		} else {
			// 有数据再展示出来
			showHotTagView(hotTags);
		}
	}

	@Override
	protected void initViews() {
		tvName = (TextView)findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		right_tv = (TextView)findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("完成");
		right_tv.setOnClickListener(this);
		HehuaUtils.setTextType(this, right_tv);
		tvName.setText("添加标签");
		tvName.setVisibility(View.VISIBLE);
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		layout_addtag = (LinearLayout)findViewById(R.id.layout_addtag);
		layout_hastag = (LinearLayout)findViewById(R.id.layout_hastag);
		layout_hottag = (LinearLayout)findViewById(R.id.layout_hottag);
		et_addtag = (EditText)findViewById(R.id.et_addtag);
		HehuaUtils.setTextType(this, et_addtag);
		// The watcher caps input at 10 characters and keeps the n/10 counter in tv_afteraddtag
		// current.
		et_addtag.addTextChangedListener(mTextWatcher);
		tv_afteraddtag = (TextView)findViewById(R.id.tv_afteraddtag);
		HehuaUtils.setTextType(this, tv_afteraddtag);
		tv_addtagbt = (TextView)findViewById(R.id.tv_addtagbt);
		HehuaUtils.setTextType(this, tv_addtagbt);
		tv_addtagbt.setOnClickListener(this);
		
		showTagView();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here, so 完成 falls through to the back case, and both buttons leave
		// through doBack with the same result.
		case R.id.right_tv:
			// 完成按钮，数据处理并退出
		case R.id.back_button:
			// 回退
			doBack();
			break;
		case R.id.tv_addtagbt:
			// 添加标签按钮
			if (tagSizeGT3())	return;
			addtag();
			break;
		default:
			break;
		}
	}
	
	/** 添加标签 */
	private void addtag() {
		// Input is trimmed, so "  ab " is added as "ab", and whitespace-only input ends in the
		// 请输入标签内容 prompt.
		final String tagStr = et_addtag.getText().toString().trim();
		if (!TextUtils.isEmpty(tagStr)) {
			final HehuaSeedGrassTagBean tagBean = new HehuaSeedGrassTagBean();
			tagBean.setName(tagStr);
			// The duplicate check compares exact names against tags before any server request; a
			// match shows a toast and stops.
			for (int i = 0; i < tags.size(); i++) {
				final String tName = tags.get(i).getName();
				if (TextUtils.equals(tName, tagStr)) {
					Toast.makeText(PublishSeedTagActivity.this, "此标签已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The bean has no id yet; addTagData adds it to tags only after the server supplies
			// one.
			addTagData(tagBean);
		} else {
			Toast.makeText(PublishSeedTagActivity.this, "请输入标签内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 添加热门标签 */
	private void addHotTag(HehuaSeedGrassTagBean tagBean) {
		if (tagBean != null) {
			// Hot tags skip the server call and are appended directly once their name is not
			// already in tags.
			for (int i = 0; i < tags.size(); i++) {
				final String tName = tags.get(i).getName();
				if (TextUtils.equals(tName, tagBean.getName())) {
					Toast.makeText(PublishSeedTagActivity.this, "此标签已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			tags.add(tagBean);
			showTagView();
		}
	}
	
	/** 展示用户选择后添加的标签view处理 */
	private void showTagView() {
		// Every chip is rebuilt from tags on each call, so any change to tags must be followed by
		// this call to stay visible.
		final LinearLayout layout_hastag = (LinearLayout)findViewById(R.id.layout_hastag);
		final FlowLayout layout_hasflow = (FlowLayout)findViewById(R.id.layout_hasflow);
		layout_hasflow.removeAllViews();
		layout_hasflow.setHorizontalSpacing(20);  
		layout_hasflow.setVerticalSpacing(24);
		for (int i = 0; i < tags.size(); i++) {
			final HehuaSeedGrassTagBean bean = tags.get(i);
			View tagView = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_tag, null);
			TextView tv_tagname = (TextView)tagView.findViewById(R.id.tv_tagname);
			HehuaUtils.setTextType(this, tv_tagname);
			tv_tagname.setText(bean.getName());
			layout_hasflow.addView(tagView);
			// The name is captured per chip so that its delete listener knows which tags entry to
			// remove.
			final String iName = bean.getName();
			tagView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击删除 - 是删除标签
					if (iName != null) {
						// Entries whose name matches this chip are removed from tags, and then the
						// chip view itself is dropped without a full rebuild.
						for (int i = 0; i < tags.size(); i++) {
							final String tName = tags.get(i).getName();
							if (TextUtils.equals(tName, iName)) {
								tags.remove(i);
							}
						}
					}
					layout_hasflow.removeView(v);
					
					// Removing the last chip switches back to the input panel, the same as the
					// toggle at the end of showTagView.
					if (layout_hasflow.getChildCount() == 0) {
						layout_addtag.setVisibility(View.VISIBLE);
						layout_hastag.setVisibility(View.GONE);
					}
				}
			});
			
		}
		// Exactly one of the two panels is visible: the chosen-tag panel when any tag exists,
		// otherwise the input panel.
		if (tags.size() > 0) {
			layout_addtag.setVisibility(View.GONE);
			layout_hastag.setVisibility(View.VISIBLE);
		} else {
			layout_addtag.setVisibility(View.VISIBLE);
			layout_hastag.setVisibility(View.GONE);
		}
	}
	
	/**  展示流式布局的热门标签 */
	private void showHotTagView(ArrayList<HehuaSeedGrassTagBean> hotTags) {
		FlowLayout layout_hotflow = (FlowLayout)findViewById(R.id.layout_hotflow);
		// Old hot-tag views are cleared first, so a second call after the network result replaces
		// the cached display.
		layout_hotflow.removeAllViews();
		if (layout_hotflow.getChildCount() <= 0) {
			layout_hotflow.setHorizontalSpacing(20);  
			layout_hotflow.setVerticalSpacing(24);
			for (int i = 0; i < hotTags.size(); i++) {
				final HehuaSeedGrassTagBean bean = hotTags.get(i);
				TextView tv = new TextView(this);
				HehuaUtils.setTextType(this, tv);
				tv.setTextColor(Color.GRAY);
				tv.setBackgroundResource(R.drawable.hehua_seed_tagbg_off);
				tv.setTextSize(12);
				tv.setText(bean.getName());
				layout_hotflow.addView(tv);
				
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a hot tag obeys the same three-tag limit as typed tags.
						if (tagSizeGT3())	return;
						// 点击添加 - 是添加标签
						addHotTag(bean);
					}
				});
			}
		} else {
			return;
		}
	}
	
	private void hotTagData() {
		// 这里要先判断有没有网络
 		if (Tools.isNetworkAvailable(PublishSeedTagActivity.this)) {
 			// The request runs on the base activity's executorService; each callback posts its
 			// work back through runOnUiThread because it touches views and hotTags.
 			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					ActionGroupGrassAddhottag action = new ActionGroupGrassAddhottag();
					action.getData(new ActionGroupGrassAddhottag.GroupGrassAddhottagListener() {
						
						@Override
						public void Timeout(final String str) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									Toast.makeText(PublishSeedTagActivity.this, str + "", Toast.LENGTH_SHORT).show();
								}
							});
						}
						
						@Override
						public void RequestSuccess(final HehuaResultBean<ArrayList<HehuaSeedGrassTagBean>> bean) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									ArrayList<HehuaSeedGrassTagBean> tList = bean.getDataBean();
									// A null or empty server list leaves the cached hot tags on
									// screen.
									if (tList != null && tList.size() > 0) {
										hotTags.clear();
										hotTags.addAll(tList);
										showHotTagView(hotTags);
									}
								}
							});
							
						}
						
						@Override
						public void RequestFailed(final String str) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									Toast.makeText(PublishSeedTagActivity.this, str + "", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}
			});
		} else {
			dismissLoading();
		}
	}

	private void addTagData(final HehuaSeedGrassTagBean tagBean) {
		// 这里要先判断有没有网络
 		if (Tools.isNetworkAvailable(PublishSeedTagActivity.this)) {
 			// The loading dialog opened here is dismissed by each of the three callbacks.
 			showLoadingDialog();
 			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					ActionGroupGrassAddtag action = new ActionGroupGrassAddtag();
					action.getData(tagBean.getName(),new ActionGroupGrassAddtag.GroupGrassAddtagListener() {
						
						@Override
						public void Timeout(final String str) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									Toast.makeText(PublishSeedTagActivity.this, str + "", Toast.LENGTH_SHORT).show();
								}
							});
						}
						
						@Override
						public void RequestSuccess(final HehuaResultBean<HehuaSeedGrassTagBean> bean) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									// 服务器返回了标签id才添加进tags
									if (!TextUtils.isEmpty(bean.getDataBean().getId())) {
										tagBean.setId(bean.getDataBean().getId());
										tags.add(tagBean);
										et_addtag.setText("");//输入框清空
										showTagView();
									} else {
										Toast.makeText(PublishSeedTagActivity.this, "服务器标签id为空", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
						
						@Override
						public void RequestFailed(final String str) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissLoading();
									Toast.makeText(PublishSeedTagActivity.this, str + "", Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}
			});
		} else {
			dismissLoading();
		}
	}

	
	/** 判断最大添加标签数量 */ 
	private boolean tagSizeGT3() {
		// Returns true only when three or more tags exist. For example, with 2 tags the third add
		// goes through and the fourth is refused with a toast.
		if (tags == null) {
			Toast.makeText(PublishSeedTagActivity.this, "标签出错", Toast.LENGTH_SHORT).show();
		} else if (tags.size() >= 3) {
			Toast.makeText(PublishSeedTagActivity.this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Typing an 11th character keeps the first 10 and moves the cursor to the end. setText
			// fires the watcher again, but the length is then 10, so it stops.
			if (s.length() > 10) {
				Toast.makeText(PublishSeedTagActivity.this, "最大限制 10 字符", Toast.LENGTH_SHORT).show();
				et_addtag.setText(s.toString().substring(0, 10));
				et_addtag.setSelection(10);
			}  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter counts trimmed text, so "  ab" shows "2/10".
			String str = et_addtag.getText().toString().trim();
			tv_afteraddtag.setText(str.length()+"/10");
		}
	};
	
	/**
	 * 回退处理
	 */
	private void doBack() {
		// The result code is 999 and the intent carries the current tags under "tags", so tags
		// deleted on this screen are gone from the returned list too.
		setResult(999, getIntent().putExtra("tags", tags));
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path, so the caller always receives the list.
		doBack();
	}
}
