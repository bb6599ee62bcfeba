/*
 * Adapter for the pictures attached to one review, with one row per Eval_pic, each showing its
 * image loaded by URL through Universal Image Loader. getView inflates a new row on every call and
 * does not reuse convertView, and it shows a spacer view on the first and last rows.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolor.R;
import com.dalrolor.bean.goods.HehuaOrderEvaluateListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GroupGoodsReputationHpiclAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HehuaOrderEvaluateListBean.Eval_pic> mList;
	private ImageLoader imageLoader;
	private int mWidth;
	private DisplayImageOptions options;
	/**
	 * Builds the image options once, shared by every row: a default product image for an empty URL
	 * or a failed load, with caching in memory and on disk.
	 */
	public GroupGoodsReputationHpiclAdapter(Context context, ArrayList<HehuaOrderEvaluateListBean.Eval_pic> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.hehua_default_product_small)
		.showImageOnFail(R.drawable.hehua_default_product_small)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.build();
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
		HehuaOrderEvaluateListBean.Eval_pic evalPic = mList.get(position);
		View view = mInflater.inflate(R.layout.hehua_group_goodsreputation_hpic, null);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_item);
		ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		imageLoader.displayImage(evalPic.getPicUrl(), iv_pic, options);
		// The first row shows v_right and the last row shows v_left; a list of one picture shows
		// both. Other rows leave these views as the layout defines them.
		if (position == 0) {
			View v_right = view.findViewById(R.id.v_right);
			v_right.setVisibility(View.VISIBLE);
		}
		if (position == mList.size() - 1) {
			View v_left = view.findViewById(R.id.v_left);
			v_left.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
