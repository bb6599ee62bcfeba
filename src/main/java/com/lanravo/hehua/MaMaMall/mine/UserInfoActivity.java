/*
 * Shows and edits the logged-in user's profile list. onCreate prepares a temp image file and
 * registers a receiver for default-address and profile-refresh broadcasts. If Login has no cached
 * default address, it also starts AddrDefaultLoader. Tapping a list row opens a settings screen or
 * the avatar picker. Picked or captured images go through the system crop activity into that same
 * temp file, are shown rounded, and are uploaded by update_user_info2 on executorService. Address
 * and profile changes reach the adapter from onActivityResult, onResume and the receiver.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.UserInfoAdapter;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
public class UserInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request code for UserAddrSettingActivity; its result carries an isOk flag and a user_addr
	 * AddresBean.
	 */
	public static final int SET_DEFAULT_ADDR = 16;

	// 设置默认地址
	public static final String GET_DEFAULT_ADDR_OK = "com.dalrolor.get_default_addr_ok";

	// 裁剪
	public static final int CROP_PIC = 534;

	// 拍照
	public static final int PICK_FROM_CAMERA = 533;
	public static final int CROP_FROM_CAMERA = 535;

	private ListView mListView;

	private UserInfo mUserInfo;

	/**
	 * Display width in pixels, read once in onCreate.
	 */
	public int screenWidth;

	/**
	 * Avatar picker popup, built anew on each selectHeadImg call; its button callbacks dismiss it
	 * after launching the picker.
	 */
	private PopupWindow pop;
	private Button select_pic_from_album_btn;
	private Button select_pic_from_camera_btn;
	private Button cancel_select_pic_btn;

	/**
	 * One file serves as camera output, crop output and upload source; onActivityResult rebuilds
	 * the same path from Tools.getSDPath to read it back.
	 */
	private File tempFile;
	private UserInfoAdapter mAdapter;

	/**
	 * Current default address, taken from Login's cache or from UserAddrSettingActivity's result;
	 * it stays null until one is known.
	 */
	private AddresBean mDefaultAddr;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private GetDefaultAddrReciever mReciever;

	// Title栏
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_user_info);
		// The file is created up front, and the hehua directory with it if missing, so the camera
		// and crop activities have a target to write into; an IOException here is only logged.
		tempFile = new File(Tools.getSDPath(UserInfoActivity.this)
				+ "/hehua/hehjua_temp.jpg");
		if (!tempFile.exists()) {
			File dir = new File(Tools.getSDPath(UserInfoActivity.this)
					+ "/hehua");
			if (!dir.exists())
				dir.mkdirs();
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Profile passed in by the caller under the user extra; the adapter and the region row
		// both read from it.
		mUserInfo = (UserInfo) this.getIntent().getSerializableExtra("user");
		
		// Read before initViews so the adapter is built with whatever address Login already holds.
		mDefaultAddr = Login.getDefaultAddr();
		mReciever = new GetDefaultAddrReciever();
		IntentFilter filter = new IntentFilter(GET_DEFAULT_ADDR_OK);
		filter.addAction("com.dalrolor.userInfo_refresh");
		// The receiver is registered before the loader can start below, so the loader's
		// GET_DEFAULT_ADDR_OK broadcast cannot arrive unheard.
		registerReceiver(mReciever, filter);
		initViews();
		
		// 如果没有取到默认地址，则再去取
		if(mDefaultAddr == null){
			getAddrDefault(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the adapter shows any change made to Login's cached address
		// while this screen was paused.
		mDefaultAddr = Login.getDefaultAddr();
		if(mAdapter != null){
			mAdapter.setDefaultAddr(mDefaultAddr);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReciever);
	}
	
	@Override
	protected void initViews() {
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText( "个人信息");
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new UserInfoAdapter(this, mUserInfo, mDefaultAddr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// These three buttons come from this activity's own layout and are routed to onClick,
		// apart from the popup built in selectHeadImg.
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		LocalFontChange();
	}

	public void LocalFontChange() {
		HehuaUtils.setTextType(this, tvName);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		// Album pick uses request code 1; case 1 in onActivityResult then crops the chosen image
		// into tempFile.
		case R.id.select_pic_from_album_btn: // 本地相册
			Intent select_from_album_intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			select_from_album_intent.setType("image/*");
			startActivityForResult(select_from_album_intent, 1);
			break;
		// The camera writes the full image into tempFile through EXTRA_OUTPUT; the
		// PICK_FROM_CAMERA result then crops that file in place.
		case R.id.select_pic_from_camera_btn: // 手机拍照
			Intent select_from_camera_intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			select_from_camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			startActivityForResult(select_from_camera_intent, PICK_FROM_CAMERA);
			break;
		case R.id.cancel_select_pic_btn:
			final AnimationSet animationSet = new AnimationSet(true);

			TranslateAnimation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			translateAnimation.setDuration(500);

			animationSet.addAnimation(translateAnimation);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch uses the row id, not the position, and ignores ids outside the adapter's
		// AttrsArr range; ids 0 to 6 each have a case below.
		if (id >= UserInfoAdapter.AttrsArr.length || id < 0) {
			return;
		}
		
		switch ((int) id) {
		case 0:
			// 头像
			selectHeadImg();
			// Each row logs event 40016 with a uid|1|n string, where n is the row id plus one; for
			// example, the nickname row (id 1) sends uid|1|2. Rows 0 to 3 take the uid from
			// Login.getUidforGatherData, and rows 4 to 6 take it from Login.getUid.
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUidforGatherData(this)+"|1|1");
			break;
		case 1:
			// 昵称
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUidforGatherData(this)+"|1|2");
			startActivity(NickNameSettingActivity.class);
			break;
		case 2:
			// 性别
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUidforGatherData(this)+"|1|3");
			startActivity(GenderSettingActivity.class);
			break;
		case 3:
			// 地区
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUidforGatherData(this)+"|1|4");
			Intent intent = new Intent(this, UserRegionSettingActivity.class);
			intent.putExtra("fromTab", 1);
			// The region name is sent under the regionId key, with fromTab set to 1.
			String regionId = mUserInfo.getRegion_name();
			intent.putExtra("regionId", regionId);
			startActivity(intent);
			break;
		case 4:
			// 个人简介
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUid(this)+"|1|5");
			startActivity(UserBriefSettingActivity.class);
			break;
		case 5:
			// 个人标签
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUid(this)+"|1|6");
			startActivity(UserPersonalTagSettingActivity.class);
			break;
		case 6:
			// 默认邮寄地址
			HehuaGather.collectStringData(UserInfoActivity.this, "40016",Login.getUid(this)+"|1|7");
			Intent addrIntent = new Intent(UserInfoActivity.this,
					UserAddrSettingActivity.class);
			// Started for result so onActivityResult can take the chosen address straight from the
			// returned intent.
			startActivityForResult(addrIntent, SET_DEFAULT_ADDR);
			break;
		default:
			break;
		}
	}

	/**
	 * Shorthand for opening a screen with no extras and no result.
	 */
	private <T> void startActivity(Class<T> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	private void selectHeadImg() {
		// The popup offers the same two sources as the album and camera buttons in onClick, with
		// the same request codes.
		pop = new HehuaImgPopupWindow(this, new HehuaImgPopupWindow.ImgPopupButtonListener() {

			@Override
			public void camera_btnClick(View v) {
				Intent select_from_camera_intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				select_from_camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(select_from_camera_intent,
						PICK_FROM_CAMERA);
				pop.dismiss();
			}

			@Override
			public void album_btnClick(View v) {
				Intent select_from_album_intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				select_from_album_intent.setType("image/*");
				startActivityForResult(select_from_album_intent, 1);
				pop.dismiss();
			}
		});
		// Anchored to the layout_main view, at the bottom centre.
		pop.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER
				| Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Album result: the chosen image URI is cropped into tempFile; a null data intent throws,
		// and that exception is only logged.
		case 1:
			if (resultCode == RESULT_OK) {
				try {
					Uri srcUri = data.getData();
					startPhotoZoom(srcUri, Uri.fromFile(tempFile));// 裁剪
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case SET_DEFAULT_ADDR:// 邮寄地址设置
			if (resultCode == RESULT_OK) {
				// The returned address is applied only when isOk is true. onResume runs right
				// after this callback and sets mDefaultAddr and the adapter again from
				// Login.getDefaultAddr.
				boolean isOk = data.getBooleanExtra("isOk", false);
				if (isOk) {
					AddresBean addr = (AddresBean) data
							.getSerializableExtra("user_addr");
					mDefaultAddr = addr; 
					mAdapter.setDefaultAddr(addr);
				}
			}
			break;
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				// The one-argument startPhotoZoom passes a null save URI, so the crop writes back
				// over tempFile itself.
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		// Crop result from either source: the image is loaded from tempFile's path, rounded by
		// Tools.toRoundCorner with 30, shown, then uploaded; if decoding returns null, both steps
		// are skipped.
		case CROP_PIC:
			if (resultCode == RESULT_OK) {
				BitmapDrawable drawable2 = (BitmapDrawable) BitmapDrawable
						.createFromPath(Tools.getSDPath(UserInfoActivity.this)
								+ "/hehua/hehjua_temp.jpg");
				if (drawable2 != null) {
					setHeadImg(Tools.toRoundCorner(drawable2.getBitmap(),30));
					update_user_info(Tools.getSDPath(UserInfoActivity.this)
							+ "/hehua/hehjua_temp.jpg", Login.getIs_geek(this));
				}
			}
			break;
		case CROP_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				Drawable drawable = null;
				try {
					drawable = BitmapDrawable
							.createFromPath(Tools.getSDPath(UserInfoActivity.this)
									+ "/hehua/hehjua_temp.jpg");
					BitmapDrawable mBrawable = (BitmapDrawable) drawable;
					setHeadImg(Tools.toRoundCorner(mBrawable.getBitmap(),30));	
					update_user_info(Tools
							.getSDPath(UserInfoActivity.this)
							+ "/hehua/hehjua_temp.jpg", Login.getIs_geek(this));
				} catch (OutOfMemoryError e) {
					// If decoding runs out of memory, the avatar is neither shown nor uploaded,
					// and a garbage collection is requested.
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

	/**
	 * 设置头像
	 * 
	 * @param bmp
	 */
	private void setHeadImg(Bitmap bmp) {
		// Ignores a null or recycled bitmap, and any call made before the adapter exists.
		if (bmp != null && !bmp.isRecycled() && mAdapter != null) {
			mAdapter.setHeadImage(bmp);
		}
	}

	/**
	 * Both callers end up writing into tempFile: the album passes it as saveUri, while the camera
	 * passes it as srcUri with a null saveUri. onActivityResult reads the crop back from that path
	 * under CROP_PIC, so the output must land there for the upload to see the new picture.
	 */
	public void startPhotoZoom(Uri srcUri, Uri saveUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// *aspectX aspectY 是宽高的比例*
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// *outputX outputY 是裁剪图片宽高*
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		if (saveUri == null) {

			intent.putExtra(MediaStore.EXTRA_OUTPUT, srcUri);
		} else {

			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		}
		// *return-data 为true时图片以Bitmap形式返回，这里写入文件而不直接返回*
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// *noFaceDetection 是否去除面部检测*
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_PIC);
	}

	public void startPhotoZoom(Uri uri) {
		startPhotoZoom(uri, null);
	}
	/**
	 * Set by the loading dialog's dismiss listener. The worker checks it after the response
	 * arrives and inside each posted toast, so dismissing the dialog silences the result feedback.
	 */
	private boolean isUploadCanceled = false;

	/**
	 * 提交设置到server
	 */
	private void update_user_info(final String imageFileUri, final String is_geek) {
		// The flag is reset for each upload. Any dismissal of the loading dialog sets it again,
		// including the dismissal from dismissDialog.
		showLoadingDialog("正在提交...");
		isUploadCanceled = false;
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isUploadCanceled = true;
			}
		});
		// The network call runs on the inherited executorService, so update_user_info2 runs off
		// the UI thread.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				update_user_info2(imageFileUri, is_geek);
			}
		});
	}

	/**
	 * Sends the avatar as a multipart POST with type 5 and is_geek, using the login cookie store.
	 * Returns true only when ret is 0 and the upload was not cancelled.
	 */
	private boolean update_user_info2(String imageFileUri, String is_geek) {
		// 检查网络
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(getResources().getString(R.string.network_no_available));
			dismissDialog();
			return false;
		}

		String uriAPI = Define.lotus_host + "/api-user-info/update"; // URL
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI); // uri post方式请求
		// Socket and connection timeouts are set to 60000 ms each, on the client returned by
		// CustomerHttpClient.getHttpClient.
		httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 60000);

		try {
			String t = Long.valueOf(System.currentTimeMillis() / 1000)
					.toString(); // 时间戳
			MultipartEntity entity = new MultipartEntity();

			// With a null path the other fields are still sent, just without a picture part.
			if (imageFileUri != null)
				entity.addPart("picture", new FileBody(new File(imageFileUri)));
			// type标识 图片 -5
			entity.addPart("type", new StringBody("5"));
			entity.addPart("is_geek", new StringBody(is_geek));
			httpRequest.setEntity(entity);
			// 设置cookie
			httpclient.setCookieStore(Login.getCookie(getApplicationContext()));

			// 执行请求等待返回值
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 解析返回值
			String strResult = EntityUtils.toString(httpResponse
					.getEntity());
			// If the dialog was dismissed during the request, the reply is dropped without being
			// parsed.
			if (isUploadCanceled) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// getJSONObject throws when data is missing or is not an object, and that exception
			// lands in the generic catch below, whatever the ret value.
			JSONObject data = jsonObject.getJSONObject("data");

			if (ret.equalsIgnoreCase("0")) {
				if (isUploadCanceled) {
					return false;
				}
				if (data != null
						&& data.has("user_info")
						&& data.get("user_info") instanceof JSONObject) {
					// The face, face200 and srcface URLs are saved to Login only when user_info is
					// an object; the broadcast and success toast follow either way.
					JSONObject user_info = data.getJSONObject("user_info");
					String face = user_info.getString("face");
					String face200 = user_info.getString("face200");
					String srcface = user_info.getString("srcface");

					// 保存头像的URI
					Login.setFace(this, face);
					Login.setFace200(this, face200);
					Login.setSrcFace(this, srcface);
				}
				// 发送一个用户信息更新提交的广播
				Intent intent = new Intent();
				// This is a different action from "com.dalrolor.userInfo_refresh", which is the
				// only one this activity listens for.
				intent.setAction("com.dalrolor.userInfo_changed");
				sendBroadcast(intent);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						}
					}
				});

				// On success the toast runnable is queued before dismissDialog's runnable, so the
				// toast still sees the cancel flag unset when it runs.
				dismissDialog();
				return true;
			}else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(UserInfoActivity.this, R.string.network_not_log_or_log_timeout,
									Toast.LENGTH_LONG).show();
						}
					}
				});
				finish();
				startActivity(new Intent(UserInfoActivity.this,
						LoginActivity.class));
			} else {
					// Any other ret shows the server's msg text, then dismisses the dialog on the
					// UI thread.
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(UserInfoActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isUploadCanceled) {
						Toast.makeText(UserInfoActivity.this, "请求超时", Toast.LENGTH_LONG).show();
					}
					dismissDialog();
				}
			});

		} catch (Exception e) {
			// Any other failure, including JSON errors and a missing data object, shows the
			// generic request-failed message.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isUploadCanceled) {
						Toast.makeText(UserInfoActivity.this, R.string.network_request_faild,
								Toast.LENGTH_LONG).show();
					}
					dismissDialog();
				}
			});
		}
		return false;

	}

	/**
	 * Can be called from any thread, because the loading dialog is dismissed through
	 * runOnUiThread.
	 */
	private void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}

	/**
	 * 静态方法通过线程池获取默认地址的数据.
	 */
	public static void getAddrDefault(Context context) {
		// Each call creates a new pool of five threads and runs one loader in it.
		ExecutorService executor = Executors.newFixedThreadPool(5);
		executor.execute(new AddrDefaultLoader(context));
	}
	
	/**
	 * Handles the two actions registered in onCreate. A receiver registered this way runs on the
	 * UI thread, so it can update the adapter directly.
	 */
	private class GetDefaultAddrReciever extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// GET_DEFAULT_ADDR_OK carries no data; the address is re-read from Login, where
			// AddrDefaultLoader stored it before broadcasting.
			if(intent.getAction().equals(GET_DEFAULT_ADDR_OK)){
				mDefaultAddr = Login.getDefaultAddr();
				if(mAdapter != null){
					mAdapter.setDefaultAddr(mDefaultAddr);
				}
			}else if(intent.getAction().equals("com.dalrolor.userInfo_refresh")){
				// 用户信息有更新
				mUserInfo = Login.getUserInfo();
				if(mAdapter != null){
					mAdapter.setUserInfo(mUserInfo);
				}
			}
		}
	}
}
