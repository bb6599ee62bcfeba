/*
 * Shows one page of brand logos, at most six, in an adapter view. The constructor copies that
 * page's slice of the brand list into its own list. getView then loads each brand's logo URL into
 * a recycled image view through the shared image loader.
 */
package com.lanravo.hehua.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.domain.Brand;

import java.util.ArrayList;
import java.util.List;

public class MallHomeCullAdapter extends LaMaBaseAdapter {

	private Context context;
	private List<Brand> arraylist;
	/**
	 * This is the page size: page n covers indices n*6 through n*6+5, clipped to the list. For
	 * example, page 2 of 14 brands yields only indices 12 and 13, and a page past the end leaves
	 * the adapter empty.
	 */
	public static final int SIZE = 6;

	public MallHomeCullAdapter(Context context, List<Brand> brands, int pageNow) {
		super();
		this.context=context;
		arraylist=new ArrayList<Brand>();
		// keep only the brands of the requested page
		for(int i=pageNow*SIZE;i<brands.size()&&i<pageNow*SIZE+SIZE;i++)
			arraylist.add(brands.get(i));
	}

	public int getCount() {
		return arraylist.size();
	}

	public Object getItem(int position) {
		return arraylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		
		final Brand indexList = arraylist
				.get(position);
		
		brandViewHolder brandViews;
		if (view == null) {
			brandViews = new brandViewHolder();
			view = LayoutInflater.from(context)
					.inflate(R.layout.lmall_mall_bran_item, null);

			// The inflated layout's root is cast directly, so the item layout's root must be an
			// ImageView or this throws ClassCastException.
			brandViews.imageView = (ImageView) view;
			view.setTag(brandViews);
		} else {
			brandViews = (brandViewHolder) view.getTag();
		}

		// Runs on every bind, new or recycled, so a reused view is re-pointed at this brand's
		// logo.
		ImageLoader.getInstance().displayImage(indexList.getBrand_logo(), brandViews.imageView, BaseActivity.options, animateFirstListener);
	
		return view;
	}

	class brandViewHolder {
		ImageView imageView;
	}

}
