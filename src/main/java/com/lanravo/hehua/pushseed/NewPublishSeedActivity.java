/*
 * Builds and submits a post made of a cover image, a title of up to 500 characters, one to three
 * tags, an ordered list of text and image items, and up to five attached goods. The draft lives in
 * one PublishSeedInfoBean that is cached under "seedInfo" in onDestroy and onSaveInstanceState. On
 * the next launch it is restored only when its stored uid matches the logged-in user. mList, tags
 * and totalSelectGoods are made to share the draft's own collections, so edits through them land
 * in the cached bean. Images reach mList through a broadcast receiver that drains Bimp.drr.
 * Publishing checks the draft, then sends the title and texts to a filter endpoint on
 * executorService; when that call returns "0", it hands the bean to an upload broadcast and
 * closes.
 */
package com.lanravo.hehua.pushseed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.dalrolor.bean.action.ActionGroupGrassAddInfo.ActionGroupGrassAddInfoListener;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassMainTaglistBean;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.bean.seedgrass.PublishSeedBean;
import com.dalrolor.bean.seedgrass.PublishSeedInfoBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.ACache;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.ErrorPagerView;
import com.dalrolor.view.HehuaImgPopupWindow;
import com.dalrolor.view.HehuaImgPopupWindow.ImgPopupButtonListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.MallMainActivity;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;
import com.lanravo.hehua.view.MyTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版发布经验贴
 */
public class NewPublishSeedActivity extends BaseActivity implements OnClickListener {
    /**拍照*/
    private static final int TITLE_PHOTO_REQUEST_TAKEPHOTO = 1;
    /**从相册中选择*/
    private static final int TITLE_PHOTO_REQUEST_GALLERY = 2;
    /** 调用系统剪切 */
    private static final int TITLE_PHOTO_REQUEST_CUT = 3;
    
    
    /**
     * Request codes for content-item images, kept apart from the cover codes 1 to 3 so
     * onActivityResult can tell them apart; startPhotoZoom uses 13 when cut_type is not 0.
     */
    private static final int ITEM_PHOTO_REQUEST_TAKEPHOTO = 11;
    private static final int ITEM_PHOTO_REQUEST_GALLERY = 22;
    private static final int ITEM_PHOTO_REQUEST_CUT = 13;
    
 // 照片全路径
    private File mCurrentFile;
    // 添加selectPhotoUri记录
    private Uri selectPhotoUri;
    
    /**
     * Fixed cover file at localCoverPath: the crop activity writes into it through EXTRA_OUTPUT,
     * and the CROP_PIC result reads it back and stores its absolute path as the draft cover.
     */
    private File mCoverFile;
    // 封面裁剪请求码
    private static final int CROP_PIC = 634;
    private static final int CROP_FROM_CAMERA = 635;
    // 广播常量
    static final String TOFRESHPICTURE = "com.lanravo.pushseed.tofillphoto";
    /**
     * Broadcast that carries a "position" extra naming the mList index to remove; out-of-range
     * positions are ignored by the receiver.
     */
    static final String TODELETEPICTURE = "com.lanravo.pushseed.deletepic";

     /**
      * Holds whichever image-source popup was shown last; each show call replaces it, and the
      * button listeners dismiss through this field.
      */
     private PopupWindow pop;
     /**
      * Assigned twice during onCreate: first by setOptions inside initViews, then replaced by the
      * non-caching builder, so the later options are the ones used for display.
      */
     private DisplayImageOptions options;
    /**
     * Registered in registerReceive and unregistered in onDestroy; it is the only place images are
     * appended to or removed from mList.
     */
    private BroadcastReceiver mReceiver;
    // 业务参数
    private PullToRefreshListView lv_main;
    /**
     * Content items in display order; type 0 is text and any other type is an image, as
     * buildContent reads them. After setSeedsAndTagsAndGoods this can be the same list object as
     * the draft's seed list, and the adapter holds this same reference.
     */
    private ArrayList<PublishSeedBean> mList = new ArrayList<PublishSeedBean>();;
    /**
     * Tag passed in the "Tag" extra; after a successful commit its id and name are used to open
     * that tag's list.
     */
    private HehuaSeedGrassMainTaglistBean tBean;
    /**
     * Selected tags, sent to the tag picker under request code 999 and shared with
     * infoBean.getTags() once the draft has a tag list.
     */
    private ArrayList<HehuaSeedGrassTagBean> tags = new ArrayList<HehuaSeedGrassTagBean>();
    /**
     * Selected goods keyed by a string id, shared with infoBean's goods map; at five entries the
     * add-goods row is hidden.
     */
    private HashMap<String, PushSeedAddBean> totalSelectGoods = new HashMap<String, PushSeedAddBean>();
    private PublishSeedInfoBean infoBean;
    /**
     * Both paths are built in field initializers, so they are computed when the activity object is
     * constructed, before onCreate runs; setImgPath creates the folders and files at these paths.
     */
    private String localtmpPath = Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang/hehua/hehua_seed_tmp.jpg";
    private String localCoverPath = Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang/hehua/hehua_seed_cover.jpg";
    private int imageNum = 0;
    
    private SeedPublishAdapter adapter;

    /**
     * Header view that holds the title, cover and tag rows; showTagView and showAddGoodsView find
     * their flow layouts inside it, so it must be inflated before either runs.
     */
    private View head;
    private View back_button;
    private RelativeLayout back_rl;
    private TextView right_tv;
    private ErrorPagerView error_page_ll;
    private RelativeLayout topright_rl;
    private TextView tvName;
    
 // 封面和内容
    private ImageView iv_cover;
    private TextView tv_addcover;
    private TextView tv_addtitle_num;
    private EditText tv_addtitle;
    // 添加标签
    private TextView tv_addtagnum;
    private TextView tv_addtagtext;
    private LinearLayout layout_addtag;
    
