/*
 * Collects a hands-on report made of a pros text, a cons text, a score from a seek bar and up to
 * five photos, and hands them back to the calling screen as result extras. Photo paths live in the
 * static picLocalPathList, which refreshPicView redraws as thumbnail tiles and which
 * saveArray/loadArray copy to and from the default SharedPreferences. A photo is added in a fixed
 * order: tapping the add tile picks the target file mCurrentFile, selectHeadImg slides up the
 * picker panel, and the album or camera button starts an activity for result. onActivityResult
 * then copies and test-decodes the image, appends the path and redraws. If the caller passes
 * qinceHaveSave, onCreate restores every field from the same extra keys that the submit branch
 * writes.
 */
package com.dalrolor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaAlertDialog;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/** 亲测报告中的添加 *  */

public class GroupQinCeReportActivity extends BaseActivity {
	/**
	 * Submit control; onClick treats this button and the surrounding layout the same way.
	 */
	private Button bt_rec;//埋单
	private RelativeLayout post_button_rl;//埋单按钮
	private HehuaAlertDialog.Builder ibuilder;
	private String geek_id = "";
	private String comment_id = "";
	private ImageView img_top_left;
	private String contentStr = "";
	private String contentTmp = "";
	private EditText et_rec_youdian;//优点
	private EditText et_rec_quedian;//缺点
	private TextView tv_num;
	private TextView tv_title;
	/**
	 * The five files match the slot paths below; onCreate creates them empty so that every slot
	 * file exists before any photo is taken.
	 */
	private File qinceFile1;//本地照片1的文件
	private File qinceFile2;//本地照片2的文件
	private File qinceFile3;//本地照片3的文件
	private File qinceFile4;//本地照片4的文件
    private File qinceFile0;//本地照片0的文件

        /**
         * Static, so it outlives any one instance and is shared with saveArray/loadArray;
         * refreshPicView reassigns it, and onDestroy and onBackPressed replace it with an empty
         * list.
         */
        static ArrayList<String> picLocalPathList = new ArrayList<>();//存放照片本地地址list

    /**
     * Target file for the next photo. It is set only by the add tile, and the picker buttons read
     * it, so the add tile must be tapped first; the picker panel is only shown from that tap.
     */
    private File mCurrentFile;


    // 定义一个返回的常量
    public static final int PICK_FROM_CAMERA = 533;//选择图片照相
    public static final int CROP_PIC = 534;// 结果
	public static final int CROP_FROM_CAMERA = 535;//拍照裁剪

    private SeekBar qinceSeekBar;
    private TextView showfenshuText;

	private TextView qince_title1;
	private TextView qince_title11;

	private TextView qince_title2;
	private TextView qince_title22;

	private TextView qince_title3;
	private TextView qince_title33;

    private LinearLayout select_pic_ll;

    private Button select_pic_from_album_btn;
    private Button select_pic_from_camera_btn;
    private Button cancel_select_pic_btn;

	private FlowLayout picFlowLayout;
    /**
     * Set in onCreate and used by the static saveArray, so saveArray needs an instance to have
     * been created first.
     */
    private static Context mContext;
	TextView tv_quedian_num;
	TextView tv_youdian_num;

	/**
	 * Slot N is stored as hehua_qinceN.jpg for N from 0 to 4; the add tile builds the same name
	 * from the current list size.
	 */
	String localPic0Path = Tools.getSDPath(this)+"/lmbang/hehua/hehua_qince0.jpg";//照片存放路径
	String localPic1Path = Tools.getSDPath(this)+"/lmbang/hehua/hehua_qince1.jpg";//照片存放路径
	String localPic2Path = Tools.getSDPath(this)+"/lmbang/hehua/hehua_qince2.jpg";//照片存放路径
	String localPic3Path = Tools.getSDPath(this)+"/lmbang/hehua/hehua_qince3.jpg";//照片存放路径
	String localPic4Path = Tools.getSDPath(this)+"/lmbang/hehua/hehua_qince4.jpg";//照片存放路径

