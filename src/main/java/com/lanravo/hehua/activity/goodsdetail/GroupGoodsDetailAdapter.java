/*
 * Builds a four-row detail page for one group-buy product as a ListView adapter. The rows are a
 * looping picture gallery with page dots, a countdown and a status badge; the product and
 * group-leader info with a follow button; the supplier, shipping, review and praise block; and a
 * fixed-height footer. Each row is built and filled from the GroupGoodsDetailsBean when it is
 * created, so later changes reach the screen through widget references kept in fields. A Handler
 * takes the like event posted by doLike, updates the praise avatars and count, reports it to the
 * hosting GroupGoodsDetailActivity and refreshes the list. Follow requests run on a thread pool,
 * and the countdown broadcasts a refresh action when it ends.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.goods.Delivery_Time;
import com.dalrolor.bean.goods.DetailAddress;
import com.dalrolor.bean.goods.DetailExpress;
import com.dalrolor.bean.goods.DetailSupplier;
import com.dalrolor.bean.goods.GroupDetaiGrassinfo;
import com.dalrolor.bean.goods.GroupDetaiPraiseinfo;
import com.dalrolor.bean.goods.GroupDetailEvalinfo;
import com.dalrolor.bean.goods.GroupGoodsDetailPicture;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.goods.PraiseBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.GroupDetailSupplierDialog;
import com.lanravo.hehua.view.MyGallery;
import com.lanravo.hehua.view.MyTextView;
import com.lanravo.hehua.view.RoundImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Has exactly four rows, one per entry of TYPE_ITEMS. Several click handlers and the Handler cast
 * the context to GroupGoodsDetailActivity, so the context passed in must be that activity.
 */
public class GroupGoodsDetailAdapter extends BaseAdapter {
	/**
	 * 服务器或数据解析异常
	 */
	private static final int SYS_HOST_EXCEPTION = 99;
	/**
	 * 登录
	 */
	private static final int GO_TO_LOGIN = 101;
	
	/**
	 * Message code sent by doLike; the Handler answers it by adding the current user to the praise
	 * avatars.
	 */
	private final static int CHANGE_PRAISE=102;
	/**
	 * 发表成功
	 */
    private static final int ADD_COMMENT_SUCCESS = 110;
    /**
     * 发表失败
     */
    private static final int ADD_COMMENT_FAIL = 111;
    /**
     * 获取评论列表成功
     */
    private static final int GET_COMMENT_LISE_SUCCESS = 121;
	/**
	 * Runs follow requests off the calling thread; a cached pool starts a thread for each
	 * concurrent task and reuses idle ones.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	private Context mContext;
	private GroupGoodsDetailsBean goodsDetail;
	/**
	 * Row order and view-type index both come from this array. getItemViewType returns the index
	 * of the row's name, so position 0 is the picture row (type 0) and position 3 is the footer
	 * row (type 3).
	 */
	private static final String[] TYPE_ITEMS = { "GoodsPic", "GoodsInfo", "GoodsParams", "GoodsDrag" };
	/**
	 * Holds the four row names that the constructor copies from TYPE_ITEMS; its size is the row
	 * count.
	 */
	private List<Object> data = new ArrayList<Object>();

	LayoutInflater mInflater;
	/**
	 * Holds up to six praise entries shown as avatars. The praise TagAdapter is built over this
	 * same list object, so the list is cleared and refilled in place rather than replaced.
	 */
	ArrayList<PraiseBean> fillinList;
	/**
	 * These widgets from the parameters row are kept in fields so updateAddPraiseList can change
	 * them after the row is built; they stay null until createInfoParamsView has run.
	 */
	TagFlowLayout flow_layout;
	TextView tv_praisetitle;
	LinearLayout ll_likeicon;
	TextView likenum_titleText;
	/**
	 * Created at most once per adapter by setLaveTime and started immediately; it is public so the
	 * owner can reach it.
	 */
	public CountDownTimer countDownTimer;
	/**
	 * Set only when the picture row is built with at least one image; null before that.
	 */
	MyGallery galleryPicture;
	GenericAdapter screenAdapter;
	List<DataHolder> picHolders;
	TagAdapter mPraiseAdapter;
	RelativeLayout discusstitle;
	private TextView tvDiscuss;

	private EditText etAddComment;