    // 添加故事
    private TextView tv_addstr;
    private LinearLayout layout_addstr;
    // 添加图片
    private TextView tv_addimg;
    private LinearLayout layout_addimg;
    // 添加商品
    private TextView tv_addgoods;
    private LinearLayout layout_addgoods;
    
    private FrameLayout layout_addcover;
    
    /**
     * Cover height in pixels, set to the full inner width by setCoverHeight and to 270/700 of it
     * by resetView.
     */
    private int iv_coverHeight;
    
    /**
     * Closed in onDestroy when non-null.
     */
    private Cursor cursor;
    
    private boolean isUploadCanceled = false;
    
    /**
     * Draft-choice dialog created by showSeedDialog; kept as a field so onCreate and the dialog's
     * own buttons can dismiss it.
     */
    AlertDialog dlg;
    Context mContext;
    private ACache mCache;

    /**
     * 0 means the image flow is for the cover, 1 means it is for a content item; set by the click
     * handlers before a popup opens, then read by the popup listeners and startPhotoZoom to pick
     * request codes.
     */
    private int cut_type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_activity_seedpublish);
        mContext = this;
        // The entry tag is read before the draft is restored, so it stays available even when a
        // cached draft replaces the page state.
        tBean = (HehuaSeedGrassMainTaglistBean) getIntent().getSerializableExtra("Tag");
        // Must run before initViews: setHead calls showCacheData, which reads infoBean, tags,
        // totalSelectGoods and mList.
        getDataCache();

        initViews();
        // Registered after initViews because the receiver touches adapter and layout_addimg when a
        // broadcast arrives.
        registerReceive();
        options = new DisplayImageOptions.Builder()
        .delayBeforeLoading(100)
        .imageScaleType(ImageScaleType.EXACTLY)
        .showImageForEmptyUri(R.drawable.hehua_default_product_small)
        .showImageOnFail(R.drawable.hehua_default_product_small)
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
        .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
        .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
        .build();
        
        // Clears focus while the user drags the list, so the title field gives up focus during
        // scrolling.
        lv_main.setOnScrollListener(new MyScrollListener());
        
        // When the activity is recreated, setHead may already have shown the draft dialog inside
        // initViews; dismissing it here means the choice is offered only on a fresh launch.
        if (savedInstanceState != null) {
            if (dlg != null) {
                dlg.dismiss();
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the draft on every destroy, including after a successful publish, so the cache
        // always holds the state the screen had when it closed.
        dataCache();
        if (null != cursor) {
            cursor.close();
        }
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }
    @Override
    public void onBackPressed() {
        
        // Only shows a toast; the draft itself is written by dataCache when the activity is
        // destroyed.
        if(infoBean != null){
            boolean isSave = isHasSaveData();
            if (isSave) {
                Toast.makeText(mContext, "已帮你保存草稿啦!", Toast.LENGTH_SHORT).show();
            }
        }
        
        super.onBackPressed();
    }
    
    private void dataCache(){
        // Stamps the current user id so getDataCache can refuse a draft that was saved under
        // another account.
        infoBean.setUid(Login.getUid(NewPublishSeedActivity.this));
        // Writes the whole bean to the "PublishSeedActivity" cache under "seedInfo"; getDataCache
        // reads the same key.
        mCache.put("seedInfo", infoBean);
    }
    
    private void getDataCache(){
        // Three cases follow: no cached bean, a bean from this user (kept), or a bean from another
        // user (replaced with an empty one); every case ends by linking the working collections to
        // the bean.
        mCache = ACache.get(NewPublishSeedActivity.this, "PublishSeedActivity");
        infoBean = (PublishSeedInfoBean) mCache.getAsObject("seedInfo");
//        缓存数据应该只有自己取 UID 比较才对，不应该给别人看到自己的草稿信息
        if(infoBean == null){
            infoBean = new PublishSeedInfoBean();
            setSeedsAndTagsAndGoods();
        }else{
            String uid = Login.getUid(NewPublishSeedActivity.this);
            if(TextUtils.equals(uid, infoBean.getUid())){
                setSeedsAndTagsAndGoods();
            }else{
                infoBean = new PublishSeedInfoBean();
                setSeedsAndTagsAndGoods();
            }
        }

    }

    /**
     * Points the working fields at the bean's own collections so UI edits update the draft in
     * place. A collection the bean returns as null leaves the field on its own empty collection,
     * which is then not part of the bean.
     */
    private void  setSeedsAndTagsAndGoods(){
        if(infoBean.getSeedList() != null){
            mList = infoBean.getSeedList();
        }
        if(infoBean.getTags() != null){
            tags = infoBean.getTags();
        }
        if(infoBean.getGoodslist() != null){
            totalSelectGoods = infoBean.getGoodslist();
        }
    }
    
    @SuppressLint("NewApi")
    private void showCacheData(){
        if(!TextUtils.isEmpty(infoBean.getTitle())){
            tv_addtitle.setText(infoBean.getTitle());
        }
        
        if(!TextUtils.isEmpty(infoBean.getCover())){
            setCoverHeight();
            if(infoBean.getCover().contains("http")){
                imageLoader.displayImage(infoBean.getCover(), iv_cover, options);
            }else{
                Bitmap bitmapCover = BitmapFactory.decodeFile(infoBean.getCover());
                iv_cover.setBackground(new BitmapDrawable(bitmapCover));
            }
        }
        
        if(tags != null && tags.size() > 0){
            showTagView();
        }
        
        if(totalSelectGoods != null && totalSelectGoods.size() > 0){
            showAddGoodsView();
        }
        
        // Ten items is the content cap: at ten or more, the add-image row is hidden.
        if(mList.size() >= 10){
            layout_addimg.setVisibility(View.GONE);
        }
    }
    /**
     * 设置封面高度
     */
    private void setCoverHeight() {

        // Cover is made square: width is the screen width minus the dip2px value for 20, and
        // width*700/700 gives the same number. For example, a 1080-pixel screen with a 60-pixel
        // margin gives a 1020-pixel-tall cover.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - Tools.dip2px(this, 20);
        iv_coverHeight = (width * 700) / 700;
        android.view.ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        lp.height = iv_coverHeight;
        if (iv_cover != null) {
            iv_cover.setLayoutParams(lp);
        }
        
    }
    
    /**
     * Both actions change mList, notify the adapter, then show or hide the add-image row around
     * the ten-item cap.
     */
    private void registerReceive(){
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TOFRESHPICTURE.equals(action)) {
                    // Each path waiting in Bimp.drr becomes an image item (type 1) at the end of
                    // mList; the row visibility is checked after each one, so with 9 items and 2
                    // paths the row ends hidden at 11.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        PublishSeedBean bean = new PublishSeedBean();
                        bean.setType(1);
                        bean.setSeedImgUrl(Bimp.drr.get(i));
                        mList.add(bean);
                        adapter.notifyDataSetChanged();
                        
                        if(mList.size() >= 10){
                            layout_addimg.setVisibility(View.GONE);
                        }else{
                            layout_addimg.setVisibility(View.VISIBLE);
                        }
                    }
                    // Emptied after copying, so a repeat broadcast does not add the same paths
                    // again.
                    Bimp.drr.clear();
                }else if(TODELETEPICTURE.equals(action)){
                    if (intent != null) {
                        
                        // A missing extra defaults to 0, which removes the first item when the
                        // list is non-empty; an index equal to or beyond the size, such as 3 for a
                        // 3-item list, is ignored.
                        int mDeletePosition = intent.getIntExtra("position", 0);
                        System.out.println("=========== deletepositon:" + mDeletePosition);
                        if (mDeletePosition < 0 || mDeletePosition >= mList.size()) {
                            return;
                        }
                        mList.remove(mDeletePosition);
                        adapter.notifyDataSetChanged();
                        if(mList.size() < 10){
                            layout_addimg.setVisibility(View.VISIBLE);
                        }else{
                            layout_addimg.setVisibility(View.GONE);
                        }
                    }
                }
                
            }
        };
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(TOFRESHPICTURE);
        filter.addAction(TODELETEPICTURE);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Order matters: setImgPath creates the image files before any camera or crop intent can
     * target them, and setFooter runs before setHead because showCacheData inside setHead changes
     * the footer's layout_addimg.
     */
    @Override
    protected void initViews() {
        // 1.必须主动调用该方法，初始为图片添加参数
        setOptions();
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
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setVisibility(View.VISIBLE);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        HehuaUtils.setTextType(this, right_tv);
        right_tv.setText("发表");
        right_tv.setTextColor(0xffc2195d);
        right_tv.setOnClickListener(this);
        lv_main = (PullToRefreshListView) findViewById(R.id.lv_main);
        // The adapter keeps this exact mList reference, so whenever mList is reassigned a new
        // adapter has to be set, as resetView does.
        adapter = new SeedPublishAdapter(NewPublishSeedActivity.this,mList);
        lv_main.setAdapter(adapter);
        setFooter();
        setHead();
    }
    
    /**
     * Inflates the header, binds its views, attaches the title watcher and click targets, then
     * fills it from the cached draft and offers the draft dialog when the draft has content.
     */
    private void setHead(){      
        head = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_item_head, null);
        if (lv_main != null) {
            tv_addtitle = (EditText) head.findViewById(R.id.tv_addtitle);
            tv_addtitle_num = (TextView) head.findViewById(R.id.tv_addtitle_num);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addtitle_num);
            
            tv_addtitle.addTextChangedListener(mTextWatcher);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addtitle);
            
            layout_addcover = (FrameLayout) head.findViewById(R.id.layout_addcover);
            layout_addcover.setOnClickListener(this);
            iv_cover = (ImageView) head.findViewById(R.id.iv_cover);
            tv_addcover = (TextView) head.findViewById(R.id.tv_addcover);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addcover);
            tv_addtagtext = (TextView) head.findViewById(R.id.tv_addtagtext);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addtagtext);
            tv_addtagnum = (TextView) head.findViewById(R.id.tv_addtagnum);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addtagnum);
            layout_addtag = (LinearLayout) head.findViewById(R.id.layout_addtag);
            layout_addtag.setOnClickListener(this);
            lv_main.addHeaderView(head);
            
            // Called only after the header views and the footer's layout_addimg are bound, since
            // it writes to both.
            showCacheData();
            if(infoBean != null && !infoBean.isEmpty()){
                showSeedDialog(NewPublishSeedActivity.this);
            }
        }
    }
    
    /**
     * Starts a blank draft. The old collections are cleared first, which also empties the previous
     * bean's copies because they are the same objects; the fields are then re-pointed at the new
     * bean's collections.
     */
    private void resetView(){
        infoBean = new PublishSeedInfoBean();
        mList.clear();
        mList = infoBean.getSeedList();
        tags.clear();
        tags = infoBean.getTags();
        tv_addtitle.setText("");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - Tools.dip2px(this, 20);//减去20的间距
        // Blank cover uses a 270:700 height ratio, e.g. a 1020-pixel width gives 1020*270/700 =
        // 393 pixels after integer division.
        iv_coverHeight = (width * 270) / 700;
        android.view.ViewGroup.LayoutParams lp = iv_cover.getLayoutParams();
        lp.height = iv_coverHeight;
        if (iv_cover != null) {
            iv_cover.setLayoutParams(lp);
        }
        iv_cover.setBackgroundResource(R.drawable.hehua_empty_bg);

        // mList now refers to a different list, so the old adapter would keep showing stale data;
        // a new one is created and set.
        adapter = new SeedPublishAdapter(NewPublishSeedActivity.this,mList);
        lv_main.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        showTagView();
        // totalSelectGoods is also cleared before being re-pointed, so the old bean's goods map
        // ends up empty too.
        totalSelectGoods.clear();
        totalSelectGoods = infoBean.getGoodslist();
        showAddGoodsView();
        if(mList.size() >= 10){
            layout_addimg.setVisibility(View.GONE);
        }else{
            layout_addimg.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Footer holds the add-text, add-image and add-goods rows; only the image and goods rows get
     * click handlers here.
     */
    private void setFooter(){      
        View footer = LayoutInflater.from(this).inflate(R.layout.hehua_seedpublish_item_footer, null);
        if (lv_main != null) {
            tv_addstr = (TextView) footer.findViewById(R.id.tv_addstr);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addstr);
            tv_addimg = (TextView) footer.findViewById(R.id.tv_addimg);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addimg);
            tv_addgoods = (TextView) footer.findViewById(R.id.tv_addgood);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_addgoods);
            lv_main.addFooterView(footer);
            layout_addimg = (LinearLayout) footer.findViewById(R.id.layout_addimg);
            layout_addimg.setOnClickListener(this);
            layout_addgoods = (LinearLayout) footer.findViewById(R.id.layout_addgoods);
            layout_addgoods.setOnClickListener(this);
        }
    }
    
    /**
     * Runs the content check off the UI thread. The post body holds "data[title]" and one
     * "data[content][i]" entry per item text, in list order thanks to the LinkedHashMap, and is
     * sent through sendPostRequestWithMd5 to the filter path.
     */
    private void filterTheDetail(final PublishSeedInfoBean infoBean){
        executorService.execute(new Runnable() {
            
            @Override
            public void run() {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("data[title]", infoBean.getTitle());
                if(infoBean != null && infoBean.getSeedList()!= null && infoBean.getSeedList().size() > 0){
                    for(int i=0;i<infoBean.getSeedList().size();i++){
                       params.put("data[content]["+i+"]", infoBean.getSeedList().get(i).getSeedText());
                   }
                }
                
                String result = HttpRequest.sendPostRequestWithMd5(NewPublishSeedActivity.this,Define.lotus_host+"/api-grass-main/filter", params);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String message = jsonObject.getString("msg");
                    String ret = jsonObject.getString("ret");
                    // A "0" ret passes the check: the bean goes out in the
                    // "com.lanravo.toupload.experience" broadcast only when
                    // MallMainActivity.mainActivity is set; otherwise an error toast is shown. The
                    // activity finishes in both cases.
                    if (ret.equals("0")) {
                        
                        if (MallMainActivity.mainActivity == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "哎呀出错了,请退出再重试呀", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // 通过广播开始上传
                            Intent beginUploadIntent = new Intent("com.lanravo.toupload.experience");
                            beginUploadIntent.putExtra("uploaddata", infoBean);
                            sendBroadcast(beginUploadIntent);
                            System.out.println("======onClick=====BEGIN_TO_UPLOAD_EXPRIENCE");
                        }
                        finish();
                    }else{
                        // Any other ret shows the server's "msg" text; UI work is posted with
                        // runOnUiThread because this code runs on an executor thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    
                } catch (JSONException e1) {
                    // An unparsable response, or one missing "msg" or "ret", lands here.
                    runOnUiThread(new Runnable() {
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
    	// Every click is dropped while HehuaUtils reports a fast double click.
    	if(!HehuaUtils.isFastDoubleClick()){
	        switch (v.getId()) {
	       
	        case R.id.back_button:
	            // Back closes the screen after an optional toast; the draft is saved later by
	            // onDestroy.
	            boolean isSave = isHasSaveData();
	            if (infoBean != null && isSave) {
	                Toast.makeText(mContext, "已帮你保存草稿啦!", Toast.LENGTH_SHORT).show();
	            }
	            finish();
	            break;
	        case R.id.layout_addtag:
	            Intent intent = new Intent(NewPublishSeedActivity.this,PublishSeedTagActivity.class);
	            // Current tags go to the picker, and the picker's result returns under request
	            // code 999.
	            intent.putExtra("tags", tags);
	            startActivityForResult(intent, 999);
	            break;
	        case R.id.layout_addimg://添加照片
	        	cut_type = 1;
                showItemPopupWindow();
	            break;
	        case R.id.layout_addgoods:
	            Intent gotoselectGoods = new Intent(NewPublishSeedActivity.this,PushSeedIntoActivity.class);
	            // Current goods map goes to the picker, and the picker's result returns under
	            // request code 888.
	            gotoselectGoods.putExtra("selectdatas", totalSelectGoods);
	            startActivityForResult(gotoselectGoods, 888);
	            break;
	        case R.id.layout_addcover://添加封面
	        	cut_type = 0;
	            showPopupWindow();
	            break;
	        case R.id.right_tv:
	            
	            // Checks run in this order: network, non-empty draft, title, cover, then tag
	            // count. With 4 tags the three-tag limit toast appears; with 1 to 3 tags the draft
	            // moves on to filterTheDetail.
	            if(!Tools.isNetworkAvailable(NewPublishSeedActivity.this)){
	                Toast.makeText(this, "网络都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
	                dismissLoading();
	            }else{
	                if(infoBean != null && !infoBean.isEmpty()){
	                    if(TextUtils.isEmpty(infoBean.getTitle())){
	                        Toast.makeText(this, "来点开场白才能成功发表哦", Toast.LENGTH_SHORT).show();
	                    }else if(TextUtils.isEmpty(infoBean.getCover())){
	                        Toast.makeText(this, "没有封面图，提交不了啊。", Toast.LENGTH_SHORT).show();
	                    }else if(infoBean.getTags() == null || infoBean.getTags().size() <= 0){
	                        Toast.makeText(this, "一个标签都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
	                    }else {
	                        if (infoBean.getTags().size() > 3) {
                                Toast.makeText(NewPublishSeedActivity.this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
                            }else {
                                filterTheDetail(infoBean);
                            }
	                        
	                    }
	                }else {
                        Toast.makeText(this, "没有内容，提交不了啊。", Toast.LENGTH_SHORT).show();
                    }
	            }
	            break;
	        default:
	            break;
	        }
    	}
    }
    
    /**
     * True when at least one draft part is non-null and then, checked in the order cover, title,
     * tags, items, goods, one of them is non-empty; the first non-empty part ends the check.
     */
    public boolean isHasSaveData(){
        boolean isSave = ((infoBean != null && (infoBean.getCover() != null || infoBean.getTitle() != null || infoBean.getTags() != null || infoBean.getGoodslist() != null || infoBean.getSeedList() != null))
            &&(!infoBean.getCover().equals("") || !infoBean.getTitle().equals("") || infoBean.getTags().size() > 0 || infoBean.getSeedList().size()>0 || infoBean.getGoodslist().size()>0));
        return isSave;
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code: cover camera and gallery go on to cropping, cover crops
        // are read from mCoverFile, item camera shots join the broadcast path, and 888 and 999
        // carry the goods and tag pickers' results.
        switch (requestCode) {
              case TITLE_PHOTO_REQUEST_TAKEPHOTO:
                  if (resultCode == RESULT_OK) {
                      // The camera wrote the photo into mCurrentFile through EXTRA_OUTPUT, so the
                      // file URI, not the intent, is passed on to cropping.
                      startPhotoZoom(Uri.fromFile(mCurrentFile));
                  }
                  break;
              case TITLE_PHOTO_REQUEST_GALLERY:
                  if (data != null) {
                      startPhotoZoom(data.getData());
                  }
                  break;
              case TITLE_PHOTO_REQUEST_CUT:
                  if (data != null) {
                      sentPicToNext(data);
                  }
                  break;
                // Uses the MediaStore URI that showItemPopupWindow inserted before starting the
                // camera. Only paths ending in .png, .PNG, .jpg or .JPG are accepted, so a
                // mixed-case ".Jpg" is rejected.
                case ITEM_PHOTO_REQUEST_TAKEPHOTO:
                    if (resultCode == RESULT_OK) {
                        try {
                            // 得到图片路径
                            String imagePath = HehuaUtils.getPath(mContext, selectPhotoUri);
                            if (imagePath != null) {
                                System.out.println("imagePath = "+imagePath);
                              if (imagePath != null
                                      && (imagePath.endsWith(".png")
                                              || imagePath.endsWith(".PNG")
                                              || imagePath.endsWith(".jpg")
                                              || imagePath.endsWith(".JPG"))) {
                                  // The path is queued in Bimp.drr and the refresh broadcast is
                                  // sent, so camera items and gallery-bucket items go through the
                                  // same receiver code.
                                  Bimp.drr.add(imagePath);
                                  sendBroadcast(new Intent(TOFRESHPICTURE));
                              } else {
                                  Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
                              }
                            } else {
                                Toast.makeText(this, "选取照片失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "选取照片失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
              break;
              case CROP_PIC:
                  if (resultCode == RESULT_OK) {
                      try {
                          // The crop wrote into mCoverFile because return-data was false, so the
                          // bitmap is read from that file rather than from the result intent.
                          Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mCoverFile)));
                          setCoverHeight();
                          iv_cover.setImageBitmap(bitmap);
                          // Only a file path is stored; showCacheData later decodes it again,
                          // because the value does not contain "http".
                          infoBean.setCover(mCoverFile.getAbsolutePath());
                          System.out.println("===localCoverPath:" + mCoverFile.getAbsolutePath());
                      } catch (FileNotFoundException e) {
                          e.printStackTrace();
                          Toast.makeText(mContext, "封面图截取失败了,请重试", Toast.LENGTH_SHORT).show();
                      }
                  }
              break;
              
                   case 888:
                       if(data != null && data.getExtras() != null){
                             HashMap<String, PushSeedAddBean> selectdatas = (HashMap<String, PushSeedAddBean>) data.getSerializableExtra("selectresult");
                             System.out.println("selectdatas"+ selectdatas.size());
                             if(selectdatas != null){
                                 // The goods map is cleared before the bean's map is refilled in
                                 // place; when both are the same object, the clear and refill act
                                 // on that one map.
                                 totalSelectGoods.clear();
                                 
                                 if(infoBean == null){
                                     Toast.makeText(this, "添加商品链接出错了,请重试~", Toast.LENGTH_SHORT).show();
                                 }else{
                                     if(infoBean.getGoodslist() != null){
                                         infoBean.getGoodslist().clear();
                                         infoBean.getGoodslist().putAll(selectdatas);
                                     }else{
                                         infoBean.setGoodslist(selectdatas);
                                     }
                                 }
                             }
                             System.out.println("selectdatas"+ selectdatas.size()+"totalSelectGoods size:"+totalSelectGoods.size()+"infoBean.getGoodslist() sieze:"+infoBean.getGoodslist().size());
                             // Re-points the field at the bean's map so later deletions in
                             // showAddGoodsView edit the draft directly.
                             totalSelectGoods= infoBean.getGoodslist();
                             System.out.println("totalSelectGoods size:"+totalSelectGoods.size()+"infoBean.getGoodslist() sieze:"+infoBean.getGoodslist().size());
                             showAddGoodsView();
                       }
                       break;
                   case 999:
                       final ArrayList<HehuaSeedGrassTagBean> intentTags = (ArrayList<HehuaSeedGrassTagBean>) data.getSerializableExtra("tags");
                       if(intentTags != null && intentTags.size() >= 0){
                           // The bean's existing tag list is refilled in place, so the field and
                           // the bean keep sharing one list; a bean without a list takes the
                           // picker's list instead.
                           if(infoBean != null && infoBean.getTags() != null){
                               infoBean.getTags().clear();
                               infoBean.getTags().addAll(intentTags);
                           }else{
                               if(infoBean == null){
                                   Toast.makeText(this, "添加标签出错了,请重试~", Toast.LENGTH_SHORT).show();
                               }else{
                                   infoBean.setTags(intentTags);
                               }
                           }
                           tags = infoBean.getTags();
                           showTagView();
                       }else{
                           Toast.makeText(this, "添加标签出错了,请重试~", Toast.LENGTH_SHORT).show();
                       }
                       break;
        }
    }
    
  //显示商品view
    private void showAddGoodsView() {
        // Rebuilds the goods area from scratch on every call: clears the flow, then adds one card
        // for each map entry in the map's iteration order.
        final FlowLayout layout_goods_flow = (FlowLayout) head.findViewById(R.id.layout_goods_flow);
        final LinearLayout layout_goods = (LinearLayout) head.findViewById(R.id.layout_goods);
        layout_goods_flow.removeAllViews();
        layout_goods_flow.setVerticalSpacing(15);
        System.out.println("=====totalSelectGoods size()"+totalSelectGoods.size());
        Iterator<Entry<String, PushSeedAddBean>> iter = totalSelectGoods.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PushSeedAddBean> entry = iter.next();
            final String key = entry.getKey();
            final PushSeedAddBean bean = entry.getValue();
            final View tagView = LayoutInflater.from(NewPublishSeedActivity.this).inflate(
                    R.layout.hehua_seedpublish_item_goods, null);
            final TextView tv_tagname = (TextView) tagView.findViewById(R.id.tvName);
            final TextView tvPrice = (TextView) tagView.findViewById(R.id.tvPrice);
            final MyTextView tvShopPrice = (MyTextView) tagView.findViewById(R.id.tvShopPrice);
            final TextView tvRetundStatus = (TextView) tagView.findViewById(R.id.tvRetundStatus);
            final ImageView ivIcon = (ImageView) tagView.findViewById(R.id.ivIcon);
            final ImageView iv_delimg = (ImageView) tagView.findViewById(R.id.iv_delimg);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_tagname);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tvPrice);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tvShopPrice);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tvRetundStatus);
            
            // Two kinds of goods are shown: PushSeedGoodsBean shows a group price plus a second
            // price line, while AddOtherGroupInfoBean shows its code in place of that second price
            // line.
            if(bean instanceof PushSeedGoodsBean){//云集商品
            tv_tagname.setText(((PushSeedGoodsBean) bean).getGroup_name());
            tvPrice.setText("¥"+((PushSeedGoodsBean) bean).getGroup_price());
            tvShopPrice.setText("淘宝价: ¥" + ((PushSeedGoodsBean) bean).getOrginal_price());
            tvRetundStatus.setVisibility(View.GONE);
            imageLoader.displayImage(((PushSeedGoodsBean) bean).getPicture(), ivIcon, options);
            }else if(bean instanceof AddOtherGroupInfoBean){//外部商品
                tv_tagname.setText(((AddOtherGroupInfoBean) bean).title);
                tvPrice.setText("¥"+((AddOtherGroupInfoBean) bean).price);
                tvRetundStatus.setText(((AddOtherGroupInfoBean) bean).code);
                tvShopPrice.setVisibility(View.GONE);
                imageLoader.displayImage(((AddOtherGroupInfoBean) bean).img_url, ivIcon, options);
                
            }

            tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    if(bean instanceof PushSeedGoodsBean){//云集商品
                        // Tapping a card opens goods detail by group id or a web page for its url,
                        // matching the same two bean kinds.
                        MallLauncher.intentGroupGoodsDetailActivity(mContext, HehuaUtils.toInt(((PushSeedGoodsBean) bean).getGroup_geek_id()),14);
                    }else if(bean instanceof AddOtherGroupInfoBean){//外部商品
                        MallLauncher.intentTmallWebActivity(mContext, ((AddOtherGroupInfoBean) bean).url, ((AddOtherGroupInfoBean) bean).url);
                    }
                }
            });
            layout_goods_flow.addView(tagView);
            
            iv_delimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the entry by its key and the card by its view, then updates
                    // the section visibility and the five-item add rule, e.g. removing one of five
                    // goods brings the add row back.
                    if (totalSelectGoods.containsKey(key)) {
                        totalSelectGoods.remove(key);
                    }

                    if (layout_goods_flow != null) {
                        layout_goods_flow.removeView(tagView);
                    }
                    if (layout_goods_flow.getChildCount() == 0) {
                        layout_goods.setVisibility(View.GONE);
                    }
                    if(totalSelectGoods.size() >= 5){
                        layout_addgoods.setVisibility(View.GONE);
                    }else{
                        layout_addgoods.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The goods section is visible only when the map has entries; at five or more entries the
        // add-goods row is hidden.
        if (totalSelectGoods != null && totalSelectGoods.size() > 0) {
            layout_goods.setVisibility(View.VISIBLE);
        } else {
            layout_goods.setVisibility(View.GONE);
        }
        
        if(totalSelectGoods.size() >= 5){
            layout_addgoods.setVisibility(View.GONE);
        }else{
            layout_addgoods.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示标签view
     */
    private void showTagView() {
        // Rebuilds the tag chips and the count label; the label shows the number of tags, or stays
        // blank at zero.
        final FlowLayout layout_flow = (FlowLayout) head.findViewById(R.id.layout_flow);
        final LinearLayout layout_tag = (LinearLayout) head.findViewById(R.id.layout_tag);
        tv_addtagnum.setText(tags.size() + "");
        if(tags.size() <= 0){
            tv_addtagnum.setText("");
        }
        layout_flow.removeAllViews();
        layout_flow.setHorizontalSpacing(20);
        layout_flow.setVerticalSpacing(20);
        for (int i = 0; i < tags.size(); i++) {
            final HehuaSeedGrassTagBean bean = tags.get(i);
            View tagView = LayoutInflater.from(NewPublishSeedActivity.this).inflate(R.layout.hehua_seedpublish_tag,
                    null);
            final TextView tv_tagname = (TextView) tagView.findViewById(R.id.tv_tagname);
            HehuaUtils.setTextType(NewPublishSeedActivity.this, tv_tagname);
            tv_tagname.setText(bean.getName());
            layout_flow.addView(tagView);
            final String iName = bean.getName();
            tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a chip removes the tags in the list whose name equals the chip's
                    // name, then removes the tapped chip and hides the tag section when no chips
                    // are left.
                    if(iName != null){
                        for(int i=0;i<tags.size();i++){
                            String tName = tags.get(i).getName();
                            if(TextUtils.equals(tName, iName)){
                                tags.remove(i);
                            }
                        }
                    }
                    
                    tv_addtagnum.setText(tags.size() + "");
                    if(tags.size() <= 0){
                        tv_addtagnum.setText("");
                    }
                    layout_flow.removeView(v);
                    if(layout_flow.getChildCount() == 0){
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
     * Cover image source: the camera writes into mCurrentFile, the gallery returns a content URI,
     * and cut_type chooses between cover and item request codes for both.
     */
    private void showPopupWindow() {
        pop = new HehuaImgPopupWindow(NewPublishSeedActivity.this, new ImgPopupButtonListener() {

            @Override
            public void camera_btnClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
                if(cut_type == 0){
                    startActivityForResult(intent, TITLE_PHOTO_REQUEST_TAKEPHOTO);
                }else if(cut_type == 1){
                    startActivityForResult(intent, ITEM_PHOTO_REQUEST_TAKEPHOTO);
                }
                pop.dismiss();
            }

            @Override
            public void album_btnClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                if(cut_type == 0){
                    startActivityForResult(intent, TITLE_PHOTO_REQUEST_GALLERY);
                }else if(cut_type == 1){
                    startActivityForResult(intent, ITEM_PHOTO_REQUEST_GALLERY);
                }
                pop.dismiss();
            }

        });
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the bottom centre of layout_main, with input-method settings so the popup
        // can resize for the keyboard.
        pop.showAtLocation((View) findViewById(R.id.layout_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    
    /**
     * Item image source. The camera path needs mounted external storage; it inserts an empty
     * MediaStore row to get a target URI, which is stored in selectPhotoUri for onActivityResult.
     */
    private void showItemPopupWindow() {
        pop = new HehuaImgPopupWindow(NewPublishSeedActivity.this, new ImgPopupButtonListener() {

            @Override
            public void camera_btnClick(View v) {
                String path = Environment.getExternalStorageState();
                if (path.equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    selectPhotoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, selectPhotoUri);
                    startActivityForResult(intent, ITEM_PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(mContext, "内存卡不存在", Toast.LENGTH_SHORT).show();
                }
                
                pop.dismiss();
            }

            @Override
            public void album_btnClick(View v) {
                // Album picking uses PushSeedImageBucketActivity and passes the current item count
                // as "addsize"; it is started without a request code, so nothing comes back
                // through onActivityResult.
                Intent intent = new Intent(NewPublishSeedActivity.this,PushSeedImageBucketActivity.class);
                if(mList != null){
                    intent.putExtra("addsize",mList.size());
                }else{
                    intent.putExtra("addsize",0);
                }
                startActivity(intent);
                pop.dismiss();
            }

        });
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.showAtLocation((View) findViewById(R.id.layout_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    

    private void setImgPath() {
        // Ensures the camera and cover target files and their folders exist before any intent
        // writes to them; a file that cannot be created only prints a stack trace.
        mCurrentFile = new File(localtmpPath);

            File dir = new File(Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File dir2 = new File(Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang/hehua");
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
            
              mCoverFile =  new File(localCoverPath);
                File dir3 = new File(Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang");
                if (!dir3.exists()) {
                    dir3.mkdirs();
                }
                File dir4 = new File(Tools.getSDPath(NewPublishSeedActivity.this) + "/lmbang/hehua");
                if (!dir4.exists()) {
                    dir4.mkdirs();
                }

                if (!mCoverFile.exists()) {
                    try {
                        mCoverFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } 
    }
    
    /**
     * 初始化照片加载参数
     */
    public void setOptions() {
        // Cached loader options with EXIF handling; onCreate replaces them right after initViews
        // returns.
        options = new DisplayImageOptions.Builder().delayBeforeLoading(100) // 设置图片下载前的延迟
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
        .build(); // 创建配置过得DisplayImageOption对象
    }



    /**
     * Alternate submit path: the same checks as the publish click, then it builds the content JSON
     * and the tag id string and sends the whole bean through ActionGroupGrassAddInfo on
     * executorService.
     */
    private void commitDataInfo() {
        if(!Tools.isNetworkAvailable(NewPublishSeedActivity.this)){
            Toast.makeText(this, "网络都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
            dismissLoading();
        }else{
            if(infoBean != null && !infoBean.isEmpty()){
                if(TextUtils.isEmpty(infoBean.getTitle())){
                    Toast.makeText(this, "没有标题，提交不了啊。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(infoBean.getCover())){
                    Toast.makeText(this, "没有封面图，提交不了啊。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(infoBean.getTags() == null || infoBean.getTags().size() <= 0){
                    Toast.makeText(this, "一个标签都没有，提交不了啊。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(infoBean.getTags().size() > 3){
                    Toast.makeText(this, "最多只能添加三个标签呦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // A JSONException from buildContent stops the submit before the loading dialog is
                // shown.
                try{
                    buildContent();
                    buidTag_id();
                }catch (JSONException e) {
                    Toast.makeText(this, "内容拼错了，提交不了啊。", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
                
              showLoadingDialog();
            
                executorService.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        ActionGroupGrassAddInfo action = new ActionGroupGrassAddInfo();
                        action.getData(infoBean, new ActionGroupGrassAddInfoListener() {
                            
                            @Override
                            public void Timeout(final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        Toast.makeText(NewPublishSeedActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                               
                            }
                            @Override
                            public void RequestSuccess(String data) {
                                // Callbacks arrive off the UI thread, so each one posts back with
                                // runOnUiThread before dismissing the loading dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        // On success the view is reset to a blank draft before
                                        // finishing, so the draft written in onDestroy is empty;
                                        // with an entry tag present, that tag's list is opened
                                        // next.
                                        resetView();
                                        finish();
                                        if(tBean != null){
                                            
                                            MallLauncher.intentJumpGrowGrassLabelList(NewPublishSeedActivity.this, tBean.getTag_id()+"", tBean.getName());
                                        }else{
                                            finish();
                                        }
                                    }
                                });
                               
                            }
                            @Override
                            public void RequestFailed(final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        Toast.makeText(NewPublishSeedActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
            }else{
                Toast.makeText(this, "没有内容，提交不了啊。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the touch-scroll state does anything: it clears focus from whatever view holds it, such
     * as the title field.
     */
    protected class MyScrollListener implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            // 当屏幕停止滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                break;
            // 当屏幕滚动时
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                View view2 =getCurrentFocus();
                if(view2 !=null){
                    view2.clearFocus();
                }
                break;
            // 用户轻轻拿起屏幕快速滑动后松开
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Offers three choices for a restored draft: continue just closes the dialog, reset clears
     * everything through resetView, and cancel finishes the activity.
     */
    private void showSeedDialog(Context context){
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.hehua_dialog_seed_act);
        TextView tv_d_title = (TextView) window.findViewById(R.id.tv_d_title);
        HehuaUtils.setTextType(context, tv_d_title);
        TextView tv_d_content = (TextView) window.findViewById(R.id.tv_d_content);
        HehuaUtils.setTextType(context, tv_d_content);
        
        LinearLayout layout_d_continue = (LinearLayout) window.findViewById(R.id.layout_d_continue);
        TextView tv_d_continue = (TextView) window.findViewById(R.id.tv_d_continue);
        HehuaUtils.setTextType(context, tv_d_continue);
        layout_d_continue.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        
        LinearLayout layout_d_reset = (LinearLayout) window.findViewById(R.id.layout_d_reset);
        TextView tv_d_reset = (TextView) window.findViewById(R.id.tv_d_reset);
        HehuaUtils.setTextType(context, tv_d_reset);
        layout_d_reset.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetView();
                dlg.dismiss();
            }
        });
        
        LinearLayout layout_d_cancel = (LinearLayout) window.findViewById(R.id.layout_d_cancel);
        TextView tv_d_cancel = (TextView) window.findViewById(R.id.tv_d_cancel);
        HehuaUtils.setTextType(context, tv_d_cancel);
        layout_d_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                dlg.dismiss();
            }
        });
        
    }
    /**
     * Serialises mList into a JSON array string, e.g. a text item "hi" then a 640x480 image at
     * /p.jpg gives
     * [{"type":"str","val":"hi"},{"type":"img","val":"/p.jpg","width":"640","height":"480"}].
     * Every value is turned into a string with + "", and an empty list leaves the bean's content
     * unchanged.
     */
    public void buildContent() throws JSONException {
        // 拼装内容数据 content
        JSONArray jsonArray = new JSONArray();
        if (mList != null && mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                    if (mList.get(i).getType() == 0) {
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
            if (content != null && !TextUtils.isEmpty(content) && !TextUtils.equals(content, "null")) {
                infoBean.setContent(content);                
            }
        }
    }

    /**
     * Joins tag ids with commas and no trailing comma, e.g. ids 3, 7 and 12 give "3,7,12"; an
     * empty tag list gives an empty string.
     */
    private void buidTag_id(){
        StringBuilder sb = new StringBuilder();
        for(int i =0 ;i<tags.size(); i++){
            sb.append(tags.get(i).getId());
            if(i < tags.size() - 1){
                sb.append(",");
            }
        }
        infoBean.setTag_id(sb.toString());
    }
    
    /**
     * 裁剪照片
     *
     * @param uri
     */

    private void startPhotoZoom(Uri uri) {
        // 构建操作图库intent
        Uri saveUri = Uri.fromFile(mCoverFile);
        // aspectX and aspectY are both 700/100 = 7, which gives a square crop matching the square
        // cover height; the output is 1400 by 1400 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 700 / 100);
        intent.putExtra("aspectY", 700 / 100);
        intent.putExtra("outputX", 1400);
        intent.putExtra("outputY", 1400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // 输出路径与格式
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // 打开一个带有返回值的Activity，让用户剪切后传回剪切后的图像
        if (cut_type == 0) {
            startActivityForResult(intent, CROP_PIC);
        }else{
            startActivityForResult(intent, ITEM_PHOTO_REQUEST_CUT);
        }
    }
    
  @Override
  protected void onSaveInstanceState(Bundle outState) {
      // The draft is cached whenever the system saves state, so a process kill does not lose edits
      // made since the last destroy.
      dataCache();
      super.onSaveInstanceState(outState);
  }

    /**
     * Shows a bitmap returned in the "data" extra on the cover; a missing bundle or bitmap only
     * leaves the cover unchanged.
     */
    private void sentPicToNext(Intent picdata) {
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

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Over 500 characters, the text is cut to its first 500 and the cursor moves to the
            // end. The setText call runs this watcher again with exactly 500 characters, which
            // does not repeat the cut.
            if (s.length() > 500) {
            Toast.makeText(NewPublishSeedActivity.this ,"最大限制 500 字符", Toast.LENGTH_SHORT).show();
                tv_addtitle.setText(s.toString().substring(0, 500));
                tv_addtitle.setSelection(500);
            }
       }

        @Override
        public void afterTextChanged(Editable s) {
            // s 输入结束后的总字符
            infoBean.setTitle(tv_addtitle.getText() + "");
            tv_addtitle_num.setText(tv_addtitle.length() + "/500");
        }
    };
}
