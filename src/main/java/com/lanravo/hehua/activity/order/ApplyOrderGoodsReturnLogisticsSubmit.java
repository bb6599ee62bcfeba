/*
 * Collects the carrier and tracking number for a goods return, optionally with up to three photos,
 * and sends them to the server. onCreate prepares the image folders and temp files, reads the
 * return id and starts fetching the carrier list that fills the wheel picker. Photos come back
 * from the gallery or camera through onActivityResult into selectPicList, which refreshPicView
 * redraws as a row of thumbnails. On submit, myHandler drives a chain: each photo is uploaded in
 * turn on executorService, its URL is kept in urlPic1..urlPic3, and message 444 joins those URLs
 * and posts the shipping details.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.SelectApplyRefundResonTypeWheelAdapter;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.view.wheelview.OnWheelClickedListener;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the buttons and rows and as the wheel's item-click listener,
 * so onClick and onItemClicked are where every user choice enters.
 */
public class ApplyOrderGoodsReturnLogisticsSubmit extends BaseActivity implements
		OnClickListener, OnWheelClickedListener {
	private View backBtn;
	private TextView mTopTitleTxt;
	private LinearLayout apply_returngoods_uploadpic_rl;
	private WheelView apply_refund_typeselect;
	private RelativeLayout apply_resontype_ll;
	private Button apply_refund_button;
	View v_line1;
	private TextView apply_refund_wheelview_cancle;
	private TextView apply_refund_wheelview_ok;
	/**
	 * Tracking number input; submit refuses to start while its text is empty.
	 */
	private EditText txt_num;
	/**
	 * Shows the chosen carrier name; this text, not the stored id, is what submit checks and what
	 * is sent as ship_name.
	 */
	private TextView apply_wuliu_company;
	private LinearLayout apply_button_ll;
	private ListView lv_list_data;
	/**
	 * Slide-up panel holding the album, camera and cancel buttons; shown by selectHeadImg and
	 * hidden when a source is chosen or cancelled.
	 */
	private LinearLayout select_pic_ll;
	private Button select_pic_from_album_btn;
	private Button select_pic_from_camera_btn;
	private Button cancel_select_pic_btn;

	public int screenWidth;
	private SelectApplyRefundResonTypeWheelAdapter adapter;
	/**
	 * Carrier entries as maps with "type_id" and "type_name", filled from the server's shipping
	 * list; an entry's list index equals its wheel position.
	 */
	List<HashMap<String, String>> wuliuCompanyList;
	/**
	 * Fixed JPEG paths under lmbang/hehua on the storage root given by Tools.getSDPath; onCreate
	 * creates these files if they are missing.
	 */
	String localPic1Path = Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
			+ "/lmbang/hehua/hehua_wuliu_temp1.jpg";
	String localPic2Path = Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
			+ "/lmbang/hehua/hehua_wuliu_temp2.jpg";
	String localPic3Path = Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
			+ "/lmbang/hehua/hehua_wuliu_temp3.jpg";

	private Context mContext;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the gallery
	 * pick uses the literal 1 instead.
	 */
	public static final int PICK_FROM_CAMERA = 533;
	public static final int CROP_FROM_CAMERA = 535;
	public static final int CROP_PIC = 534;
	/**
	 * type_id of the chosen carrier, with its wheel index in mCurrentResonItem, which stays -1
	 * until a carrier is picked.
	 */
	String mCurrentResonType;
	int mCurrentResonItem = -1;
	/**
	 * Created in onCreate on the main thread, so every message it handles runs there; it sequences
	 * the photo uploads and the final submit.
	 */
	myHandler myhandler;
	private File tempFile1;
	private File tempFile2;
	private File tempFile3;

	/**
	 * Attached pictures in display and upload order. Each map holds "itemid", "pic_path",
	 * "is_url", "is_local", the thumbnail under "bitmapdrawable" and the File to upload under
	 * "localfile".
	 */
	private List<HashMap<String, Object>> selectPicList;
	/**
	 * File the next picture is written into; the add tile sets it before the picker panel opens,
	 * and both the camera intent and onActivityResult read it.
	 */
	private File mCurrentFile;
	private ImageView mCurrentImageView;
	/**
	 * Server URLs of the first, second and third uploaded picture, filled in that order by
	 * update_pic_info2.
	 */
	String urlPic1;
	String urlPic2;
	String urlPic3;

	private SeeLogisticsAdapter logisticsAdapter;
	/**
	 * Id of the return taken from the "return_id" intent extra and forwarded unchanged as the "id"
	 * parameter on submit.
	 */
	String returnid;

	/**
	 * initViews must run before getApplyWuliuCompany and refreshPicView, because both use the
	 * wheel and the picture row that it looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_apply_return_logistics);
		initTitleUI();
		initViews();
		myhandler = new myHandler();
		mContext = this;
		tempFile1 = new File(localPic1Path);
		tempFile2 = new File(localPic2Path);
		tempFile3 = new File(localPic3Path);
		File newPath = new File(Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
				+ "/lmbang");
		// The parent folders are made first because createNewFile below throws IOException when
		// the directory is missing; such failures are only printed.
		if (newPath.exists() == false) {
			newPath.mkdirs();
		}
		File newPath_child = new File(
				Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
						+ "/lmbang/hehua");
		if (newPath_child.exists() == false) {
			newPath_child.mkdirs();
		}
		if (tempFile1.exists() == false) {
			try {
				tempFile1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (tempFile2.exists() == false) {
			try {
				tempFile2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (tempFile3.exists() == false) {
			try {
				tempFile3.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Starts empty, so the first refreshPicView draws only the add tile.
		selectPicList = new ArrayList<HashMap<String, Object>>();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		returnid=getIntent().getStringExtra("return_id");
		// The carrier request runs in the background; the wheel gets its entries later, when the
		// response arrives.
		getApplyWuliuCompany();
		refreshPicView();
	}

	@SuppressLint("NewApi")
	private void initTitleUI() {
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.back_rl).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backBtn = findViewById(R.id.back_button);
		backBtn.setVisibility(View.VISIBLE);
		mTopTitleTxt = ((TextView) findViewById(R.id.tvName));
		mTopTitleTxt.setVisibility(View.VISIBLE);
		mTopTitleTxt.setText(getResources().getString(R.string.fillin_logistics));
	}

	protected void initViews() {
		findViewById(R.id.apply_refund_resontype).setOnClickListener(this);
		apply_refund_typeselect = (WheelView) findViewById(R.id.apply_refund_typeselect);
		apply_refund_typeselect.addClickingListener(this);
		apply_refund_button = (Button) findViewById(R.id.apply_refund_button);
		apply_refund_button.setOnClickListener(this);
		apply_refund_wheelview_cancle = (TextView) findViewById(R.id.apply_refund_wheelview_cancle);
		apply_refund_wheelview_cancle.setOnClickListener(this);
		apply_refund_wheelview_ok = (TextView) findViewById(R.id.apply_refund_wheelview_ok);
		apply_refund_wheelview_ok.setOnClickListener(this);
		apply_returngoods_uploadpic_rl = (LinearLayout) findViewById(R.id.apply_returngoods_uploadpic_rl);
		v_line1 = findViewById(R.id.v_line1);
		txt_num=(EditText) findViewById(R.id.txt_num);
		apply_wuliu_company = (EditText) findViewById(R.id.apply_wuliu_company);
		apply_resontype_ll = (RelativeLayout) findViewById(R.id.apply_resontype_ll);
		apply_button_ll = (LinearLayout) findViewById(R.id.apply_button_ll);
		lv_list_data = (ListView) findViewById(R.id.lv_list_data);
		apply_refund_button = (Button) findViewById(R.id.apply_refund_button);
		apply_refund_button.setOnClickListener(this);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);// 从相册选取
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);// 拍照
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);// 取消
		// Consuming every touch keeps taps on the panel from reaching the views behind it.
		select_pic_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		findViewById(R.id.apply_refund_resontype).requestFocus();
	}

	@Override
	public void onClick(View v) {
		AnimationSet set = null;
		TranslateAnimation anim = null;
		switch (v.getId()) {
		// Tapping the carrier row toggles the wheel: if it is open it closes, and the submit bar
		// and divider come back; otherwise showResonTypeWheelView opens it, which does nothing
		// while no carriers are loaded.
		case R.id.apply_refund_resontype:
			if (apply_refund_typeselect != null
					&& apply_refund_typeselect.getVisibility() == View.VISIBLE) {
				apply_resontype_ll.setVisibility(View.INVISIBLE);
				apply_refund_typeselect.setVisibility(View.INVISIBLE);
				apply_button_ll.setVisibility(View.VISIBLE);
				v_line1.setVisibility(View.VISIBLE);
			} else {
				showResonTypeWheelView();
			}
			break;
		case R.id.apply_refund_price:
			txt_num.requestFocus();
			break;
		case R.id.apply_refund_wheelview_cancle:
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		// Copies the wheel's current entry: the name goes into the field, and the index and
		// type_id go into mCurrentResonItem and mCurrentResonType; then the wheel closes.
		case R.id.apply_refund_wheelview_ok:
			apply_wuliu_company.setText(wuliuCompanyList.get(
					apply_refund_typeselect.getCurrentItem()).get("type_name"));
			mCurrentResonItem = apply_refund_typeselect.getCurrentItem();
			mCurrentResonType = wuliuCompanyList.get(mCurrentResonItem)
					.get("type_id");
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		// Submit checks that the carrier field is neither empty nor the placeholder prompt, and
		// then that the tracking number is filled. Only then does message 111 start the chain;
		// pictures are optional, and with none the chain goes straight to 444.
		case R.id.apply_refund_button:// 提交
			if(!apply_wuliu_company.getText().toString().equals("")&&!apply_wuliu_company.getText().toString().equals("请选择物流公司")){
				if(!txt_num.getText().toString().equals("")){
					showLoadingDialog("正在提交...");
					myhandler.sendEmptyMessage(111);
				}else{
					Toast.makeText(mContext, "物流单号不能为空哦", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "物流公司不能为空哦", Toast.LENGTH_SHORT).show();
			}
			break;
		// Opens the gallery with request code 1 and hides the panel at once; the picture is later
		// saved to the mCurrentFile chosen by the add tile.
		case R.id.select_pic_from_album_btn:// 从相册里选择
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			select_pic_ll.setVisibility(View.GONE);
			break;
		// EXTRA_OUTPUT makes the camera app write the full-size photo into mCurrentFile rather
		// than returning a small thumbnail in the result intent.
		case R.id.select_pic_from_camera_btn:// 从摄像头拍照
			final Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
			startActivityForResult(intent1, PICK_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
			break;
		// Slides the panel down by its own height (toY 1.0 relative to itself) over 500 ms, the
		// reverse of selectHeadImg, and hides it.
		case R.id.cancel_select_pic_btn:
			set = new AnimationSet(true);
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
					0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
			anim.setDuration(500);
			set.addAnimation(anim);
			select_pic_ll.startAnimation(set);
			select_pic_ll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch acts only on RESULT_OK, appends at most one map to selectPicList and redraws the
	 * row; cancelled results add nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		HashMap<String, Object> iteMap;
		int itemNumId;
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// saveBitmapAndGetPath gets the target path from mCurrentFile and the picked Uri;
				// a null result abandons the pick without adding anything.
				Uri srcUri = imageReturnedIntent.getData();
				try {
					iteMap = new HashMap<String, Object>();
					// The new entry's index equals the list size before adding, e.g. 0 for the
					// first picture. The picture is saved into the temp file chosen by the add tile.
					itemNumId = selectPicList.size();
					String picPath = mCurrentFile.getAbsolutePath();
					BitmapDrawable srcBitmapDrawable = (BitmapDrawable) Drawable
							.createFromPath(picPath);
					boolean is_url = false;
					boolean is_local = true;
					String filePath = Tools.saveBitmapAndGetPath(ApplyOrderGoodsReturnLogisticsSubmit.this,
							picPath, srcUri);
					if (filePath == null) {
						return;
					}
					try {
						FileInputStream fis = new FileInputStream(new File(picPath));
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// Two-pass decode: the first pass only fills outWidth and outHeight,
						// Tools.getFitSample1 turns those and the 100x100 target into
						// inSampleSize, and the second pass decodes the stream at that reduced
						// size. For example, if it returned 4, a 4000x3000 image would decode as
						// 1000x750.
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(picPath, opt);
						opt.inSampleSize = Tools.getFitSample1(opt.outWidth, opt.outHeight, 100, 100);
						opt.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory
								.decodeStream(fis, null, opt);
						// A null decode adds no entry, and an OutOfMemoryError is swallowed, so in
						// both cases the picture is simply not attached.
						if(bitmap!=null){
							iteMap.put("itemid", itemNumId);
							iteMap.put("pic_path", picPath);
							iteMap.put("is_url", is_url);
							iteMap.put("is_local", is_local);
							iteMap.put("bitmapdrawable", bitmap);
							iteMap.put("localfile", mCurrentFile);
							selectPicList.add(iteMap);
						}
						refreshPicView();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The photo is already in mCurrentFile. The saved copy's path drives the thumbnail decode,
		// while "pic_path" records hehua_wuliu_temp<N>.jpg with N as the current list size, e.g.
		// temp1 for the second picture. "localfile" is mCurrentFile, the file that gets uploaded.
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					iteMap = new HashMap<String, Object>();
					itemNumId = selectPicList.size();
					String picPath = Tools.getSDPath(mContext)
							+ "/lmbang/hehua/hehua_wuliu_temp"
							+ itemNumId + ".jpg";
					BitmapDrawable srcBitmapDrawable = (BitmapDrawable) Drawable
							.createFromPath(picPath);
					boolean is_url = false;
					boolean is_local = true;
					String filePath = Tools.saveBitmapAndGetPath(ApplyOrderGoodsReturnLogisticsSubmit.this,
							mCurrentFile.getAbsolutePath());
					if (filePath == null) {
						return;
					}
					try {
						FileInputStream fis = new FileInputStream(new File(
								filePath));
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(filePath, opt);
						opt.inSampleSize = Tools.getFitSample1(opt.outWidth, opt.outHeight, 100, 100);
						opt.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory
								.decodeStream(fis, null, opt);
						if(bitmap!=null){
							iteMap.put("itemid", itemNumId);
							iteMap.put("pic_path", picPath);
							iteMap.put("is_url", is_url);
							iteMap.put("is_local", is_local);
							iteMap.put("bitmapdrawable", bitmap);
							iteMap.put("localfile", mCurrentFile);
							selectPicList.add(iteMap);
							refreshPicView();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Result of startPhotoZoom. The entry is built from hehua_wuliu_temp<N>.jpg, with N as the
		// current list size, and the BitmapDrawable from Drawable.createFromPath is stored under
		// "bitmapdrawable".
		case CROP_PIC:
			if (resultCode == RESULT_OK) {
				iteMap = new HashMap<String, Object>();
				itemNumId = selectPicList.size();
				String picPath = Tools.getSDPath(mContext)
						+ "/lmbang/hehua/hehua_wuliu_temp"
						+ itemNumId + ".jpg";
				BitmapDrawable bd1 = (BitmapDrawable) Drawable
						.createFromPath(picPath);
				boolean is_url = false;
				boolean is_local = true;
				iteMap.put("itemid", itemNumId);
				iteMap.put("pic_path", picPath);
				iteMap.put("is_url", is_url);
				iteMap.put("is_local", is_local);
				iteMap.put("bitmapdrawable", bd1);
				iteMap.put("localfile", mCurrentFile);
				selectPicList.add(iteMap);
				refreshPicView();
			}
			break;
		// Builds the same kind of entry as CROP_PIC, but an OutOfMemoryError here triggers
		// System.gc instead of being ignored.
		case CROP_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					iteMap = new HashMap<String, Object>();
					itemNumId = selectPicList.size();
					String picPath = Tools.getSDPath(mContext)
							+ "/lmbang/hehua/hehua_wuliu_temp"
							+ itemNumId + ".jpg";
					BitmapDrawable bd1 = (BitmapDrawable) Drawable
							.createFromPath(picPath);
					boolean is_url = false;
					boolean is_local = true;
					iteMap.put("itemid", itemNumId);
					iteMap.put("pic_path", picPath);
					iteMap.put("is_url", is_url);
					iteMap.put("is_local", is_local);
					iteMap.put("bitmapdrawable", bd1);
					iteMap.put("localfile", mCurrentFile);
					selectPicList.add(iteMap);
					refreshPicView();
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void refreshPicView() {
		apply_returngoods_uploadpic_rl.removeAllViews();
		for (int i = 0; i < selectPicList.size(); i++) {
			final int position = i;
			View view = getLayoutInflater().inflate(
					R.layout.hehua_addwuliu_pic_item, null);
			ImageView itemView = (ImageView) view
					.findViewById(R.id.upload_img1);
			ImageView delView = (ImageView) view.findViewById(R.id.delete_img1);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String picPath = (String) selectPicList.get(position).get(
							"pic_path");
				}
			});
			// The thumbnail is read back as a Bitmap from the "bitmapdrawable" key.
			Bitmap bitmap = (Bitmap) selectPicList.get(i).get("bitmapdrawable");
			itemView.setImageBitmap(bitmap);
			// Removing by the captured index shifts later entries left; deleting index 0 of three
			// makes the old index 1 the new 0. The file stays on disk, and its number becomes free
			// again in isTempFileInUse.
			delView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPicList.remove(position);
					refreshPicView();
				}
			});
			apply_returngoods_uploadpic_rl.addView(view);
		}
		// The add tile appears only while fewer than three pictures are attached, which caps the
		// list at three.
		if (selectPicList.size() < 3) {
			View view = getLayoutInflater().inflate(
					R.layout.hehua_addwuliu_pic_item, null);
			ImageView itemView = (ImageView) view
					.findViewById(R.id.upload_img1);
			ImageView delView = (ImageView) view.findViewById(R.id.delete_img1);
			itemView.setBackground(getResources().getDrawable(
					R.drawable.hehua_returnlogics_btn_uploadpic));
			delView.setVisibility(View.GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file takes the lowest number not used by an attached picture, from
					// hehua_wuliu_temp0.jpg to hehua_wuliu_temp2.jpg. It is
					// created empty here because the camera intent writes into mCurrentFile.
					int fileIndex = 0;
					while (isTempFileInUse(fileIndex)) {
						fileIndex++;
					}
					String picPathString = Tools.getSDPath(ApplyOrderGoodsReturnLogisticsSubmit.this)
							+ "/lmbang/hehua/hehua_wuliu_temp"
							+ fileIndex + ".jpg";
					mCurrentFile = new File(picPathString);
					if (mCurrentFile.exists() == false) {
						try {
							mCurrentFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The panel opens only after mCurrentFile exists, so the album and camera
					// branches both have a target file.
					selectHeadImg();
				}
			});
			apply_returngoods_uploadpic_rl.addView(view);
		}
	}

	/**
	 * Checks whether any attached entry's "localfile" has the name hehua_wuliu_temp<index>.jpg.
	 * For example, with temp0 and temp2 attached, index 0 is in use and index 1 is not, so the add
	 * tile picks temp1.
	 */
	private boolean isTempFileInUse(int index) {
		String name = "hehua_wuliu_temp" + index + ".jpg";
		for (HashMap<String, Object> item : selectPicList) {
			File file = (File) item.get("localfile");
			if (file != null && file.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示相册/拍照选择面板
	 */
	private void selectHeadImg() {
		// Makes the panel visible, then slides it up from one panel height below its place (fromY
		// 1.0 to 0.0) over 500 ms.
		select_pic_ll.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		anim.setDuration(500);
		set.addAnimation(anim);
		select_pic_ll.startAnimation(set);
	}

	/**
	 * Passes no separate output, so the crop overwrites the source image.
	 */
	public void startPhotoZoom(Uri uri) {
		startPhotoZoom(uri, null);
	}

	/**
	 * 调用系统裁剪事件
	 * 
	 * @param srcUri
	 *            源图片
	 * @param saveUri
	 *            :保存位置，为空时覆盖源图片
	 */
	public void startPhotoZoom(Uri srcUri, Uri saveUri) {
		// Asks the system crop activity for a square (1:1) crop with scaling, written as JPEG to
		// saveUri or else srcUri. return-data false makes the result land in that file instead of
		// in the intent, and it arrives as CROP_PIC.
		System.out.println("======srcUri:" + srcUri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		if (saveUri != null) {
			intent.putExtra("output", saveUri);
		} else {
			intent.putExtra("output", srcUri);
		}
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_PIC);
	}

	/**
	 * Message codes: 111 starts the submit, 222 and 333 upload the second and third picture, and
	 * 444 posts the shipping info. Network work is handed to executorService because this handler
	 * runs on the main thread.
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				update_pic_info();
				break;
			case 222:
				// The upload work runs on executorService, while the upload itself sends the next
				// message back here, so each step starts only after the previous response.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(2);
					}
				});
				break;
			case 333:
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(3);
					}
				});
				break;
			case 444:
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Rebuilds the "|*|"-joined URL string from the fields and the list size,
						// so the msg.obj set by the senders isn't read. For example, two pictures
						// give urlPic1|*|urlPic2, and none gives an empty string.
						String urlString="";
						if(selectPicList.size()>=1){
							urlString=urlPic1;
							if(selectPicList.size()>=2){
								urlString=urlPic1+"|*|"+urlPic2;
								if(selectPicList.size()>=3){
									urlString=urlPic1+"|*|"+urlPic2+"|*|"+urlPic3;
								}
							}
						}
						uploadRefundWuliuInfo(returnid,
								apply_wuliu_company.getText().toString(),txt_num.getText().toString(),urlString);
					}
				});
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Set when the user dismisses the loading dialog during uploads and reset on each submit; it
	 * only stops the error toasts, not the upload chain.
	 */
	private boolean isUploadCanceled = false;

	/**
	 * With no pictures it goes straight to 444. Otherwise it hooks the dialog's dismissal to
	 * isUploadCanceled and uploads the first picture in the background.
	 */
	private void update_pic_info() {
		showLoadingDialog("正在提交...");
		isUploadCanceled = false;
		if (selectPicList.size() <= 0) {
			Message msgMessage = new Message();
			msgMessage.what = 444;
			myhandler.sendMessage(msgMessage);
		} else {
			loadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							isUploadCanceled = true;
						}
					});
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					update_pic_info2(1);
				}
			});
		}
	}

	/**
	 * position is 1-based: 1 to 3 upload the "localfile" of selectPicList entries 0 to 2 as the
	 * multipart part "file".
	 */
	private void update_pic_info2(int position) {
		if (!Tools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG).show();
			dismissDialog();
		} else {

			String uriAPI = Define.lotus_host
					+ "/api-order-refund/uploadImg";
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();

			HttpPost httpRequest = new HttpPost(uriAPI);
			// Sets both the socket read timeout and the connect timeout to 60000 ms on the client
			// from CustomerHttpClient.
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 60000); // 设置读取数据超时60秒
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 60000); // 设置连接超时60秒
			try {
				String timestampString = (System.currentTimeMillis() / 1000)
						+ "";
				MultipartEntity multiEntity = new MultipartEntity();
				if (position == 1) {
					multiEntity.addPart("file", new FileBody(
							(File) selectPicList.get(0).get("localfile")));
				} else if (position == 2) {
					multiEntity.addPart("file", new FileBody(
							(File) selectPicList.get(1).get("localfile")));
				} else if (position == 3) {
					multiEntity.addPart("file", new FileBody(
							(File) selectPicList.get(2).get("localfile")));
				}
				httpRequest.setEntity(multiEntity);
				// Session cookies from Login.getCookie go with the request; the server answers ret
				// 100001 when the user isn't logged in.
				httpclient.setCookieStore(Login.getCookie(mContext));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("======strResult:" + strResult);
				// The response must have "ret", "msg" and an object "data". The org.json getters
				// throw JSONException when a key is missing, which falls to the generic catch and
				// its network_request_faild toast.
				JSONObject jsonObject = new JSONObject(strResult);
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");
				JSONObject data = jsonObject.getJSONObject("data");
				if (ret.equalsIgnoreCase("0")) {
					if (data != null && data instanceof JSONObject) {
						String picUrl = data.getString("url");
						System.out.println("======url:" + picUrl);
						// Decides the next step. With three pictures the chain is 111, upload 1,
						// 222, upload 2, 333, upload 3, then 444; with one picture it goes from
						// upload 1 straight to 444.
						if (position == 1) {
							urlPic1 = picUrl;
							if (selectPicList.size() > 1) {
								myhandler.sendEmptyMessage(222);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 444;
								msgMessage.obj = urlPic1;
								myhandler.sendMessage(msgMessage);
							}
						}
						if (position == 2) {
							urlPic2 = picUrl;
							if (selectPicList.size() > 2) {
								myhandler.sendEmptyMessage(333);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 444;
								msgMessage.obj = urlPic1 + "|*|" + urlPic2;
								myhandler.sendMessage(msgMessage);
							}
						}
						if (position == 3) {
							urlPic3 = picUrl;
							Message msgMessage = new Message();
							msgMessage.what = 444;
							msgMessage.obj = urlPic1 + "|*|" + urlPic2 + "|*|"
									+ urlPic3;
							myhandler.sendMessage(msgMessage);
						}
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isUploadCanceled) {
								Toast.makeText(
										mContext,
										R.string.network_not_log_or_log_timeout,
										Toast.LENGTH_LONG).show();
							}
						}
					});
					finish();
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isUploadCanceled) {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_LONG).show();
							}
							dismissDialog();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(mContext, "请求超时",
									Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(mContext, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});
			}
		}
	}

	/**
	 * Last step of the submit: sends the shipping details from a worker thread and, on success,
	 * tells listeners to refresh and closes the screen.
	 */
	private void uploadRefundWuliuInfo(final String return_id,final String ship_name,final String ship_code,final String fileurl) {
		System.out.println("===return_id:"+return_id+"==ship_name:"+ship_name+"==ship_code:"+ship_code+"==fileurl:"+fileurl);
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!Tools.isNetworkAvailable(mContext)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						}
					});
				}
				String uriAPI = Define.lotus_host + "/api-order-refund/updateShipping";
				try {
					// LinkedHashMap keeps the parameters in insertion order: id, ship_name,
					// ship_code, type (always "refunds") and fileurl.
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("id", return_id);
					hashMap.put("ship_name", ship_name);
					hashMap.put("ship_code", ship_code);
					hashMap.put("type", "refunds");
					hashMap.put("fileurl", fileurl);
					String strResult = HttpRequest
							.sendPostRequestWithMd5(
									ApplyOrderGoodsReturnLogisticsSubmit.this, uriAPI,
									hashMap);
					Logcat.v("logices+" + strResult);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e1) {
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext,
										"网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});
					}
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					// On ret "0" the "com.refresh.list" broadcast goes out through MallLauncher
					// before finish, so listening screens can reload the return list.
					if (ret.equalsIgnoreCase("0")) {
						MallLauncher.sendBroadcast(ApplyOrderGoodsReturnLogisticsSubmit.this,
								"com.refresh.list");
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext,
										"提交成功了", Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});
						finish();
					} else {
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, msg,
										Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
					// Runs after either branch, so the dialog is dismissed on success and on a
					// server error alike.
					ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					});
				} catch (final Exception e1) {
					e1.printStackTrace();
					ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e1.getMessage() != null
									&& e1.getMessage().toString() != null) {
								Toast.makeText(mContext, e1
										.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, R.string.network_request_faild,
										Toast.LENGTH_LONG).show();
							}
							loadingDialog.dismiss();
						}
					});
				}
			}
		});

	}

	/**
	 * Posts dismissLoading to the UI thread so the upload worker can call it safely.
	 */
	private void dismissDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
			}
		});
	}
	
	/**
	 * Binds an empty adapter at once so the wheel has one before data arrives. The background GET
	 * of getShipping then fills wuliuCompanyList, and a fresh adapter is bound on the UI thread.
	 */
	private void getApplyWuliuCompany() {
		showLoadingDialog();
		wuliuCompanyList = new ArrayList<HashMap<String, String>>();
		
		adapter = new SelectApplyRefundResonTypeWheelAdapter(ApplyOrderGoodsReturnLogisticsSubmit.this, wuliuCompanyList);
		apply_refund_typeselect.setVisibleItems(wuliuCompanyList.size());
		adapter.setTextSize(Tools.dip2px(this, 10));
		apply_refund_typeselect.setViewAdapter(adapter);
		apply_refund_typeselect.setCurrentItem(0);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!Tools.isNetworkAvailable(ApplyOrderGoodsReturnLogisticsSubmit.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this,
									getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						}
					});
				}
				String uriAPI = Define.lotus_host + "/api-order-refund/getShipping";
				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					String strResult = HttpRequest
							.sendGetRequestWithMd5(
									ApplyOrderGoodsReturnLogisticsSubmit.this, uriAPI,
									hashMap);
					Logcat.v("logices+" + strResult);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e1) {
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this,
										"网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});
					}
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						// Each element of data.list maps shipping_id to "type_id" and
						// shipping_name to "type_name", in server order.
						JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject objJson = jsonArray.getJSONObject(i);
							HashMap<String, String> itemMap = new HashMap<String, String>();
							itemMap.put("type_id", objJson.getString("shipping_id"));
							itemMap.put("type_name", objJson.getString("shipping_name"));
							wuliuCompanyList.add(itemMap);
						}
						System.out.println("==resonList:"+wuliuCompanyList.size());
						// The adapter is rebuilt with as many visible rows as entries, with the
						// first one selected; for example, five carriers give five visible rows.
						if (wuliuCompanyList.size() > 0) {
							ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SelectApplyRefundResonTypeWheelAdapter adapter = new SelectApplyRefundResonTypeWheelAdapter(
											ApplyOrderGoodsReturnLogisticsSubmit.this, wuliuCompanyList);
									apply_refund_typeselect
											.setVisibleItems(wuliuCompanyList.size());
									adapter.setTextSize(Tools.dip2px(ApplyOrderGoodsReturnLogisticsSubmit.this, 10));
									apply_refund_typeselect.setViewAdapter(adapter);
									apply_refund_typeselect.setCurrentItem(0);
								}
							});
						}
						dismissLoading();
					} else if (ret.equals("100001")) {
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this, "没有登录", Toast.LENGTH_LONG).show();
								dismissLoading();
							}
						});
					} else {
						ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this, msg,
										Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
				} catch (final Exception e1) {
					e1.printStackTrace();
					ApplyOrderGoodsReturnLogisticsSubmit.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e1.getMessage() != null
									&& e1.getMessage().toString() != null) {
								Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this, e1
										.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyOrderGoodsReturnLogisticsSubmit.this, R.string.network_request_faild,
										Toast.LENGTH_LONG).show();
							}
							loadingDialog.dismiss();
						}
					});
				}
			}
		});
	}
	

	/**
	 * Opens the wheel only when carriers are loaded, swapping the submit bar and divider for the
	 * wheel and its OK/cancel bar.
	 */
	private void showResonTypeWheelView() {
		if (wuliuCompanyList != null && wuliuCompanyList.size() > 0) {
			apply_button_ll.setVisibility(View.INVISIBLE);
			v_line1.setVisibility(View.INVISIBLE);
			apply_resontype_ll.setVisibility(View.VISIBLE);
			apply_refund_typeselect.setVisibility(View.VISIBLE);
			System.out.println("==apply_refund_typeselect size"+apply_refund_typeselect.getVisibleItems());
		}
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		apply_wuliu_company.setText(wuliuCompanyList.get(itemIndex).get("type_name"));
		mCurrentResonItem = itemIndex;
		mCurrentResonType = wuliuCompanyList.get(itemIndex).get("type_id");
		apply_resontype_ll.setVisibility(View.INVISIBLE);
		apply_refund_typeselect.setVisibility(View.INVISIBLE);
		apply_button_ll.setVisibility(View.VISIBLE);
		v_line1.setVisibility(View.VISIBLE);
	}
}
