/*
 * Shows one post's detail page as list rows: an author header at position 0, the cover image and
 * title at 1, then one row per content item (text or image), an optional tag row, and one row per
 * product. getCount works out the row count from the bean's lists and resets fixedItemSize, and
 * getItemViewType and getView use that field to turn a position into a row type and a list index.
 * getView inflates a layout for each row type once, keeps its views in a ViewHolder, and fills
 * them from the shared detailBean on each bind. A follow click sends a request on a background
 * pool; on success the bean's follow flag is set and the list is refreshed.
 */
package com.lanravo.hehua.pushseed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.action.HehuaRequestlListener;
import com.dalrolor.bean.seedgrass.HehuaSeedGrassTagBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;
import com.lanravo.hehua.view.MyTextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewGrowGrassDetailTopAdapter extends BaseAdapter
{
	/**
	 * A cached pool runs the follow requests from userRelation, so the network call does not block
	 * the UI thread.
	 */
	public ExecutorService executorService = Executors
			.newCachedThreadPool();;

	/** 上下文 */
	private Context mContext;
	private String gardener_id;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Product and content images use a product placeholder and are cached on disk only, not in
	 * memory.
	 */
	private DisplayImageOptions options;
	/**
	 * A corner radius of 1000 is far larger than any avatar's half-width, so the
	 * RoundedBitmapDisplayer draws the head image as a circle.
	 */
	private DisplayImageOptions optionsHead;
	private ExperienceDetailsBean detailBean;
	private ApplyFertilizer fertilizer;

	private static final int TYPE_0 = 0;// 用户头像部分
	private static final int TYPE_1 = 1;// 封面图片
	private static final int TYPE_2 = 2;// 图片 文字
	private static final int TYPE_3 = 3;// 用户标签
	private static final int TYPE_4 = 4;// 商品
	private static final int TYPE_5 = 5;

	/**
	 * Counts the fixed rows that are not content or products: 3 with a tag row, 2 without.
	 * getCount writes it and the other methods read it, so a position lookup relies on getCount
	 * having run first, as ListView does before it binds rows.
	 */
	private int fixedItemSize = 3;

	/**
	 * The bean reference is kept, not copied, so setting the follow flag later changes the
	 * caller's object too.
	 */
	public NewGrowGrassDetailTopAdapter(Context mContext,
			ExperienceDetailsBean detailBean, String gardener_id)
	{
		super();
		this.mContext = mContext;
		this.gardener_id = gardener_id;
		mInflater = LayoutInflater.from(mContext);
		this.detailBean = detailBean;
		imageLoader = ImageLoader.getInstance();
		initOption();
	}

	public ExperienceDetailsBean getdetailBean()
	{
		return detailBean;
	}

	/** 初始化图片显示配置，头像显示为圆形 */
	private void initOption()
	{
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product_small)
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();
		optionsHead = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.displayer(new RoundedBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();
	}

	/**
	 * With tags, 4 content items and 2 products, the count is 3 + 4 + 2 = 9. If the tag list is
	 * null or empty, the same data gives 2 + 4 + 2 = 8.
	 */
	@Override
	public int getCount()
	{
		// 固定行：用户信息、封面标题、标签（无标签时减一）
		fixedItemSize = 3;

		// A null or empty tag list removes the tag row from the count.
		if (null == detailBean.getReclist()
				|| detailBean.getReclist().size() == 0)
		{
			fixedItemSize--;
			
		}

		int contentList = 0;
		if (null != detailBean.getContent()
				&& detailBean.getContent().size() != 0)
		{
			contentList = detailBean.getContent().size();
		}

		int goodsList = 0;
		if (null != detailBean.getGoods()
				&& detailBean.getGoods().size() != 0)
		{
			goodsList = detailBean.getGoods().size();
		}

		return fixedItemSize + contentList + goodsList;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 5;
	}

	/**
	 * With tags, 4 content items and 2 products: 0 is the header, 1 is the cover, 2 to 5 are
	 * content, 6 is the tag row, and 7 and 8 are products.
	 */
	@Override
	public int getItemViewType(int position)
	{
		// This default is always replaced, because every branch below assigns a type.
		int type = TYPE_1;
		
		if(position == 0){
			type = TYPE_0;
		}
		else if (position == 1)
		{
			type = TYPE_1;
		}
		else
		{
			
			// Content rows always start at position 2, with or without the tag row. With 4
			// content items, positions 2 to 5 qualify.
			if (getContentList() > 0
					&& (position >= 2)
					&& (position < getContentList() + 2))
			{
				type = TYPE_2;
			}
			else{
				// The tag row comes right after the last content row. With tags and 4 content
				// items the index is 3 - 1 + 4 = 6. Without tags the same sum gives 5, which is a
				// content position already handled above. So every later position falls through to
				// products, as it should when there is no tag row.
				if(position == (fixedItemSize -1 + getContentList())){
					type = TYPE_3;
				}
				else{
					type = TYPE_4;
				}
			}
				
			
		}
			

		return type;
	}

	/**
	 * Gives 0 for a null or empty content list, the same as the count in getCount, so both agree
	 * on where the content rows end.
	 */
	private int getContentList()
	{
		int contentList = 0;
		if (null != detailBean.getContent()
				&& detailBean.getContent().size() != 0)
		{
			contentList = detailBean.getContent().size();
		}
		return contentList;
	}

	private int getGoodsList()
	{
		int goodsList = 0;
		if (null != detailBean.getGoods() && detailBean.getGoods().size() != 0)
		{
			goodsList = detailBean.getGoods().size();
		}
		return goodsList;
	}

	/**
	 * A recycled convertView is reused without checking its layout. This works because ListView
	 * passes back only views of the same type that getItemViewType reports for this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		int type = getItemViewType(position);

		ViewHolder holder = null;
		if (null == convertView)
		{
			holder = new ViewHolder();

			
			if (type == TYPE_0)
			{

				convertView = mInflater.inflate(
						R.layout.grow_grass_detail_top_user_head, null);
				holder.iv_face = (ImageView) convertView
						.findViewById(R.id.iv_face);
				holder.iv_auth_name = (ImageView) convertView
						.findViewById(R.id.iv_auth_name);
				holder.iv_follow = (ImageView) convertView
						.findViewById(R.id.iv_follow);

				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.tv_auth_name = (TextView) convertView
						.findViewById(R.id.tv_auth_name);
				holder.tv_createtime = (TextView) convertView
						.findViewById(R.id.tv_createtime);
				holder.office_show_ll = (LinearLayout) convertView
						.findViewById(R.id.office_show_ll);
				holder.tv_offical_show = (TextView) convertView
						.findViewById(R.id.tv_offical_show);
						
				HehuaUtils.setTextType(mContext, holder.tv_nickname);
				HehuaUtils.setTextType(mContext, holder.tv_auth_name);
				HehuaUtils.setTextType(mContext, holder.tv_createtime);
				HehuaUtils.setTextType(mContext, holder.tv_offical_show);
			}
			else if(type == TYPE_1){
				convertView = mInflater.inflate(
						R.layout.grow_grass_detail_cover_img, null);
				holder.iv_item_cover_img = (ImageView) convertView
						.findViewById(R.id.item_cover_img_iv);
						
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
						
				HehuaUtils.setTextType(mContext, holder.tv_title);
				
			}
			else if (type == TYPE_2)
			{

				convertView = mInflater.inflate(
						R.layout.grow_grass_detail_top_item_text_img, null);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.iv_item_img = (ImageView) convertView
						.findViewById(R.id.item_img_iv);
						
				HehuaUtils.setTextType(mContext, holder.item_text);
			}

			else if (type == TYPE_3)
			{
				convertView = mInflater.inflate(
						R.layout.grow_grass_detail_bottom_user_label, null);
				holder.layout_flow = (FlowLayout) convertView
						.findViewById(R.id.layout_flow);
			}
			// 商品显示
			else if (type == TYPE_4)
			{
				convertView = mInflater.inflate(
						R.layout.experiencedetail_goods_item, null);
				holder.ivgoods_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.tv_goodstitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_orginal_price = (MyTextView) convertView
						.findViewById(R.id.tv_orginal_price);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);

				HehuaUtils.setTextType(mContext, holder.tv_goodstitle);
				HehuaUtils.setTextType(mContext, holder.tv_price);
				HehuaUtils.setTextType(mContext, holder.tv_orginal_price);
				HehuaUtils.setTextType(mContext, holder.tv_comment);
			}

			// The holder goes on the row view so a recycled row can skip findViewById.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == TYPE_0)
		{
			// The image view's tag holds the last URL it loaded. A rebind with the same URL, such
			// as after notifyDataSetChanged, does not start another load or flash the placeholder.
			if (!TextUtils.isEmpty(detailBean.getFace())
					&& !detailBean.getFace().equals(holder.iv_face.getTag()))
			{
				holder.iv_face.setTag(detailBean.getFace());
				ImageLoader.getInstance().displayImage(detailBean.getFace(),
						holder.iv_face, optionsHead);
			}
			
			if(TextUtils.isEmpty(detailBean.getWarmth_points())){
				holder.iv_auth_name.setVisibility(View.GONE);
				holder.tv_auth_name.setText("");
			}
			else{
				holder.iv_auth_name.setVisibility(View.VISIBLE);
				holder.tv_auth_name.setText(detailBean.getWarmth_points());
			}
			
			if(TextUtils.isEmpty(detailBean.getOfficial_like_text())){
				holder.office_show_ll.setVisibility(View.GONE);
			}
			else{
				holder.office_show_ll.setVisibility(View.VISIBLE);
				holder.tv_offical_show.setText(detailBean.getOfficial_like_text());
			}
			
			holder.tv_nickname.setText(detailBean.getNickname());
			holder.tv_createtime.setText(detailBean.getCreate_time());

			// Viewers looking at their own post get no follow button.
			if (detailBean.getUid().equals(
							Login.getUid(mContext)))
			{
				holder.iv_follow.setVisibility(View.GONE);
			}
			else
			{
				holder.iv_follow.setVisibility(View.VISIBLE);
				// An is_follow value of "1" shows the followed drawable; any other value shows the
				// unfollowed one.
				if (detailBean.getIs_follow().equals("1"))
				{
					holder.iv_follow
							.setBackgroundResource(R.drawable.hehua_pushseed_follow);
				}
				else
				{
					holder.iv_follow
							.setBackgroundResource(R.drawable.hehua_pushseed_unfollow);
				}
			}
			
			// Listeners are set again on every bind, so they always read the current detailBean.
			holder.iv_face.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					MallLauncher.intentJumpGeRen(mContext,
							detailBean.getUid(),
							14);
				}
			});

			// 关注逻辑
			holder.iv_follow.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// A click does nothing while is_follow is already "1"; only the not-followed
					// state sends a request.
					if (!detailBean.getIs_follow().equals("1"))
					{

						userRelation(detailBean
								.getUid(), new HehuaRequestlListener()
						{

							@Override
							public void RequestSuccess(String msg)
							{
								// The flag is changed locally, and notifyDataSetChanged rebinds
								// the header so the button switches to the followed drawable.
								detailBean.setIs_follow("1");
								notifyDataSetChanged();
							}

							@Override
							public void RequestFailed(String msg)
							{
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void LoginTimeout(String msg)
							{
								// A login timeout sends the user to the login screen, and the
								// follow state stays as it was.
								MallLauncher.intentActTop(mContext,
										LoginActivity.class);
							}
						});

					}
				}
			});

		}
		else if (type == TYPE_1)
		{
			// Uses the same URL-in-tag check as the avatar, here for the cover image.
			if (!TextUtils.isEmpty(detailBean.getCover())
					&& !detailBean.getCover()
							.equals(holder.iv_item_cover_img.getTag()))
			{
				holder.iv_item_cover_img.setTag(detailBean.getCover());
				ImageLoader.getInstance().displayImage(
						detailBean.getCover(), holder.iv_item_cover_img,
						options);
			}
		
			holder.tv_title.setText(detailBean.getTitle());
		}
		
		else if (type == TYPE_2)
		{
			// Maps the list position to the content index. Position 2 gives index 0.
			int posid = position - 2;

			// Only the types "str" and "img" are handled. Any other type leaves the text and image
			// views as the recycled row had them.
			if ("str".equals(detailBean.getContent().get(posid)
					.getType()))
			{
				holder.item_text.setText(detailBean.getContent()
						.get(posid).getVal());
				holder.item_text.setVisibility(View.VISIBLE);
				holder.iv_item_img.setVisibility(View.GONE);
			}
			else if ("img".equals(detailBean.getContent().get(posid)
					.getType()))
			{
				holder.item_text.setVisibility(View.GONE);
				holder.iv_item_img.setVisibility(View.VISIBLE);

				// Existing layout params are changed in place; if there are none, LinearLayout
				// params are created. In both cases the image fills the width, and getImageHeight
				// keeps the image's aspect ratio.
				ViewGroup.LayoutParams lp = holder.iv_item_img
						.getLayoutParams();
				// An exception while sizing or loading is caught and ignored, so the row keeps
				// whatever state it had reached.
				try
				{
					if (lp != null)
					{
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						lp.height = getImageHeight(
								detailBean.getContent().get(posid)
										.getHeight(),
								detailBean.getContent().get(posid).getWidth());
					}
					else
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								getImageHeight(
										detailBean.getContent().get(posid)
												.getHeight(),
										detailBean.getContent().get(posid)
												.getWidth()));
						holder.iv_item_img.setLayoutParams(params);
					}

					if (!TextUtils
							.isEmpty(detailBean.getContent()
									.get(posid).getVal())
							&& !detailBean
									.getContent().get(posid)
									.getVal()
									.equals(holder.iv_item_img.getTag()))
					{
						holder.iv_item_img.setTag(detailBean
								.getContent().get(posid)
								.getVal());
						ImageLoader
								.getInstance()
								.displayImage(
										detailBean.getContent()
												.get(posid).getVal(),
										holder.iv_item_img, options);
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		else if (type == TYPE_3)
		{
			// Fills the flow layout with tags only on its first bind; see setTagView.
			setTagView(holder.layout_flow,
					detailBean.getReclist());

		}
		else if (type == TYPE_4)
		{
			// Products come after the fixed rows and the content rows. With tags, 4 content items
			// and position 7, the index is 7 - 3 - 4 = 0. Without tags, position 6 gives 6 - 2 - 4
			// = 0.
			int posid = position - fixedItemSize
					- getContentList();
			final HehuaGrassGoods item = detailBean
					.getGoods().get(posid);
			// Product images have no URL-in-tag check, so they are reloaded on every bind.
			imageLoader.displayImage(item.getImg(),
					holder.ivgoods_img, options);
			holder.tv_goodstitle.setText(item.getTitle());
			holder.tv_price.setText("¥ " + item.getPrice());

			// Empty strings and the literal string "null" are treated as missing, so the original
			// price is hidden.
			if (item.getOrginal_price() != null
					&& !item.getOrginal_price().equals("")
					&& !item.getOrginal_price().equals("null"))
			{
				holder.tv_orginal_price.setVisibility(View.VISIBLE);
				holder.tv_orginal_price.setText("淘宝价:¥ "
						+ item.getOrginal_price());
			}
			else
			{
				holder.tv_orginal_price.setVisibility(View.GONE);
			}

			if (item.getRemark() != null && !item.getRemark().equals("")
					&& !item.getRemark().equals("null"))
			{
				holder.tv_comment.setVisibility(View.VISIBLE);
				holder.tv_comment.setText(item.getRemark());
			}
			else
			{
				holder.tv_comment.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Type "0" opens the in-app product page with the id read as an int. Type "1"
					// opens the item's URL in a web screen. Any other type makes the click do
					// nothing.
					if (item.getType().equals("0"))
					{
						MallLauncher.intentGroupGoodsDetailActivity(
								mContext,
								HehuaUtils.toInt(item.getId()),
								14);
					}
					else if (item.getType().equals("1"))
					{
						MallLauncher.intentTmallWebActivity(mContext,
								item.getUrl(), item.getTitle());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Scales the image to full screen width while keeping its aspect ratio. A 600 wide, 400 high
	 * image on a 1080 wide screen gives 1080 * 400 / 600 = 720. Multiplying before dividing keeps
	 * integer precision. A width of 0 gives WRAP_CONTENT.
	 */
	private int getImageHeight(int height, int width)
	{
		if (width == 0)
		{
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		Point pt = HehuaUtils.getScreenSize(mContext);
		int pWidth = pt.x;
		return pWidth * height / width;
	}

	/***
	 *  设置标签视图
	 */
	private void setTagView(FlowLayout layout_flow, List<HehuaSeedGrassTagBean> tag)
	{
		// A flow layout that already has children is left alone. Without this, every rebind would
		// add the tags again. It also means a changed tag list is not shown on a view that was
		// already filled.
		if(layout_flow.getChildCount() > 0){
			return;
		}
		layout_flow.setHorizontalSpacing(20);
		layout_flow.setVerticalSpacing(20);
		
		// The tag icon is added only when there is at least one tag, so an empty list adds no
		// children.
		if(tag.size() > 0){
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.hehua_pushseed_tagicon);
			layout_flow
					.addView(iv);
		}
		for (final HehuaSeedGrassTagBean bean : tag)
		{
			final TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			HehuaUtils.setTextType(mContext, tv);
			tv.setTextSize(13);
			// An opaque ARGB colour, since the alpha byte is ff.
			tv.setTextColor(0xffc2195d);

			tv.setText(bean.getName());
			
			layout_flow
					.addView(tv);

			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MallLauncher.intentJumpGrowGrassLabelList(mContext,
							bean.getId(), bean.getName());
				}
			});
		}
	}

	/**
	 * One holder exists per inflated row. Only the fields for that row's type are set; the rest
	 * stay null.
	 */
	private class ViewHolder
	{
		private ImageView iv_face;
		private ImageView iv_auth_name;
		private ImageView iv_follow;
		private ImageView iv_item_cover_img;
		private TextView tv_nickname;
		private TextView tv_auth_name;
		private TextView tv_createtime;
		private TextView tv_offical_show;

		private TextView item_text;
		private ImageView iv_item_img;
		private TextView tv_title;

		private TextView tv_author_name;
		private TextView tv_goodstitle;
		private TextView tv_price;
		private MyTextView tv_orginal_price;
		private TextView tv_comment;
		private ImageView ivgoods_img;
		private LinearLayout office_show_ll;

		private FlowLayout layout_flow;
	}

	/**
	 * The request runs on the executor, and its result reaches the caller only through the
	 * listener passed to getUserRelationCallBack. The context must be a
	 * NewGrowGrassDetailActivity; otherwise the cast fails, and the exception is caught and
	 * printed with no callback.
	 */
	private void userRelation(final String fuid,
			final HehuaRequestlListener mRequestlListener)
	{
		executorService.execute(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					HehuaResultBean<String> sData = RespHomeNetManager
							.getUserRelationCallBack(
									(NewGrowGrassDetailActivity) mContext, fuid, mRequestlListener);
					sData.getMsg();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * A one-method callback taking an int; the adapter keeps a field of this type.
	 */
	public interface ApplyFertilizer{
		void fertilizer(int zero);
	}

}
