/*
 * Pager adapter over a prebuilt list of image views. Each page's key object is the view itself, so
 * isViewFromObject compares by identity, and the page count follows the list's size.
 */
package com.dalrolor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 广告轮播的页：每页一张图片。
 */
public class LoadingAdapter extends PagerAdapter {

	private final ArrayList<ImageView> mViews;

	public LoadingAdapter(ArrayList<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		// A view can have only one parent, so a view still attached elsewhere is detached before
		// it is added; addView would otherwise throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
