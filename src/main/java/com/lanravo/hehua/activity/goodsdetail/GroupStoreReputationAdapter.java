/*
 * Binds store review entries to rows that show the nickname, review text, time and goods name.
 * Tapping the goods name opens that group's goods detail page. getView inflates a new row on every
 * call and never reuses convertView. getItem returns the bean at that position.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.HehuaOrderEvaluateStoreListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class GroupStoreReputationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int mWidth;
	 private DisplayImageOptions options;
	 private ImageLoader imageLoader;
	 private ArrayList<HehuaOrderEvaluateStoreListBean> mList;
	public GroupStoreReputationAdapter(Context context,ArrayList<HehuaOrderEvaluateStoreListBean> mList) {
		this.context = context;
		// Keeps the caller's list object, so changes the caller makes appear after a
		// notifyDataSetChanged.
		this.mList=mList;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.hehua_default_product_small).showImageOnFail(R.drawable.hehua_default_product_small)
		.cacheOnDisk(true).cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A quarter of the screen after 24dp of margin. For example, 1080 px at density 3 gives
		// (1080 - 72) / 4 = 252.
		mWidth = (dm.widthPixels - Tools.dip2px(context, 24)) / 4;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HehuaOrderEvaluateStoreListBean bean = mList.get(position);

		// A new view is inflated even when a recycled convertView is passed in, so no holder is
		// needed.
		View view = mInflater.inflate(R.layout.hehua_store_reputation_item, null);
		TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		// Adding "" turns each value into text, and a null value prints as "null".
		tv_nickname.setText(bean.getNickname()+"");
		HehuaUtils.setTextType(context, tv_nickname);
		TextView tv_goods_eval = (TextView) view.findViewById(R.id.tv_goods_eval);
		tv_goods_eval.setText(bean.getGoods_eval()+"");
		HehuaUtils.setTextType(context, tv_goods_eval);
		TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
		tv_add_time.setText(bean.getAdd_time()+"");
		HehuaUtils.setTextType(context, tv_add_time);
		TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
		HehuaUtils.setTextType(context, tv_buy);
		TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		HehuaUtils.setTextType(context, tv_goods_name);
		tv_goods_name.setText(bean.getGoods_name()+"");
		tv_goods_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Converts the group geek id to a long, then passes it through HehuaUtils.toInt to
				// the launcher with the fixed value 14.
				MallLauncher.intentGroupGoodsDetailActivity(context, HehuaUtils.toInt(Long.valueOf(bean.getGroup_geek_id())), 14);
			}
		});

		return view;
	}

}
