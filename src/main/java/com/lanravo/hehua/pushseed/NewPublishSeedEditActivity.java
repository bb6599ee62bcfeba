/*
 * Lets the user re-edit a previously published entry and submit it again. onCreate reads the
 * detail bean from the launching intent, and transferDetailToPunish copies its title, cover, tags,
 * image items with their following text, and goods into infoBean and into the fields mList, tags
 * and totalSelectGoods that the screen edits. initViews then builds a list whose header shows
 * title, cover, tags and goods and whose footer offers adding images and goods. Cover crops, tag
 * picks and goods picks come back through onActivityResult, while content images are appended or
 * removed by a broadcast receiver working on mList. Publishing checks infoBean on the UI thread;
 * filterTheDetail then posts the title and item texts to a filter endpoint on executorService and,
 * when the answer is ret "0", broadcasts the edited bean for upload and finishes.
 */
package com.lanravo.hehua.pushseed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.PublishSeedTagActivity;
import com.dalrolor.adapter.SeedPublishAdapter;
import com.dalrolor.bean.action.ActionGroupGrassAddInfo;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.bean.seedgrass.PublishSeedBean;
import com.dalrolor.bean.seedgrass.PublishSeedInfoBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  编辑界面
 *整个页面由ListView（包括Head, 内容区, Foot）和PopupWindow组成
 */
public class NewPublishSeedEditActivity extends BaseActivity implements View.OnClickListener {
    /* 用来标识请求照相功能的activity */
	private static final int TITLE_PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * Camera request for a content image, started by showItemPopupWindow with selectPhotoUri as
	 * output (and by showPopupWindow when cut_type is 1); onActivityResult hands the resulting
	 * path on through the TOFRESHPICTURE broadcast.
	 */
	private static final int ITEM_PHOTO_REQUEST_TAKEPHOTO = 11;

	/* 用来标识请求gallery的activity(用户选择从相册中选择照片) */
    private static final int TITLE_PHOTO_REQUEST_GALLERY = 2;
	/**
	 * Gallery request for content images; onActivityResult does nothing for it, because the
	 * content album button opens PushSeedImageBucketActivity without asking for a result.
	 */
	private static final int ITEM_PHOTO_REQUEST_GALLERY = 22;
    
	/**
	 * When this crop finishes, onActivityResult reads mCoverFile back and records its path as
	 * infoBean's cover.
	 */
	private static final int CROP_PIC = 634;//头注的图片的选取
	
    private static final int CROP_FROM_CAMERA = 635;//头注的相机拍照

	/* 用来标识item中的裁剪图片请求 */
    private static final int ITEM_PHOTO_REQUEST_CUT = 13;
    
    /* 用来标识头注的裁剪图片请求 */
    private static final int TITLE_PHOTO_REQUEST_CUT = 3;//不用
    
    private File mCurrentFile;//把拍照的时候照片路径先保存在这里吧
    
    private File mCoverFile;//保存经过裁剪过后的头注的照片
    
    private Uri selectPhotoUri;//选取的照片的Uri
    
