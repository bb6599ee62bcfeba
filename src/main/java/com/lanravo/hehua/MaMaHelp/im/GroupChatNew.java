/*
 * Runs the screen for creating a group chat, where the user fills in a form and sends it to the
 * server. The user picks a cropped photo, a scale (from buttons built from the "al" extra), a
 * classification and a short description; the last two come back through onActivityResult. The
 * photo is uploaded on its own thread as soon as cropping finishes, and the server's reply is kept
 * in picture_json. The OK button checks the form and runs createGroupChat on a worker thread.
 * Because of this order, the icon is sent only if the upload has already finished.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatNew extends BaseActivity implements OnClickListener{

	/**
	 * Output location given to the crop picker as EXTRA_OUTPUT. It names the same file as
	 * tempFile, so the result for request 1 reads the cropped image from tempFile.
	 */
	private Uri imageUri;
	
    public static final int CROP_FROM_CAMERA = 10001;
	public static final int PICK_FROM_CAMERA = 10002;
	
	public static final int SELECT_CLASSIFY_CODE = 10003;
	
	public static final int SELECT_PLACE_CODE = 10004;
	
	private SharedPreferences sp;
	
	private String tag = "GroupChatNew";
	
	private RelativeLayout pictureRl,scaleRl,classitfRl,placeRl,group_shortdesc_rl;
	
	private EditText nameEt;
	
	private TextView showCityTv,showScaleTv,uploadIconTv;
	
	private TextView descEt;
	
	private Button okBtn;
	
	private ImageButton circleBtn;
	
	private ImageView pictureIv;
	
	private View backBtn;

	private File tempFile;
	
	private LinearLayout group_setting_scale_ll,scale_ll;
	
	private LinearLayout  progress_ll;
	
	private Button scoreTipsBtn,cleanbtn;

	private TextView showClassify;
	
	private Animation mAnimation;
	
	/**
	 * Empty until postPicture succeeds; it then holds the "data" object of the upload reply as
	 * JSON text. createGroupChat leaves out the "icon" part while this is empty.
	 */
	private String picture_json = "";
	
	/**
	 * An empty string means "not chosen yet", and onClick blocks submission on it. initView may
	 * already set group_scale to a default level.
	 */
	private String select_tagid = "",group_scale = "";
	
	/**
	 * Stay null unless a place result arrives; createGroupChat sends lon and lat only when both
	 * are non-empty.
	 */
	private String cityLong,cityLati,cityPlace;
	
	private boolean isChangePicture = false;
	
    /**
     * Filled once in onCreate from the launching intent; initView makes one scale button for each
     * entry whose count is positive.
     */
    private ArrayList<GroupChatNewCount> al = new ArrayList<GroupChatNewCount>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_new);
		// Both paths are built from getSDPath; when storage is not mounted that returns "" and the
		// file lands under the filesystem root.
		tempFile = new File(getSDPath() + "/lmbang/qun_temp.jpg");
		imageUri = Uri.parse("file:///" + getSDPath() + "/lmbang/qun_temp.jpg");
		// The caller must put an Object[] of GroupChatNewCount under "al"; each element is cast
		// and copied into al in order.
		Object[] cobjs = (Object[]) getIntent().getSerializableExtra("al");
		for(int i = 0; i < cobjs.length; i++){
			GroupChatNewCount gpc  = (GroupChatNewCount) cobjs[i];
			al.add(gpc);
		}
		// Must run after al is filled, because initView builds the scale buttons from it.
		initView();
	}
	
	private void initView(){
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		scoreTipsBtn = (Button)findViewById(R.id.score_tips_btn);
		showScaleTv = (TextView) findViewById(R.id.show_scale_tv);
		pictureRl = (RelativeLayout) findViewById(R.id.group_picture_rl);
		scaleRl = (RelativeLayout) findViewById(R.id.group_scale_rl);
		classitfRl = (RelativeLayout) findViewById(R.id.group_classitf_rl);
		placeRl = (RelativeLayout) findViewById(R.id.group_place_rl);
		nameEt = (EditText) findViewById(R.id.group_name_et);
		// The watcher only warns. The 10-character limit is enforced when OK is pressed, not by
		// trimming the text.
		nameEt.addTextChangedListener(new TextWatcher() {
			int l = 0;
			int location = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				l = s.length();
				location = nameEt.getSelectionStart();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts Java chars, so every edit that leaves 11 or more characters shows the
				// toast again.
				if(s.toString().length() > 10){
					Toast.makeText(GroupChatNew.this, "群名称长度不能多于10的汉字..", Toast.LENGTH_LONG).show();
				}
			}
		});
		descEt = (TextView) findViewById(R.id.group_chat_shortdesc_et);
		okBtn = (Button) findViewById(R.id.group_new_ok_btn);
		okBtn.setOnClickListener(this);
		pictureRl.setOnClickListener(this);
		scaleRl.setOnClickListener(this);
		classitfRl.setOnClickListener(this);
		placeRl.setOnClickListener(this);
		pictureIv = (ImageView) findViewById(R.id.new_group_picture_iv);
		showClassify = (TextView) findViewById(R.id.show_classify);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true swallows every touch on the progress overlay, so the form cannot be used
		// while a request runs.
		progress_ll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		showCityTv = (TextView) findViewById(R.id.groupchat_place_show_tv);
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		uploadIconTv = (TextView)findViewById(R.id.shangchuan_tup_tv);
		group_setting_scale_ll = (LinearLayout) findViewById(R.id.group_setting_scale_ll);
		scale_ll = (LinearLayout) findViewById(R.id.scale_max_ll);
		cleanbtn = (Button) findViewById(R.id.scale_cancel_btn);
		cleanbtn.setOnClickListener(this);
		// Each entry whose count is above 0 becomes a full-width button labelled with its scale.
		// group_scale and the label are overwritten on every such entry, so the last one becomes
		// the default. Example: counts 0, 3, 5 give buttons for entries 1 and 2, and entry 2's
		// level is preselected.
		for(int i = 0; i < al.size(); i++){
			Button btn = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 25, 10, 10);
			btn.setLayoutParams(params);
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setText(al.get(i).getScale()+"人");
			btn.setBackgroundResource(R.drawable.normal_btn);
			// Copied into a final local so each click listener keeps its own position in al.
			final int index = i;
			if(al.get(i).getCount() > 0)
			{
				group_scale = al.get(i).getLevel();
				showScaleTv.setText(al.get(i).getScale()+"人");
				showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A button click hides the panel at once, without the slide-out used by
						// the cancel button.
						group_setting_scale_ll.setVisibility(View.GONE);
						group_scale = al.get(index).getLevel();
						Logcat.v(group_scale);
						showScaleTv.setText(al.get(index).getScale()+"人");
						showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));
					}
				});
				scale_ll.addView(btn);
			}
		}
		group_shortdesc_rl = (RelativeLayout)findViewById(R.id.group_shortdesc_rl);
		group_shortdesc_rl.setOnClickListener(this);
	}
	
	@Override
	protected void initViews() {
		
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Despite its name, this local holds the classification name in the 367 case.
		String city_name = null;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Matches the request code used to start GroupChatClassifyActivity; classify_id
				// becomes the tagid sent on create.
				case 367:
					city_name = data.getStringExtra("classify_name");
					select_tagid = data.getStringExtra("classify_id");
					Logcat.v(select_tagid + "classify_id");
					showClassify.setText(city_name);
					showClassify.setTextColor(getResources().getColor(R.color.depthBlack));
					break;
				// Stores name, longitude and latitude for the create request and shows the name.
				case GroupChatNew.SELECT_PLACE_CODE:
					cityPlace = data.getStringExtra("city_name");
					data.getStringExtra("city_address");
					cityLong = data.getStringExtra("city_long");
					cityLati = data.getStringExtra("city_lati");
					showCityTv.setText(cityPlace);
					showCityTv.setTextColor(getResources().getColor(R.color.depthBlack));
					break;
				// Matches the request code used to start GroupChatSetIntroduction; the text
				// replaces the current description.
				case 374:
					String descStr = data.getStringExtra("input_desc");
					descEt.setText("");
					descEt.setText(descStr);
					break;
				// Request 1 is the crop picker, which wrote a JPEG to imageUri (the same file as
				// tempFile). The preview is loaded from that file, then postPicture runs on a new
				// thread because it blocks on network I/O.
				case 1:
					isChangePicture = true;
					uploadIconTv.setVisibility(View.GONE);
					pictureIv.setImageDrawable(Drawable.createFromPath(tempFile.getAbsolutePath()));
					pictureIv.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							postPicture(GroupChatNew.this, getSDPath() + "/lmbang/qun_temp.jpg");
						}
					}).start();
					break;
				default:
					break;
				}
			}
		}
    
	@Override
	public void onClick(View v) {
		// Checks run in order and only the first failure shows a toast. Example: an 11-character
		// name with no classification reports only the name length.
		if(v == okBtn){
			final String groupName = nameEt.getText().toString();
			final String desc = descEt.getText().toString();
			if(groupName.length()<=0 || groupName == null){
				Toast.makeText(this, "请输入群名称.", Toast.LENGTH_LONG).show();
			}else if(groupName.length() > 10){
				Toast.makeText(this, "群名称不能超过10个字..", Toast.LENGTH_LONG).show();
			}else if("".equals(select_tagid)){
				Toast.makeText(this, "请选择群分类...", Toast.LENGTH_LONG).show();
			}else if("".equals(group_scale)){
				Toast.makeText(this, "请选择群规模...", Toast.LENGTH_LONG).show();
			}else if(desc.length() > 50){
				Toast.makeText(this, "群简介的长度不能超过50个字...", Toast.LENGTH_LONG).show();
			}else{
				// The overlay is shown before the worker starts; createGroupChat hides it on each
				// failure path and closes the screen on success.
				progress_ll.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Logcat.v("select_tagid"+select_tagid);
						// cityLong, cityLati and cityPlace may still be null, and picture_json may
						// be empty if the upload has not finished; createGroupChat skips such
						// fields.
						createGroupChat(groupName, group_scale, select_tagid, "1", cityLong, cityLati, cityPlace, picture_json,desc);
					}
				}).start();
			}
		}else if(v == pictureRl){
			//从本地获取
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// Asks for a square crop of 640 by 640 pixels, written as JPEG to imageUri instead of
			// being returned in the result intent.
			intent.setType("image/*");
			/*
			 * crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
			 * */
			intent.putExtra("crop", "true");
			/*aspectX aspectY 是宽高的比例*/
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			/*outputX,outputY 是剪裁图片的宽高*/
			intent.putExtra("outputX", 640);
			intent.putExtra("outputY", 640);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 1);
		}else if(v == scaleRl){
			// Slides the scale panel up from one full own height below its place to its resting
			// position over 500 ms.
			group_setting_scale_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			group_setting_scale_ll.startAnimation(animationSet);
		}else if(v == classitfRl){
			Intent claIntent = new Intent();
			claIntent.setClass(this, GroupChatClassifyActivity.class);
			startActivityForResult(claIntent, 367);
		}else if(v == placeRl){
		}else if(v == backBtn){
			finish();
		}else if(v == cleanbtn){
			// The reverse slide, toward one own height downward; the panel is marked GONE at once
			// after the animation starts.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			group_setting_scale_ll.startAnimation(animationSet);
			group_setting_scale_ll.setVisibility(View.GONE);
		}else if(v == group_shortdesc_rl){
			Intent intent = new Intent();
			intent.setClass(this, GroupChatSetIntroduction.class);
			intent.putExtra("flag", "GroupChatNew");
			intent.putExtra("title", "群简介");
			startActivityForResult(intent, 374);
		}
	}
	
	/*
	 * 获取到SD卡的目录
	 * */
	public String getSDPath(){ 
	    // Returns the external storage root when it is mounted; otherwise it shows a toast and
	    // returns "".
	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    String sdDir = "";
	    if (sdCardExist){   
	       sdDir = Environment.getExternalStorageDirectory().toString();
	    }else{
	    	Toast.makeText(this, "请插入sd卡! ", Toast.LENGTH_LONG).show();
	    }
	    return sdDir;
	}
	
	/**
	 * Called on a worker thread, so every UI change goes through runOnUiThread. Builds a multipart
	 * form with only the non-empty fields; title, place and introduction are encoded as UTF-8, the
	 * others use StringBody's default charset. Every return is false, and the caller does not use
	 * the value.
	 */
	private boolean createGroupChat(String title,String level,String tag,String visiable,String lon,String lat,String place,String picture,String introduction){
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					 Toast.makeText(GroupChatNew.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					 hideProgress();
				}
	        });
		} else {
			String uriAPI = Define.group_chat_host + "/group/create";
			final DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			final HttpPost httpRequest = new HttpPost(uriAPI);
			// Socket and connect timeouts are both 60 * 1000 = 60000 ms.
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60*1000);
			httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60*1000);
			try {
				MultipartEntity reqEntity = new MultipartEntity();
				if(title != null && title.length() > 0){
					reqEntity.addPart("title", new StringBody(title,Charset.forName("UTF-8")));
				}
				if(level != null && level.length() > 0){
					reqEntity.addPart("level", new StringBody(level));
				}
				if(tag != null && tag.length() > 0){
					reqEntity.addPart("tagid", new StringBody(tag));
				}
				// The visible part is always sent as the literal "1", not from the visiable
				// argument.
				reqEntity.addPart("visible", new StringBody("1"));
				if(lon != null && lon.length() > 0 && lat != null && lat.length() > 0){
					reqEntity.addPart("lon", new StringBody(lon));
					reqEntity.addPart("lat",new StringBody(lat));
				}
				if(place != null && place.length() > 0){
					reqEntity.addPart("place", new StringBody(place,Charset.forName("UTF-8")));
				}
				if(picture != null && picture.length() > 0){
					reqEntity.addPart("icon", new StringBody(picture));
					Logcat.v(picture);
				}
				if(introduction != null && introduction.length() > 0){
					reqEntity.addPart("introduction", new StringBody(introduction,Charset.forName("UTF-8")));
				}
				httpRequest.setEntity(reqEntity);
			    // Attaches the stored login cookies so the server sees the user's session.
			    httpclient.setCookieStore(Login.getCookie(this.getApplicationContext()));
		        HttpResponse httpResponse = httpclient.execute(httpRequest);
		        String strResult = EntityUtils.toString(httpResponse.getEntity());
		        Logcat.v(strResult);
		        JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						 public void run() {
					     Toast.makeText(GroupChatNew.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					     hideProgress();
						 }
			     });
				 return false;
				}
				// A reply without "ret" or "msg" throws JSONException, which the general catch
				// below turns into a toast.
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// "0" means success: a tip shows the "add_group" preference text (with a built-in
				// default), animates, and the screen closes.
				if(ret.equalsIgnoreCase("0")){
					runOnUiThread(new Runnable() {
						 public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
							scoreTipsBtn.setText(sp.getString("add_group","建群成功"));
							Tools.scoreTipsAnimation(GroupChatNew.this, scoreTipsBtn);
							finish();
						 }
				    });
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run(){
							Toast.makeText(GroupChatNew.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					});
					finish();
					MallLauncher.intentActTop(this, LoginActivity.class);
				}else{
				    runOnUiThread(new Runnable() {
						 public void run() {
							 Toast.makeText(GroupChatNew.this, msg, Toast.LENGTH_LONG).show();
							 hideProgress();
						 }
				    });
				}
				// Hides the overlay after any reply that parsed as JSON, whatever the ret value.
				runOnUiThread(new Runnable() {
					 public void run() {
					     hideProgress();;
					 }
			    });
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				 runOnUiThread(new Runnable() {
					 public void run() {
					     Toast.makeText(GroupChatNew.this, "请求超时", Toast.LENGTH_LONG).show();
					     hideProgress();
					 }
				 });
			} catch(final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					 public void run() {
						  if(e.getMessage() != null && e.getMessage().toString() != null){
						     Toast.makeText(GroupChatNew.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						  }else{
							 Toast.makeText(GroupChatNew.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						  }
						  hideProgress();
					}
			    });
			}
		}
		return false;
	}
	
	/**
	 * Switches to the UI thread first so the new Handler binds to the main looper, then hides the
	 * overlay after a 200 ms delay.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
	
	/**
	 * Uploads the image at myPath as a multipart "file" part with fixed form fields. It returns
	 * true only when ret is "0", storing the reply's "data" object in picture_json; failures show
	 * a toast and return false. It runs on its own thread, separate from the one createGroupChat
	 * later uses.
	 */
	private boolean postPicture(final Context context,final String myPath) {
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupChatNew.this, getResources().getString(R.string.network_no_available),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			String uriAPI = Define.lotus_host + "/upload/picture";
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost(uriAPI);
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
			httpclient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
			try {
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("category", new StringBody("group"));
				reqEntity.addPart("os", new StringBody("android"));
				// Current time in milliseconds, as decimal text.
				reqEntity.addPart("timestamp", new StringBody(System.currentTimeMillis()+""));
				reqEntity.addPart("client_flag", new StringBody("lotus"));
				String versionName = Tools.getAppVersionName(this);
				if (versionName != null){
					reqEntity.addPart("client_ver", new StringBody(versionName));
				}
				if(myPath != null && myPath.length() > 0){
					reqEntity.addPart("file", new FileBody(new File(myPath)));
				}
				httpRequest.setEntity(reqEntity);
				httpclient.setCookieStore(Login.getCookie(this.getApplicationContext()));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Logcat.v(strResult + "strResult12");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupChatNew.this,
									"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
									.show();
						}
					});
					return false;
				}
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				// The value is not kept, but a missing "timestamp" key still throws and ends in
				// the general catch.
				jsonObject.getString("timestamp");
				if (ret.equalsIgnoreCase("0")) {
					// When ret is "0" but there is no "data" key, picture_json keeps its earlier
					// value.
					if(jsonObject.has("data")){
						JSONObject json = jsonObject.getJSONObject("data");
						picture_json = json.toString();
					}
					return true;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, msg, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null) {
							Toast.makeText(GroupChatNew.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GroupChatNew.this,R.string.network_request_faild,Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupChatNew.this, "请求超时",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						if(e != null && e.getMessage() != null && e.getMessage().toString() != null){
							Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(context, "发送图片失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		}
		return false;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Clears the shared image loader's queue only when it exists, then detaches drawables from
		// the whole tree under R.id.rl.
		if(MallMainActivity.asyncImageLoader != null)
		{
			MallMainActivity.asyncImageLoader.cleanQueen();
		}
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}
	
	/**
	 * Walks the tree depth first: it clears each background's callback so the drawable no longer
	 * refers to the view, then removes children only after they have been visited. Exceptions are
	 * swallowed, for example from AdapterView, which does not support removeAllViews.
	 */
	private void unbindDrawables(View view){
		if (view.getBackground() != null) {  
	          view.getBackground().setCallback(null);
	    }
		try{
		    if (view instanceof ViewGroup) {  
		          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
		              unbindDrawables(((ViewGroup) view).getChildAt(i));  
		          }  
		          ((ViewGroup) view).removeAllViews();  
		     } 
		}catch(Exception e){}
	}
}
