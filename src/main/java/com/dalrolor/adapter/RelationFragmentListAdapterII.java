/*
 * Binds a list of UserDoingListBeanN group-buy entries into rows. Each row shows the goods image,
 * the user's round head image, the nickname, goods name, content, group price and sold count, plus
 * a colored top line. getView reuses a recycled row when given one and delegates all binding to
 * itemShowGroup, which looks up each child on every call. A row tap records a click event through
 * HehuaGather, then opens the group goods detail screen for the entry's gid.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.UserDoingListBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.Login;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class RelationFragmentListAdapterII extends BaseAdapter {

	private Activity context;
	private ArrayList<UserDoingListBeanN> mList;
	private ExecutorService executorService;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	private DisplayImageOptions optionsHead;

	public RelationFragmentListAdapterII(Activity activity, ArrayList<UserDoingListBeanN> mList,
			ExecutorService executorService) {
		this.context = activity;
		this.mList = mList;
		this.executorService = executorService;
		this.mInflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// Goods images use the default product drawable while loading, for an empty URL and on
		// failure. EXACTLY scales the image to the target view, and considerExifParams applies the
		// EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_product)
				.showImageForEmptyUri(R.drawable.hehua_default_product)
				.showImageOnFail(R.drawable.hehua_default_product).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		// Head images use the same settings but with the default user head drawable and rounded
		// drawing, so small heads appear circular.
		optionsHead = new DisplayImageOptions.Builder().delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head).showImageOnFail(R.drawable.default_user_head)
				.displayer(new RoundedBitmapDisplayer(1000))
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final UserDoingListBeanN mBean = this.mList.get(position);
		View _View = convertView;
		if (_View == null) {
			_View = this.mInflater.inflate(R.layout.hehua_mainlistview_item_ii, null);
		}

		itemShowGroup(_View, mBean, position);

		return _View;
	}

	private void itemShowGroup(View view, final UserDoingListBeanN mBean, int position) {

		ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
		// getAct_data() and getUser() are dereferenced without checks, so each entry must carry
		// both objects.
		this.imageLoader.displayImage(mBean.getAct_data().getGoods_img(), iv_picture, options);
		
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		this.imageLoader.displayImage(mBean.getUser().getFace(), iv_head, optionsHead);
		
		TextView tv_geek_name = (TextView) view.findViewById(R.id.tv_geek_name);
		HehuaUtils.setTextType(this.context, tv_geek_name);
		tv_geek_name.setText(mBean.getUser().getNickname());
		
		TextView tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
		HehuaUtils.setTextType(this.context, tv_group_name);
		tv_group_name.setText(mBean.getAct_data().getGoods_name());
		
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		HehuaUtils.setTextType(this.context, tv_content);
		// Concatenating with "" turns a null content into the text "null" instead of throwing; the
		// same prefix builds the price text, e.g. a group price of 29.9 shows as "￥29.9".
		tv_content.setText("" + mBean.getAct_data().getContent());
		
		TextView tv_group_price = (TextView) view.findViewById(R.id.tv_group_price);
		HehuaUtils.setTextType(this.context, tv_group_price);
		tv_group_price.setText("" + "￥" + mBean.getAct_data().getGroup_price());
		
		TextView tv_sold_num = (TextView) view.findViewById(R.id.tv_sold_num);
		HehuaUtils.setTextType(this.context, tv_sold_num);
		tv_sold_num.setText("" + "已团 " +mBean.getAct_data().getSold_num());
		
		View v_tline = view.findViewById(R.id.v_tline);
		// The line color depends only on position, so it is reapplied on every bind, including for
		// recycled rows.
		showLine(v_tline, position);
		
		RelativeLayout layou_item = (RelativeLayout) view.findViewById(R.id.layout_item);
		// The listener is reset on every bind so a recycled row opens the entry it now shows.
		layou_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from the statistics call is swallowed so that navigation below
				// still happens. The record is pipe-joined, e.g. gid 57 and uid 1001 give
				// "2|57|1001|1|3".
				try {
					//统计点击
					HehuaGather.collectStringData(RelationFragmentListAdapterII.this.context, "40002", "2" + "|" + mBean.getAct_data().getGid() + "|"
							+ Login.getUidforGatherData(RelationFragmentListAdapterII.this.context) + "|1|3");
				} catch (Exception e) {
				}

				// The gid is read at click time and passed with the fixed argument 2 to open the
				// detail screen.
				int geek_id = mBean.getAct_data().getGid();

				MallLauncher.intentGroupGoodsDetailActivity(RelationFragmentListAdapterII.this.context, geek_id, 2);
			}
		});

	}

	/**
	 * position % 8 picks one of eight cases, so the colors repeat every 8 rows: position 10 gives
	 * 2, the same color as row 2. Several cases share a color (0 and 3; 1, 4 and 7; 2 and 6). A
	 * null view is skipped, and because positions are non-negative the remainder stays in 0 to 7,
	 * so every position matches a case.
	 */
	private void showLine(View view, int position) {
		int type = position % 8;
		if (view != null) {
			switch (type) {
			case 0:
				view.setBackgroundColor(0xfff67c7c);
				break;
			case 1:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			case 2:
				view.setBackgroundColor(0xffffbb18);
				break;
			case 3:
				view.setBackgroundColor(0xfff67c7c);
				break;
			case 4:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			case 5:
				view.setBackgroundColor(0xff3bdcd6);
				break;
			case 6:
				view.setBackgroundColor(0xffffbb18);
				break;
			case 7:
				view.setBackgroundColor(0xff4e4e4e);
				break;
			}
		}
	}
}
