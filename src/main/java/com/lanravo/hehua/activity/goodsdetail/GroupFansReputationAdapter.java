/*
 * Lists fan evaluations of group-buy goods: each row shows the bean's nickname, evaluation text,
 * time and goods name, and tapping the goods name opens the group goods detail screen for that
 * row. The constructor keeps the caller's list as given, so getCount, getItem and getView read
 * that same list.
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
import com.dalrolor.bean.goods.HehuaOrderEvaluateFansListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class GroupFansReputationAdapter extends BaseAdapter {

	private ArrayList<HehuaOrderEvaluateFansListBean> mList;
	private LayoutInflater mInflater;
    private Context context;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mWidth;
	
	public GroupFansReputationAdapter(Context context,ArrayList<HehuaOrderEvaluateFansListBean> mList) {
		this.context = context;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		// Images shown with these options get corners rounded by 10 pixels, fall back to the small
		// default product drawable for an empty or failing URI, and are cached both in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Splits the screen width, less Tools.dip2px(context, 24), into four columns; for example
		// a 1080-pixel screen where that call gives 72 yields (1080 - 72) / 4 = 252.
		mWidth = (dm.widthPixels - Tools.dip2px(context, 24))/4;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HehuaOrderEvaluateFansListBean bean = mList.get(position);
		// A fresh row is inflated on every call, so convertView is never reused and no holder is
		// kept.
		convertView = mInflater.inflate(R.layout.hehua_fans_reputation_item, null);
		TextView tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
		// Concatenating "" turns the value into a String; a null field appears as the text null.
		tv_nickname.setText(bean.getNickname()+"");
		HehuaUtils.setTextType(context, tv_nickname);
		TextView tv_goods_eval = (TextView)convertView.findViewById(R.id.tv_goods_eval);
		tv_goods_eval.setText(bean.getGoods_eval()+"");
		HehuaUtils.setTextType(context, tv_goods_eval);
		TextView tv_add_time = (TextView)convertView.findViewById(R.id.tv_add_time);
		tv_add_time.setText(bean.getAdd_time()+"");
		HehuaUtils.setTextType(context, tv_add_time);
		TextView tv_buy = (TextView)convertView.findViewById(R.id.tv_buy);
		HehuaUtils.setTextType(context, tv_buy);
		TextView tv_goods_name = (TextView)convertView.findViewById(R.id.tv_goods_name);
		HehuaUtils.setTextType(context, tv_goods_name);
		tv_goods_name.setText(bean.getGoods_name()+"");
		
		tv_goods_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures this row's bean, so a click opens the detail screen for
				// the group id of the row that was tapped.
				MallLauncher.intentGroupGoodsDetailActivity(context, HehuaUtils.toInt(Long.valueOf(bean.getGroup_geek_id())), 14);
			}
		});
		return convertView;
	}
}
