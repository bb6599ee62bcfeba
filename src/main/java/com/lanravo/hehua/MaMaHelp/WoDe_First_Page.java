/*
 * Shows the signed-in user's profile (nickname and avatar) and uploads edits to the server's
 * member update endpoint. onCreate builds the views and fills them from values stored through
 * Login. Tapping the avatar slides up a picker panel; its album and camera paths write the chosen
 * image into one shared temp JPEG and set isChangeFace. The OK button starts a background thread
 * running updateUserInfo, which sends a signed multipart POST and, on success, writes the returned
 * profile back through Login and refreshes the screen on the UI thread. A successful save is kept
 * in changeInfoSuccess and returned as the activity result when the user leaves.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WoDe_First_Page extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume, so the crash
	 * handler sees this screen whenever it is in front.
	 */
	private String tag = "Tong_ling_baobao_list";
	private EditText nickname_et;
	private Button ok_btn;
	private Button back_btn;
	private LinearLayout progress_ll;
	private Animation mAnimation;
	private ImageButton circleBtn;
	private Button scoreTipsBtn;
	private Context mContext;
	private LinearLayout select_pic_ll;
	private Button cancel_select_pic_btn;
	private Button select_pic_from_album_btn;
	private Button select_pic_from_camera_btn;
	private ImageView headPortraitIV;
	private MallApp app;
	
	/**
	 * Sent as the constellation argument of updateUserInfo; the value "0" makes that part be left
	 * out of the request.
	 */
	private long mybirth = 0;
	private long birth = 0;
	/**
	 * Becomes true only after an album pick or a crop has produced the temp image; the OK handler
	 * checks it to decide whether to upload the picture file.
	 */
	private Boolean isChangeFace = false;
	/**
	 * Copied from Login.getType in refreshUserInfo; "0" and "1" decide whether the birth value
	 * goes to the server as "birth" or as "edo".
	 */
	private String bbtype = "";
	/**
	 * -1 means unknown; updateUserInfo leaves out the gender part when it receives "-1".
	 */
	private int gender = -1;
	private String province = "";
	private String city = "";
	/**
	 * Set to 102 on the UI thread after a successful save; the back button and onBackPressed pass
	 * 102 to setResult, and any other value sets no result.
	 */
	private int changeInfoSuccess;
	
	/**
	 * Shared target for the album picker, the camera and the crop step; the OK handler uploads the
	 * same path, built from Tools.getSDPath plus "/lmbang/lamabang_temp.jpg".
	 */
	private File tempFile;
	/**
	 * Modification time of tempFile taken just before the album picker starts; onActivityResult
	 * compares it to tell whether the picker wrote into tempFile itself.
	 */
	private long tempFileTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_minesecond);
		initViews();
		// Must run after initViews, because it writes into nickname_et and headPortraitIV, which
		// initViews looks up.
		refreshUserInfo();
	}
	
	@Override
	protected void initViews() {
		app = (MallApp) getApplication();
		mContext = this;
		
		// Creates the Define.msgfileName folder up front so later file writes under it have a
		// parent directory; the OK handler repeats the same check.
		File folder = new File(Define.msgfileName);
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		tempFile = new File(Tools.getSDPath(this) + "/lmbang/lamabang_temp.jpg");
		
		progress_ll = (LinearLayout)this.findViewById(R.id.progress_ll);
		// Returning true consumes every touch, so while the progress overlay is visible the
		// controls under it cannot be tapped.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		scoreTipsBtn = (Button)findViewById(R.id.score_tips_btn);
		cancel_select_pic_btn = (Button)findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn = (Button)findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button)findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);				
		select_pic_ll = (LinearLayout)findViewById(R.id.select_pic_ll);
		// Consumes touches the same way, so taps on the picker panel's background do not reach the
		// profile views behind it.
		select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		headPortraitIV = (ImageView)findViewById(R.id.head_portrait_iv);
		headPortraitIV.setOnClickListener(this);
		nickname_et = (EditText)findViewById(R.id.nickname_et);		
		nickname_et.setOnClickListener(this);
		// IME_ACTION_NEXT makes the keyboard's action key move focus forward rather than submit.
		nickname_et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		ok_btn = (Button)findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		Tools.hideInputBoard(this);
	}
	
	private void refreshUserInfo(){
		// Nothing is filled in when no type is stored, so the fields keep their layout defaults
		// and bbtype, gender and birth keep their initial values.
		if(Login.getType(mContext)!=null){
			nickname_et.setText(Login.getNickname(mContext));		
			bbtype = Login.getType(mContext);
			gender = Login.getGender(mContext);
			// Type "0" and type "1" both read the same stored birth value; only the "1" branch
			// catches and prints an exception from the read.
			if("0".equals(bbtype)){ 				
				birth = Login.getBirth(mContext);
			}else if("1".equals(bbtype)){ 				
				try {
					birth = Login.getBirth(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The avatar is fetched only when face200 is non-null, non-empty and not just
			// Define.lotus_host; any other case shows the default head image.
			if(Login.getFace200(mContext)!=null && Login.getFace200(mContext).length()>0 && !Login.getFace200(mContext).equals(Define.lotus_host)){
				// loadDrawable hands back a bitmap it can supply now, or null; the callback later
				// sets whatever bitmap it receives, or the default head when that is null.
				Bitmap drawable = getAsyncImageLoader(mContext).loadDrawable(Login.face200, Login.face200, new AsyncImageLoader.ImageCallback11() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String tag, String imageUrl) {
						if (imageDrawable != null) {
							headPortraitIV.setImageBitmap(imageDrawable);
						}else{
							headPortraitIV.setImageResource(R.drawable.lmall_default_user_head);
						}
					}
				},false);			
				// Covers the immediate result: the default image stands in until the callback
				// replaces it.
				if(drawable==null){
					headPortraitIV.setImageResource(R.drawable.lmall_default_user_head);
				}else{
					headPortraitIV.setImageBitmap(drawable);
				}			
			}else{
				headPortraitIV.setImageResource(R.drawable.lmall_default_user_head);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so each branch serves exactly one of the registered
		// buttons or views.
		if(v== ok_btn){
			
			Tools.hideInputBoard(this);
			// Show the blocking overlay and spinner before the network thread starts; every exit
			// path of updateUserInfo that reaches the UI calls hideProgress to take it down.
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(WoDe_First_Page.this, circleBtn, mAnimation);
			
			File folder = new File(Define.msgfileName);
			if(!folder.exists()){
				folder.mkdirs();
			}
			
			// The upload runs off the UI thread because updateUserInfo blocks on
			// HttpClient.execute for up to the 60 second timeouts.
			new Thread(new Runnable() {			
				@Override
				public void run() {
					// With a new face the temp JPEG path is sent as the picture; otherwise null
					// makes updateUserInfo skip the picture and is_hdhead parts.
					if(isChangeFace){ 
						updateUserInfo(Tools.getSDPath(WoDe_First_Page.this)+"/lmbang/lamabang_temp.jpg", nickname_et.getText().toString(), Login.getSig(mContext), 
								province, city, bbtype, birth+"", gender+"", mybirth+"");
					}else{				
						updateUserInfo(null, nickname_et.getText().toString(), Login.getSig(mContext), 
								province, city, bbtype, birth+"", gender+"", mybirth+"");
					}			
				}
			}).start();		
		}else if(v==back_btn){ 
			Tools.hideInputBoard(this);
			// 102 is the success marker set by updateUserInfo, so the caller only gets a result
			// code when a save went through.
			if(changeInfoSuccess == 102){
				setResult(changeInfoSuccess);
			}
			finish();
		}else if(v==headPortraitIV){ 
			Tools.hideInputBoard(this);
			// The OK button is made visible here so the new picture can be saved.
			ok_btn.setVisibility(View.VISIBLE);
			select_pic_ll.setVisibility(View.VISIBLE);	
			
			// Slides the panel up from one full panel height below its place (Y from 1.0 to 0.0 of
			// its own size) to rest over 500 ms.
			AnimationSet set = new AnimationSet(true);
		        TranslateAnimation trans = new TranslateAnimation(  
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
		            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		        trans.setDuration(500);
		        set.addAnimation(trans);
		        select_pic_ll.startAnimation(set);
		}else if(v==cancel_select_pic_btn){ 
			
			// The reverse slide, from its place down by one panel height, over 500 ms.
			AnimationSet set = new AnimationSet(true);
	        TranslateAnimation trans = new TranslateAnimation(  
	                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
	            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	        trans.setDuration(500);
	        set.addAnimation(trans);
	        select_pic_ll.startAnimation(set);
			select_pic_ll.setVisibility(View.GONE);
		}else if(v==select_pic_from_album_btn){ 
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// Asks the picker to crop a square (1:1) and write the result as JPEG into tempFile
			// through EXTRA_OUTPUT rather than returning bitmap data.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data",false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			// Recorded before launch; if the picker ignores EXTRA_OUTPUT, tempFile keeps this time
			// and onActivityResult falls back to copying the returned URI.
			tempFileTime = tempFile.lastModified();
			startActivityForResult(intent, 1);
			select_pic_ll.setVisibility(View.GONE);
		}else if(v==select_pic_from_camera_btn){ 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			// The camera writes its full photo into tempFile; onActivityResult then sends that
			// file to the crop step.
			startActivityForResult(intent, PICK_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Tools.hideInputBoard(this);
		if(asyncImageLoader != null){
			// Drops queued image loads so avatar callbacks do not keep running for a paused
			// screen.
			asyncImageLoader.cleanQueen();
		}
		View view = getCurrentFocus();
		// Clears any lingering focus, such as in the nickname EditText, when the screen pauses.
		if(view!=null){ //防止EditText没有失去焦点
			view.clearFocus();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	
	private void hideProgress(){
		// Built on the calling thread's looper; every caller runs inside runOnUiThread, so the
		// delayed hide runs on the UI thread 500 ms later.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.destroyDrawingCache(); 
				progress_ll.setVisibility(View.GONE);				
			}
		}, 500  );
	}
	
	/**
	 * Request codes for onActivityResult: 3 marks a camera shot, 4 a finished crop, and the album
	 * picker uses the literal 1.
	 */
	public static final int PICK_FROM_CAMERA = 3;
	public static final int CROP_FROM_CAMERA = 4;
	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action and has it overwrite the same URI, so the
		// cropped square replaces the source in tempFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		// The cropped output is 600 by 600 pixels, matching the 1:1 aspect set above.
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}
	
	//修改会员数据
	private Boolean updateUserInfo(String imageFileUri, String nickname, String signature, 
			String province, String city, String type, String birth, String gender, String constellation){
		// A failed connectivity check shows a toast, hides the progress overlay and returns before
		// any request is built; a SocketException from the check is only printed and the upload
		// goes on.
		try {
			if(!Tools.checkInternetConnection(WoDe_First_Page.this)){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {		
						Toast.makeText(WoDe_First_Page.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (SocketException e2) {			
			e2.printStackTrace();
		}		
		// Runs on the worker thread; UI work is sent through runOnUiThread, and every path ends by
		// returning false, so the outcome reaches the user through toasts and the stored Login
		// fields.
		String uriAPI = Define.lotus_host + "/user/member/update";
		
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();// 开启一个客户端 HTTP 请求
		HttpPost httpRequest = new HttpPost(uriAPI);
        
        // Both the socket read timeout and the connect timeout are 60000 ms; a connect timeout
        // reaches the ConnectTimeoutException handler below.
        httpclient.getParams().setIntParameter(  
                HttpConnectionParams.SO_TIMEOUT,  60000);
        httpclient.getParams().setIntParameter(
        		HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
		
		try {					                    
		    
		    MultipartEntity multipartEntity = new MultipartEntity();
		    // Mirrors the text parts added to the multipart body so they can be signed; the
		    // picture file is a part but is never entered into params.
		    Hashtable<String,String> params = new Hashtable<String,String>();
		    JSONObject jobj;
		    
			// The stored point JSON is parsed but only checked for being valid here; a failure
			// while building any part is printed and the request is still sent with the parts
			// added so far.
			try {
				String myPoint = Login.getPoint(mContext);
				if(myPoint != null && !"".equals(myPoint)){
					jobj = new JSONObject(myPoint);
				}else{
					jobj = new JSONObject("{}");
				}
				
				
				if(imageFileUri!=null && !"".equals(imageFileUri)){
					FileBody bin = new FileBody(new File(imageFileUri));
					multipartEntity.addPart("picture", bin);					
					// is_hdhead "1" goes along only when a picture file is attached.
					multipartEntity.addPart("is_hdhead", new StringBody("1"));

					params.put("is_hdhead", "1");
				}			
				multipartEntity.addPart("type", new StringBody(type+""));
				params.put("type", type+"");
				
				if(nickname!=null && !"".equals(nickname)){
				    multipartEntity.addPart("nickname", new StringBody(nickname, Charset.forName("UTF-8")));
				   
				    params.put("nickname", nickname+"");
				}
				
				if(signature != null && !"".equals(signature)){
				    multipartEntity.addPart("signature", new StringBody(signature, Charset.forName("UTF-8")));
				    
				    params.put("signature", signature);
				}else{
					// With no signature the literal text "null" is sent and signed, so the part is
					// never left out.
					multipartEntity.addPart("signature", new StringBody("null", Charset.forName("UTF-8")));
				    
				    params.put("signature",  "null");
				}
				if(!"0".equals(constellation) && constellation != null){
				    multipartEntity.addPart("constellation", new StringBody(constellation, Charset.forName("UTF-8")));
					
					params.put("constellation", constellation);
				}
				if(!"-1".equals(gender) && gender!=null){
					multipartEntity.addPart("gender", new StringBody(gender));
				  
					params.put("gender", gender);
				}
				// Birth is sent only when not "0", under the key "birth" for type "0" and "edo"
				// for type "1"; any other type sends neither.
				if(!"0".equals(birth) && birth!=null){
					if("0".equals(type)){
						multipartEntity.addPart("birth", new StringBody(birth));
					    
						params.put("birth", birth);
					}else if("1".equals(type)){
						multipartEntity.addPart("edo", new StringBody(birth));
					    
						params.put("edo", birth);
					}
				}
				if(province != null && !"".equals(province)){
				    multipartEntity.addPart("province", new StringBody(province, Charset.forName("UTF-8")));
				   
				    params.put("province", province);
				}
				if(city != null && !"".equals(city)){
				    multipartEntity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
				    
				    params.put("city", city);
				}
			} catch (Exception e2) {				
				e2.printStackTrace();			
			}
			
		    // These fixed parts follow the optional block so they are sent and signed even if that
		    // block threw part way.
		    multipartEntity.addPart("postype", new StringBody("2"));
			params.put("postype", "2");
			String os="android";
			String client_ver=Tools.getAppVersionName(WoDe_First_Page.this);
			String timestamp = System.currentTimeMillis() + "";
			multipartEntity.addPart("os", new StringBody(os));
			multipartEntity.addPart("timestamp", new StringBody(timestamp));
			multipartEntity.addPart("client_flag", new StringBody("lotus"));
			if(client_ver!=null)
			multipartEntity.addPart("client_ver", new StringBody(client_ver));
			
			
			// Hashtable rejects null values with a NullPointerException, so a null client_ver
			// would end in the general catch and the "保存失败" toast.
			params.put("os", os);
			params.put("timestamp", timestamp);
			params.put("client_flag", "lotus");
			params.put("client_ver", client_ver);
			
			// sign = md5 of the key-sorted "k=v&" pairs followed by "key=<app key>"
			String signString = "";
			// Entries come back ordered by key; for example params {type=0, os=android} give
			// "os=android&type=0&", then "key=" and MallApp.myKey are appended before the MD5.
			Map.Entry<String,String>[] maps =  Tools.getSortedHashtableByKey(params);
			for(int i=0;i<maps.length;i++){
				signString += maps[i].getKey().toString() + "=" + maps[i].getValue().toString() + "&";
			}
			String key =signString + "key=" + MallApp.myKey;
			String sign=MD5.md5(key);
			// The sign part is added after hashing and is not in params, so it never enters its
			// own hash.
			multipartEntity.addPart("sign", new StringBody(sign));
			
			httpRequest.setEntity(multipartEntity);
					
			// Sends the stored login cookies and then saves the updated cookie store both in
			// Login.cookiestore and on disk, keeping the session for later requests.
			httpclient.setCookieStore(Login.getCookie(mContext));		
			HttpResponse httpResponse = httpclient.execute(httpRequest);			
			String strResult = EntityUtils.toString(httpResponse.getEntity());				
			
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(this, httpclient.getCookieStore());
			
			JSONObject jsonObject = new JSONObject(strResult);
			// getString throws if "ret" or "msg" is missing, which lands in the general catch and
			// shows "保存失败".
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");			 
			if(ret.equalsIgnoreCase("0")){ 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scoreTipsBtn.setText("修改资料成功");
						// Set on the UI thread together with the success tip so the back handlers
						// see it once the save is shown.
						changeInfoSuccess =  102;
						Tools.scoreTipsAnimation(WoDe_First_Page.this, scoreTipsBtn);
					}
				});
				
				// Each required data field is read with getInt, getString or getLong, which throw
				// if the field is absent, so a partial response stops the write-back part way and
				// shows "保存失败".
				Login.setGender(mContext, jsonObject.getJSONObject("data").getInt("bbgender"));
				Login.setIsPhoto(mContext, jsonObject.getJSONObject("data").getInt("isphoto"));
				Login.setNickname(mContext, jsonObject.getJSONObject("data").getString("nickname"));
				Login.setUid(mContext, jsonObject.getJSONObject("data").getString("uid"));
				Login.setFace200(mContext, jsonObject.getJSONObject("data").getString("face200"));
				Login.setFace(mContext, jsonObject.getJSONObject("data").getString("face"));
				Login.setSrcFace(mContext, jsonObject.getJSONObject("data").getString("srcface"));
				Login.setSig(mContext, jsonObject.getJSONObject("data").getString("signature"));
				Login.setProvince(mContext, jsonObject.getJSONObject("data").getString("province"));
				Login.setCity(mContext, jsonObject.getJSONObject("data").getString("city"));	
				Login.setBirth(mContext, jsonObject.getJSONObject("data").getLong("bbbirthday"));
				Login.setIS_hdhead(mContext, jsonObject.getJSONObject("data").getInt("is_hdhead"));
				String bbtype = jsonObject.getJSONObject("data").getString("bbtype");
				
				if(jsonObject.getJSONObject("data").has("taouid")){
					Login.setTaoBao_nickname(mContext, jsonObject.getJSONObject("data").getString("taouid"));
				}else{
					Login.setTaoBao_nickname(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("gid")){
					Login.setTaoBao_gid(mContext, jsonObject.getJSONObject("data").getString("gid"));
				}else{
					Login.setTaoBao_gid(mContext, "");
				}
				// Server bbtype codes are mapped to the stored type codes: 1 to 2, 3 to 0, 2 to 1,
				// 4 to 3 and 0 to 9; any other code leaves the stored type unchanged.
				if(bbtype.equals("1")){ 					
					Login.setType(mContext, "2");
				}else if(bbtype.equals("3")){ 
					Login.setType(mContext, "0");	
				}else if(bbtype.equals("2")){ 
					Login.setType(mContext, "1");
				}else if(bbtype.equals("4")){ 
					Login.setType(mContext, "3"); 
				}else if(bbtype.equals("0")){
					Login.setType(mContext, "9");
				}
				// optString stores bbbirthday as text for the edo field, next to the numeric value
				// saved by setBirth above.
				if(jsonObject.getJSONObject("data").has("bbbirthday")){
					Login.setEdo(mContext,  jsonObject.getJSONObject("data").optString("bbbirthday"));
				}
				// Each optional field is stored when present and reset to the empty string when
				// absent, so no stale value from an earlier session is left behind.
				if(jsonObject.getJSONObject("data").has("scores")){
					Login.setScores(mContext, jsonObject.getJSONObject("data").getString("scores"));
				}else{
					Login.setScores(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("username")){
					Login.setUsername(mContext, jsonObject.getJSONObject("data").getString("username"));
				}else{
					Login.setUsername(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("ischeckin")){
					Login.setIscheckin(mContext, jsonObject.getJSONObject("data").getString("ischeckin"));
				}else{
					Login.setIscheckin(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("doyen")){
					Login.setDoyen(mContext, jsonObject.getJSONObject("data").getJSONArray("doyen").toString());
				}else{
					Login.setDoyen(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("point")){
					Login.setPoint(mContext, jsonObject.getJSONObject("data").getJSONObject("point").toString());
				}else{
					Login.setPoint(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("constellation")){
					Login.setConstellation(mContext, jsonObject.getJSONObject("data").getString("constellation").toString());
				}else{
					Login.setConstellation(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("lv")){
					Login.setLv(mContext, jsonObject.getJSONObject("data").getString("lv"));
				}else{
					Login.setLv(mContext, "");
				}
				if(jsonObject.getJSONObject("data").has("lvicon")){
					Login.setLvicon(mContext, jsonObject.getJSONObject("data").getString("lvicon"));
				}else{
					Login.setLvicon(mContext, "");
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reloads the form from the values just stored, then removes the overlay
						// after its 500 ms delay.
						refreshUserInfo();
						hideProgress();
					}
				});				
			}else if(ret.equals("100001")){ 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WoDe_First_Page.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}
				});
				finish();
				MallLauncher.intentActTop(this, LoginActivity.class);
			}else{
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(WoDe_First_Page.this, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});				
			}
		}catch (ConnectTimeoutException e1) {  		
			e1.printStackTrace();			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WoDe_First_Page.this, "请求超时", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		}catch (Exception e) {
			e.printStackTrace();	
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WoDe_First_Page.this, "保存失败", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave tempFile, isChangeFace and the avatar as they were.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1: 
				// The pick counts only if the picker wrote tempFile (its modification time
				// changed) or a returned content URI could be copied into it; for example, a
				// picker that ignores EXTRA_OUTPUT but returns a URI passes through the copy.
				if(tempFile.lastModified() == tempFileTime && (data == null || data.getData() == null || !copyUriToFile(data.getData(), tempFile))){
					break;
				}
				isChangeFace = true;
				headPortraitIV.setImageDrawable(Drawable.createFromPath(""+tempFile.getAbsolutePath()));
				break;
			case PICK_FROM_CAMERA:
				// The camera's full image goes on to the crop step, which writes back into
				// tempFile and comes back as CROP_FROM_CAMERA.
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case CROP_FROM_CAMERA: 
				headPortraitIV.setImageDrawable(Drawable.createFromPath(""+tempFile.getAbsolutePath()));
				  // isChangeFace is set only after cropping, so a camera shot whose crop is
				  // cancelled is not uploaded.
				  isChangeFace = true;
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Copies the URI's bytes into file in 8 KB chunks, overwriting it, and returns true on
	 * success; any exception is printed and gives false, and both streams are closed in every
	 * case.
	 */
	private boolean copyUriToFile(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same result rule as the back button: a result code is set only after a successful save,
		// before the activity finishes.
		if(changeInfoSuccess == 102){
			setResult(changeInfoSuccess);
		}
		super.onBackPressed();
		finish();
	}
	
}
