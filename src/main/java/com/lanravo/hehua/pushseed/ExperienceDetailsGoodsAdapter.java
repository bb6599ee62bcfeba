/*
 * Binds the products under a post to list rows, reusing each inflated row through convertView.
 * Every row loads the product image and sets the title, price and original price. Each text is
 * concatenated with "", so a null value shows as "null". Image options match the content
 * adapter's: a 100 ms delay, the product placeholder, exact scaling, RGB_565, and memory and disk
 * caching.
 */
package com.lanravo.hehua.pushseed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ExperienceDetailsGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HehuaGrassGoods> list;
	private Context mContext;
	private DisplayImageOptions options;// ImageLoader
	private DisplayImageOptions optionsHead;// ImageLoader
	private ImageLoader imageLoader;

	public ExperienceDetailsGoodsAdapter(Context context, List<HehuaGrassGoods> list) {
		mContext = context;
		// The list is used directly, and getCount calls size() on it, so it must be non-null.
		this.list = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(100) // 下载前延迟
		.showImageOnLoading(R.drawable.hehua_default_product_small) // resource
		.showImageForEmptyUri(R.drawable.hehua_default_product_small)
		.showImageOnFail(R.drawable.hehua_default_product_small)// 下载失败
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HehuaGrassGoods goodsBean = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.experiencedetail_goods_item, null);
		}
		
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		// Loads the image on every bind, with no URL tag check, so a reused row reloads even when
		// its URL has not changed.
		imageLoader.displayImage(goodsBean.getImg(), iv_img, options);
		
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(goodsBean.getTitle()+"");
		HehuaUtils.setTextType(mContext, tv_title);
		
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		tv_price.setText(goodsBean.getPrice()+"");
		HehuaUtils.setTextType(mContext, tv_price);
		
		TextView tv_orginal_price = (TextView) convertView.findViewById(R.id.tv_orginal_price);
		// The original price is set as text only. Styling such as strike-through comes only from
		// the item layout, if at all.
		tv_orginal_price.setText(goodsBean.getOrginal_price()+"");
		HehuaUtils.setTextType(mContext, tv_orginal_price);
		
		return convertView;
	}
	
	/**
	 * Scales the height to the screen width, so 1080 px and a 600x400 image give 1080*400/600 =
	 * 720. There is no zero check here, so a width of 0 throws ArithmeticException.
	 */
	private int getImageHeight(int height,int width){
		int pHeight;
		int pWidth;
		Point pt = HehuaUtils.getScreenSize(mContext);
		pWidth = pt.x;
		pHeight = (pWidth*height)/width;
		return pHeight;
	}
}
