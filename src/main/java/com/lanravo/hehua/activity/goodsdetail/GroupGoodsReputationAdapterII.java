/*
 * Shows a list of order evaluations with one freshly inflated row per bean: nickname, review text,
 * time, and a horizontal strip of rounded photo thumbnails supplied by
 * GroupGoodsReputationHpiclAdapter. Tapping a thumbnail collects every photo URL of that review
 * and opens GoodsDetailPicturesActivity at the tapped index. The list passed to the constructor is
 * stored by reference, and getCount and getItem read it directly.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.goods.HehuaOrderEvaluateListBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class GroupGoodsReputationAdapterII extends BaseAdapter{
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context context;
	private LayoutInflater mInflater;
	private int mWidth;
	
	private ArrayList<HehuaOrderEvaluateListBean> mList ;
	

	public GroupGoodsReputationAdapterII(Context context,
			ArrayList<HehuaOrderEvaluateListBean> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		
		// Both empty URIs and failed loads show the default product image. Bitmaps are cached in
		// memory and on disk and drawn with 10 px rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hehua_default_product_small)
				.showImageOnFail(R.drawable.hehua_default_product_small)
				.cacheOnDisk(true).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = (dm.widthPixels - Tools.dip2px(context, 24))/4 ;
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
		final HehuaOrderEvaluateListBean bean = mList.get(position);

		// A new row is inflated on every call and convertView is ignored, so no content carries
		// over between rows.
		View view = mInflater.inflate(R.layout.hehua_reputation_item_ii, null);

		TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		// Concatenating "" turns a null value into the text "null" instead of throwing; the two
		// lines below do the same.
		tv_nickname.setText(bean.getNickname() + "");
		HehuaUtils.setTextType(context, tv_nickname);

		TextView tv_goods_eval = (TextView) view.findViewById(R.id.tv_goods_eval);
		tv_goods_eval.setText(bean.getGoods_eval() + "");
		HehuaUtils.setTextType(context, tv_goods_eval);

		TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
		tv_add_time.setText(bean.getAdd_time() + "");
		HehuaUtils.setTextType(context, tv_add_time);

		HorizontalListView hlv_pic = (HorizontalListView) view.findViewById(R.id.hlv_pic);

		// A null or empty picture list hides the strip.
		if (bean.getEval_pic() != null && bean.getEval_pic().size() > 0) {
			hlv_pic.setVisibility(View.VISIBLE);
			GroupGoodsReputationHpiclAdapter adapter = new GroupGoodsReputationHpiclAdapter(context,
					bean.getEval_pic());
			hlv_pic.setAdapter(adapter);
		} else {
			hlv_pic.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the strip is hidden. At click time it rebuilds the
		// URL list from the bean captured for this row, and arg2 is the index of the tapped
		// thumbnail.
		hlv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ArrayList<String> pics = new ArrayList<String>();
				for (int i = 0; i < bean.getEval_pic().size(); i++) {
					pics.add(bean.getEval_pic().get(i).getPicUrl());
				}
				Intent intent = new Intent(context, GoodsDetailPicturesActivity.class);
				intent.putStringArrayListExtra("pics", pics);
				intent.putExtra("position", arg2);
				context.startActivity(intent);
			}
		});
		

		return view;
	}
	
	

}