    private View head, back_button;
    private EditText tv_addtitle;
    private TextView tv_addtitle_num, tv_addcover, tv_addtagtext, tv_addstr, tv_addimg, tv_addgoods, tv_addtagnum;
    private ImageView iv_cover;
    private LinearLayout layout_addtag, layout_addimg, layout_addgoods;
    private FrameLayout layout_addcover;
    private Cursor cursor = null;
    private TextView tvName;
    private TextView right_tv;
    private RelativeLayout topright_rl,back_rl;
    private PullToRefreshListView lv_main;
    private SeedPublishAdapter adapter;
    /**
     * Content items rendered by the adapter and given to infoBean as its seed list; the receiver
     * adds and removes entries here and compares the size with 10 to toggle the add-image footer.
     */
    private ArrayList<PublishSeedBean> mList = new ArrayList<PublishSeedBean>();
    Context mContext;
    private ErrorPagerView error_page_ll;
    private PublishSeedInfoBean infoBean;
    /**
     * Selected tags, filled from the detail by transferDetailToPunish and pointed at infoBean's
     * tag list after a tag pick; showTagView draws chips from this list and deletes from it.
     */
    private ArrayList<HehuaSeedGrassTagBean> tags = new ArrayList<HehuaSeedGrassTagBean>();
    /**
     * Chosen goods keyed by image URL, holding mall group goods or outside links; given to
     * infoBean as its goods list and pointed back at infoBean's map after a goods pick.
     */
    private HashMap<String, PushSeedAddBean> totalSelectGoods = new HashMap<String, PushSeedAddBean>();
    /**
     * Both paths are built with the SD path while the object is constructed; setImgPath turns them
     * into mCurrentFile and mCoverFile and creates the files.
     */
    private String localtmpPath = Tools.getSDPath(this) + "/lmbang/hehua/hehua_seed_tmp.jpg";
    private String localCoverPath = Tools.getSDPath(this) + "/lmbang/hehua/hehua_seed_cover.jpg";
    private PopupWindow pop;
    /**
     * Actions this activity registers for: one appends the image paths queued in Bimp.drr as new
     * items, the other removes the item at the "position" extra.
     */
    static final String TOFRESHPICTURE = "com.lanravo.pushseed.tofillphoto";
    static final	String  TODELETEPICTURE="com.lanravo.pushseed.deletepic";
    private BroadcastReceiver mReceiver = null;
    /**
     * setOptions fills this with caching options during initViews, and onCreate then replaces it
     * with a non-caching set, so loads made after onCreate use the second set.
     */
    private DisplayImageOptions options;
    /**
     * Square cover height in pixels, computed by setCoverHeight.
     */
    private int iv_coverHeight;
    private int imageNum = 0;//list里面seedimg的数量，不过好像写的有点多余了
    private int cut_type = 0;//是裁剪封面还是裁剪INTEM封面
	/**
	 * Detail bean being edited; its id and gardener_id are sent with the upload broadcast.
	 */
	private ExperienceDetailsBean tBean;
	private boolean isUploadCanceled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_activity_seedpublish);
        mContext = this;
        
        //是否能获取到详细信息数据
        if(getIntent() == null) {
            // Without an intent the detail can only come from saved state under "bean"; with
            // neither, a toast is shown and the activity finishes.
            if(savedInstanceState != null) {
            	tBean = (ExperienceDetailsBean) savedInstanceState.getSerializable("bean");
            }else {
                Toast.makeText(mContext, "经验详情编辑出错啦,请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else {
            tBean = (ExperienceDetailsBean) getIntent().getSerializableExtra("tag");
        }
        // Order matters: transferDetailToPunish fills infoBean and the lists before initViews,
        // because setHead ends in showCacheData, which reads them; registerReceive comes after
        // initViews because the receiver calls notifyDataSetChanged on the adapter created there.
        if(tBean != null) {
            transferDetailToPunish();
            initViews(); 
            registerReceive();
            
            // Replaces the caching options setOptions made inside initViews, so header images
            // requested during initViews used those, while later goods icons use this non-caching
            // set with a placeholder for empty or failed URLs.
            options = new DisplayImageOptions.Builder().delayBeforeLoading(100)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.hehua_default_product_small)
                    .showImageOnFail(R.drawable.hehua_default_product_small)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(false)
                    .cacheOnDisk(false).build();
        }else {
            Toast.makeText(mContext, "经验详情编辑出错啦,请重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 将详情的数据给totalSelectTag、mList、totalSelectGoods 用来编辑
     */
    private void transferDetailToPunish() {
        // infoBean is only created when missing; its title and cover are then overwritten from the
        // detail.
        if(infoBean == null) infoBean = new PublishSeedInfoBean();
        infoBean.setTitle(tBean.getTitle());
        infoBean.setCover(tBean.getCover());
        // tags
        if(tBean.getReclist() != null && tBean.getReclist().size() > 0){
            // Tags are copied only when the detail has some; otherwise infoBean's tags are left as
            // they are and publishing is refused until tags are picked.
            tags.clear();
            tags.addAll(tBean.getReclist());
            infoBean.setTags(tags);
        }
        // 内容
        HehuaGrassContent contentItem;
        if(tBean.getContent() != null && tBean.getContent().size() > 0) {
            for(int i=0;i<tBean.getContent().size();i++) {
                contentItem = tBean.getContent().get(i);
                // Only image entries become items. A text entry directly after an image becomes
                // that image's text, and any other text entry is dropped. Example: [img A, str t,
                // str u, img B] gives two items, A with text t and B with none, and u is lost.
                if(contentItem.getType().equals("img")){
                    PublishSeedBean item = new PublishSeedBean();
                    item.setSeedImgUrl(contentItem.getVal());
                    item.setImgHeight(contentItem.getHeight());
                    item.setImgWidth(contentItem.getWidth());
                    // Type 1 marks an image item; buildContent writes type 0 items as text and all
                    // other types as images.
                    item.setType(1);
                    if(i+1<tBean.getContent().size() && tBean.getContent().get(i+1).getType().equals("str")){
                        item.setSeedText(tBean.getContent().get(i+1).getVal());

                    }
                    mList.add(item);
                    
                }
            }
        }
        infoBean.setSeedList(mList);
        // goods商品
        HehuaGrassGoods goodsItem;
        for(int j=0;j<tBean.getGoods().size();j++) {
            goodsItem = tBean.getGoods().get(j);
            // Goods of type "1" become outside links (AddOtherGroupInfoBean, with the remark kept
            // as code); every other type becomes a mall PushSeedGoodsBean. Both are keyed by image
            // URL, so two goods sharing one image leave only the later one.
            if(goodsItem.getType().equals("1")) {
                AddOtherGroupInfoBean other =new AddOtherGroupInfoBean();
                other.id = goodsItem.getId();
                other.url = goodsItem.getUrl();
                other.img_url = goodsItem.getImg();
                other.price = goodsItem.getPrice();
                other.title = goodsItem.getTitle();
                other.code = goodsItem.getRemark();
                totalSelectGoods.put(goodsItem.getImg(), other);
            }else {
                PushSeedGoodsBean hehuagoods =new PushSeedGoodsBean();
                hehuagoods.setGroup_geek_id(goodsItem.getId());
                hehuagoods.setGroup_name(goodsItem.getTitle());
                hehuagoods.setGroup_price(goodsItem.getPrice());
                hehuagoods.setOrginal_price(goodsItem.getOrginal_price());
                hehuagoods.setPicture(goodsItem.getImg());
                totalSelectGoods.put(goodsItem.getImg(), hehuagoods);
            }
        }
        infoBean.setGoodslist(totalSelectGoods);
        System.err.println(totalSelectGoods.size());
       
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("bean", infoBean);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor if one was set, and unregisters the receiver so it stops editing mList
        // and the adapter once the activity is gone.
        if (cursor != null) {
            cursor.close();
        }
        if(mReceiver != null){
        	unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * 将编辑的数据显示在listview中的head尾中
     */
    @SuppressLint("NewApi")
	private void showCacheData() {
        
        //============== title
        if (!TextUtils.isEmpty(infoBean.getTitle())) {
            // The watcher is already attached here, so this setText also updates the counter and
            // writes the title back into infoBean.
            tv_addtitle.setText(infoBean.getTitle());
        }
        
        //==============  cover
        if (!TextUtils.isEmpty(infoBean.getCover())) {
            // Height is fixed before the image is set, so the cover box is square.
            setCoverHeight();
            // A cover containing "http" is treated as a remote URL for the image loader; anything
            // else is decoded as a local file path and set as the view's background.
            if(infoBean.getCover().contains("http")) {
                imageLoader.displayImage(infoBean.getCover(), iv_cover, options);
            }else {
                Bitmap bitmapCover = BitmapFactory.decodeFile(infoBean.getCover());
                    iv_cover.setBackground(new BitmapDrawable(bitmapCover));
            }
        }
        
        //===============  Tags
        if (tags != null && tags.size() > 0) {
            showTagView();
        }
        
        //==============  Goods
        if(totalSelectGoods != null && totalSelectGoods.size() > 0){
            showAddGoodsView();
        }
        
        //=====================   圖  和  文字的展示
        if(mList.size()>=10){
        	// Ten content items is the cap: the add-image footer is hidden from 10 on, the same
        	// threshold the receiver applies.
        	layout_addimg.setVisibility(View.GONE);
        }
    }
    
    /**
     * Makes the cover view square at the screen width minus 20dp. Example: 1080 px wide with 20dp
     * equal to 60 px gives 1020, and 1020 * 700 / 700 = 1020 px high.
     */
    private void setCoverHeight(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //屏幕宽度（像素）
        int width = dm.widthPixels - Tools.dip2px(this, 20);
        iv_coverHeight = width * 700/700;//封面图高宽比按1：1

        ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        lp.height = iv_coverHeight;
        if (iv_cover != null) {
            iv_cover.setLayoutParams(lp);
        }
    }
    
    /**
     * 注册graphphoto选取完照片之后的广播
     */
    private void registerReceive() {
         // The receiver edits mList in place and refreshes the adapter; it stays registered until
         // onDestroy unregisters it.
         mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TOFRESHPICTURE.equals(action)) {
                    // Each path queued in Bimp.drr becomes an image item, and the queue is cleared
                    // after the loop so a later broadcast does not add the same paths again.
                    // Example: 8 items plus 3 queued paths gives 11 and hides the add-image
                    // footer.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        PublishSeedBean bean = new PublishSeedBean();
                        bean.setType(1);
                        bean.setSeedImgUrl(Bimp.drr.get(i));
                        mList.add(bean);
						adapter.notifyDataSetChanged();
						if(mList.size()>=10){
		                	layout_addimg.setVisibility(View.GONE);
		                }else{
		                	layout_addimg.setVisibility(View.VISIBLE);
		                }
                    }
                    Bimp.drr.clear();
                    
                } else if (TODELETEPICTURE.equals(action) && intent != null) {
                		// A missing position extra reads as 0; positions outside 0 to size-1 are
                		// ignored, so remove never receives an out-of-range index.
                		int mDeletePosition = intent.getIntExtra("position", 0);
                		System.out.println("=========== deletepositon:"+mDeletePosition);
                	 
                		if (mDeletePosition < 0 || mDeletePosition >= mList.size()) {
                			return;
                		}
                		mList.remove(mDeletePosition);
                		adapter.notifyDataSetChanged();
                		// A removal can drop the count below 10, which shows the add-image footer
                		// again.
                		if(mList.size()<10){
                        	layout_addimg.setVisibility(View.VISIBLE);
                        }else{
                        	layout_addimg.setVisibility(View.GONE);
                        }
                 }
            }
        };
        // Both actions share one filter, so one receiver instance handles adds and deletes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TOFRESHPICTURE);
        filter.addAction(TODELETEPICTURE);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initViews() {
        // setImgPath must run before any photo flow, because the camera and crop intents write
        // into mCurrentFile and mCoverFile.
        setOptions();
        setImgPath();
        
        error_page_ll = (ErrorPagerView) this.findViewById(R.id.error_page_ll);
        tvName = (TextView)this.findViewById(R.id.tvName);
        error_page_ll = (ErrorPagerView) this.findViewById(R.id.error_page_ll);
        HehuaUtils.setTextType(this, tvName);
        tvName.setText("经验");
        tvName.setVisibility(View.VISIBLE);
        right_tv = (TextView)this.findViewById(R.id.right_tv);
        right_tv.setVisibility(View.VISIBLE);
        topright_rl = (RelativeLayout)this.findViewById(R.id.topright_rl);
        topright_rl.setVisibility(View.VISIBLE);
        back_rl = (RelativeLayout)this.findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_button = this.findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        
        HehuaUtils.setTextType(this, right_tv);
        right_tv.setText("发表");
        right_tv.setTextColor(0xFFC2195D);
        right_tv.setOnClickListener(this);
        
        lv_main = (PullToRefreshListView)this.findViewById(R.id.lv_main);
        // MyScrollListener drops focus while the user drags; the adapter renders mList between the
        // header and the footer.
        lv_main.setOnScrollListener(new MyScrollListener());
        adapter = new SeedPublishAdapter(this, mList);
        lv_main.setAdapter(adapter);
        
        // The footer is set up before the head because setHead ends in showCacheData, which
        // touches layout_addimg and, through showAddGoodsView, layout_addgoods, and both live in
        // the footer.
        setFooter();
        setHead();
    }
  
    /**
     * 初始化列表头部（标题、封面、标签）
     */
    private void setHead() {
        // The header is inflated without a parent and wired only when lv_main exists; the title
        // watcher is attached before showCacheData puts the cached title in, so the counter starts
        // correct.
        head = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_item_head, null);
        if (lv_main != null) {
            tv_addtitle = (EditText) head.findViewById(R.id.tv_addtitle);
            tv_addtitle_num = (TextView) head.findViewById(R.id.tv_addtitle_num);
            HehuaUtils.setTextType(this, tv_addtitle_num);
            tv_addtitle.addTextChangedListener(mTextWatcher);
            HehuaUtils.setTextType(this, tv_addtitle);
            
            layout_addcover = (FrameLayout) head.findViewById(R.id.layout_addcover);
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
            showCacheData();
        }
    }
    
    //列表尾部（添加图片、添加商品）
    private void setFooter() {
        // Footer views for adding images and goods; their visibility is later switched by the
        // 10-image and 5-goods limits.
        View footer = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_item_footer, null);
        if (lv_main != null) {
            tv_addstr = (TextView) footer.findViewById(R.id.tv_addstr);
            HehuaUtils.setTextType(this, tv_addstr);
            tv_addimg = (TextView) footer.findViewById(R.id.tv_addimg);
            HehuaUtils.setTextType(this, tv_addimg);
            tv_addgoods = (TextView) footer.findViewById(R.id.tv_addgood);
            HehuaUtils.setTextType(this, tv_addgoods);
            
            lv_main.addFooterView(footer);
            layout_addimg = (LinearLayout) footer.findViewById(R.id.layout_addimg);
            layout_addimg.setOnClickListener(this);
            layout_addgoods = (LinearLayout) footer.findViewById(R.id.layout_addgoods);
            layout_addgoods.setOnClickListener(this);
        }
    }
    
	
	/**
	 * The positive button is labelled cancel and only closes the dialog; the negative one,
	 * labelled confirm, discards the edit by finishing. The back_button case in onClick builds the
	 * same dialog.
	 */
	@Override
	public void onBackPressed() {
	    AlertDialog.Builder builderfinish = new AlertDialog.Builder(this);
    	builderfinish.setMessage("确定要放弃编辑吗?");
    	builderfinish.setPositiveButton("取消", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	builderfinish.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			finish();
    		}
    	});
    	builderfinish.create().show();
		
	}
    
    /**
     * 验证重新编辑的每条数据是否合法
     * @param infoBean
     */
    private void filterTheDetail(final PublishSeedInfoBean infoBean) {
        // Runs on executorService so the network call stays off the UI thread; every toast from
        // here goes through runOnUiThread.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Keys are sent in insertion order: the title first, then data[content][i] for
                // each item's text, which is null for an image without text. Example: two items
                // give data[title], data[content][0], data[content][1].
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("data[title]", infoBean.getTitle());
                if(infoBean!= null && infoBean.getSeedList() != null && infoBean.getSeedList().size()>0){
                    for(int i=0;i<infoBean.getSeedList().size();i++){
                        params.put("data[content]["+i+"]", infoBean.getSeedList().get(i).getSeedText());
                    }
                }

                String result = HttpRequest.sendPostRequestWithMd5(NewPublishSeedEditActivity.this, Define.lotus_host + "/api-grass-main/filter", params);
                try {
                    // A result that is not JSON, or that lacks msg or ret, raises JSONException
                    // and ends in the generic retry toast.
                    JSONObject jsonObject= new JSONObject(result);
                    final String message = jsonObject.getString("msg");
                    // ret "0" means the text passed the filter. No upload happens here: the open
                    // detail screen is closed, then the edited bean, the detail id and the
                    // gardener id as a string are broadcast on "com.lanravo.toupload.experience".
                    // If the mall main activity is gone, only an error toast is shown, but the
                    // activity still finishes.
                    if(jsonObject.getString("ret").equals("0")) {
                    	if(MallMainActivity.mainActivity==null){
                    		NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(mContext, "哎呀出错了,请退出再重试呀", Toast.LENGTH_SHORT).show();
								}
							});
                    	}else{
	                        if(NewGrowGrassDetailActivity.grassDetaiActivity!=null){//编辑完成后把详情的界面关闭
	                        	NewGrowGrassDetailActivity.grassDetaiActivity.finish();
	                        }
	                        Intent beginUploadIntent= new Intent("com.lanravo.toupload.experience");
	                        beginUploadIntent.putExtra("uploaddata", infoBean);
	                        beginUploadIntent.putExtra("editid", tBean.getId());
	                        beginUploadIntent.putExtra("gardener_id", tBean.getGardener_id()+"");
	                        System.out.println("=========editid:"+tBean.getId()+"gardener_id:"+tBean.getGardener_id());
	                        sendBroadcast(beginUploadIntent);
	                        System.out.println("======onClick=====BEGIN_TO_UPLOAD_EXPRIENCE");
                    	}
                        finish();
					}else {
					    // Any other ret shows the server's msg text.
					    NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
		                    
		                    @Override
		                    public void run() {
		                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		                    }
		                });
					}
                } catch (JSONException e) {
                	
                	NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                        Toast.makeText(mContext, "出错了,请重试", Toast.LENGTH_SHORT).show();
	                    }
	                });
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Taps that HehuaUtils.isFastDoubleClick reports as too quick are ignored before any case
        // runs.
        if(HehuaUtils.isFastDoubleClick()) return;
        switch (v.getId()) {

            case R.id.back_button:
                AlertDialog.Builder builderfinish = new AlertDialog.Builder(this);
            	builderfinish.setMessage("确定要放弃编辑吗?");
            	builderfinish.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            		}
            	});
            	builderfinish.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			dialog.dismiss();
            			finish();
            		}
            	});
            	builderfinish.create().show();
                break;
                
            case R.id.layout_addcover:{
                // cut_type 0 makes the shared popup, startPhotoZoom and the request codes target
                // the cover.
                cut_type = 0;
                showPopupWindow();
            }
                break;
                
            case R.id.layout_addtag: {
                // Current tags go to the tag picker; its result comes back under request 999 as
                // "tags".
                Intent intent = new Intent(this, PublishSeedTagActivity.class);
                intent.putExtra("tags", tags);
                startActivityForResult(intent, 999);
            }
                break;
                
            case R.id.layout_addimg: {
                // cut_type 1 routes photo results to content items instead of the cover.
                cut_type = 1;
                showItemPopupWindow();
               
            }
                break;
                
            case R.id.layout_addgoods: {
                // The current goods map goes to the picker; the selection comes back under request
                // 888 as "selectresult".
                Intent gotoselectGoods = new Intent(this, PushSeedIntoActivity.class);
                gotoselectGoods.putExtra("selectdatas", totalSelectGoods);
                startActivityForResult(gotoselectGoods, 888);
            }
                break;
                
            case R.id.right_tv://发表
                // Checks run in this order: network, any content, title, cover, then a tag count
                // from 1 to 3. The first failure shows its toast and stops. Example: four tags
                // pass the earlier checks and are refused with the three-tag message; only when
                // all checks pass does filterTheDetail run.
                if(!Tools.isNetworkAvailable(this)){
                    Toast.makeText(this, "网络都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    break;
                }
                if(infoBean == null || infoBean.isEmpty()){
                    Toast.makeText(this, "没有内容，提交不了啊。", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(infoBean.getTitle())) {
					Toast.makeText(this, "来点开场白才能成功发表哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(infoBean.getCover())){
                    Toast.makeText(this, "没有封面图，提交不了啊。", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(infoBean.getTags() == null || infoBean.getTags().size()<=0){
                    Toast.makeText(this, "一个标签都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
                    break;
                }else {
                    if(infoBean.getTags().size()>3) {
                        Toast.makeText(this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                filterTheDetail(infoBean);
            	break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TITLE_PHOTO_REQUEST_TAKEPHOTO:
            	if (resultCode == RESULT_OK) {
                    // The camera wrote the cover photo into mCurrentFile; it goes to the square
                    // crop, which writes mCoverFile.
                    startPhotoZoom(Uri.fromFile(mCurrentFile));
                }
                break;
                
            case TITLE_PHOTO_REQUEST_GALLERY:
            	// A picked gallery image is cropped the same way; when no data comes back, nothing
            	// happens.
            	if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
                
            case ITEM_PHOTO_REQUEST_TAKEPHOTO:
            	if (resultCode == RESULT_OK) {
                    try {
                    	// selectPhotoUri is the MediaStore row created in showItemPopupWindow, and
                    	// its file path must end in .png, .PNG, .jpg or .JPG. Accepted paths are
                    	// queued in Bimp.drr and announced with TOFRESHPICTURE, so camera shots
                    	// reach mList through the same receiver.
                    	String picPath  = HehuaUtils.getPath(mContext, selectPhotoUri);
                    	if (picPath != null) {
                    		System.out.println( "imagePath = "
                                    + picPath);
                    		if (picPath != null
                                    && (picPath.endsWith(".png")
                                            || picPath.endsWith(".PNG")
                                            || picPath.endsWith(".jpg") || picPath
                                            .endsWith(".JPG"))) {
                    			Bimp.drr.add(picPath);
                                sendBroadcast(new Intent(TOFRESHPICTURE));
                            }else{
                                Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
                            }
                    	}else {
                            Toast.makeText(this, "选取照片失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                    	Toast.makeText(this, "选取照片失败,请重试", Toast.LENGTH_SHORT).show();
					}
                }
            	break;
            	
            case ITEM_PHOTO_REQUEST_GALLERY:
                break;
                
			case TITLE_PHOTO_REQUEST_CUT:
				if (data != null) {
					sentPicToNext(data);
				}
				break;
				
			case CROP_PIC:
			    if (resultCode == RESULT_OK) {
			        try {
                        // The crop result is not carried in the intent: it is read back from
                        // mCoverFile, the view is sized square, and the file path becomes
                        // infoBean's cover, which publishing requires.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mCoverFile)));
                        setCoverHeight();
                        iv_cover.setImageBitmap(bitmap);
                        infoBean.setCover(mCoverFile.getAbsolutePath());
                        System.out.println("===localCoverPath:"+mCoverFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "封面图截取失败了,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
			    break;
			    
			case ITEM_PHOTO_REQUEST_CUT:
                break;
                
			case 888:
				if (data != null && data.getExtras() != null) {
					HashMap<String, PushSeedAddBean> selectdatas = (HashMap<String, PushSeedAddBean>) data
							.getSerializableExtra("selectresult");
					// When infoBean already has a goods map, that map is refilled in place;
					// otherwise the picked map is set. totalSelectGoods is then pointed at
					// infoBean's map before the chips are redrawn.
					if (selectdatas != null && selectdatas.size() >= 0) {
						if (infoBean != null && infoBean.getGoodslist() != null) {
							infoBean.getGoodslist().clear();
							infoBean.getGoodslist().putAll(selectdatas);
						} else if (infoBean == null) {
							Toast.makeText(this, "添加商品链接出错了,请重试~", Toast.LENGTH_SHORT)
									.show();
						} else {
							infoBean.setGoodslist(selectdatas);
						}
                    }
                    totalSelectGoods = infoBean.getGoodslist();
					showAddGoodsView();
				}
				break;
				
			case 999:
				ArrayList<HehuaSeedGrassTagBean> intentTags = (ArrayList<HehuaSeedGrassTagBean>) data
						.getSerializableExtra("tags");
				// When infoBean already has a tag list, that list is refilled in place; otherwise
				// the picked list is set. tags is then pointed at infoBean's list and the chips
				// are rebuilt.
				if (intentTags != null && intentTags.size() >= 0) {
					if (infoBean != null && infoBean.getTags() != null) {
						infoBean.getTags().clear();
						infoBean.getTags().addAll(intentTags);
					} else if (infoBean == null) {
						Toast.makeText(this, "添加标签出错了,请重试~", Toast.LENGTH_SHORT)
								.show();
					} else {
						infoBean.setTags(intentTags);
					}
                    tags = infoBean.getTags();
                    showTagView();
				}else {
				    Toast.makeText(this, "添加标签出错了,请重试~", Toast.LENGTH_SHORT).show();
                }
				break;
        }
    }
    
    /**
     * 显示已添加的商品链接，每条可点击删除
     */
    private void showAddGoodsView() {
        // Rebuilds the goods chips from totalSelectGoods each time, removing the old chips first,
        // so repeated calls do not duplicate them.
        final FlowLayout layout_goods_flow = (FlowLayout) head.findViewById(R.id.layout_goods_flow);
        final LinearLayout layout_goods = (LinearLayout) head.findViewById(R.id.layout_goods);
        layout_goods_flow.removeAllViews();
        layout_goods_flow.setVerticalSpacing(15);
        Iterator<Map.Entry<String, PushSeedAddBean>> iter = totalSelectGoods.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PushSeedAddBean> entry = iter.next();
            final String key = entry.getKey();
            final PushSeedAddBean bean = entry.getValue();
            final View tagView = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_item_goods, null);
            TextView tv_tagname = (TextView) tagView.findViewById(R.id.tvName);
            final TextView tvPrice = (TextView) tagView.findViewById(R.id.tvPrice);
            TextView tvShopPrice = (TextView) tagView.findViewById(R.id.tvShopPrice);
            ImageView ivIcon = (ImageView) tagView.findViewById(R.id.ivIcon);
            ImageView iv_delimg = (ImageView) tagView.findViewById(R.id.iv_delimg);
            
            HehuaUtils.setTextType(this, tv_tagname);
            HehuaUtils.setTextType(this, tvPrice);
            HehuaUtils.setTextType(this, tvShopPrice);
            
            // Tapping a chip opens mall goods by group id parsed to int, or opens an outside link
            // in the web screen with its URL passed as both arguments.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean instanceof PushSeedGoodsBean) {
                        MallLauncher.intentGroupGoodsDetailActivity(mContext, HehuaUtils.toInt(((PushSeedGoodsBean)bean).getGroup_geek_id()), 14);
                    }else if(bean instanceof AddOtherGroupInfoBean){
                        MallLauncher.intentTmallWebActivity(mContext, ((AddOtherGroupInfoBean)bean).url, ((AddOtherGroupInfoBean)bean).url);
                    }
                }
            });
            // Outside links have no shop price, so that field is hidden for them.
            if(bean instanceof PushSeedGoodsBean) {
                tv_tagname.setText(((PushSeedGoodsBean)bean).getGroup_name());
                tvPrice.setText(((PushSeedGoodsBean)bean).getGroup_price());
                tvShopPrice.setText(((PushSeedGoodsBean)bean).getOrginal_price());
                imageLoader.displayImage(((PushSeedGoodsBean)bean).getPicture(), ivIcon, options);
                
            }else if(bean instanceof AddOtherGroupInfoBean){
                tv_tagname.setText(((AddOtherGroupInfoBean)bean).title);
                tvPrice.setText(((AddOtherGroupInfoBean)bean).price);
                tvShopPrice.setVisibility(View.GONE);
                imageLoader.displayImage(((AddOtherGroupInfoBean)bean).img_url, ivIcon, options);
            }
            
            
			layout_goods_flow.addView(tagView);//把标签的那种flay效果添加到layout里
            // Deleting removes the map entry by its image-URL key along with the chip, hides the
            // goods box once no chip remains, and re-applies the limit of 5 to the add-goods
            // footer. Example: at 5 goods the footer is hidden, and deleting one leaves 4 and
            // shows it.
            iv_delimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(totalSelectGoods.containsKey(key)) {
                        totalSelectGoods.remove(key);
                    }
                    if(layout_goods_flow!=null){
                        layout_goods_flow.removeView(tagView);
                    }
                    if(layout_goods_flow.getChildCount() == 0){
                        layout_goods.setVisibility(View.GONE);
                    }
                    if(totalSelectGoods.size() >= 5){
                        layout_addgoods.setVisibility(View.GONE);
                    }else {
                        layout_addgoods.setVisibility(View.VISIBLE);
                    }	
                }
            });
        }
        // Box visibility follows whether any goods remain; with 5 or more goods the add-goods
        // footer is hidden.
        if(totalSelectGoods != null && totalSelectGoods.size() > 0){
            layout_goods.setVisibility(View.VISIBLE);
        }else {
            layout_goods.setVisibility(View.GONE);
        }
        if(totalSelectGoods.size() >= 5){
            layout_addgoods.setVisibility(View.GONE);
        }else {
            layout_addgoods.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Rebuilds the tag chips from tags; the count label shows blank instead of 0 when the list is
     * empty.
     */
    private void showTagView() {
		final FlowLayout layout_flow = (FlowLayout) head
				.findViewById(R.id.layout_flow);
		final LinearLayout layout_tag = (LinearLayout) head
				.findViewById(R.id.layout_tag);
		tv_addtagnum.setText(tags.size() + "");
		if (tags.size() <= 0) {
			tv_addtagnum.setText("");
		}
		layout_flow.removeAllViews();
		layout_flow.setHorizontalSpacing(20);
		layout_flow.setVerticalSpacing(20);
		
        for (int i = 0; i < tags.size(); i++) {
            HehuaSeedGrassTagBean bean = tags.get(i);
            View tagView = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_tag, null);
            TextView tv_tagname = (TextView) tagView.findViewById(R.id.tv_tagname);
            HehuaUtils.setTextType(this, tv_tagname);
            tv_tagname.setText(bean.getName());
            layout_flow.addView(tagView);
            final String iName = bean.getName();
            // 点击标签即删除该标签
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal matches by name rather than by the chip's index. Afterwards the
                    // count label is refreshed, the chip is removed, and the tag box is hidden
                    // once no chip remains.
                    if (iName != null) {
                        for (int i = 0; i < tags.size(); i++) {
                            String tName = tags.get(i).getName();
                            if (TextUtils.equals(tName, iName)) {
                                tags.remove(i);
                            }
                        }

                    }
                    tv_addtagnum.setText(tags.size() + "");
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
        // The limit of three tags is not enforced here; only the publish checks in onClick refuse
        // more than three.
        if (tags != null && tags.size() > 0) {
            layout_tag.setVisibility(View.VISIBLE);
        } else {
            layout_tag.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选择封面的popupWindow
     */
    private void showPopupWindow() {
        // Popup used for the cover and also for content images when cut_type is 1. The camera
        // writes straight into mCurrentFile, and both buttons choose the request code by cut_type.
        // pop is reassigned on each call, so the listeners dismiss whichever popup was created
        // last.
        pop = new HehuaImgPopupWindow(this, new HehuaImgPopupWindow.ImgPopupButtonListener() {
        	@Override
        	public void camera_btnClick(View v) {
        		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
        		if(cut_type==0){
        			startActivityForResult(intent, TITLE_PHOTO_REQUEST_TAKEPHOTO);
                }else if(cut_type==1){
                	startActivityForResult(intent, ITEM_PHOTO_REQUEST_TAKEPHOTO);
                }
				pop.dismiss();
        	}

        	@Override
        	public void album_btnClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				if (cut_type == 0) {
					startActivityForResult(intent,
							TITLE_PHOTO_REQUEST_GALLERY);
                }else if(cut_type==1){
                	startActivityForResult(intent, ITEM_PHOTO_REQUEST_GALLERY);
                }
				pop.dismiss();
        	}
        });
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom centre of layout_main.
        pop.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * 显示选择图文的提示框
     */
    private void showItemPopupWindow() {
        pop = new HehuaImgPopupWindow(this, new HehuaImgPopupWindow.ImgPopupButtonListener() {
        	@Override
        	public void camera_btnClick(View v) {
				// This runs only when external storage is mounted: an empty MediaStore image row
				// is inserted to get an output Uri, which is kept in selectPhotoUri for
				// onActivityResult.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();
					selectPhotoUri = mContext.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, selectPhotoUri);
					startActivityForResult(intent,
							ITEM_PHOTO_REQUEST_TAKEPHOTO);
				} else {
					Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_SHORT)
							.show();
                }
				pop.dismiss();
        	}

        	@Override
        	public void album_btnClick(View v) {
				// The album opens PushSeedImageBucketActivity with the current item count as
				// "addsize"; no result is requested, so nothing comes back through
				// onActivityResult.
				Intent intent = new Intent(NewPublishSeedEditActivity.this,
						PushSeedImageBucketActivity.class);
				if (mList != null) {
					intent.putExtra("addsize", mList.size());
				} else {
					intent.putExtra("addsize", 0);
				}
				startActivity(intent);
				pop.dismiss();
        	}
        });
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
   
    private void setImgPath() {
        // Creates the folders and two empty files used as camera and crop targets, so the Uris
        // given to those intents point at existing files; createNewFile failures are only printed.
        mCurrentFile =new File(localtmpPath);
        
        File pa = new File(Tools.getSDPath(this)+"/lmbang");
        if(!pa.exists()) pa.mkdirs();
        File pa2 = new File(Tools.getSDPath(this)+"/lmbang/hehua");
        if(!pa2.exists()) pa2.mkdirs();
        if (!mCurrentFile.exists()) {
            try {
                mCurrentFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //头注
        mCoverFile =new File(localCoverPath);
        
        File pa1 = new File(Tools.getSDPath(this)+"/lmbang");
        if(!pa1.exists()) pa1.mkdirs();
        File pa3 = new File(Tools.getSDPath(this)+"/lmbang/hehua");
        if(!pa3.exists()) pa3.mkdirs();
        if (!mCoverFile.exists()) {
            try {
                mCoverFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setOptions() {
        // Caching options that respect EXIF orientation; they are in effect only until onCreate
        // replaces options after initViews.
        options = new DisplayImageOptions.Builder()
        .delayBeforeLoading(100)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    }

    /**
     * 验证数据是否合法，合法的话就提交
     */
    private void commitDataInfo() {
        // A second submission path that sends infoBean itself through ActionGroupGrassAddInfo. It
        // runs the same checks as the publish button, then builds the content JSON and the tag ids
        // before showing the loading dialog; a JSONException there stops before any request is
        // made.
        if(!Tools.isNetworkAvailable(this)){
            Toast.makeText(this, "网络都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
            dismissLoading();
            return;
        }
        if(infoBean == null || infoBean.isEmpty()){
            Toast.makeText(this, "没有内容，提交不了啊。", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(infoBean.getTitle())) {
            Toast.makeText(this, "没有标题，提交不了啊。", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(infoBean.getCover())){
            Toast.makeText(this, "没有封面图，提交不了啊。", Toast.LENGTH_SHORT).show();
            return;
        }
        if(infoBean.getTags() == null || infoBean.getTags().size()<=0){
            Toast.makeText(this, "一个标签都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
            return;
        }else {
            if(infoBean.getTags().size()>3) {
                Toast.makeText(this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            buildContent();
            buidTag_id();
        } catch (JSONException e) {
            Toast.makeText(this, "内容拼错了，提交不了啊。", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
		showLoadingDialog();
        // getData is called on the executor thread, so the callbacks post their work with
        // runOnUiThread. Each of the three callbacks dismisses the loading dialog, and only
        // success finishes the activity.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                ActionGroupGrassAddInfo action = new ActionGroupGrassAddInfo();
                action.getData(infoBean, new ActionGroupGrassAddInfo.ActionGroupGrassAddInfoListener() {

                    @Override
                    public void Timeout(final String message) {
                        NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                            	dismissLoading();
                                Toast.makeText(NewPublishSeedEditActivity.this, message + "", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    
                    @Override
                    public void RequestSuccess(String data) {
                        NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                            	dismissLoading();
                                finish();
                            }
                        });
                    }
                    
                    @Override
                    public void RequestFailed(final String message) {
                        NewPublishSeedEditActivity.this.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                            	dismissLoading();
                                Toast.makeText(NewPublishSeedEditActivity.this, message + "", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } 
                });
            }
        });
    }

    /**
     * 将照片和文本拼成json串
     * @throws JSONException
     */
    public void buildContent() throws JSONException {
        // Writes mList as a JSON array in list order: type 0 items become
        // {"type":"str","val":text}, and all others become image objects with width and height as
        // strings. Example: one image a.jpg, 100 wide and 200 high, gives
        // [{"type":"img","val":"a.jpg","width":"100","height":"200"}]. An empty list leaves
        // infoBean's content untouched.
        JSONArray jsonArray = new JSONArray();
        if(mList!=null && mList.size()>0){
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                if(mList.get(i).getType()==0){
                    jsonObject.put("type", "str");
                    jsonObject.put("val", mList.get(i).getSeedText()+"");
                }else {
                    jsonObject.put("type", "img");
                    jsonObject.put("val", mList.get(i).getSeedImgUrl()+"");
                    jsonObject.put("width",mList.get(i).getImgWidth()+"");
                    jsonObject.put("height",mList.get(i).getImgHeight()+"");
                }
                jsonArray.put(jsonObject);
            }
            String content = jsonArray.toString();
            if(content!=null && !TextUtils.isEmpty(content) && !TextUtils.equals(content, "null")){
                infoBean.setContent(content);
            }
        }
    }
    
    /**
     * 将添加的所有标签拼成字符串
     */
    private void buidTag_id(){
        // Joins tag ids with commas and no trailing comma. Example: ids 3, 7 and 9 give "3,7,9";
        // no tags give an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0;i<tags.size();i++) {
            sb.append(tags.get(i).getId());
            if(i<tags.size()-1){
                sb.append(",");
            }
        }
        infoBean.setTag_id(sb.toString());
    }
	

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Caps the title at 500 characters. Example: pasting 520 characters shows a toast,
			// keeps the first 500 and moves the cursor to the end. The setText fires the watcher
			// again at exactly 500, so no second cut happens.
			if (s.length() > 500) {
				Toast.makeText(NewPublishSeedEditActivity.this,
						"最大限制 500 字符", Toast.LENGTH_SHORT).show();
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
            // Every change, including the cached title set by showCacheData, is copied into
            // infoBean and shown as a count such as 12/500.
            infoBean.setTitle(tv_addtitle.getText() + "");
            tv_addtitle_num.setText(tv_addtitle.length() + "/500");
        }
    };

	/**
	 * Starts the system crop for a square 1400 by 1400 JPEG that is written to mCoverFile rather
	 * than returned as data, which is why CROP_PIC reads the file back. With cut_type 1 the
	 * request is ITEM_PHOTO_REQUEST_CUT, whose result onActivityResult ignores.
	 */
	private void startPhotoZoom(Uri uri) {
        Uri saveUri = Uri.fromFile(mCoverFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 7);
        intent.putExtra("aspectY", 7);// x, y是否宽高的比例
        intent.putExtra("outputX", 1400);
        intent.putExtra("outputY", 1400);// 输出图片大小
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
		if (cut_type == 0) {
			startActivityForResult(intent, CROP_PIC);
		} else {
			startActivityForResult(intent, ITEM_PHOTO_REQUEST_CUT);
		}
	}

	private void sentPicToNext(Intent picdata) {

        // Shows a bitmap returned under the "data" extra as the cover; nothing is stored in
        // infoBean.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            if (photo != null) {
                iv_cover.setImageBitmap(photo);
			} else {
				System.out.println("intent data photo ==null ");
			}
		}
	}
	
	/**
	 * Drops focus from whatever view holds it, such as the title field, as soon as a touch scroll
	 * starts; other scroll states and onScroll do nothing.
	 */
	protected class MyScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View v= getCurrentFocus();
                if (v != null){
                    v.clearFocus();
                }
            }
        }
	    
	}

}
