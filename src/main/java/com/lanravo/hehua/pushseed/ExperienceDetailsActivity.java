/*
 * Shows one experience post fetched by the id in the launching Intent. onCreate inflates the
 * layout, then initViews binds the views and hides both the main layout and the error page.
 * initData reads the id, starts the loading dialog and calls getExperienceDetails. When there is
 * no network, getExperienceDetails shows the error page. Otherwise it runs
 * ActionExperienceDetails.getData on the inherited executorService. On success, showView fills the
 * header, follow button, title, cover, content list, tags and goods list, then reveals the main
 * layout. On failure the error page offers a retry that runs getExperienceDetails again. A follow
 * tap sends userRelation on the same executor.
 */
package com.lanravo.hehua.pushseed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.List;

public class ExperienceDetailsActivity extends BaseActivity {

	private ErrorPagerView error_page_ed;
	private RelativeLayout layout_main;

	private ImageView iv_face,iv_cover,iv_follow;
	private TextView tv_nickname,tv_create_time,tv_title;
	
	private ListView lv_content,lv_goods;
	private FlowLayout layout_reclist;

	private boolean isSeedFrag = false;
	private String grass_id;
	private int position;
	/**
	 * Post id taken from the Intent's "gardener_id" extra. It is passed as-is, and may be null, to
	 * the details request.
	 */
	private String gardener_id;
	/**
	 * Both adapters are rebuilt on every showView call, each over the lists of the newly received
	 * bean.
	 */
	private ExperienceDetailsContentAdapter contentAdapter;
	private ExperienceDetailsGoodsAdapter goodsAdapter;
	
	
	/**
	 * Options for cover and content images. optionsHead is the same setup with a round avatar
	 * placeholder.
	 */
	private DisplayImageOptions options;// ImageLoader
	private DisplayImageOptions optionsHead;// ImageLoader
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_experiencedetail);
		initViews();
		initData();
	}

	private void initData() {
		// Read before getExperienceDetails, because the request sends this id.
		gardener_id = getIntent().getStringExtra("gardener_id");
		showLoadingDialog();
		getExperienceDetails();
		
		// Waits 100 ms before loading and shows the product placeholder while loading, for an
		// empty URI and on failure. It decodes at the view's exact size in RGB_565 (2 bytes per
		// pixel, no alpha) and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100) // 下载前延迟
		.showImageOnLoading(R.drawable.hehua_default_product_small) // resource
		.showImageForEmptyUri(R.drawable.hehua_default_product_small)
		.showImageOnFail(R.drawable.hehua_default_product_small)// 下载失败
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true).build();
		
		optionsHead = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100) // 下载前延迟
				.showImageOnLoading(R.drawable.default_user_head) // resource
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)// 下载失败
				.displayer(new RoundedBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
		
		
	}

	@Override
	protected void initViews() {
		TextView tvName = (TextView) findViewById(R.id.tvName);
		View back_rl = findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExperienceDetailsActivity.this.finish();
			}
		});
		tvName.setText("经验详情2");
		HehuaUtils.setTextType(ExperienceDetailsActivity.this, tvName);
		
		error_page_ed = (ErrorPagerView) findViewById(R.id.error_page_ed);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		// Both the main layout and the error page start hidden. The network check, a failed
		// request or showView later makes one of them visible.
		layout_main.setVisibility(View.GONE);
		error_page_ed.setVisibility(View.GONE);

		// title
		iv_face = (ImageView) findViewById(R.id.iv_face);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		iv_follow = (ImageView) findViewById(R.id.iv_follow);
		// content
		tv_title =  (TextView) findViewById(R.id.tv_title);
		iv_cover =  (ImageView) findViewById(R.id.iv_cover);
		lv_content =  (ListView) findViewById(R.id.lv_content);
		layout_reclist = (FlowLayout) findViewById(R.id.layout_reclist);
		// bottom
		lv_goods =  (ListView) findViewById(R.id.lv_goods);
		
	}
	
	private void showView(final ExperienceDetailsBean bean){
		// Concatenating with "" turns a null nickname into the text "null" instead of throwing.
		tv_nickname.setText(bean.getNickname()+"");
		HehuaUtils.setTextType(ExperienceDetailsActivity.this, tv_nickname);
		tv_create_time.setText(bean.getCreate_time()+"");
		HehuaUtils.setTextType(ExperienceDetailsActivity.this, tv_create_time);
		// imageLoader is not declared here, so it comes from BaseActivity.
		imageLoader.displayImage(bean.getFace(), iv_face, optionsHead);
		iv_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the poster's profile, passing the bean's uid and the fixed value 14.
				MallLauncher.intentJumpGeRen(ExperienceDetailsActivity.this, bean.getUid(), 14);
			}
		});
		// Only the exact string "0" counts as not followed. Null, "1" or any other value shows the
		// second drawable.
		if(TextUtils.equals(bean.getIs_follow(), "0")){
			iv_follow.setBackgroundResource(R.drawable.hehua_focus_on_img);
		}else{
			iv_follow.setBackgroundResource(R.drawable.btn_grow_grass_guangzhu);
		}
		iv_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap sends a request only while the flag is "0". On success just the bean's
				// flag becomes "1", so later taps send nothing and the icon set above stays as it
				// is.
				if(TextUtils.equals(bean.getIs_follow(), "0")){
					userRelation(bean.getUid(), new HehuaRequestlListener() {
						
						@Override
						public void RequestSuccess(String msg) {
							bean.setIs_follow("1");
						}
						
						@Override
						public void RequestFailed(String msg) {
							Toast.makeText(ExperienceDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void LoginTimeout(String msg) {
							// A login timeout opens LoginActivity through MallLauncher instead of
							// showing a message.
							MallLauncher.intentActTop(ExperienceDetailsActivity.this,LoginActivity.class);
						}
					});
				}
			}
		});
		tv_title.setText(bean.getTitle()+"");
		HehuaUtils.setTextType(ExperienceDetailsActivity.this, tv_title);
		imageLoader.displayImage(bean.getCover(), iv_cover, options);
		// The adapters read the bean's lists directly, and their getCount calls size(), so content
		// and goods must be non-null.
		contentAdapter = new ExperienceDetailsContentAdapter(this, bean.getContent());
		lv_content.setAdapter(contentAdapter);
		showTagView(bean.getReclist());
		goodsAdapter = new ExperienceDetailsGoodsAdapter(this, bean.getGoods());
		lv_goods.setAdapter(goodsAdapter);
		
		
		// Runs after both adapters are set, so each call gets a list view that already holds its
		// rows.
		HehuaUtils.setListViewHeightBasedOnChildren(lv_content);
		HehuaUtils.setListViewHeightBasedOnChildren(lv_goods);
		
		// The main layout becomes visible only after every part has been filled.
		layout_main.setVisibility(View.VISIBLE);
		error_page_ed.setVisibility(View.GONE);
	}
	
	
	private void getExperienceDetails() {
		dismissLoading();
		// Without network, the no-network error page replaces the content and no request is made.
		if (!Tools.isNetworkAvailable(this)) {
			layout_main.setVisibility(View.GONE);
			error_page_ed.setVisibility(View.VISIBLE);
			error_page_ed.showNotNetWorkError();
			error_page_ed.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

				@Override
				public void onButtonClickListener() {

				}
			});
		} else { // 如果网络正常
			// The request runs on the inherited executorService, not directly on the calling
			// thread.
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					ActionExperienceDetails action = new ActionExperienceDetails();
					action.getData(ExperienceDetailsActivity.this,gardener_id,
							new ActionExperienceDetails.ExperienceDetailsListener() {
								
								@Override
								public void RequestSuccess(ExperienceDetailsBean msg) {

									// The first tag's name is shown only when the post has a tag.
									if(msg.getReclist().size()>0){
										Toast.makeText(ExperienceDetailsActivity.this, msg.getReclist().get(0).getName()+"", Toast.LENGTH_SHORT).show();
									}
									// reclist is read with size() first, so a null tag list would
									// fail before showView runs.
									showView(msg);
									
								}

								@Override
								public void RequestFailed(String msg) {
									// The failure message is shown on the error page. The retry
									// button calls getExperienceDetails again, which re-checks the
									// network before requesting.
									layout_main.setVisibility(View.GONE);
									error_page_ed.setVisibility(View.VISIBLE);
									error_page_ed.showNoContentError(msg, "点击重试");
									error_page_ed.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

										@Override
										public void onButtonClickListener() {
											getExperienceDetails();
										}
									});
								}

								@Override
								public void LoginTimeout(String msg) {
									// 登录超时
									
								}
							});
				}
			});
		}
	}
	
	

	private void userRelation(final String fuid,final HehuaRequestlListener mRequestlListener) {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The listener is handed to getUserRelationCallBack, so success, failure and
					// timeout are reported from inside that call.
					HehuaResultBean<String> sData = RespHomeNetManager.getUserRelationCallBack(ExperienceDetailsActivity.this,fuid,mRequestlListener);
					sData.getMsg();
				} catch (Exception e) {
					// An exception is only printed. This method itself reports nothing to the
					// listener.
					e.printStackTrace();
					
				}
			}
		});

	}
	
	/**
	 * 标签展示
	 * 
	 * @param reclist
	 */
	private void showTagView(final List<HehuaSeedGrassTagBean> reclist){
		// Clearing first keeps tags from an earlier showView call from stacking up in the flow
		// layout.
		layout_reclist.removeAllViews();
		layout_reclist.setSingleLine(true);
		if (layout_reclist.getChildCount() > 0) {
			return;
		} else {
			layout_reclist.setHorizontalSpacing(20);
			layout_reclist.setVerticalSpacing(24);
		}
		
		// One 12 sp TextView is built per tag, shown as "#name#" and added in list order. An empty
		// list leaves the layout empty.
		for (int i = 0; i < reclist.size(); i++) {
			final HehuaSeedGrassTagBean bean = reclist.get(i);
			TextView tv = new TextView(this);
			HehuaUtils.setTextType(this, tv);
			// Tags whose create_type is "1" are grey. Any other value, null included, uses the
			// fixed ARGB colour 0xFFC2195D.
			if ("1".equals(bean.getCreate_type())) {
				tv.setTextColor(Color.GRAY);
			} else {
				tv.setTextColor(0xFFC2195D);
			}
			tv.setTextSize(12);
			tv.setText("#" + bean.getName() + "#");
			layout_reclist.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

}