    String quedian;
    String youdian;
    String pingfen;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_activity_qincereport);
        mContext = this;

		qinceFile0 = new File(localPic0Path);
		qinceFile1 = new File(localPic1Path);
		qinceFile2 = new File(localPic2Path);
		qinceFile3 = new File(localPic3Path);
		qinceFile4 = new File(localPic4Path);

		// Parent directories are created before the files, because File.createNewFile throws
		// IOException when the parent directory is missing.
		File file = new File(Tools.getSDPath(this)+"/lmbang");
		if ( ! file.exists())
		{
			file.mkdirs();
		}

		File file2 = new File(Tools.getSDPath(this)+"/lmbang/hehua");//在指定目录下创建文件夹
		if ( ! file2.exists())
		{
			file2.mkdirs();
		}

		// 拍照image文件名
		if ( ! qinceFile0.exists()) {
			try {
				qinceFile0.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	   	 // 拍照image文件名
        if ( ! qinceFile1.exists()) {
            try {
                qinceFile1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 拍照image文件名
       if ( ! qinceFile2.exists()) {
           try {
               qinceFile2.createNewFile();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
        // 拍照image文件名
       if ( ! qinceFile3.exists()) {
           try {
               qinceFile3.createNewFile();
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
		   // 拍照image文件名
		   if ( ! qinceFile4.exists()) {
			try {
				qinceFile4.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		initViews();
		// Restore path: the keys mirror the submit branch, and the score travels as a string that
		// is parsed back into the seek bar progress.
		if(getIntent()!=null && getIntent().getBooleanExtra("qinceHaveSave",false)){
			et_rec_youdian.setText(getIntent().getStringExtra("qinceTextYoudian"));
			et_rec_quedian.setText(getIntent().getStringExtra("qinceTextQuedian"));
            showfenshuText.setText(getIntent().getStringExtra("qincePinfen") +" 分");
            qinceSeekBar.setProgress(HehuaUtils.toInt(getIntent().getStringExtra("qincePinfen")));
			picLocalPathList = getIntent().getStringArrayListExtra("picPathList");
		}
		// Runs after initViews because refreshPicView needs picFlowLayout; with no restore it
		// shows whatever the static list already holds.
		refreshPicView(picLocalPathList);

	}

    @Override
    protected void initViews() {
        img_top_left = (ImageView)findViewById(R.id.img_top_left);
		img_top_left.setOnClickListener(this);
		bt_rec = (Button)findViewById(R.id.bt_rec);
		post_button_rl = (RelativeLayout)findViewById(R.id.rl_bottombutton);
		post_button_rl.setOnClickListener(this);
		HehuaUtils.setTextType(this, bt_rec);
		bt_rec.setOnClickListener(this);
		//优点
		et_rec_youdian = (EditText)findViewById(R.id.youdian_et_rec);
		HehuaUtils.setTextType(this, et_rec_youdian);
		et_rec_youdian.addTextChangedListener(mTextWatcher_youdian);
		//缺点
		et_rec_quedian = (EditText)findViewById(R.id.quedian_et_rec);
		HehuaUtils.setTextType(this, et_rec_quedian);
		et_rec_quedian.addTextChangedListener(mTextWatcher_quedian);


		picFlowLayout=(FlowLayout) findViewById(R.id.flow_layout);

        select_pic_ll = (LinearLayout)findViewById(R.id.select_pic_ll);

        select_pic_from_album_btn = (Button)findViewById(R.id.select_pic_from_album_btn);
        HehuaUtils.setTextType(this, select_pic_from_album_btn);
        select_pic_from_album_btn.setOnClickListener(this);

        select_pic_from_camera_btn = (Button)findViewById(R.id.select_pic_from_camera_btn);
        HehuaUtils.setTextType(this, select_pic_from_camera_btn);
        select_pic_from_camera_btn.setOnClickListener(this);

        cancel_select_pic_btn = (Button)findViewById(R.id.cancel_select_pic_btn);
        HehuaUtils.setTextType(this, cancel_select_pic_btn);
        cancel_select_pic_btn.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.tv_title);
        HehuaUtils.setTextType(this, tv_title);

        qinceSeekBar = (SeekBar)findViewById(R.id.qince_progresss);
		tv_quedian_num = (TextView)findViewById(R.id.tv_quedian_num);
		HehuaUtils.setTextType(this,tv_quedian_num);
		tv_youdian_num = (TextView)findViewById(R.id.tv_youdian_num);
		HehuaUtils.setTextType(this,tv_youdian_num);

        qinceSeekBar.setOnSeekBarChangeListener(new MyQinceSeekBarChangeListener());


        showfenshuText = (TextView)findViewById(R.id.qince_show_fenshu);
        HehuaUtils.setTextType(this,showfenshuText);

	    qince_title1 = (TextView)findViewById(R.id.qince_title1);
	    qince_title11 = (TextView)findViewById(R.id.qince_title11);

	    qince_title2 = (TextView)findViewById(R.id.qince_title2);
	    qince_title22 = (TextView)findViewById(R.id.qince_title22);

	    qince_title3 = (TextView)findViewById(R.id.qince_title3);
	    qince_title33 = (TextView)findViewById(R.id.qince_title33);


	    HehuaUtils.setTextType(this, qince_title1);
	    HehuaUtils.setTextType(this, qince_title11);
	    HehuaUtils.setTextType(this, qince_title2);
	    HehuaUtils.setTextType(this, qince_title22);
	    HehuaUtils.setTextType(this, qince_title3);
	    HehuaUtils.setTextType(this, qince_title33);


        // Consumes every touch on the picker panel, so taps on its background do not reach the
        // views behind it.
        select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Mirrors the seek bar position as a score label; a progress of 80 displays "80 分".
     */
    private class MyQinceSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            showfenshuText.setText(arg1 + " 分");
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
    }

    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_top_left:
			onBackPressed();
			break;
		case R.id.bt_rec:
		case R.id.rl_bottombutton:

                // Checks run in this order: pros, then cons, then at least one photo. The first
                // failure shows a toast, and the screen stays open.
                if(et_rec_youdian.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, "优点不能为空哦", Toast.LENGTH_SHORT).show();
                }
                else if(et_rec_quedian.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, "缺点不能为空哦", Toast.LENGTH_SHORT).show();
                }
                else if(picLocalPathList.size() <= 0){
                    Toast.makeText(mContext, "上传一点图片吧", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The extra keys are the same ones onCreate reads, so passing this result back
                    // into a new launch restores the form exactly.
                    Intent intent = new Intent();
                    intent.putExtra("qinceHaveSave", true);
                    intent.putExtra("qinceTextYoudian", et_rec_youdian.getText().toString());
                    intent.putExtra("qinceTextQuedian", et_rec_quedian.getText().toString());
                    intent.putExtra("qincePinfen", "" + qinceSeekBar.getProgress());
                    intent.putExtra("picPathList", picLocalPathList);
                    setResult(RESULT_OK, intent);
                    System.out.println("===picLocalPathList size:"+et_rec_youdian.getText().toString() + "===" + et_rec_quedian.getText().toString() + picLocalPathList.size());
                    finish();

                }
			break;

            // Opens the gallery with request code 1 and hides the panel immediately. The chosen
            // image is copied into mCurrentFile in onActivityResult.
            case R.id.select_pic_from_album_btn:
            {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                select_pic_ll.setVisibility(View.GONE);

            }
                break;

            case R.id.select_pic_from_camera_btn:
            {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android的相机
                // EXTRA_OUTPUT makes the camera write the full image into mCurrentFile, so the
                // result handler reads that file instead of the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));// 把指定路径的图像文件作为相机拍照后的图片
                startActivityForResult(intent, PICK_FROM_CAMERA);// 用户点击了从照相机获取
                select_pic_ll.setVisibility(View.GONE);

            }
                break;

            case R.id.cancel_select_pic_btn:
            {
                // Slides the panel down by its own height (y goes from 0 to 1.0 of itself) over
                // 500 ms, the reverse of selectHeadImg, then hides it.
                AnimationSet set8 = new AnimationSet(true);//设置动画

                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

                translateAnimation.setDuration(500);

                set8.addAnimation(translateAnimation);
                select_pic_ll.startAnimation(set8);
                select_pic_ll.setVisibility(View.GONE);
            }
                break;
		default:
			break;
		}
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list so the next launch starts empty unless the caller restores paths
        // through extras.
        picLocalPathList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the static list on every return to the foreground, because the list is
        // static and loadArray can change it outside this instance.
        if(picFlowLayout != null){
            refreshPicView(picLocalPathList);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back discards the selected photos, just like onDestroy.
        picLocalPathList = new ArrayList<>();
    }

    @SuppressLint("NewApi")
    private void refreshPicView(ArrayList<String> picLocalPathList){
        GroupQinCeReportActivity.picLocalPathList = picLocalPathList;

        picFlowLayout.removeAllViews();
        for(int i=0; i<picLocalPathList.size();i++) {
            final int position = i;
            View view=getLayoutInflater().inflate(R.layout.hehua_addwuliu_pic_item, null);
            ImageView itemView=(ImageView)view.findViewById(R.id.upload_img1);
            ImageView delView=(ImageView)view.findViewById(R.id.delete_img1);
            delView.setVisibility(View.GONE);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, QinceReportDetailPicturesActivity.class);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			});
            // Decodes the full file without sampling; if the file is missing or cannot be decoded,
            // the bitmap is null.
            itemView.setBackground(new BitmapDrawable(getLoacalBitmap(picLocalPathList.get(i))));
            picFlowLayout.addView(view);
        }


        if (picLocalPathList.size() < 5) {
            View view=getLayoutInflater().inflate(R.layout.hehua_addwuliu_pic_item, null);
            ImageView itemView=(ImageView)view.findViewById(R.id.upload_img1);
            ImageView delView=(ImageView)view.findViewById(R.id.delete_img1);
            itemView.setBackground(getResources().getDrawable(R.drawable.hehua_qince_btn_uploadpic));
            delView.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The new file's index is the current list size, so with 2 photos the next one
                    // goes to hehua_qince2.jpg and slots fill 0 to 4 in order.
                    String picPathString = Tools.getSDPath(GroupQinCeReportActivity.this)+"/lmbang/hehua/hehua_qince" + GroupQinCeReportActivity.picLocalPathList.size() + ".jpg";

                    mCurrentFile = new File(picPathString);// 拍照image文件名
                    if ( ! mCurrentFile.exists()) {
                        try {
                            mCurrentFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only shows the picker; the photo is added later in onActivityResult.
                    selectHeadImg();
                }
            });
            picFlowLayout.addView(view);
        }

    }


    /**
     * Opens the path as a stream and decodes it. Returns null when the file is not found (the
     * exception is caught) or when BitmapFactory cannot decode it.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis;
        Bitmap myBitmap = null;
        try {
            fis = new FileInputStream(url);
            myBitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return myBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Album result: Tools.saveBitmapAndGetPath is given mCurrentFile's path and the picked
            // uri. A null return means the copy failed, and the break leaves the switch without
            // adding anything.
            case 1:
                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();//得到你选择的照片的 uri 地址
                    try {
                        String picPathString = Tools.saveBitmapAndGetPath(this, mCurrentFile.getAbsolutePath(), uri);
                        if (picPathString == null) {
                            break; // 获取失败
                        }

                        try {
                            FileInputStream is = new FileInputStream(new File(picPathString));
                            // Two-pass decode: the first pass reads only outWidth/outHeight, and
                            // Tools.getFitSample1 turns them into a sample size for a 100x100
                            // target. The second pass proves the file decodes.
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(picPathString, opt);
                            opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
                                    opt.outHeight, 100, 100);
                            opt.inJustDecodeBounds = false;
                            Bitmap map = BitmapFactory.decodeStream(is, null, opt);
                            if (map != null) {
                                // The path stored is mCurrentFile's path, not the path returned by
                                // saveBitmapAndGetPath.
                                picLocalPathList.add(mCurrentFile.getAbsolutePath());
                            }

                            // In the album case the view is redrawn even when decoding failed,
                            // whereas the camera case redraws only after adding a path.
                            refreshPicView(picLocalPathList);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError oe) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PICK_FROM_CAMERA:

                // 用户点击了从照相机获取
                if (resultCode == RESULT_OK) {
                    try {
                        // Camera result: the two-argument saveBitmapAndGetPath works on the file
                        // the camera wrote; as with the album case, null ends handling.
                        String picPathString = Tools.saveBitmapAndGetPath(this, mCurrentFile.getAbsolutePath());
                        if (picPathString == null) {
                            break; // 获取失败
                        }

                        try {
                            FileInputStream is = new FileInputStream(new File(picPathString));
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mCurrentFile.getAbsolutePath(), opt);
                            opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
                                    opt.outHeight, 100, 100);
                            opt.inJustDecodeBounds = false;
                            Bitmap map = BitmapFactory.decodeStream(is, null, opt);
                            // The path is appended and the tiles rebuilt only when the sampled
                            // decode returned a bitmap.
                            if (map != null) {
                                picLocalPathList.add(mCurrentFile.getAbsolutePath());
                                refreshPicView(picLocalPathList);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError oe) {

                        }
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
     * Shows the picker panel and slides it up from one panel-height below (y 1.0 of itself) to its
     * place over 500 ms.
     */
    private void selectHeadImg() {

        select_pic_ll.setVisibility(View.VISIBLE);

        //TranslateAnimation，界面元素移动的动画效果模式
        AnimationSet set = new AnimationSet(true);//设置动画

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(500);

        set.addAnimation(translateAnimation);
        select_pic_ll.startAnimation(set);
    }

    /**
     * Writes the list size under QinceStatus_size and each path under QinceStatus_i, and returns
     * whether commit succeeded. Keys from an earlier, longer save stay behind, but loadArray reads
     * only up to the saved size; saving 3 after 5 leaves keys 3 and 4 unused.
     */
    public static boolean saveArray() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        android.content.SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.putInt("QinceStatus_size", picLocalPathList.size());

        for(int i=0;i<picLocalPathList.size();i++)
        {
            mEdit1.remove("QinceStatus_" + i);
            mEdit1.putString("QinceStatus_" + i, picLocalPathList.get(i));
        }
        return mEdit1.commit();
    }

    /**
     * Clears the shared list in place and refills it with size entries. A missing key yields a
     * null element, and size 0 leaves the list empty.
     */
    public static void loadArray(Context mContext) {
        SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(mContext);
        picLocalPathList.clear();
        int size = mSharedPreference1.getInt("QinceStatus_size", 0);
        for(int i=0;i<size;i++)
        {
            picLocalPathList.add(mSharedPreference1.getString("QinceStatus_" + i, null));
        }
    }

	 /**
	  * Pros counter and limit: onTextChanged keeps the latest text, and afterTextChanged shows its
	  * length as "n/1000".
	  */
	 private TextWatcher mTextWatcher_youdian = new TextWatcher() {
			private CharSequence temp;
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			private final int charMaxNum = 1000;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_rec_youdian.getSelectionStart();
				editEnd = et_rec_youdian.getSelectionEnd();
				tv_youdian_num.setText(temp.length() + "/1000");
				// 判断文本时候是否超出最大字数
				  if (temp.length() > charMaxNum) {
					  Toast.makeText(GroupQinCeReportActivity.this, "你输入的字数已经超过了限制！",
							   Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					et_rec_youdian.setText(s);
					et_rec_youdian.setSelection(tempSelection);
				  }
			}
	 };
	 /**
	  * Same counter and 1000-character limit as the pros watcher, bound to the cons field and its
	  * counter.
	  */
	 private TextWatcher mTextWatcher_quedian = new TextWatcher() {
		private CharSequence temp;
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 1000;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_rec_quedian.getSelectionStart();
			editEnd = et_rec_quedian.getSelectionEnd();
			tv_quedian_num.setText(temp.length() + "/1000");
			// 判断文本时候是否超出最大字数
			  if (temp.length() > charMaxNum) {
				  Toast.makeText(GroupQinCeReportActivity.this, "你输入的字数已经超过了限制！",
						   Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				et_rec_quedian.setText(s);
				et_rec_quedian.setSelection(tempSelection);
			  }
		}
	 };




    
    
}
