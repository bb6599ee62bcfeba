/*
 * Binds a post's body blocks to list rows. Each row is inflated once and reused through
 * convertView. A block typed "str" shows its val as text. A block typed "img" shows an image whose
 * height keeps the block's aspect ratio at full screen width. The image view's tag holds the last
 * URL loaded into it, so rebinding the same URL skips a reload. A block of any other type leaves
 * the row's views as they were.
 */
package com.lanravo.hehua.pushseed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ExperienceDetailsContentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HehuaGrassContent> list;
	private Context mContext;
	private DisplayImageOptions options;// ImageLoader
	private DisplayImageOptions optionsHead;// ImageLoader
	/**
	 * Same singleton as ImageLoader.getInstance(), which getView calls directly.
	 */
	private ImageLoader imageLoader;

	public ExperienceDetailsContentAdapter(Context context, List<HehuaGrassContent> list) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Loads after a 100 ms delay with the product placeholder and caches in memory and on
		// disk, matching the activity's cover options.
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
		HehuaGrassContent contentBean = list.get(position);
		if (convertView == null) {
			// Inflated without a parent, so layout params from the XML root are not applied.
			convertView = mInflater.inflate(R.layout.experiencedetail_content_item, null);
		}
		
		TextView item_text = (TextView) convertView.findViewById(R.id.item_text);
		ImageView iv_item_img = (ImageView) convertView.findViewById(R.id.item_img_iv);
		HehuaUtils.setTextType(mContext, item_text);
		if("str".equals(contentBean.getType())){
			item_text.setText(contentBean.getVal()+"");
			item_text.setVisibility(View.VISIBLE);
			iv_item_img.setVisibility(View.GONE);
		}else if("img".equals(contentBean.getType())){
			item_text.setVisibility(View.GONE);
			iv_item_img.setVisibility(View.VISIBLE);
			// Width is MATCH_PARENT and the height comes from getImageHeight. When the view has no
			// params yet, LinearLayout params are created with the same size.
			ViewGroup.LayoutParams lp = iv_item_img.getLayoutParams();
			if(lp != null){
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = getImageHeight(contentBean.getHeight(),contentBean.getWidth());
			}else{
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getImageHeight(contentBean.getHeight(),contentBean.getWidth()));
				iv_item_img.setLayoutParams(lp);
			}
			
			// 防止多次加载
			if (TextUtils.isEmpty(contentBean.getVal())|| contentBean.getVal().equals(iv_item_img.getTag())) {
			} else {
				// The URL is stored in the tag before loading, so a recycled row bound again to
				// this URL skips displayImage. An empty URL loads nothing and keeps whatever the
				// view already shows.
				iv_item_img.setTag(contentBean.getVal());
				ImageLoader.getInstance().displayImage(contentBean.getVal(),iv_item_img, options);
			}
		}
		return convertView;
	}
	
	/**
	 * Scales the image height to the screen width, keeping the aspect ratio. For example, a 1080
	 * px screen and a 600x400 image give 1080*400/600 = 720. Integer division truncates, and a
	 * width of 0 gives WRAP_CONTENT.
	 */
	private int getImageHeight(int height,int width){
		int pHeight;
		int pWidth;
		if (width == 0) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		Point pt = HehuaUtils.getScreenSize(mContext);
		pWidth = pt.x;
		// The multiplication is int arithmetic and stays in range while the product is below 2^31.
		// At a 1080 px screen that allows heights up to about 1.98 million.
		pHeight = (pWidth*height)/width;
		return pHeight;
	}
}