	private DisplayImageOptions tmalloptions;
	private Button ivContact;
	/**
	 * Kept in a field so the follow callback can restyle the button after the request returns.
	 */
	private Button ivRelation;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * adapter. The adapter must therefore be built on a thread with a Looper, and every case below
	 * runs on that thread.
	 */
	private Handler mUiHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SYS_HOST_EXCEPTION:
				Toast.makeText(mContext, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;

			case GO_TO_LOGIN:
				MallLauncher.intentActTop(mContext, LoginActivity.class);
				break;

			// The like update runs here rather than in doLike so that the widget changes happen on
			// the Handler's thread. The cast requires the context to be GroupGoodsDetailActivity.
			case CHANGE_PRAISE:
				updateAddPraiseList();
				GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
				activity.collect(4);
				HehuaGather.collectLike((GroupGoodsDetailActivity)mContext);
				break;
				
			case ADD_COMMENT_SUCCESS:
				Toast.makeText(mContext, "发表成功", Toast.LENGTH_SHORT).show();
				HehuaUtils.toHiddenInPut(mContext, etAddComment);
				String discuss = etAddComment.getText().toString().trim();

				String jsonString = (String) msg.obj;

				// Resets the reply fields that LvDiscussAdapter keeps as statics, then empties the
				// input box.
				LvDiscussAdapter.pid = "";
				LvDiscussAdapter.p_nickname = "";
				LvDiscussAdapter.reply_who = "";
				etAddComment.setText(null);
				break;

			case ADD_COMMENT_FAIL:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			case GET_COMMENT_LISE_SUCCESS:
				notifyDataSetChanged();
				break;

			default:
				// 不是以上情况就提示
				String str_msg = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(str_msg))
					Toast.makeText(mContext, str_msg, Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every case, so each handled message refreshes the list;
			// GET_COMMENT_LISE_SUCCESS therefore notifies twice.
			notifyDataSetChanged();
		}
	};

	/**
	 * Fills data with the four row names in TYPE_ITEMS order; nothing is bound to a view until
	 * getView runs.
	 */
	public GroupGoodsDetailAdapter(Context context, GroupGoodsDetailsBean goodsDetail) {
		this.mContext = context;
		this.goodsDetail = goodsDetail;

		mInflater = LayoutInflater.from(context);
		for (int i = 0; i < TYPE_ITEMS.length; i++) {
			this.data.add(TYPE_ITEMS[i]);
		}
		fillinList = new ArrayList<PraiseBean>();

		// These options are used only for the shop-source tag in the info row: a 100 ms load
		// delay, EXIF orientation honoured, exact scaling, RGB_565 bitmaps, and caching in both
		// memory and disk.
		tmalloptions = new DisplayImageOptions.Builder().delayBeforeLoading(100).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Four types, matching TYPE_ITEMS, so the ListView keeps a separate recycle pool for each row.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_ITEMS.length;
	}

	/**
	 * Returns null until the picture row has been built with at least one image.
	 */
	public MyGallery getGallery() {
		return galleryPicture;
	}

	/**
	 * Counts the real pictures, not the looped gallery positions; returns 0 before the picture row
	 * exists or when that row had no images.
	 */
	public int getGallerySize() {
		return picHolders != null ? picHolders.size() : 0;
	}

	/**
	 * Maps the row's name back to its index in TYPE_ITEMS; for example, "GoodsParams" at position
	 * 2 gives type 2.
	 */
	@Override
	public int getItemViewType(int position) {
		Object obj = data.get(position);
		if (obj instanceof String) {
			String type = (String) obj;
			for (int i = 0; i < TYPE_ITEMS.length; i++) {
				if (type.equals(TYPE_ITEMS[i]))
					return i;
			}
		}
		return position;
	}

	/**
	 * Each row is built and bound once, when no recycled view is passed in; a recycled view is
	 * returned unchanged. This works because every type appears in exactly one row, so the
	 * ListView only hands back that row's own earlier view. Data changes after creation therefore
	 * do not reach the row through getView.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (view == null) {
				view = createGoodsPicView();
			}
			break;
		case 1:
			if (view == null) {
				view = createGoodsInfoView();
			}
			break;
		case 2:
			if (view == null) {
				view = createInfoParamsView();
			}
			break;
		case 3:
			if (view == null) {
				view = createGoodsDragView();
			}
			break;
		case 5:
			break;
		}
		return view;
	}

	/**
	 * Builds the picture row at a fixed height taken from goodsdetail_pic_height. With no images
	 * it returns right after sizing, so the gallery, page dots, countdown and status badge are all
	 * skipped, and galleryPicture and picHolders keep their earlier values.
	 */
	private View createGoodsPicView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.hehua_goodsdetail_pic, null);
		int h = mContext.getResources().getDimensionPixelSize(R.dimen.goodsdetail_pic_height);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

		final ArrayList<GroupGoodsDetailPicture> pictures = goodsDetail.getGoodsinfo().getImages();
		if (pictures == null || pictures.isEmpty()) {
			return view;
		}

		final LinearLayout llPoint = (LinearLayout) view.findViewById(R.id.llPoint);
		ImageView status_img = (ImageView) view.findViewById(R.id.status_img);
		picHolders = new ArrayList<DataHolder>();
		int pointPadding = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_pic_padding);

		// Adds one page dot per picture, in picture order, so each dot's child index equals the
		// real picture index that the selection listener compares against.
		for (GroupGoodsDetailPicture picture : pictures) {
			ImageView iv = new ImageView(mContext);
			iv.setPadding(pointPadding, 0, pointPadding, 0);
			iv.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			iv.setImageResource(R.drawable.lmall_current_page_unselect);
			llPoint.addView(iv);
			// Each holder creates a full-size FIT_XY ImageView when the gallery needs a new item,
			// and loads the picture's URL again into a reused view in onUpdateView.
			picHolders.add(new DataHolder(picture) {

				@Override
				public void onUpdateView(Context context, int position, View itemView, Object itemData) {
					GroupGoodsDetailPicture picture = (GroupGoodsDetailPicture) itemData;
					ImageView imageViewGallery = (ImageView) itemView;
					ImageManager.displayProductBigImg(picture.getImage_url(), imageViewGallery);
				}

				@Override
				public View onCreateView(Context context, int position, Object itemData) {
					GroupGoodsDetailPicture picture = (GroupGoodsDetailPicture) itemData;
					ImageView imageViewGallery = new ImageView(context);
					imageViewGallery.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					imageViewGallery.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageManager.displayProductBigImg(picture.getImage_url(), imageViewGallery);
					return imageViewGallery;
				}
			});
		}

		screenAdapter = new GenericAdapter(mContext);
		// With looping on, gallery positions are converted back to picture indices with
		// getRealPosition before the listeners below use them. The first selection comes from
		// getMiddleFirstPosition.
		screenAdapter.setLoopView(true);
		galleryPicture = (MyGallery) view.findViewById(R.id.galleryPicture);
		screenAdapter.addDataHolders(picHolders);
		galleryPicture.setAdapter(screenAdapter);
		galleryPicture.setSelection(screenAdapter.getMiddleFirstPosition());

		galleryPicture.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Sends every picture URL plus the real index of the tapped picture, so the
				// full-screen viewer can open on that picture; for example, tapping the third
				// picture sends position 2.
				ArrayList<String> pics = new ArrayList<String>();
				for (GroupGoodsDetailPicture picture : pictures) {
					pics.add(picture.getImage_url());
				}
				Intent intent = new Intent(mContext, GoodsDetailPicturesActivity.class);
				intent.putStringArrayListExtra("pics", pics);
				intent.putExtra("position", screenAdapter.getRealPosition(position));
				mContext.startActivity(intent);
				GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
				activity.collect(1);
			}
		});

		galleryPicture.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Lights only the dot whose index equals the real position and resets all the
				// others, so exactly one dot is selected after each change. With three pictures
				// and real position 1, the middle dot is lit.
				int curPos = screenAdapter.getRealPosition(position);
				int childCount = llPoint.getChildCount();
				for (int index = 0; index < childCount; index++) {
					ImageView iv = (ImageView) llPoint.getChildAt(index);
					if (curPos == index)
						iv.setImageResource(R.drawable.lmall_current_pic_select);
					else
						iv.setImageResource(R.drawable.lmall_current_pic_unselect);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		// fstatus drives both the countdown wording and the centre badge. The countdown starts
		// only when show_time is 1, and statuses other than 1, 3 and 4 leave the badge invisible.
		int groupstatus = goodsDetail.getGroupbuy().getFstatus();
		if (goodsDetail.getGroupbuy().getShow_time() ==1) {
			setLaveTime(view,groupstatus);
		}
		
		// 中间图标状态 1:已经抢完 3:即将开团 4:已结束
		if (groupstatus == 1) {
			status_img.setVisibility(View.VISIBLE);
			status_img.setBackgroundResource(R.drawable.hehua_gooddetail_status_soldout);
		} else if (groupstatus == 3) {
			status_img.setVisibility(View.VISIBLE);
			status_img.setBackgroundResource(R.drawable.hehua_gooddetail_status_commingsoon);
		} else if (groupstatus == 4) {
			status_img.setVisibility(View.VISIBLE);
			status_img.setBackgroundResource(R.drawable.hehua_gooddetail_status_timeout);
		}else if (groupstatus == 10000) {
			status_img.setVisibility(View.INVISIBLE);
		} else {
			status_img.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * Builds the product and group-leader row. Texts go through setTvText, so a null or empty
	 * server value leaves the layout's own text in place.
	 */
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private View createGoodsInfoView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.hehua_goodsdetail_info, null);

		setTvText(view, R.id.tvGoodsName, goodsDetail.getGroupbuy().getGoods_name());
		setTvText(view, R.id.tvShopPrice, "￥" + goodsDetail.getGroupbuy().getMin_price());
		setTvText(view, R.id.tvYunfei, goodsDetail.getGroupbuy().getTemplate_name() );
		setTvText(view, R.id.tvhavesoldNum, "已团 "+ goodsDetail.getGroupbuy().getSold_num());
		
		MyTextView tvMarketPrice = (MyTextView) view.findViewById(R.id.tvMarketPrice);
		HehuaUtils.setTextType(mContext, tvMarketPrice);
		tvMarketPrice.setText("淘宝价 ￥" + goodsDetail.getGroupbuy().getOrginal_price());
		
		RoundImageView ivUserIcon = (RoundImageView) view.findViewById(R.id.ivUserIcon);
		ImageManager.displayUserHeadImg(goodsDetail.getGeekinfo().getGeek_logo(), ivUserIcon);
	    
		
		ImageView showtaobaotag = (ImageView) view.findViewById(R.id.show_tmall_tag_info);
		// Loads the shop-source tag image from getProcedure only when goods_from parses to a
		// positive int. Otherwise the tag is set to GONE and takes no space.
		if(goodsDetail.getGoodsinfo() != null && HehuaUtils.toInt(goodsDetail.getGoodsinfo().getGoods_from()) > 0 ){
		    ImageLoader.getInstance().displayImage(goodsDetail.getGroupbuy().getProcedure(), showtaobaotag,tmalloptions); 
			showtaobaotag.setVisibility(View.VISIBLE);
		}else{
			showtaobaotag.setVisibility(View.GONE);
		}
		ivUserIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the leader's personal page by uid and reports the tap through the
				// activity.
				String uid = goodsDetail.getGeekinfo().getUid();
				MallLauncher.intentJumpGeRen(mContext, uid, 7);
				GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
				activity.collect(6);
				
			}
		});
		setTvText(view, R.id.tvGeekName, goodsDetail.getGeekinfo().getGeek_name());
		
		setTvText(view, R.id.tvGeekLeveName, goodsDetail.getGeekinfo().getLv_name());
		
		final TagFlowLayout geeklevel_taglayout = (TagFlowLayout) view.findViewById(R.id.geeklevel_taglayout);
		// Level icons are shown only when the leader has a non-empty icon list; each icon URL is
		// inflated into its own ImageView inside the flow layout.
		if (goodsDetail.getGeekinfo() != null && goodsDetail.getGeekinfo().getLeveliconList() != null && goodsDetail.getGeekinfo().getLeveliconList().size() > 0) {
			geeklevel_taglayout.setAdapter(new TagAdapter<String>(goodsDetail.getGeekinfo().getLeveliconList()) {

				@Override
				public View getView(FlowLayout parent, int position, String t) {
					ImageView item = (ImageView) mInflater.inflate(R.layout.hehua_goodsdetail_geek_levelimg, geeklevel_taglayout, false);
					ImageManager.displayUserHeadImg(t, item);
					return item;
				}
			});
		}

		

		if (goodsDetail.getGeekinfo().getAuth_name() == null || goodsDetail.getGeekinfo().getAuth_name().equals("")) {
			((TextView) view.findViewById(R.id.tvGeekName)).setCompoundDrawables(null, null, null, null);

			setTvText(view, R.id.tvGeekAuthName, "");
		} else {
			// setCompoundDrawables draws a drawable at its current bounds, so the badge is first
			// sized to 13 dp square. The leading space added to the text separates the badge from
			// the name.
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.hehua_rz);
			int pd = Tools.dip2px(mContext, 13.0F);
			drawable.setBounds(0, 0, pd, pd);
			((TextView) view.findViewById(R.id.tvGeekAuthName)).setCompoundDrawables(drawable, null, null, null);
			setTvText(view, R.id.tvGeekAuthName, " " + goodsDetail.getGeekinfo().getAuth_name());
			HehuaUtils.setTextType(mContext, (TextView) view.findViewById(R.id.tvGeekAuthName));
		}

		setTvText(view, R.id.tvGoodsServer, goodsDetail.getGroupbuy().getServer());

		GridView gvAttr = (GridView) view.findViewById(R.id.gvAttr);
		// Fills the attribute grid from the group-buy info config and always makes it visible.
		GvAttrAdapter gvAttrAdapter = new GvAttrAdapter(mContext, goodsDetail.getGroupbuy().getInfoConfig());
		gvAttr.setAdapter(gvAttrAdapter);

		gvAttr.setVisibility(View.VISIBLE);

		

		TextView tvGeekDesc = (TextView) view.findViewById(R.id.tvGeekDesc);
		HehuaUtils.setTextType(mContext, tvGeekDesc);
		// The content is converted from full-width to half-width characters before it is parsed as
		// HTML. getContent must not return null, because ToDBC calls toCharArray on it.
		tvGeekDesc.setText(Html.fromHtml(ToDBC(goodsDetail.getGroupbuy().getContent())));

		RelativeLayout rl_detail_contact = (RelativeLayout) view.findViewById(R.id.rl_detail_contact);

		ivRelation = (Button) view.findViewById(R.id.v_relation);
		HehuaUtils.setTextType(mContext, ivRelation);

		ivContact = (Button) view.findViewById(R.id.v_contact);
		HehuaUtils.setTextType(mContext, ivContact);
		// The leader's uid must not be null, because equals is called on it. When it matches the
		// logged-in user, the whole contact and follow row is hidden.
		final String fuid = goodsDetail.getGeekinfo().getUid();
		if (fuid.equals(Login.getUid(mContext))) {
			rl_detail_contact.setVisibility(View.GONE);
		}

		// An isFollow value of 1 shows a disabled, gray "followed" button; any other value shows
		// the follow label in the layout's default style.
		if (1 == goodsDetail.getGeekinfo().getIsFollow()) {
			ivRelation.setText("已关注");
			ivRelation.setEnabled(false);
			ivRelation.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
			ivRelation.setBackgroundResource(R.drawable.hehua_goodsdetail_focus_normal);
		} else {
			ivRelation.setText("关注团长");
		}

		ivRelation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A request is sent only while the model says the user does not follow the leader.
				// On success the model flips to 1 and the button is disabled, so a second tap
				// sends nothing.
				if (goodsDetail.getGeekinfo().getIsFollow() == 0) {
					userRelation(fuid, new HehuaRequestlListener() {

						@Override
						public void RequestSuccess(String str) {
							goodsDetail.getGeekinfo().setIsFollow(1);
							ivRelation.setText("已关注");
							ivRelation.setTextColor(mContext.getResources().getColor(R.color.detail_gray));
							ivRelation.setEnabled(false);
							ivRelation.setBackgroundResource(R.drawable.hehua_goodsdetail_focus_normal);
							notifyDataSetChanged();
							GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
							activity.collect(5);
							HehuaGather.collectRelation((GroupGoodsDetailActivity)mContext, 1);
						}

						@Override
						public void RequestFailed(String str) {
						}

						@Override
						public void LoginTimeout(String str) {
							// A login timeout sends the user to the login screen; a plain failure
							// does nothing.
							MallLauncher.intentActTop(mContext, LoginActivity.class);
						}
					});
				}
			}
		});
		
		ivContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens private messaging with the leader, passing the leader's uid and name.
				MallLauncher.intentJumpSecretSmsActivity(mContext, goodsDetail.getGeekinfo().getUid(), goodsDetail.getGeekinfo().getGeek_name());
			}
		});
		

		return view;
	}
	
    /**
     * Shows the time left for the group buy. getTime is in seconds and is turned into milliseconds
     * for CountDownTimer, which refreshes the text every 1000 ms. For example, a getTime of 90
     * gives a 90000 ms timer whose first text is formatted from 90 seconds. Status 3 uses the
     * "until start" wording; every other status uses the "until end" wording.
     */
    private void setLaveTime(View view,final int status) {
    	final TextView laveTimeTv =(TextView) view.findViewById(R.id.tvLaveTime);
    	HehuaUtils.setTextType(mContext, laveTimeTv);
		laveTimeTv.setVisibility(View.VISIBLE);
    	final long lave_time = goodsDetail.getGroupbuy().getTime()*1000L;
    	String modDate = HehuaUtils.countLaveTime(lave_time/1000L);
    	if (status == 2) {
    		laveTimeTv.setText("离团购结束仅剩"+modDate);
		}else if (status == 3) {
			laveTimeTv.setText("离团购开始仅剩"+modDate);
		}else {
			laveTimeTv.setText("离团购结束仅剩"+modDate);
		}
    	   // The timer is created and started only on the first call. Later calls only set the
    	   // initial text, and the running timer keeps writing to the TextView it captured.
    	   if (countDownTimer == null) {
   		     countDownTimer = new CountDownTimer(lave_time, 1000L) {
   			@Override
   			public void onTick(long millisUntilFinished) {
   				      String modDate = HehuaUtils.countLaveTime(millisUntilFinished/1000L);
   				    	if (status == 2) {
   				    		laveTimeTv.setText("离团购结束仅剩"+modDate);
   						}else if (status == 3) {
   							laveTimeTv.setText("离团购开始仅剩"+modDate);
   						}else {
   							laveTimeTv.setText("离团购结束仅剩"+modDate);
   						}
   			}
   			
   			@Override
   			public void onFinish() {
   				// Broadcasts the refresh action once, when the countdown reaches zero.
   				mContext.sendBroadcast(new Intent("android.intent.action.GoodsDetailTimeEnd.REFRESH"));
   			}
   		}; 
   		countDownTimer.start(); 
    	   }

	}

	/**
	 * Builds the supplier, address, delivery time, express, review, grass and praise sections.
	 * Each of the first four is shown only when its bean is not null. The praise views are stored
	 * in fields so that updateAddPraiseList can change them later.
	 */
	private View createInfoParamsView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.hehua_goodsdetail_params, null);
		RelativeLayout serveRl = (RelativeLayout) view.findViewById(R.id.supplier_param_rl);
		TextView supplier_item_title =(TextView) view.findViewById(R.id.supplier_item_title);
		HehuaUtils.setTextType(mContext, supplier_item_title);
		
		TextView supplier_item_param =(TextView) view.findViewById(R.id.supplier_item_param);
		HehuaUtils.setTextType(mContext, supplier_item_param);
		
		TextView supplier_item_name =(TextView) view.findViewById(R.id.supplier_item_name);
		HehuaUtils.setTextType(mContext, supplier_item_name);
		supplier_item_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		supplier_item_name.getPaint().setAntiAlias(true);//抗锯齿
		
		RelativeLayout address_param_rl = (RelativeLayout) view.findViewById(R.id.address_param_rl);
		TextView address_item_title =(TextView) view.findViewById(R.id.address_item_title);
		HehuaUtils.setTextType(mContext, address_item_title);
		
		TextView address_item_param =(TextView) view.findViewById(R.id.address_item_param);
		HehuaUtils.setTextType(mContext, address_item_param);
		
		RelativeLayout timeRl = (RelativeLayout) view.findViewById(R.id.time_param_rl);
		TextView time_item_title =(TextView) view.findViewById(R.id.time_item_title);
		HehuaUtils.setTextType(mContext, time_item_title);
		
		TextView time_item_param =(TextView) view.findViewById(R.id.time_item_param);
		HehuaUtils.setTextType(mContext, time_item_param);
		
		RelativeLayout expressRl = (RelativeLayout) view.findViewById(R.id.express_param_rl);
		TextView express_item_title =(TextView) view.findViewById(R.id.express_item_title);
		HehuaUtils.setTextType(mContext, express_item_title);
		
		TextView express_item_param =(TextView) view.findViewById(R.id.express_item_param);
		HehuaUtils.setTextType(mContext, express_item_param);
		
		LinearLayout showEvalLayout =(LinearLayout) view.findViewById(R.id.ll_eval); 
		               
		TextView tv_evaltitle =(TextView) view.findViewById(R.id.tv_evaltitle);
		HehuaUtils.setTextType(mContext, tv_evaltitle);
		
		TextView tv_evalnum =(TextView) view.findViewById(R.id.tv_evalnum); 
		HehuaUtils.setTextType(mContext, tv_evalnum);
		
		TextView tv_evalname =(TextView) view.findViewById(R.id.tv_evalname);
		HehuaUtils.setTextType(mContext, tv_evalname);
		
		TextView tv_evaltime =(TextView) view.findViewById(R.id.tv_evaltime);
		HehuaUtils.setTextType(mContext, tv_evaltime);
		
		TextView tv_evalcontent =(TextView) view.findViewById(R.id.tv_evalcontent);
		HehuaUtils.setTextType(mContext, tv_evalcontent);
		
		TextView tvLookUpAll = (TextView) view.findViewById(R.id.tvLookUpAll);
		HehuaUtils.setTextType(mContext, tvLookUpAll);
		
		LinearLayout showExprLayout =(LinearLayout) view.findViewById(R.id.ll_expr); 
		
		TextView tv_expltitle =(TextView) view.findViewById(R.id.tv_expltitle);
		HehuaUtils.setTextType(mContext, tv_expltitle);
		
		TextView tv_explnum =(TextView) view.findViewById(R.id.tv_explnum); 
		HehuaUtils.setTextType(mContext, tv_explnum);
		
		TextView tv_explname =(TextView) view.findViewById(R.id.tv_explname);
		HehuaUtils.setTextType(mContext, tv_explname);
		
		TextView tv_expltime =(TextView) view.findViewById(R.id.tv_expltime);
		HehuaUtils.setTextType(mContext, tv_expltime);
		
		TextView tv_explcontent =(TextView) view.findViewById(R.id.tv_explcontent);
		HehuaUtils.setTextType(mContext, tv_explcontent);
		
		TextView tvexplLookUpAll = (TextView) view.findViewById(R.id.tvexplLookUpAll);
		HehuaUtils.setTextType(mContext, tvexplLookUpAll);
		
		tv_praisetitle =(TextView) view.findViewById(R.id.tv_praisetitle);
		HehuaUtils.setTextType(mContext, tv_praisetitle);
		
		ll_likeicon = (LinearLayout) view.findViewById(R.id.ll_likeicon);
		
		likenum_titleText = (TextView) view.findViewById(R.id.likenum_titleText);
		flow_layout =(TagFlowLayout) view.findViewById(R.id.gvPraise);

		// Everything below depends on the group-buy bean; without it, every section keeps the
		// layout's default visibility.
		if (goodsDetail != null && goodsDetail.getGroupbuy() != null) {
			final DetailSupplier itemSupplier  = goodsDetail.getGroupbuy().getSupplier();
			final Delivery_Time itemTime = goodsDetail.getGroupbuy().getDelivery_Time();
			final DetailExpress itemExpress = goodsDetail.getGroupbuy().getDetailExpress();
			final DetailAddress itemAddress = goodsDetail.getGroupbuy().getAddress();
			final GroupDetailEvalinfo itemEvalinfo =goodsDetail.getmEvalinfoBean();
			final GroupDetaiGrassinfo itemGrassinfo =goodsDetail.getmGrassinfoBean();
			final GroupDetaiPraiseinfo itemPraiseinfo =goodsDetail.getmDetaiPraiseinfo();
			
				if (itemSupplier != null) {
					serveRl.setVisibility(View.VISIBLE);
					supplier_item_title.setText(itemSupplier.getTitle());
					supplier_item_name.setText(itemSupplier.getInfo());
					supplier_item_name.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MallLauncher.intentJumpGroupGoodsReputation(mContext, 3, goodsDetail.getGroupbuy().getStore_id(),itemSupplier.getInfo());
							
						}
					});
					// A show_tag of "0" hides the badge with INVISIBLE, so it keeps its space.
					// Otherwise a type of "1" picks the seller badge and any other type picks the
					// geek badge, and tapping the badge opens a dialog with the supplier content.
					// getShow_tag and getType must not return null.
					if (itemSupplier.getShow_tag().equals("0")) {
						supplier_item_param.setVisibility(View.INVISIBLE);
						
					}else {
						supplier_item_param.setVisibility(View.VISIBLE);
						if (itemSupplier.getType().equals("1")) {
							supplier_item_param.setBackgroundResource(R.drawable.hehua_gooddetail_authseller_icon);
						}else {
							supplier_item_param.setBackgroundResource(R.drawable.hehua_gooddetail_authgeek_icon);
						}
						supplier_item_param.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GroupDetailSupplierDialog createDialog = new GroupDetailSupplierDialog(mContext,itemSupplier.getContent());
								createDialog.show();
								
							}
						});
						
						
					}
				} else {
					serveRl.setVisibility(View.GONE);
				}
				

				if (itemAddress != null) {
					address_param_rl.setVisibility(View.VISIBLE);
					address_item_title.setText(itemAddress.getTitle());
					address_item_param.setText(itemAddress.getInfo());
				} else {
					address_param_rl.setVisibility(View.GONE);
				}
				
				if (itemTime != null) {
					timeRl.setVisibility(View.VISIBLE);
					time_item_title.setText(itemTime.getTitle());
					time_item_param.setText(itemTime.getInfo());
				} else {
					timeRl.setVisibility(View.GONE);
				}
				
				if (itemExpress != null) {
					expressRl.setVisibility(View.VISIBLE);
					express_item_title.setText(itemExpress.getTitle());
					express_item_param.setText(itemExpress.getInfo());
				} else {
					expressRl.setVisibility(View.GONE);
				}
				
				// The review and grass blocks require non-null beans, because getIs_show is called
				// on them directly. They are shown only when is_show is 1, and the count is
				// wrapped in parentheses, so 12 becomes "(12)".
				if (itemEvalinfo.getIs_show()==1) {
					showEvalLayout.setVisibility(View.VISIBLE);
					tv_evaltitle.setText(itemEvalinfo.getTitle());
					tv_evalnum.setText("("+itemEvalinfo.getNum()+")");
					tv_evalname.setText(itemEvalinfo.getNickname());
					tv_evaltime.setText(itemEvalinfo.getAdd_time());
					tv_evalcontent.setText(ToDBC(itemEvalinfo.getContent()));
					

					tvLookUpAll.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MallLauncher.intentJumpGroupGoodsReputation(mContext, 1, goodsDetail.getGroupbuy().getGoods_id());
							GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
							activity.collect(11);
						}
					});
					
				} else {
					showEvalLayout.setVisibility(View.GONE);
				}
				if (itemGrassinfo.getIs_show()==1) {
					showExprLayout.setVisibility(View.VISIBLE);
					tv_expltitle.setText(itemGrassinfo.getTitle());
					tv_explnum.setText("("+itemGrassinfo.getNum()+")");
					tv_explname.setText(itemGrassinfo.getNickname());
					tv_expltime.setText(itemGrassinfo.getAdd_time());
					tv_explcontent.setText(ToDBC(itemGrassinfo.getContent()));
					tvexplLookUpAll.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MallLauncher.intent2GroupGrassinfoListActivity(mContext, goodsDetail.getGroupbuy().getGroup_id());
							GroupGoodsDetailActivity activity = (GroupGoodsDetailActivity) mContext;
							activity.collect(11);
						}
					});
				}else {
					showExprLayout.setVisibility(View.GONE);
				}

				

				// Caps the avatars at the first six entries, so a list of nine fills fillinList
				// with entries 0 to 5. An empty or null list leaves fillinList as it was.
				if (goodsDetail.getmDetaiPraiseinfo().getList() != null && goodsDetail.getmDetaiPraiseinfo().getList().size() > 0) {
					fillinList.clear();
					if (goodsDetail.getmDetaiPraiseinfo().getList().size() >6) {
						ArrayList<PraiseBean> tmpArrayList = new ArrayList<PraiseBean>();
						for (int i = 0; i < 6 ; i++) {
							tmpArrayList.add(goodsDetail.getmDetaiPraiseinfo().getList().get(i));
						}
						fillinList.addAll(tmpArrayList);
					}else {
						fillinList.addAll(goodsDetail.getmDetaiPraiseinfo().getList());
					}
				
				}
					
			// Each avatar is inflated from a layout into the flow layout and opens that user's
			// page when tapped. A null entry gets an avatar with no image and no click action.
			mPraiseAdapter =new TagAdapter<PraiseBean>(fillinList) {
				@Override
				public View getView(FlowLayout parent, int position, final PraiseBean t) {
					RoundImageView item = (RoundImageView) mInflater.inflate(R.layout.hehua_goodsdetailitem_praise, flow_layout, false);
					if (t != null) {
						ImageManager.displayUserHeadImg(t.getFace(), item);
						
						item.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							MallLauncher.intentJumpGeRen(mContext,  t.getUid(), 10);
								
							}
						});
						
						
					}
					return item;
				}
			};
				if (itemPraiseinfo != null) {
					// A positive count shows the avatars. The numeric label appears only above
					// six, and counts over 999 read "999+"; for example, 1200 shows "999+" and 45
					// shows "45". A count of zero hides the avatars and shows an invitation title
					// instead.
					if (itemPraiseinfo.getNum() > 0) {
						ll_likeicon.setVisibility(View.VISIBLE);
						flow_layout.setAdapter(mPraiseAdapter);
						if (itemPraiseinfo.getNum() <= 6) {
							likenum_titleText.setVisibility(View.GONE);
						}else {
							try {
							if (HehuaUtils.toInt(itemPraiseinfo.getNum()) >999) {
								likenum_titleText.setText("999+");
							}else {
								likenum_titleText.setText(itemPraiseinfo.getNum()+"");
							}
							  } catch (Exception e) {
								likenum_titleText.setText("");
							}
							likenum_titleText.setVisibility(View.VISIBLE);
						}
						likenum_titleText.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MallLauncher.intentMorePraiseActivity(mContext, goodsDetail.getGroupbuy().getGroup_geek_id()+"");
								
							}
						});
						
					}else {
						tv_praisetitle.setText("快来打赏一个赞给我呗");
						ll_likeicon.setVisibility(View.GONE);
					}
					
					
				}
				
		     }
		return view;
	}
	private void setPraseListUI(TagFlowLayout flow_layout,ArrayList<PraiseBean> list) {
		if (flow_layout != null && list != null) {
		if (list.size() > 6) {
			for (int i = 0; i < 6; i++) {
				RoundImageView item = new RoundImageView(mContext);
				item.setLayoutParams(new ViewGroup.LayoutParams(140, 140));
				final PraiseBean itemdata = list.get(i);
				ImageManager.displayUserHeadImg(itemdata.getFace(), item);
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext,  itemdata.getUid(), 10);
						
					}
				});
				flow_layout.addView(item);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				RoundImageView item = new RoundImageView(mContext);
				item.setLayoutParams(new ViewGroup.LayoutParams(140, 140));
				final PraiseBean itemdata = list.get(i);
				ImageManager.displayUserHeadImg(itemdata.getFace(), item);
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext,  itemdata.getUid(), 10);
						
					}
				});
				flow_layout.addView(item);
			}
		}
		
	}
	}

	private void listenerSoftInput(View view) {
		final View activityRootView = view.findViewById(R.id.lay_discuss);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
					etAddComment.requestFocus();
					if (!TextUtils.isEmpty(LvDiscussAdapter.reply_who)) {
						etAddComment.setHint(LvDiscussAdapter.reply_who);
					}
				}
			}
		});
	}

	/**
	 * Fixed-height footer row sized from goodsdetail_drag_height; it carries no data.
	 */
	private View createGoodsDragView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.hehua_goodsdetail_drag, null);
		int h = mContext.getResources().getDimensionPixelSize(R.dimen.goodsdetail_drag_height);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		return view;
	}
	
	/**
	 * Adds the logged-in user as the first praise entry, with only uid and face set, and marks the
	 * group buy as liked. It then rebuilds the six-avatar list from the updated list. The praise
	 * widgets are touched only when the parameters row has been built, because those fields are
	 * null before that.
	 */
	private void updateAddPraiseList() {
		String uid = Login.getUid(mContext);
		String face = Login.getFace(mContext);
		PraiseBean bean = new PraiseBean(uid, null, null, null, face, null);
		ArrayList<PraiseBean> listPraise = goodsDetail.getmDetaiPraiseinfo().getList();
		// A null server list is replaced by a new list, which is stored back on the praise bean
		// below.
		if (listPraise == null) {
			listPraise = new ArrayList<PraiseBean>();
		}
		listPraise.add(0, bean);
		goodsDetail.getGroupbuy().setIs_like(1);
		goodsDetail.getmDetaiPraiseinfo().setList(listPraise);
		
		if (ll_likeicon != null) ll_likeicon.setVisibility(View.VISIBLE);
		
		if (goodsDetail.getmDetaiPraiseinfo().getList() != null && goodsDetail.getmDetaiPraiseinfo().getList().size() > 0) {
			fillinList.clear();
			if (goodsDetail.getmDetaiPraiseinfo().getList().size() >6) {
				ArrayList<PraiseBean> tmpArrayList = new ArrayList<PraiseBean>();
				for (int i = 0; i < 6 ; i++) {
					tmpArrayList.add(goodsDetail.getmDetaiPraiseinfo().getList().get(i));
				}
				fillinList.addAll(tmpArrayList);
			}else {
				fillinList.addAll(goodsDetail.getmDetaiPraiseinfo().getList());
			}
		
		}
	
	   // A new TagAdapter is created over the same fillinList and set below, so the flow layout
	   // redraws from the refilled list.
	   mPraiseAdapter =new TagAdapter<PraiseBean>(fillinList) {
		@Override
		public View getView(FlowLayout parent, int position, final PraiseBean t) {
			RoundImageView item = (RoundImageView) mInflater.inflate(R.layout.hehua_goodsdetailitem_praise, flow_layout, false);
			if (t != null) {
				ImageManager.displayUserHeadImg(t.getFace(), item);
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					MallLauncher.intentJumpGeRen(mContext,  t.getUid(), 10);
						
					}
				});
				
			}
			return item;
		}
	};
	
		// getList cannot be null here, because it was set above. The server count itself is not
		// changed, so the label uses getNum()+1. For example, a num of 6 becomes 7 and shows "7";
		// 999 becomes 1000 and shows "999+"; 3 becomes 4 and the label is hidden.
		if (flow_layout != null  &&  goodsDetail.getmDetaiPraiseinfo().getList().size() > 0) {
			flow_layout.setAdapter(mPraiseAdapter);
			   
		tv_praisetitle.setText(goodsDetail.getmDetaiPraiseinfo().getTitle());
		
		if (goodsDetail.getmDetaiPraiseinfo().getNum()+1 <= 6) {
			likenum_titleText.setVisibility(View.GONE);
		}else {
		try {
			 if ((goodsDetail.getmDetaiPraiseinfo().getNum()+1) >999) {
				likenum_titleText.setText("999+");
			}else {
				likenum_titleText.setText((goodsDetail.getmDetaiPraiseinfo().getNum()+1)+"");
			}
			  } catch (Exception e) {
				likenum_titleText.setText("");
			}
			
		likenum_titleText.setVisibility(View.VISIBLE);
		likenum_titleText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallLauncher.intentMorePraiseActivity(mContext, goodsDetail.getGroupbuy().getGroup_geek_id()+"");
				
			}
		});
	  }
		}
	}

	/**
	 * Runs the follow request on a pool thread and casts the context to Activity. Any exception
	 * thrown by the call is printed and not passed on.
	 */
	private void userRelation(final String fuid, final HehuaRequestlListener mRequestlListener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					RespHomeNetManager.getUserRelationCallBack((Activity) mContext, fuid, mRequestlListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the text only when the view exists and the text is non-empty. Otherwise the view is
	 * left untouched, and setTextType is not called on it.
	 */
	private void setTvText(View view, int viewId, String text) {
		TextView txtView = (TextView) view.findViewById(viewId);
		if (txtView != null && !TextUtils.isEmpty(text)) {
			HehuaUtils.setTextType(mContext,txtView);
			txtView.setText(text);
		}
	}

	/**
	 * Converts full-width characters to half-width. The ideographic space U+3000 (12288) becomes
	 * an ASCII space, and U+FF01 to U+FF5E (65281 to 65374) are shifted down by 65248 into ASCII
	 * 33 to 126. For example, the full-width "Ａ" (65313) becomes "A" (65). Other characters pass
	 * through unchanged. The input must not be null, because toCharArray is called on it.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	/**
	 * Public trigger for a like. It posts CHANGE_PRAISE so that the list update and the activity
	 * report run on the Handler's thread, which makes it callable from any thread.
	 */
	public void doLike() {
		mUiHandler.sendEmptyMessage(CHANGE_PRAISE);
	}
}
