/*
 * Drives one screen for filing a goods-return request, or editing one when the intent carries
 * isChange. A new request fetches the item and reason types from the server on a worker thread. An
 * edit fills the form from the RefundDetailBean passed in the intent. The user sets the quantity,
 * picks a reason type on a wheel, writes a reason and attaches up to three pictures. Submitting
 * runs a chain through myHandler: 111 starts, update_pic_info2 sends picture 1, 2 and 3 one at a
 * time (messages 222 and 333 step forward), and 444 calls uploadRefundInfo with the collected
 * URLs. selectPicList, urlPic1 to urlPic3, mCurrentFile and mCurrentResonType hold the state that
 * these steps share.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.adapter.SelectApplyRefundResonTypeWheelAdapter;
import com.dalrolor.bean.RefundDetailBean;
import com.dalrolor.bean.goods.RefundsGoodsBean;
import com.dalrolor.bean.goods.ReturnGoodsBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.wheelview.OnWheelClickedListener;
import com.dalrolor.view.wheelview.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.text.DecimalFormat;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOrderReturnGoodsSubmit extends BaseActivity implements OnClickListener, OnWheelClickedListener{
	
	private View backBtn;
	private TextView mTopTitleTxt;
	private Context mContext;
	
	private RelativeLayout apply_refund_resontype;
	private TextView apply_refund_resontype_txt;
	private RelativeLayout apply_refund_reson;
	private EditText apply_refund_reson_edit;
	private TextView apply_refund_reson_txt;
	private Button apply_refund_button;
	private TextView apply_refund_price_txt;
	private WheelView apply_refund_typeselect;
	private TextView apply_refund_wheelview_cancle;
	private TextView apply_refund_wheelview_ok;
	private TextView apply_returngoods_title;	
	private TextView apply_returngoods_price;
	private ImageView image_goods;
	
	private ImageView ivSubtract;
	private ImageView ivAdd;
	private EditText etNum;
	private TextView textnum_count;
	
	View v_line1;
	private LinearLayout apply_returngoods_uploadpic_rl;
	private LinearLayout apply_button_ll;
	RelativeLayout apply_resontype_ll;
	
	/**
	 * Set to true once either load path has applied its data to the form.
	 */
	private boolean isFinishLoadData = false;
	
	/**
	 * Index into resonList of the reason type now chosen, kept in step with the wheel position.
	 */
	int mCurrentResonItem = 0;
	/**
	 * type_id of the chosen reason, sent as "reason_type". An edit presets it from the bean even
	 * if no wheel row matches it.
	 */
	String mCurrentResonType;
	
	private LinearLayout select_pic_ll;
	private Button select_pic_from_album_btn;
	private Button select_pic_from_camera_btn;
	private Button cancel_select_pic_btn;
	/**
	 * The file the next added picture is written to. The add tile sets it, the camera intent
	 * writes its output there, and each new picture entry stores it as "localfile", which is the
	 * file that gets uploaded.
	 */
	private File mCurrentFile;
	
	/**
	 * Four fixed temp files, temp0 to temp3, created empty in onCreate so that the paths exist
	 * before any picture is written.
	 */
	private File tempFile0;
	private File tempFile1;
	private File tempFile2;
	private File tempFile3;
	
	
	//修改退货使用
	boolean isChange = false;
	/**
	 * On an edit, this value is sent to the server under the key "id" instead of "order_sn" (see
	 * uploadRefundInfo).
	 */
	String order_sn;
	String product_id;
	String goods_id;
	/**
	 * Server URLs for pictures 1 to 3. They come either from an entry that is already a URL or
	 * from the upload response, and message 444 joins them with "|*|".
	 */
	String urlPic1;
	String urlPic2;
	String urlPic3;
	
	RefundDetailBean rfDetailBean;
	
	/**
	 * These paths are computed during construction, so Tools.getSDPath runs with the activity
	 * before onCreate.
	 */
	String localPic0Path = Tools.getSDPath(this)
	+ "/lmbang/hehua/hehua_returngoods_temp0.jpg";
	String localPic1Path = Tools.getSDPath(this)
	+ "/lmbang/hehua/hehua_returngoods_temp1.jpg";
	String localPic2Path = Tools.getSDPath(this)
	+ "/lmbang/hehua/hehua_returngoods_temp2.jpg";
	String localPic3Path = Tools.getSDPath(this)
	+ "/lmbang/hehua/hehua_returngoods_temp3.jpg";
	
	//当前在操作的是第几张图片
	int mCurrentPosition = 1;

	// 拍摄照片
	public static final int PICK_FROM_CAMERA = 533;
	// 选择图片剪切
	public static final int CROP_PIC = 534;
	/**
	 * Request codes matched in onActivityResult. Album picks use the literal code 1 instead.
	 */
	public static final int CROP_FROM_CAMERA = 535;
	
	
    public int screenWidth;

	/**
	 * Goods returned by the apply endpoint for a new request. Only element 0 fills the form.
	 */
	List<RefundsGoodsBean> refundsGoodsList;
	/**
	 * One map per reason type, with "type_id" and "type_name". Its order is the wheel's row order,
	 * so a wheel index can be used directly as a list index.
	 */
	List<HashMap<String, String>> resonList;
	
	List<ReturnGoodsBean> changeRefundsGoodsList;
	
	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// selectPicList must exist before getChangeApplyRefundDetail adds to it and before
		// refreshPicView draws it, so the steps below keep that order.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_apply_returngoods);
		initTitleUI();
		initViews();
		// Built here on the main thread, so messages posted from worker threads are handled on the
		// UI thread.
		myhandler = new myHandler();
		mContext=this;
		tempFile0 = new File(localPic0Path);
		tempFile1 = new File(localPic1Path);
		tempFile2 = new File(localPic2Path);
		tempFile3 = new File(localPic3Path);
		
		selectPicList = new ArrayList<HashMap<String,Object>>();

		// The parent directories are created first, because createNewFile fails with IOException
		// when the folder is missing. That error is only printed.
		File dir = new File(Tools.getSDPath(this) + "/lmbang");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dir2 = new File(Tools.getSDPath(this) + "/lmbang/hehua");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}

		if (!tempFile0.exists()) {
			try {
				tempFile0.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (!tempFile1.exists()) {
			try {
				tempFile1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (!tempFile2.exists()) {
			try {
				tempFile2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (!tempFile3.exists()) {
			try {
				tempFile3.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		Intent intent = getIntent();
		// With no extras, neither load path runs, and the screen shows only the empty picture row.
		if(intent!=null&&intent.getExtras()!=null){
			isChange = intent.getBooleanExtra("isChange", false);
			order_sn = intent.getStringExtra("order_sn");
			product_id = intent.getStringExtra("product_id");
			goods_id = intent.getStringExtra("goods_id");
			rfDetailBean = (RefundDetailBean) intent.getSerializableExtra("return_id");
			// An edit fills the form at once from the bean. A new request loads it asynchronously
			// from order_sn and product_id.
			if(isChange){
				getChangeApplyRefundDetail(rfDetailBean);
				mTopTitleTxt.setText(getResources().getString(R.string.change_order_apply_refund_returngoods));
			}else{
				getApplyReturnGoodDetail(order_sn, product_id);
			}
        }
		
		// Draws any existing pictures from an edit, plus the "add" tile while fewer than three are
		// attached.
		refreshPicView();

	}

	@SuppressLint("NewApi")
	private void initTitleUI(){
		// The whole back area closes the screen without saving anything.
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn = findViewById(R.id.back_button);
		backBtn.setVisibility(View.VISIBLE);
		mTopTitleTxt = (TextView) findViewById(R.id.tvName);
		mTopTitleTxt.setVisibility(View.VISIBLE);
		mTopTitleTxt.setText(getResources().getString(R.string.order_apply_refund_returngoods));
	}
	
	@Override
	protected void initViews() {
		// Binds views and listeners. The reason editor is shown open from the start, with its
		// counter in place of the summary text.
		apply_refund_resontype = (RelativeLayout) findViewById(R.id.apply_refund_resontype);
		apply_refund_resontype.setOnClickListener(this);
		apply_refund_reson = (RelativeLayout) findViewById(R.id.apply_refund_reson);
		apply_refund_reson.setOnClickListener(this);
		
		apply_refund_resontype_txt = (TextView) findViewById(R.id.apply_refund_resontype_txt);

		apply_refund_price_txt = (TextView) findViewById(R.id.apply_refund_price_txt);
		apply_refund_reson_txt = (TextView) findViewById(R.id.apply_refund_reson_txt);
		apply_returngoods_title=(TextView)findViewById(R.id.apply_returngoods_title);
		apply_returngoods_price=(TextView)findViewById(R.id.apply_returngoods_price);
		image_goods = (ImageView) findViewById(R.id.image_goods);
		ivSubtract = (ImageView)findViewById(R.id.ivSubtract);
		ivAdd = (ImageView)findViewById(R.id.ivAdd);
		etNum = (EditText)findViewById(R.id.etNum);
		textnum_count = (TextView)findViewById(R.id.textnum_count);
		
		v_line1 = findViewById(R.id.v_line1);
		
		apply_refund_reson_edit = (EditText) findViewById(R.id.apply_refund_reson_edit);
		apply_resontype_ll=(RelativeLayout) findViewById(R.id.apply_resontype_ll);	
		
		apply_button_ll=(LinearLayout) findViewById(R.id.apply_button_ll);
		apply_returngoods_uploadpic_rl=(LinearLayout) findViewById(R.id.apply_returngoods_uploadpic_rl);	
		
		apply_refund_typeselect = (WheelView) findViewById(R.id.apply_refund_typeselect);
		apply_refund_typeselect.addClickingListener(this);
		apply_refund_button = (Button) findViewById(R.id.apply_refund_button);
		apply_refund_button.setOnClickListener(this);
		apply_refund_wheelview_cancle=(TextView)findViewById(R.id.apply_refund_wheelview_cancle);
		apply_refund_wheelview_cancle.setOnClickListener(this);
		apply_refund_wheelview_ok=(TextView)findViewById(R.id.apply_refund_wheelview_ok);
		apply_refund_wheelview_ok.setOnClickListener(this);
		
		// Fixes the reason area at 540 pixels high so the multi-line editor has room.
		RelativeLayout.LayoutParams  linearParams =(RelativeLayout.LayoutParams) apply_refund_reson.getLayoutParams();  
		linearParams.height = 540;
		apply_refund_reson.setLayoutParams(linearParams);
		apply_refund_reson_edit.setVisibility(View.VISIBLE);
		// Updates the counter as "n/200" on each change. The 200 here is only the text shown. This
		// listener does not cut input at that length.
		apply_refund_reson_edit.addTextChangedListener(new TextWatcher(){  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
			    int wordsNums = (s == null) ? 0 : s.length();
	    		textnum_count.setText(wordsNums+"/200");
		    }  
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {  
		    }  
		    @Override  
		    public void afterTextChanged(Editable s) {  
		    }  
		});
		
		apply_refund_reson_txt.setVisibility(View.INVISIBLE);
		textnum_count.setVisibility(View.VISIBLE);
		
		apply_refund_button = (Button) findViewById(R.id.apply_refund_button);
		apply_refund_button.setOnClickListener(this);
		
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);

		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		
    	// Returning true takes every touch on the picture-source panel, so taps do not pass
    	// through to the form behind it.
    	select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}
	
	/**
	 * Wires the quantity stepper. max_per is the most that may be returned (0 or less means no
	 * cap), and itemPrice is the unit price used to recompute the refund total. Typing is disabled
	 * in every branch, so the count changes only through the plus and minus buttons. When max_per
	 * is 1, both buttons are disabled. When the count already meets the cap, only minus is
	 * enabled. Otherwise both are enabled.
	 */
	private void initNumberView(final int max_per , final String itemPrice){
		//限定数为1的，不能再修改数量
		if(max_per == 1){
			ivAdd.setEnabled(false);
			ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
			ivSubtract.setEnabled(false);
			ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
			etNum.setEnabled(false);
		}else if(max_per > 0 && HehuaUtils.toInt(etNum.getText().toString()) >= max_per){
			ivSubtract.setEnabled(true);
			ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
			ivAdd.setEnabled(false);
			ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
			etNum.setEnabled(false);
		}else{
			ivAdd.setEnabled(true);
			ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
			ivSubtract.setEnabled(true);
			ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
			etNum.setEnabled(false);
		}
		
		// A count of 1 or less gets the greyed minus icon, while the button's enabled state stays
		// as set above.
		if (HehuaUtils.toInt(etNum.getText().toString()) <= 1) {
			ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
		}
		ivSubtract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus never sets the text to 0. From 2 it sets 1. The next tap computes 0 and
				// only disables the button, so the floor is 1.
				String num_text = etNum.getText().toString().trim();
				int buy_num = HehuaUtils.toInt(num_text);
				buy_num = buy_num - 1;
				if (buy_num == 0) {
					ivSubtract.setEnabled(false);
					ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
				} else {
					if(max_per <= 0 || buy_num < max_per){
						ivAdd.setEnabled(true);
						ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
					}
					etNum.setText(String.valueOf(buy_num));
				}
			}
		});
		ivAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num_text = etNum.getText().toString().trim();
				int buy_num = HehuaUtils.toInt(num_text);
				// Plus enables minus once the count would pass 1.
				buy_num = buy_num + 1;
				if(buy_num > 1){
					ivSubtract.setEnabled(true);
					ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
				}
				// With a cap of 3 and a count of 3, the tap computes 4, disables plus and leaves
				// the text at 3.
				if(max_per > 0 && buy_num > max_per){
					ivAdd.setEnabled(false);
					ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
				}else{
					etNum.setText(String.valueOf(buy_num));
				}
			}
		});
		etNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher re-checks every text change. Setting "1" below re-enters this method
				// once, with a valid value.
				String num_text = etNum.getText().toString().trim();
				int buy_num = HehuaUtils.toInt(num_text);
				// A blank or non-numeric value parses through HehuaUtils.toInt to 0 or less here
				// and is reset to 1.
				if (buy_num <= 0) {
					etNum.setText("1");
				} else {
					if (buy_num > 1) {
						ivSubtract.setEnabled(true);
						ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
					} else {
						ivSubtract.setEnabled(false);
						ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
					}
					// A count over the cap shows the limit message and resets the count to 1, not
					// to the cap.
					if(max_per>0&&buy_num>max_per){
						String max_num = String.format(mContext.getString(R.string.goods_max_buy_count), max_per);
						Toast.makeText(mContext, max_num, Toast.LENGTH_SHORT).show();
						etNum.setText("1");
					}else{
					if(max_per <= 0 || buy_num < max_per){
						ivAdd.setEnabled(true);
						ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
					}
					// Reaching the cap disables plus. With a cap of 5 and a count of 5, only minus
					// stays active.
					if(buy_num >= max_per){
						ivAdd.setEnabled(false);
						ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
					}
					// The refund total is the count times the unit price, shown with two decimals.
					// For example, 2 × "19.9" shows 39.80.
					float result = HehuaUtils.toInt(etNum.getText().toString())*HehuaUtils.toFloat(itemPrice);
					DecimalFormat fnum = new DecimalFormat("##0.00"); 
					apply_refund_price_txt.setText(fnum.format(result));
					}
				}
			}
		});

	}
	
	/**
	 * Runs on the UI thread from message 111. With no pictures it goes straight to message 444,
	 * which submits an empty fileurl.
	 */
	private void update_pic_info(){
		showLoadingDialog("正在提交...");
		
		// Cleared on each submit, so a dismissal from an earlier attempt does not hide this
		// attempt's messages.
		isUploadCanceled = false;
		
		if(selectPicList.size()<=0){
			Message msgMessage = new Message();
			msgMessage.what = 444;
			myhandler.sendMessage(msgMessage);
		}else{
			// Dismissing the dialog sets the flag, which only stops the upload steps from showing
			// error toasts. A request already sent still completes.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isUploadCanceled = true;
				}
			});
			
			// The first upload runs on the executor, because update_pic_info2 makes a blocking
			// HTTP call.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					update_pic_info2(1);
				}
			});
		}
		
	}
	
	@SuppressLint("NewApi")
    private void refreshPicView(){
		// Rebuilds the picture row from selectPicList on each call. Each entry gets a tile and a
		// delete button, and an "add" tile follows while the list holds fewer than three, which is
		// what caps attachments at three.
		apply_returngoods_uploadpic_rl.removeAllViews();
		for (int i = 0; i < selectPicList.size(); i++) {
			final int position = i;
			@SuppressWarnings("deprecation")
            View view = getLayoutInflater().inflate(R.layout.hehua_addwuliu_pic_item, null);
			ImageView itemView = (ImageView)view.findViewById(R.id.upload_img1);
			ImageView delView = (ImageView)view.findViewById(R.id.delete_img1);;
			
			//设置点击空间
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = (String) selectPicList.get(position).get("pic_path");

				}
			});

			// URL entries, such as existing pictures on an edit, load through ImageLoader. Local
			// entries show the decoded Bitmap stored under "bitmapdrawable".
			if((Boolean)selectPicList.get(i).get("is_url")){
				ImageLoader.getInstance().displayImage((String)selectPicList.get(position).get("pic_path"), itemView,options);
			}else{
				Bitmap bitmapDrawable = (Bitmap) selectPicList.get(i).get("bitmapdrawable");
				itemView.setImageBitmap(bitmapDrawable);
			}
			
			// Removes by the index captured when the tile was built, then rebuilds, so the
			// remaining tiles get fresh indices.
			delView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPicList.remove(position);
					refreshPicView();
				}
			});
			
			apply_returngoods_uploadpic_rl.addView(view);
		}
		
		if(selectPicList.size()<3){
			@SuppressWarnings("deprecation")
			View view = getLayoutInflater().inflate(R.layout.hehua_addwuliu_pic_item, null);
			ImageView itemView = (ImageView)view.findViewById(R.id.upload_img1);
			ImageView delView = (ImageView)view.findViewById(R.id.delete_img1);;
			
			// setBackground needs API 16, which is why the method carries the NewApi suppression.
			itemView.setBackground(getResources().getDrawable(R.drawable.hehua_returngoods_btn_uploadpic));
			delView.setVisibility(View.GONE);
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The next picture's temp file takes the lowest number that no attached
					// picture uses, so a picture left after a delete is not overwritten.
					// mCurrentFile is where the camera writes its output, and it is stored as the
					// entry's "localfile".
					int fileIndex = 0;
					while (isTempFileInUse(fileIndex)) {
						fileIndex++;
					}
					String picPathString = Tools.getSDPath(ApplyOrderReturnGoodsSubmit.this)
							+ "/lmbang/hehua/hehua_returngoods_temp"+fileIndex+".jpg";
					mCurrentFile = new File(picPathString);
					if (!mCurrentFile.exists()) {
						try {
							mCurrentFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					selectHeadImg();

				}
			});
			
			apply_returngoods_uploadpic_rl.addView(view);
		}
		
	}

	/**
	 * Matches by file name against each entry's "localfile". Entries whose localfile is null never
	 * count. For example, with temp0 and temp2 in use, index 0 is taken and index 1 is free, so
	 * the add tile picks temp1.
	 */
	private boolean isTempFileInUse(int index) {
		String name = "hehua_returngoods_temp" + index + ".jpg";
		for (HashMap<String, Object> item : selectPicList) {
			File file = (File) item.get("localfile");
			if (file != null && file.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	private void update_pic_info2(int position) {
		// Runs on a worker thread. position is 1-based and reads entry position - 1. An entry that
		// is already a server URL is reused without uploading, and the chain moves on: after 1 to
		// 222 if more entries exist, after 2 to 333, and otherwise to 444.
		if (position == 1 && (Boolean) selectPicList.get(0).get("is_url")) {
			urlPic1 = (String) selectPicList.get(0).get("pic_path");
			if (selectPicList.size() > 1) {
				myhandler.sendEmptyMessage(222);
			} else {
				myhandler.sendEmptyMessage(444);
			}
			return;
		}
		if (position == 2 && (Boolean) selectPicList.get(1).get("is_url")) {
			urlPic2 = (String) selectPicList.get(1).get("pic_path");
			if (selectPicList.size() > 2) {
				myhandler.sendEmptyMessage(333);
			} else {
				myhandler.sendEmptyMessage(444);
			}
			return;
		}
		
		if (position == 3 && (Boolean) selectPicList.get(2).get("is_url")) {
			urlPic3 = (String) selectPicList.get(2).get("pic_path");
			myhandler.sendEmptyMessage(444);
			return;
		}

		// 当前网络不可用
		if (!Tools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG).show();
			dismissDialog();
			return;
		}

		// A local picture is posted as a multipart "file" part. Both timeouts on the shared client
		// are set to 60 seconds.
		String urlAPI = null;
		urlAPI = Define.lotus_host + "/api-order-refund/uploadImg";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(urlAPI);
		httpclient.getParams().setIntParameter(
				"http.socket.timeout", 60000);
		httpclient.getParams().setIntParameter(
				"http.connection.timeout", 60000);

		String timestamp = null;

		MultipartEntity entity = null;

		try {
			long time = System.currentTimeMillis() / 1000;
			timestamp = String.valueOf(time);
			entity = new MultipartEntity();
			// Only positions 1 to 3 add a part, which matches the three-picture limit set in
			// refreshPicView.
			if(position == 1){
				entity.addPart("file", new FileBody((File)selectPicList.get(0).get("localfile")));
			}else if(position == 2){
				entity.addPart("file", new FileBody((File)selectPicList.get(1).get("localfile")));
			}else if(position == 3){
				entity.addPart("file", new FileBody((File)selectPicList.get(2).get("localfile")));
			}
			httpRequest.setEntity(entity);
			// The login cookie is attached so the server can tie the upload to the signed-in user.
			httpclient.setCookieStore(Login.getCookie(mContext));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(strResult);
			// The response must hold "ret", "msg" and a "data" object. If any is missing, a
			// JSONException is thrown, which the generic catch turns into the request-failed
			// toast.
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			JSONObject data = jsonObject.getJSONObject("data");
			// On ret "0", the returned data.url is stored in this position's urlPic field, and the
			// chain either moves to the next picture or sends 444.
			if (ret.equalsIgnoreCase("0")) {
				if(data!=null&&data instanceof JSONObject){
					String picUrl = data.getString("url");
					//上传第一张图，上传完成后，上传第二张
					if(position == 1){
						urlPic1 = picUrl;
						if(selectPicList.size()>1){
							myhandler.sendEmptyMessage(222);
						}else{
							Message msgMessage = new Message();
							msgMessage.what = 444;
							// The 444 handler builds its URL string from urlPic1 to urlPic3 and
							// does not read msg.obj.
							msgMessage.obj = urlPic1 ;
							myhandler.sendMessage(msgMessage);
						}
					}
					
					//上传第二张图，上传完成后，上传第三张
					if(position == 2){
						urlPic2 = picUrl;
						if(selectPicList.size()>2){
							myhandler.sendEmptyMessage(333);
						}else{
							Message msgMessage = new Message();
							msgMessage.what = 444;
							msgMessage.obj = urlPic1 + "|*|" + urlPic2;
							myhandler.sendMessage(msgMessage);
						}
					}
					
					//第三张图，上传。
					if(position == 3){
						urlPic3 = picUrl;
						
						Message msgMessage = new Message();
						msgMessage.what = 444;
						msgMessage.obj = urlPic1 + "|*|" + urlPic2 + "|*|" + urlPic3;
						myhandler.sendMessage(msgMessage);
					}
				}
			} else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isUploadCanceled){
							Toast.makeText(mContext,
								R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
						}
					}
				});
				finish();
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isUploadCanceled){
							Toast.makeText(mContext,
									msg, Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			// A timeout or any other failure stops the chain at this picture. The dialog is
			// dismissed and no request is submitted.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isUploadCanceled){
						Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
					}
					dismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isUploadCanceled){
						Toast.makeText(mContext, R.string.network_request_faild, Toast.LENGTH_LONG)
							.show();
					}
					dismissDialog();
				}
			});
		}
	}
	
	/**
	 * Posts to the UI thread so that worker threads can call it.
	 */
	private void dismissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}
	/**
	 * The lists are replaced before the fetch, so an earlier load's data does not carry over. The
	 * request itself runs on the executor.
	 */
	private void getApplyReturnGoodDetail(final String order_sn,final String product_id) {
		resonList = new ArrayList<HashMap<String, String>>();
		refundsGoodsList = new ArrayList<RefundsGoodsBean>();

		showLoadingDialog();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 当前网络不可用
				if (!Tools.isNetworkAvailable(ApplyOrderReturnGoodsSubmit.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									ApplyOrderReturnGoodsSubmit.this,
									getResources().getString(R.string.network_no_available),
									Toast.LENGTH_SHORT)
									.show();
							loadingDialog.dismiss();
						}
					});
				}

				// Signed GET to the apply endpoint. LinkedHashMap keeps the parameters in the
				// order they are put.
				String urlAPI = null;
				urlAPI = Define.lotus_host + "/api-order-refund/apply";

				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("order_sn", order_sn);
					hashMap.put("product_id", product_id);
	
					String strResult = HttpRequest.sendGetRequestWithMd5(ApplyOrderReturnGoodsSubmit.this,
							urlAPI, hashMap);
					
					Logcat.v("logices+" + strResult);

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
										.show();
								dismissLoading();
							}
						});
					}
					// If parsing failed above, jsonObject is still null. The call below then
					// throws, and the outer catch reports the error.
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						// 得到list中的信息
						JSONObject data = jsonObject.optJSONObject("data");
						// Expected shape: data.list.goods is the item array and data.list.type is
						// the reason types. Each field read with getString must be present.
						JSONObject list = data.optJSONObject("list");
						JSONArray  goodsArray = list.optJSONArray("goods");
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject objJson = goodsArray.getJSONObject(i);
							RefundsGoodsBean bean = new RefundsGoodsBean();
							bean.setGoods_name(objJson.getString("goods_name"));
							bean.setGoods_id(objJson.getString("goods_id"));
							bean.setGoods_number(objJson.getString("goods_number"));
							bean.setGoods_price(objJson.getString("goods_price"));
							bean.setGoods_thumb(objJson.getString("goods_thumb"));
							bean.setOrder_sn(objJson.getString("order_sn"));
							bean.setProduct_id(objJson.getString("product_id"));
							refundsGoodsList.add(bean);
						}
						if (refundsGoodsList.size()> 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									etNum.setText(refundsGoodsList.get(0).getGoods_number());
									apply_returngoods_title.setText(refundsGoodsList.get(0).getGoods_name());
									apply_returngoods_price.setText(refundsGoodsList.get(0).getGoods_price());
									ImageLoader.getInstance().displayImage(refundsGoodsList.get(0).getGoods_thumb(), image_goods, options);
									// The purchased goods_number is both the starting count and
									// the cap, so the form starts at the largest quantity allowed.
									initNumberView(HehuaUtils.toInt(refundsGoodsList.get(0).getGoods_number()), refundsGoodsList.get(0).getGoods_price());
									float result = HehuaUtils.toInt(etNum.getText().toString())*HehuaUtils.toFloat(refundsGoodsList.get(0).getGoods_price());
									DecimalFormat fnum = new DecimalFormat("##0.00"); 
									apply_refund_price_txt.setText(fnum.format(result));
								}
							});
						}
						// Reason types become resonList rows, which later back the wheel adapter.
						JSONArray jsonArray = list.optJSONArray("type");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject objJson = jsonArray.getJSONObject(i);
							HashMap<String, String> itemMap = new HashMap<String, String>();
							itemMap.put("type_id", objJson.getString("type_id"));
							itemMap.put("type_name", objJson.getString("type_name"));
							resonList.add(itemMap);
						}
						// Defaults the selection to the first reason so that a submit without
						// opening the wheel still sends a valid type.
						if (resonList.size() > 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									apply_refund_resontype_txt.setText(resonList.get(0).get("type_name"));
									mCurrentResonItem = 0;
									mCurrentResonType = resonList.get(0).get("type_id");
									SelectApplyRefundResonTypeWheelAdapter adapter = new SelectApplyRefundResonTypeWheelAdapter(ApplyOrderReturnGoodsSubmit.this, resonList);
									// Shows every reason row at once. Text size is 10 dp converted
									// to pixels.
									apply_refund_typeselect.setVisibleItems(resonList.size());
									adapter.setTextSize(Tools.dip2px(ApplyOrderReturnGoodsSubmit.this, 10));
									apply_refund_typeselect.setViewAdapter(adapter);
									apply_refund_typeselect.setCurrentItem(0);
								}
							});
						}
						isFinishLoadData = true;
					} else if(ret.equals("100001")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"没有登录", Toast.LENGTH_LONG)
										.show();
								dismissLoading();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										msg, Toast.LENGTH_LONG)
										.show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
					// Posted after every ret branch, so the loading dialog closes whatever the
					// server answered.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this, e
										.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										R.string.network_request_faild,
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
	 * Runs on the UI thread and reads only the bean, with no network call. A null bean shows an
	 * error and closes the screen.
	 */
	private void getChangeApplyRefundDetail(RefundDetailBean rfDetailBean) {
		resonList = new ArrayList<HashMap<String, String>>();

		if(rfDetailBean == null){
			Toast.makeText(this, "获取数据出错请重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The count starts at the quantity already requested, and the cap is the quantity bought
		// (goods_buy_number).
		if (rfDetailBean.getmReturn_goods_list().size()> 0) {
			
			etNum.setText(rfDetailBean.getmReturn_goods_list().get(0).getGoods_return_number());
			apply_returngoods_title.setText(rfDetailBean.getmReturn_goods_list().get(0).getGoods_name());
			apply_returngoods_price.setText(rfDetailBean.getmReturn_goods_list().get(0).getGoods_price());
			ImageLoader.getInstance().displayImage(rfDetailBean.getmReturn_goods_list().get(0).getGoods_thumb(), image_goods, options);
			initNumberView(HehuaUtils.toInt(rfDetailBean.getmReturn_goods_list().get(0).getGoods_buy_number()), rfDetailBean.getmReturn_goods_list().get(0).getGoods_price());
			float result = HehuaUtils.toInt(etNum.getText().toString())*HehuaUtils.toFloat(rfDetailBean.getmReturn_goods_list().get(0).getGoods_price());
			DecimalFormat fnum = new DecimalFormat("##0.00"); 
			apply_refund_price_txt.setText(fnum.format(result));
			
		}
		
		// The earlier reason text and type are preset, so submitting unchanged resends them.
		apply_refund_resontype_txt.setText(rfDetailBean.getReason_type_text());
		apply_refund_reson_edit.setText(rfDetailBean.getReason());
		mCurrentResonType = rfDetailBean.getReason_type();
		
		//显示原来的照片
		int returnImgSize = rfDetailBean.getmRefundReturnImg() == null ? 0 : rfDetailBean.getmRefundReturnImg().size();
		// Existing pictures enter selectPicList with is_url true. update_pic_info2 then reuses
		// their URLs instead of uploading them again.
		if(rfDetailBean.getmRefundReturnImg()!=null&&returnImgSize>0){
			for (int i = 0; i < returnImgSize; i++) {
				HashMap<String, Object> iteMap = new HashMap<String, Object>();
				int itemNumId = selectPicList.size();
				String picPath = rfDetailBean.getmRefundReturnImg().get(i).getImg_url();
				BitmapDrawable bd1 = (BitmapDrawable) Drawable.createFromPath(picPath);
				boolean is_url = true;
				boolean is_local = false;
				iteMap.put("itemid", itemNumId);
				iteMap.put("pic_path", picPath);
				iteMap.put("is_url", is_url);
				iteMap.put("is_local", is_local);
				iteMap.put("bitmapdrawable", bd1);
					iteMap.put("localfile", mCurrentFile);
				selectPicList.add(iteMap);
			}
		}
		
		//设置退货类型
		resonList = new ArrayList<HashMap<String, String>>();
		// The reason types are taken from the bean, and the wheel is set to the row whose type_id
		// matches the saved type.
		if(rfDetailBean.getmType()!=null&&rfDetailBean.getmType().size()>0){
			for(int i=0;i<rfDetailBean.getmType().size();i++){
				HashMap<String, String> itemMap = new HashMap<String, String>();
				itemMap.put("type_id", rfDetailBean.getmType().get(i).getType_id());
				itemMap.put("type_name", rfDetailBean.getmType().get(i).getType_name());
				resonList.add(itemMap);
			}
			int wheelPosition = getCurrentPosition(mCurrentResonType);
			SelectApplyRefundResonTypeWheelAdapter adapter = new SelectApplyRefundResonTypeWheelAdapter(ApplyOrderReturnGoodsSubmit.this, resonList);
			apply_refund_typeselect.setVisibleItems(resonList.size());
			adapter.setTextSize(Tools.dip2px(ApplyOrderReturnGoodsSubmit.this, 10));
			apply_refund_typeselect.setViewAdapter(adapter);
			
			if(wheelPosition >= 0){
				apply_refund_typeselect.setCurrentItem(wheelPosition);
			}
		}

		isFinishLoadData = true;
	}
	
	/**
	 * Linear search of resonList by type_id. It returns 0 when nothing matches, so an unknown type
	 * selects the first row.
	 */
	private int getCurrentPosition(String currentType){
		for (int i = 0; i < resonList.size(); i++) {
			if(resonList.get(i).get("type_id").equals(currentType)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 提交申请退款申请
	 * 
	 * @param order_sn
	 * @param resontype
	 * @param resonString
	 * @param product_id
	 * @param ischange
	 * @param fileurl
	 */
	private void uploadRefundInfo(final String order_sn, final String resontype,
			final String resonString,final String product_id,final boolean ischange ,final String fileurl) {

		// Submits the request on the executor. ischange chooses the edit endpoint and the "id"
		// key. fileurl is the "|*|"-joined list of picture URLs, empty when there are none.
		showLoadingDialog();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// 当前网络不可用
				if (!Tools.isNetworkAvailable(ApplyOrderReturnGoodsSubmit.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									ApplyOrderReturnGoodsSubmit.this,
									getResources().getString(R.string.network_no_available),
									Toast.LENGTH_SHORT)
									.show();
							loadingDialog.dismiss();
						}
					});
				}

				String urlAPI = null;
				// The edit and submit endpoints take the same fields, except for the identifier
				// key set just below.
				urlAPI = Define.lotus_host + (ischange?"/api-order-refund/edit":"/api-order-refund/submit");

				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					if(ischange){
						hashMap.put("id", order_sn);
					}else{
						hashMap.put("order_sn", order_sn);
					}
					hashMap.put("reason_type", resontype);
					hashMap.put("reason", resonString);
					// The type is always "refunds" on this screen.
					hashMap.put("type", "refunds");
					hashMap.put("product_id", product_id);
					// The quantity is read from the stepper field at send time, not captured when
					// submit was pressed.
					hashMap.put("number", etNum.getText().toString());
					hashMap.put("fileurl", fileurl);
					String strResult = HttpRequest.sendPostRequestWithMd5(ApplyOrderReturnGoodsSubmit.this,
							urlAPI, hashMap);
					Logcat.v("logices+" + strResult);

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
										.show();
								dismissLoading();
							}
						});
					}
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					// On success, a "com.refresh.list" broadcast tells list screens to reload, the
					// detail screen opens for the returned return_id, and this screen closes.
					if (ret.equalsIgnoreCase("0")) {
						JSONObject data = jsonObject.optJSONObject("data");
						String reback_return_id = data.optString("return_id");
						//要刷新退货列表页面，用广播通知
						MallLauncher.sendBroadcast(ApplyOrderReturnGoodsSubmit.this,"com.refresh.list" );
						//跳到售后详情页面
						MallLauncher.intentJumpCustomerServiceDetail(ApplyOrderReturnGoodsSubmit.this,reback_return_id);
						finish();
						
					} else if (ret.equals("1601")) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"订单号不能为空", Toast.LENGTH_LONG)
										.show();
								dismissLoading();
							}
						});
					} else if (ret.equals("1602")) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"订单号不存在", Toast.LENGTH_LONG)
										.show();
								dismissLoading();
							}
						});
					} else if (ret.equals("1701")) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"请选择退款类型", Toast.LENGTH_LONG)
										.show();
								dismissLoading();
							}
						});
					} else if(ret.equals("1608")){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										"订单异常", Toast.LENGTH_LONG)
										.show();
								dismissLoading();
							}
						});
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										msg, Toast.LENGTH_LONG)
										.show();
								loadingDialog.dismiss();
								dismissLoading();
							}
						});
					}
					// Posted after every outcome, so the dialog closes even on the server error
					// codes above.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (e.getMessage() != null
									&& e.getMessage().toString() != null) {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this, e
										.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ApplyOrderReturnGoodsSubmit.this,
										R.string.network_request_faild,
										Toast.LENGTH_LONG).show();
							}
							loadingDialog.dismiss();
						}
					});
				}
			}
		});
	}
	
	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Each result adds a map to selectPicList with the keys itemid, pic_path, is_url,
		// is_local, bitmapdrawable and localfile, then redraws. Any result that is cancelled or
		// not OK adds nothing.
		switch (requestCode) {
		// 从相册中选取
		case 1:
			// Album result (request code 1). The picked image is saved into mCurrentFile's path,
			// then decoded from that file.
			if (resultCode == RESULT_OK) {
				Uri srcUri = data.getData();
				try {
					HashMap<String, Object> iteMap = new HashMap<String, Object>();
					int itemNumId = selectPicList.size();
					String picPath = mCurrentFile.getAbsolutePath();
					BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromPath(picPath);
					boolean is_url = false;
					boolean is_local = true;
					
					// A null path means the save failed, and the pick is dropped with nothing
					// added.
					String filePath = Tools.saveBitmapAndGetPath(this,
							picPath, srcUri);				
					if (filePath == null) {
						return;
					}
					FileInputStream is;
					try {
						is = new FileInputStream(new File(picPath));
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// The first decode reads only the image size. That size yields an
						// inSampleSize for a thumbnail of about 100×100, so the second decode
						// loads a scaled-down Bitmap and not the full image.
						opt.inJustDecodeBounds = true;
						Bitmap d = null;
						BitmapFactory.decodeFile(picPath, opt);
						opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
								opt.outHeight, 100, 100);
						opt.inJustDecodeBounds = false;

						d = BitmapFactory.decodeStream(is, null, opt);
						// The entry is added only when decoding succeeds. An OutOfMemoryError is
						// caught and the picture is simply not added.
						if (d != null) {
							iteMap.put("itemid", itemNumId);
							iteMap.put("pic_path", picPath);
							iteMap.put("is_url", is_url);
							iteMap.put("is_local", is_local);
							iteMap.put("bitmapdrawable", d);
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
		// 摄像头捕获的图片
		case PICK_FROM_CAMERA:
			// Camera result. The camera wrote to mCurrentFile because of EXTRA_OUTPUT, so that
			// file is saved and decoded.
			if (resultCode == RESULT_OK) {
				boolean is_url;
				boolean is_local;
				try {
					HashMap<String, Object> iteMap = new HashMap<String, Object>();
					int itemNumId = selectPicList.size();
					// pic_path is built from the list size. The thumbnail and the uploaded
					// "localfile" both come from mCurrentFile, so after a delete the two can name
					// different temp files.
					String picPath = Tools.getSDPath(mContext) + "/lmbang/hehua/hehua_returngoods_temp"+itemNumId+".jpg";

					BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromPath(picPath);
					is_url = false;
					is_local = true;
					
					// 保存文件
					String filePath = Tools.saveBitmapAndGetPath(this,
							mCurrentFile.getAbsolutePath());
					if (filePath == null) {
						return;
					}
					FileInputStream is;

					try {
						is = new FileInputStream(new File(filePath));
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;

						Bitmap d = null;
						BitmapFactory.decodeFile(filePath, opt);
						opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
								opt.outHeight, 100, 100);
						opt.inJustDecodeBounds = false;
						// Same two-pass thumbnail decode as the album case.
						d = BitmapFactory.decodeStream(is, null, opt);
						if (d != null) {
							iteMap.put("itemid", itemNumId);
							iteMap.put("pic_path", picPath);
							iteMap.put("is_url", is_url);
							iteMap.put("is_local", is_local);
							iteMap.put("bitmapdrawable", d);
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
		// 拍摄照片剪切操作
		case CROP_PIC:
			// Crop results build the entry from the temp file named by the current list size and
			// store a BitmapDrawable under "bitmapdrawable".
			if (resultCode == RESULT_OK) {
				HashMap<String, Object> iteMap = new HashMap<String, Object>();
				int itemNumId = selectPicList.size();
				String picPath = Tools.getSDPath(mContext) + "/lmbang/hehua/hehua_returngoods_temp"+itemNumId+".jpg";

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
			// return instead of break; nothing follows the switch, so the effect is the same.
			return;
		case CROP_FROM_CAMERA:

			if (resultCode == RESULT_OK) {

				try {
					HashMap<String, Object> iteMap = new HashMap<String, Object>();
					int itemNumId = selectPicList.size();
					// Same entry layout as CROP_PIC. An OutOfMemoryError here triggers a
					// garbage-collection request and adds nothing.
					String picPath = Tools.getSDPath(mContext) + "/lmbang/hehua/hehua_returngoods_temp"+itemNumId+".jpg";

					BitmapDrawable bd1 = (BitmapDrawable) Drawable.createFromPath(picPath);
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
			return;
		}
	}
	
	@SuppressLint("NewApi")
    @Override
	public void onClick(View v) {
		// The reason row toggles the wheel, and Cancel hides it without changing the choice. OK
		// and onItemClicked both copy the wheel's row into the label, mCurrentResonItem and
		// mCurrentResonType.
		switch (v.getId()) {
		case R.id.apply_refund_resontype:
			if(apply_refund_typeselect!=null&&apply_refund_typeselect.getVisibility()==View.VISIBLE){
				apply_resontype_ll.setVisibility(View.INVISIBLE);
				apply_refund_typeselect.setVisibility(View.INVISIBLE);
				apply_button_ll.setVisibility(View.VISIBLE);
				v_line1.setVisibility(View.VISIBLE);
			}else{
				showResonTypeWheelView();
			}
			break;
		case R.id.apply_refund_wheelview_cancle:
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		case R.id.apply_refund_wheelview_ok:
			// Relies on the wheel row index being valid in resonList. The wheel only opens once
			// resonList has rows.
			apply_refund_resontype_txt.setText(resonList.get(apply_refund_typeselect.getCurrentItem()).get("type_name"));
			mCurrentResonItem = apply_refund_typeselect.getCurrentItem();
			mCurrentResonType = resonList.get(mCurrentResonItem).get("type_id");
			apply_resontype_ll.setVisibility(View.INVISIBLE);
			apply_refund_typeselect.setVisibility(View.INVISIBLE);
			apply_button_ll.setVisibility(View.VISIBLE);
			v_line1.setVisibility(View.VISIBLE);
			break;
		case R.id.apply_refund_button:
			// The submit is queued through message 111, so picture upload and submission start
			// from the handler.
			showLoadingDialog("正在提交...");
			myhandler.sendEmptyMessage(111);
			break;
		case R.id.select_pic_from_album_btn:
			// Gallery pick with request code 1, matched by the first case in onActivityResult. The
			// source panel is hidden right away.
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 1);

			select_pic_ll.setVisibility(View.GONE);

			break;
		case R.id.select_pic_from_camera_btn:
			// EXTRA_OUTPUT makes the camera write the full image into mCurrentFile. The add tile
			// sets that file before this panel can be opened.
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentFile));
			startActivityForResult(intent2, PICK_FROM_CAMERA);

			select_pic_ll.setVisibility(View.GONE);

			break;
		case R.id.cancel_select_pic_btn:
			// Slides the panel down by its own height over 500 ms, then hides it.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
			break;
		
		}
	}
	/**
	 * Shows the picture-source panel and slides it up from one panel-height below over 500 ms.
	 */
	private void selectHeadImg() {
		select_pic_ll.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		select_pic_ll.startAnimation(animationSet);
	}
	/**
	 * Opens the wheel only when reasons have loaded, swapping the submit bar for the picker.
	 */
	private void showResonTypeWheelView() {
		if (resonList != null && resonList.size() > 0) {
			apply_button_ll.setVisibility(View.INVISIBLE);
			v_line1.setVisibility(View.INVISIBLE);
			apply_resontype_ll.setVisibility(View.VISIBLE);
			apply_refund_typeselect.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Tapping a wheel row selects it at once and closes the picker, the same as pressing OK.
	 */
	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		apply_refund_resontype_txt.setText(resonList.get(itemIndex).get("type_name"));
		mCurrentResonItem = itemIndex;
		mCurrentResonType = resonList.get(mCurrentResonItem).get("type_id");
		apply_resontype_ll.setVisibility(View.INVISIBLE);
		apply_refund_typeselect.setVisibility(View.INVISIBLE);
		apply_button_ll.setVisibility(View.VISIBLE);
		v_line1.setVisibility(View.VISIBLE);
	}

	/**
	 * Attached pictures in display order, at most three. Upload step n reads entry n - 1, and the
	 * worker threads read it during submission.
	 */
	private List<HashMap<String, Object>> selectPicList;
	private myHandler myhandler;

	/**
	 * Set when the loading dialog is dismissed during an upload. It only stops the upload error
	 * toasts.
	 */
	private boolean isUploadCanceled = false;
	
	/**
	 * Runs the submit chain on the main thread. 111 starts it, 222 and 333 upload pictures 2 and
	 * 3, and 444 submits. Each network step is handed to executorService so the handler never
	 * blocks.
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
						// Joins only as many URLs as there are entries. For example, two pictures
						// give "url1|*|url2", and none give an empty string.
						String urlString = "";
						if(selectPicList.size() >= 1){
							urlString = urlPic1;
							if(selectPicList.size() >= 2){
								urlString = urlPic1 + "|*|" + urlPic2;
								if(selectPicList.size() >= 3){
									urlString = urlPic1 + "|*|" + urlPic2 + "|*|" + urlPic3;
								}
							}
						}
						uploadRefundInfo(order_sn, mCurrentResonType,
								apply_refund_reson_edit.getText().toString(),product_id,isChange ,urlString);
					}
				});
				break;
			}
		}
	}
}
