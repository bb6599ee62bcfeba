/*
 * Composes a post from a title, a square cover image, one to three tags and up to twenty text or
 * image paragraphs, then submits it. onCreate restores a per-user draft from ACache before
 * building the list, so the adapter and header start from the restored data. Each image pick
 * follows the same path: popup, camera or gallery, an optional crop, upload on executorService,
 * and a UI update back on the main thread. The shared cut_type field decides whether each step
 * feeds the cover or the paragraph list. onDestroy saves the draft again unless removeCache has
 * run.
 */
package com.dalrolor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.SeedPublishAdapter;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.ActionGroupGrassAddInfo;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.bean.seedgrass.PublishSeedBean;
import com.dalrolor.bean.seedgrass.PublishSeedInfoBean;
import com.dalrolor.bean.seedgrass.UpdatePicBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.ACache;
import com.dalrolor.utils.HehuaUploadImg;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表种草页面
 * 
 */
public class PublishSeedActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText tv_addtitle;// 标题
	private TextView tv_addcover, tv_addtagtext, tv_addtagnum,
			tv_addstr, tv_addimg, tv_addgoods,tvName,right_tv;
	private ImageView iv_cover;// 封面图片
	private LinearLayout layout_addtag, layout_addimg, layout_addgoods,
			layout_addstr;// 分组
	private FrameLayout layout_addcover;
	private PullToRefreshListView lv_main;// 列表
	private View head,back_button;// 布局头
	private SeedPublishAdapter adapter;// 种草文章适配器
	private PopupWindow pop;// 弹出框
	/**
	 * Paragraph list shown by the adapter. When a draft is restored it is the same object as
	 * infoBean's seed list, so edits made through the adapter also change the draft.
	 */
	private ArrayList<PublishSeedBean> mList = new ArrayList<PublishSeedBean>();//列表数据
	/**
	 * When the draft has tags this is the same list object as infoBean.getTags(), so removing a
	 * tag chip edits the draft directly.
	 */
	private ArrayList<HehuaSeedGrassTagBean> tags = new ArrayList<HehuaSeedGrassTagBean>();// 标签，最多三个
	/**
	 * Fixed scratch path. Every photo taken or picked for a paragraph overwrites this one file
	 * before it is uploaded.
	 */
	private String localtmpPath = Tools.getSDPath(this)
			+ "/lmbang/hehua/hehua_seed_tmp.jpg";// 文章图片缓存地址
	/**
	 * Fixed crop output path. Cover crops overwrite it each time.
	 */
	private String localCoverPath = Tools.getSDPath(this)
			+ "/lmbang/hehua/hehua_seed_cover.jpg";// 封面图片缓存地址
	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult. Codes 1–3
	 * serve the cover and 11, 13 and 22 serve paragraph images.
	 */
	private static final int TITLE_PHOTO_REQUEST_TAKEPHOTO = 1;// 封面拍照
	private static final int TITLE_PHOTO_REQUEST_GALLERY = 2;// 封面从相册选择
	private static final int TITLE_PHOTO_REQUEST_CUT = 3;// 封面裁剪
	private static final int ITEM_PHOTO_REQUEST_TAKEPHOTO = 11;// 图片
	private static final int ITEM_PHOTO_REQUEST_CUT = 13;
	private static final int ITEM_PHOTO_REQUEST_GALLERY = 22;
	private static final int CROP_PIC = 634;// 裁剪结果
	private static final int CROP_FROM_CAMERA = 635;// 结果
	/**
	 * Set in onClick before the popup opens. It is read later by the popup buttons,
	 * startPhotoZoom, sentPicToNext and the upload success callback, so it always reflects the
	 * last add-image button the user tapped.
	 */
	private int cut_type = 0;// 0为封面，1为列表
	private File mCurrentFile;// 拍摄和相册选择图片的文件
	private File mCoverFile;// 照片裁剪的图片文件
	private DisplayImageOptions options;// 网络图片缓存设置
	private ErrorPagerView error_page_ll;// 网络错误页面
	private ACache mCache;// cache缓存
	private PublishSeedInfoBean infoBean;//发表种草文章类
	/**
	 * Reset to false at the start of every upload and set to true when the loading dialog is
	 * dismissed.
	 */
	private boolean isUploadCanceled = false;// 是否取消了图片上传
	/**
	 * Gate for onDestroy: once removeCache has run, the draft is not written back.
	 */
	private boolean isCacheRemoved = false;// 是否已清除草稿缓存
	/**
	 * Computed once by setCoverHeight and reused afterwards.
	 */
	private int iv_coverHeight;// 封面高度
	/**
	 * Optional "Tag" extra. After a successful publish it is used to open that tag's list.
	 */
	private HehuaSeedGrassMainTaglistBean tBean;//标签
	private RelativeLayout back_rl,topright_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_activity_seedpublish);
		// Read before getDataCache and initViews so the tag is available for the jump that follows
		// a successful publish.
		tBean = (HehuaSeedGrassMainTaglistBean) getIntent().getSerializableExtra("Tag");
		// Must run before initViews: the adapter is built from mList, and setHead shows the
		// restored title, cover and tags.
		getDataCache();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The back button calls finish() and does not go through onBackPressed, so that path keeps
		// the draft, while the system back key discards it.
		if (!isCacheRemoved) {
			dataCache();
		}
	}
	
	private void removeCache(){
		// The flag is set first so that the onDestroy which follows does not write the draft back
		// after it has been cleared.
		isCacheRemoved = true;
		mCache.clear();
		mCache.remove("PublishSeedActivity");
	}
	
	@Override
	public void onBackPressed() {
		removeCache();
		super.onBackPressed();
	}

	/**
	 * 缓存数据
	 */
	private void dataCache() {
		// Stamps the draft with the current user's id so getDataCache can reject a draft written
		// by a different account.
		infoBean.setUid(Login.getUid(this));
		mCache.put("seedInfo", infoBean);
	}

	/**
	 * 获取缓存数据
	 */
	private void getDataCache() {
		// The cache is named "PublishSeedActivity" and the draft is stored under the key
		// "seedInfo"; dataCache writes the same key.
		mCache = ACache.get(this, "PublishSeedActivity");
		infoBean = (PublishSeedInfoBean) mCache.getAsObject("seedInfo");
		if (infoBean == null) {
			infoBean = new PublishSeedInfoBean();
			setSeedsAndTags();
		} else {
			String uid = Login.getUid(this);
			// A draft belonging to another uid is dropped and replaced by an empty bean. A missing
			// draft gets the same treatment.
			if (TextUtils.equals(uid, infoBean.getUid())) {//只能显示自己的缓存数据
				setSeedsAndTags();
			} else {
				infoBean = new PublishSeedInfoBean();
				setSeedsAndTags();
			}
		}
	}

	/**
	 * 为种草文章、标签初始化
	 */
	private void setSeedsAndTags() {
		// Adopts the bean's lists so that later edits go straight into the draft. When a list is
		// null, the field keeps its initial empty list.
		if (infoBean.getSeedList() != null) {
			mList = infoBean.getSeedList();
		}
		if (infoBean.getTags() != null) {
			tags = infoBean.getTags();
		}
	}

	/**
	 * 显示缓存数据
	 */
	private void showCacheData() {
		if (!TextUtils.isEmpty(infoBean.getTitle())) {
			tv_addtitle.setText(infoBean.getTitle());
		}
		// The cover view is resized before loading so the image fills a square slot.
		if (!TextUtils.isEmpty(infoBean.getCover())) {
			setCoverHeight();
			imageLoader.displayImage(infoBean.getCover(), iv_cover, options);
		}
		if (tags != null && tags.size() > 0) {
			showTagView();
		}
	}

	/**
	 * 设置封面图片高度
	 */
	private void setCoverHeight() {
		// The height is the screen width minus 20dp, times 700/700, which makes the slot square.
		// For example, a 1080px-wide screen at density 3 gives 1080 − 60 = 1020, so the height is
		// 1020. This matches the 7:7 crop in startPhotoZoom.
		if (iv_coverHeight == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels - Tools.dip2px(this, 20);
			iv_coverHeight = width * 700 / 700;
		}
		ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
		lp.height = iv_coverHeight;
		if (iv_cover != null) {
			iv_cover.setLayoutParams(lp);
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void initViews() {
		setOptions();
		// Creates mCurrentFile and mCoverFile. Any camera or crop intent needs these files to
		// exist as output targets.
		setImgPath();
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		tvName = (TextView) findViewById(R.id.tvName);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		HehuaUtils.setTextType(this, tvName);
		tvName.setText("经验");
		tvName.setVisibility(View.VISIBLE);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		topright_rl = (RelativeLayout) findViewById(R.id.topright_rl);
		topright_rl.setVisibility(View.VISIBLE);
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		back_rl.setVisibility(View.VISIBLE);
		back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		HehuaUtils.setTextType(this, right_tv); 
		right_tv.setText("发表");
		right_tv.setTextColor(0xffc2195d);
		right_tv.setOnClickListener(this);
		lv_main = (PullToRefreshListView) findViewById(R.id.lv_main);
		// The adapter holds this exact list reference. resetView builds a new adapter whenever
		// mList is replaced.
		adapter = new SeedPublishAdapter(this, mList);
		lv_main.setAdapter(adapter);
		setHead();
		setFooter();
	}

	/**
	 * 设置头布局
	 */
	private void setHead() {
		// Header with the title, cover and tag controls. Its views must exist before showCacheData
		// and showTagView touch them.
		head = LayoutInflater.from(this).inflate(
				R.layout.hehua_seedpublish_item_head, null);
		if (lv_main != null) {
			tv_addtitle = (EditText) head.findViewById(R.id.tv_addtitle);
			tv_addtitle.addTextChangedListener(mTextWatcher);
			HehuaUtils.setTextType(this, tv_addtitle);
			layout_addcover = (FrameLayout) head
					.findViewById(R.id.layout_addcover);
			layout_addcover.setOnClickListener(this);
			iv_cover = (ImageView) head.findViewById(R.id.iv_cover);
			tv_addcover = (TextView) head.findViewById(R.id.tv_addcover);
			HehuaUtils.setTextType(this, tv_addcover);
			tv_addtagtext = (TextView) head.findViewById(R.id.tv_addtagtext);
			HehuaUtils.setTextType(this, tv_addtagtext);
			tv_addtagnum = (TextView) head.findViewById(R.id.tv_addtagnum);
			HehuaUtils.setTextType(this, tv_addtagnum);
			layout_addtag = (LinearLayout) head.findViewById(R.id.layout_addtag);
			layout_addtag.setOnClickListener(this);
			lv_main.addHeaderView(head);
			// Runs only after all header views are found, because it writes into them.
			showCacheData();
			// A non-empty restored draft triggers the continue, reset or exit dialog.
			if (infoBean != null && !infoBean.isEmpty()) {
				showSeedDialog(this);
			}
		}
	}
	
	/**
	 * 清空控件、缓存为默认值
	 */
	private void resetView() {
		// Builds a fresh bean. The old lists are cleared before the fields are pointed at the new
		// bean's lists, because the old lists may be the previous draft's own.
		infoBean = new PublishSeedInfoBean();
		mList.clear();
		mList = infoBean.getSeedList();
		tags.clear();
		tags = infoBean.getTags();
		tv_addtitle.setText("");
		iv_cover.setImageResource(R.drawable.hehua_empty_bg);
		// A new adapter is needed because the old one still references the previous list object.
		adapter = new SeedPublishAdapter(this, mList);
		lv_main.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		showTagView();
	}

	/**
	 * 设置尾布局
	 */
	private void setFooter() {
		View footer = LayoutInflater.from(this).inflate(
				R.layout.hehua_seedpublish_item_footer, null);
		if (lv_main != null) {
			tv_addstr = (TextView) footer.findViewById(R.id.tv_addstr);
			HehuaUtils.setTextType(this, tv_addstr);
			tv_addimg = (TextView) footer.findViewById(R.id.tv_addimg);
			HehuaUtils.setTextType(this, tv_addimg);
			tv_addgoods = (TextView) footer
					.findViewById(R.id.tv_addgood);
			HehuaUtils.setTextType(this, tv_addgoods);
			lv_main.addFooterView(footer);
			layout_addimg = (LinearLayout) footer
					.findViewById(R.id.layout_addimg);
			layout_addimg.setOnClickListener(this);
			layout_addgoods = (LinearLayout) footer
					.findViewById(R.id.layout_addgoods);
			layout_addgoods.setOnClickListener(this);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Taps that arrive too quickly after the previous one are ignored. This stops a double tap
		// from opening two pickers or submitting twice.
		if (HehuaUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.layout_addtag://添加标签
		{
			Intent intent = new Intent(this, PublishSeedTagActivity.class);
			// The current tags go out as a Serializable extra. The edited list comes back under
			// request code 999.
			intent.putExtra("tags", tags);
			startActivityForResult(intent, 999);
		}
			break;
		case R.id.layout_addimg://添加图片
			cut_type = 1;
			showPopupWindow();
			break;
		case R.id.layout_addcover://添加封面图片
			cut_type = 0;
			showPopupWindow();
			break;
		case R.id.right_tv://提交
			commitDataInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 结果返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TITLE_PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时
			// -1 is Activity.RESULT_OK. The camera wrote into mCurrentFile through EXTRA_OUTPUT,
			// and the cover photo is sent to cropping.
			if (resultCode == -1) {
				startPhotoZoom(Uri.fromFile(mCurrentFile));
			}
			break;
		case TITLE_PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case TITLE_PHOTO_REQUEST_CUT:// 封面裁剪后操作
			// Expects the cropped bitmap in the result extras; see sentPicToNext.
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		case ITEM_PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == -1) {
				// Paragraph photos skip cropping. The file is passed through
				// Tools.saveBitmapAndGetPath and uploaded only if that call returns a path.
				try {
					String filePath = Tools.saveBitmapAndGetPath(this,
							mCurrentFile.getAbsolutePath());
					if (filePath != null) {
						update(mCurrentFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case ITEM_PHOTO_REQUEST_GALLERY:
			if (data != null) {
				Uri uri = data.getData();
				// The picked image is written to mCurrentFile's path from its content uri, so the
				// upload always reads the same scratch file.
				String filePath = Tools.saveBitmapAndGetPath(this,
						mCurrentFile.getAbsolutePath(), uri);
				if (filePath != null) {
					update(mCurrentFile);
				}
			}
			break;
		case ITEM_PHOTO_REQUEST_CUT:
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		case CROP_PIC:
			if (resultCode == -1) {
				// The crop wrote to mCoverFile because return-data was false, so the file is
				// uploaded directly.
				update(mCoverFile);
			}
			break;
		case 999:
		{
			// When the draft already has a tag list, the returned tags are copied into it so that
			// the draft keeps sharing one list. Afterwards the field is pointed at that list and
			// the chips are rebuilt.
			ArrayList<HehuaSeedGrassTagBean> intentTags = (ArrayList<HehuaSeedGrassTagBean>) data
					.getSerializableExtra("tags");
			if (intentTags != null && intentTags.size() >= 0) {
				if (infoBean != null && infoBean.getTags() != null) {
					infoBean.getTags().clear();
					infoBean.getTags().addAll(intentTags);
				} else if (infoBean == null) {
					Toast.makeText(this, "infoBean为空", Toast.LENGTH_SHORT).show();
				} else {
					infoBean.setTags(intentTags);
				}
				tags = infoBean.getTags();
				showTagView();
			} else {
				Toast.makeText(this, "intentTags为空", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加文字段落
	 */
	private void addText() {
		// The twenty-paragraph limit counts text and image paragraphs together.
		if (mList.size() >= 20) {// 只能添加20组
			Toast.makeText(this, "最多只能添加二十组数据哟", Toast.LENGTH_SHORT)
					.show();
		} else {
			PublishSeedBean bean = new PublishSeedBean();
			// Type 0 marks a text paragraph; buildContent turns it into a "str" entry.
			bean.setType(0);
			mList.add(bean);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加图片段落
	 * 
	 * @param imgbean
	 */
	private void addImg(UpdatePicBean imgbean) {
		if (mList.size() >= 20) {// 只能添加20组
			Toast.makeText(this, "最多只能添加二十组数据哟", Toast.LENGTH_SHORT)
					.show();
		} else {
			PublishSeedBean bean = new PublishSeedBean();
			// Type 1 marks an image paragraph. The url and size come from the upload response and
			// are later sent as the "img" entry's fields.
			bean.setType(1);
			bean.setSeedImgUrl(imgbean.getUrl());
			bean.setImgWidth(imgbean.getWidth());
			bean.setImgHeight(imgbean.getHeight());
			mList.add(bean);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 标签显示
	 */
	private void showTagView() {
		// Rebuilds every chip from tags. The count label is left blank at zero rather than showing
		// "0", and the container is hidden when there are no tags.
		final FlowLayout layout_flow = (FlowLayout) head
				.findViewById(R.id.layout_flow);
		final LinearLayout layout_tag = (LinearLayout) head
				.findViewById(R.id.layout_tag);
		tv_addtagnum.setText(tags.size() + "");// set标签数量
		if (tags.size() <= 0) {
			tv_addtagnum.setText("");
		}
		layout_flow.removeAllViews();
		layout_flow.setHorizontalSpacing(20);
		layout_flow.setVerticalSpacing(20);
		for (int i = 0; i < tags.size(); i++) {
			HehuaSeedGrassTagBean bean = tags.get(i);
			View tagView = LayoutInflater.from(this).inflate(
					R.layout.hehua_seedpublish_tag, null);
			TextView tv_tagname = (TextView) tagView
					.findViewById(R.id.tv_tagname);
			HehuaUtils.setTextType(this, tv_tagname);
			tv_tagname.setText(bean.getName());
			layout_flow.addView(tagView);
			// The listener captures the chip's name, so removal matches tags by name rather than
			// by position.
			final String iName = bean.getName();
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iName != null) {
						// Removes tags whose name matches from the shared list, which also changes
						// the draft, then drops the chip and hides the container once it is empty.
						for (int i = 0; i < tags.size(); i++) {
							String tName = tags.get(i).getName();
							if (TextUtils.equals(tName, iName)) {
								tags.remove(i);
							}
						}
					}
					tv_addtagnum.setText(tags.size() + "");// set标签数量
					if (tags.size() <= 0) {
						tv_addtagnum.setText("");
					}
					layout_flow.removeView(v);
					if (layout_flow.getChildCount() == 0) {
						layout_tag.setVisibility(View.GONE);
					}
				}
			});
		}
		if (tags != null && tags.size() > 0) {
			layout_tag.setVisibility(View.VISIBLE);
		} else {
			layout_tag.setVisibility(View.GONE);
		}
	}

	/**
	 * 弹出拍照、相册选择框
	 */
	private void showPopupWindow() {
		// Both buttons choose their request code from cut_type. The camera writes into
		// mCurrentFile for the cover and for paragraphs alike; the cover branch then crops that
		// file.
		pop = new HehuaImgPopupWindow(this,
				new HehuaImgPopupWindow.ImgPopupButtonListener() {
					@Override
					public void camera_btnClick(View v) {
						// 拍照
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mCurrentFile));
						if (cut_type == 0) {
							startActivityForResult(intent,
									TITLE_PHOTO_REQUEST_TAKEPHOTO);
						} else if (cut_type == 1) {
							startActivityForResult(intent,
									ITEM_PHOTO_REQUEST_TAKEPHOTO);
						}
						// Dismissed after the activity launch so the popup does not stay on top
						// when the user returns.
						pop.dismiss();
					}

					@Override
					public void album_btnClick(View v) {
						// 从相册中去获取
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						if (cut_type == 0) {
							startActivityForResult(intent,
									TITLE_PHOTO_REQUEST_GALLERY);
						} else if (cut_type == 1) {
							startActivityForResult(intent,
									ITEM_PHOTO_REQUEST_GALLERY);
						}
						pop.dismiss();
					}
				});
		pop.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 设置拍照的图片保存路径
	 */
	private void setImgPath() {
		// Ensures the /lmbang/hehua directories and both image files exist under the SD path.
		// IOExceptions are only logged.
		mCurrentFile = new File(localtmpPath);
		File dir = new File(Tools.getSDPath(this) + "/lmbang");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dir2 = new File(Tools.getSDPath(this) + "/lmbang" + "/hehua");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		if (!mCurrentFile.exists()) {
			try {
				mCurrentFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mCoverFile = new File(localCoverPath);
		// 保存图片到sd
		File dir_cover = new File(Tools.getSDPath(this) + "/lmbang");
		if (!dir_cover.exists()) {
			dir_cover.mkdirs();
		}
		File dir2_cover = new File(Tools.getSDPath(this) + "/lmbang" + "/hehua");
		if (!dir2_cover.exists()) {
			dir2_cover.mkdirs();
		}
		if (!mCoverFile.exists()) {
			try {
				mCoverFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4, and images are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)// 载入图片前稍做延时
				.considerExifParams(true)// 考虑图片的EXIF参数
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * 展示加载框，上传图片
	 */
	private void update(final File currentFile) {
		// The dialog is shown before the network check, so the no-network branch has to dismiss it
		// again.
		showLoadingDialog();
		isUploadCanceled = false;
		// Any dismissal, including one started by the user, marks the current upload as canceled.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isUploadCanceled = true;
			}
		});
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG).show();
			dismissLoading();
		} else {
			// The upload runs on executorService. updatePic's callbacks arrive on that worker
			// thread.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					updatePic(currentFile);
				}
			});
		}
	}

	// 上传图片
	private void updatePic(File file) {
		// Every callback hops to the UI thread with runOnUiThread because each one touches views
		// or the loading dialog.
		HehuaUploadImg uploader = new HehuaUploadImg();
		uploader.uploadImg(file, new HehuaUploadImg.UploadImgListener() {

			@Override
			public void Timeout(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PublishSeedActivity.this,
							"" + msg, Toast.LENGTH_SHORT).show();
						dismissLoading();
					}
				});
			}

			/**
			 * 请求成功后
			 */
			@Override
			public void RequestSuccess(final HehuaResultBean<UpdatePicBean> bean) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String url = bean.getDataBean().getUrl();
						
						// cut_type is read when the upload finishes. A cover upload sets the slot
						// height, shows the image and stores its url as the draft's cover; any
						// other upload appends an image paragraph.
						if(cut_type == 0){
							setCoverHeight();
							imageLoader.displayImage(url, iv_cover,options);//图片缓存加载
							infoBean.setCover(url);
						} else {
							addImg(bean.getDataBean());
						}
						dismissLoading();
					}
				});
			}
			@Override
			public void RequestFailed(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PublishSeedActivity.this,
								"" + msg, Toast.LENGTH_SHORT).show();
						dismissLoading();
					}
				});
			}
		});
	}
	
	/**
	 * 提交信息
	 */
	private void commitDataInfo() {
		// Checks run in this order: non-empty draft, title, cover, at least one tag, at most three
		// tags, network. For example, a draft with a title, a cover and four tags stops at the
		// three-tag message.
		if(infoBean != null && !infoBean.isEmpty()){
			if(TextUtils.isEmpty(infoBean.getTitle())){
				Toast.makeText(this, "没有标题，提交不了啊。", Toast.LENGTH_SHORT).show();
			} else if(TextUtils.isEmpty(infoBean.getCover())){
				Toast.makeText(this, "没有封面图，提交不了啊。", Toast.LENGTH_SHORT).show();
			} else if(infoBean.getTags()==null || infoBean.getTags().size()<=0){
				Toast.makeText(this, "一个标签都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
			} else if(infoBean.getTags().size()>3){
				Toast.makeText(this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
			} else if(!Tools.isNetworkAvailable(this)){
				Toast.makeText(this, "网络都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
				dismissLoading();
			} else {
				try {
					// Writes the content JSON and the tag id string into infoBean before the
					// background submit reads the bean. A JSON failure aborts before the loading
					// dialog is shown.
					buildContent();
					buidTag_id();
				} catch (JSONException e) {
					Toast.makeText(this, "内容拼错了，提交不了啊。", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					return;
				}	
				showLoadingDialog();
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						ActionGroupGrassAddInfo action = new ActionGroupGrassAddInfo();
						action.getData(infoBean, new ActionGroupGrassAddInfo.ActionGroupGrassAddInfoListener() {
							@Override
							public void Timeout(final String msg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissLoading();
										Toast.makeText(PublishSeedActivity.this, msg + "", Toast.LENGTH_SHORT).show();
									}
								});
							}
							@Override
							public void RequestSuccess(String data) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissLoading();
										// resetView replaces infoBean with an empty bean. The
										// draft that onDestroy stores after finish() is therefore
										// empty rather than the published post.
										resetView();
										finish();
										// When the page was opened from a tag, the user is taken
										// to that tag's list after publishing.
										if(tBean != null){
											MallLauncher.intentJumpGrowGrassLabelList(PublishSeedActivity.this,
													tBean.getTag_id() + "", tBean.getName());
										} else {
											finish();
										}
									}
								});
							}
							@Override
							public void RequestFailed(final String msg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissLoading();
										Toast.makeText(PublishSeedActivity.this, msg + "", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					}
				});
			}
		} else {
			Toast.makeText(this, "没有内容，提交不了啊。", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 存在缓存数据时弹出提示框：继续编辑、重新编辑或退出
	 */
	private void showSeedDialog(Context context) {
		// The dialog is shown before its window gets the custom layout. Continue keeps the
		// restored draft, reset clears it through resetView, and exit finishes the activity, where
		// onDestroy stores the draft again.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.hehua_dialog_seed_act);
		TextView tv_d_title = (TextView) window.findViewById(R.id.tv_d_title);
		HehuaUtils.setTextType(context, tv_d_title);
		TextView tv_d_content = (TextView) window
				.findViewById(R.id.tv_d_content);
		HehuaUtils.setTextType(context, tv_d_content);
		LinearLayout layout_d_continue = (LinearLayout) window
				.findViewById(R.id.layout_d_continue);
		TextView tv_d_continue = (TextView) window
				.findViewById(R.id.tv_d_continue);
		HehuaUtils.setTextType(context, tv_d_continue);
		layout_d_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		LinearLayout layout_d_reset = (LinearLayout) window
				.findViewById(R.id.layout_d_reset);
		TextView tv_d_reset = (TextView) window.findViewById(R.id.tv_d_reset);
		HehuaUtils.setTextType(context, tv_d_reset);
		layout_d_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetView();
				dlg.dismiss();
			}
		});
		LinearLayout layout_d_cancel = (LinearLayout) window
				.findViewById(R.id.layout_d_cancel);
		TextView tv_d_cancel = (TextView) window.findViewById(R.id.tv_d_cancel);
		HehuaUtils.setTextType(context, tv_d_cancel);
		layout_d_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * infoBean设置content
	 * 
	 * @throws JSONException
	 */
	public void buildContent() throws JSONException {
		// Each paragraph becomes one JSON object, and every value is turned into a string with +
		// "". For example, a text "hi" followed by a 700×500 image gives
		// [{"type":"str","val":"hi"},{"type":"img","val":"<url>","width":"700","height":"500"}].
		JSONArray jsonArray = new JSONArray();
		// With no paragraphs, infoBean's content is left as it was.
		if(mList != null && mList.size()>0){
			for (int i = 0; i < mList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				if (mList.get(i).getType() == 0) {// 0为字符，1为图片
					jsonObject.put("type", "str");
					jsonObject.put("val", mList.get(i).getSeedText() + "");
				} else {
					jsonObject.put("type", "img");
					jsonObject.put("val", mList.get(i).getSeedImgUrl() + "");
					jsonObject.put("width", mList.get(i).getImgWidth() + "");
					jsonObject.put("height", mList.get(i).getImgHeight() + "");
				}
				jsonArray.put(jsonObject);
			}
			String content = jsonArray.toString();
			if (content != null && !TextUtils.isEmpty(content)
					&& !TextUtils.equals(content, "null")) {
				infoBean.setContent(content);
			}
		}
	}
	
	/**
	 * 拼接tag id并设置到infoBean
	 */
	private void buidTag_id() {
		// Joins the tag ids with commas and no trailing separator. Ids 3, 7 and 12 give "3,7,12",
		// and an empty tag list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tags.size(); i++) {
			sb.append(tags.get(i).getId());
			if (i < tags.size() - 1) {
				sb.append(",");
			}
		}
		infoBean.setTag_id(sb.toString());
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Every crop writes its output to mCoverFile. return-data false means no bitmap comes back
		// in the result intent.
		Uri saveUri = Uri.fromFile(mCoverFile);// 保存的地址
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 设置类型
		intent.putExtra("crop", "true");// 设置支持修剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 7);
		intent.putExtra("aspectY", 7);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 1400);
		intent.putExtra("outputY", 1400);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		intent.putExtra("return-data", false);// 是否返回图片
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// The request code depends on cut_type, so the result goes to either the cover branch or
		// the paragraph branch.
		if (cut_type == 0) {
			startActivityForResult(intent, CROP_PIC);
		} else {
			startActivityForResult(intent, ITEM_PHOTO_REQUEST_CUT);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		// Reads a bitmap from the "data" extra. If there is no bundle or no bitmap, nothing is
		// saved or uploaded.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				// The bitmap is written as a JPEG at quality 100 to the cover or the scratch file,
				// chosen by cut_type, and that file is uploaded. Write errors are only logged, and
				// the upload still starts.
				if (cut_type == 0) {
					if (mCoverFile.exists()) {
						mCoverFile.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(mCoverFile);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					update(mCoverFile);
				} else {
					if (mCurrentFile.exists()) {
						mCurrentFile.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(
								mCurrentFile);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					update(mCurrentFile);
				}
			}
		}
	}

	/**
	 * 输入框监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Cuts the title to 500 characters. The setText call fires the watcher again, but the
			// text is then exactly 500 characters long, so it does not loop; the cursor is placed
			// at the end.
			if(s.length() > 500){
				Toast.makeText(PublishSeedActivity.this, "最大限制 500 字符",
						Toast.LENGTH_SHORT).show();
				tv_addtitle.setText(s.toString().substring(0, 500));
				tv_addtitle.setSelection(500);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Copies the title into the draft on every edit, so dataCache and commitDataInfo
			// always see the current text.
			infoBean.setTitle(tv_addtitle.getText() + "");
		}
	};

}
