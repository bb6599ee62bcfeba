/*
 * Adapts a list of DataHolder rows to an AdapterView and hands view creation and refresh to each
 * holder. Every mutator changes the list and then calls notifyDataSetChanged so the view redraws.
 * In loop mode getCount reports a fixed large count, and each list position is folded back onto a
 * real index by modulo, so scrolling seems endless in both directions.
 */
package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DataHolder 列表的适配器。setLoopView(true) 时首尾相接（用于循环的图片画廊）：
 * 位置用 getRealPosition 折回，起始位置取 getMiddleFirstPosition。
 */
public class GenericAdapter extends BaseAdapter {
	/** 循环时的虚拟长度 */
	private static final int LOOP_COUNT = 100000;

	protected Context mContext;
	private final List<DataHolder> mDataHolders = new ArrayList<DataHolder>();
	private final int mViewTypeCount;
	private boolean mLoopView = false;

	public GenericAdapter(Context context, int viewTypeCount) {
		this.mContext = context;
		// Clamped to at least 1 because AdapterView needs a positive view type count. Each
		// holder's getType must stay below this value.
		this.mViewTypeCount = Math.max(1, viewTypeCount);
	}

	public GenericAdapter(Context context) {
		this(context, 1);
	}

	public GenericAdapter(Context context, List<DataHolder> holders) {
		this(context, 1);
		if (holders != null) {
			mDataHolders.addAll(holders);
		}
	}

	public void setLoopView(boolean loop) {
		mLoopView = loop;
		notifyDataSetChanged();
	}

	/** 列表中的位置对应的数据下标 */
	public int getRealPosition(int position) {
		int size = mDataHolders.size();
		// This 0 is only a placeholder, because an empty list reports a count of 0 and no row asks
		// for it.
		if (size == 0) {
			return 0;
		}
		// Example with 3 holders in loop mode: position 7 maps to 7 % 3 = 1. Without looping, the
		// position is used as is.
		return mLoopView ? position % size : position;
	}

	/** 循环时居中且对应第一项的位置，不循环时为 0 */
	public int getMiddleFirstPosition() {
		int size = mDataHolders.size();
		if (!mLoopView || size == 0) {
			return 0;
		}
		int middle = LOOP_COUNT / 2;
		// Rounds the middle down to a multiple of size so that it folds to index 0. With size 3:
		// 50000 - 50000 % 3 = 50000 - 2 = 49998, and 49998 % 3 = 0.
		return middle - middle % size;
	}

	public void addDataHolder(DataHolder holder) {
		mDataHolders.add(holder);
		notifyDataSetChanged();
	}

	public void addDataHolder(int location, DataHolder holder) {
		mDataHolders.add(location, holder);
		notifyDataSetChanged();
	}

	public void addDataHolders(List<DataHolder> holders) {
		mDataHolders.addAll(holders);
		notifyDataSetChanged();
	}

	public void addDataHolders(int location, List<DataHolder> holders) {
		mDataHolders.addAll(location, holders);
		notifyDataSetChanged();
	}

	public void removeDataHolder(int location) {
		mDataHolders.remove(location);
		notifyDataSetChanged();
	}

	public void clearDataHolders() {
		mDataHolders.clear();
		notifyDataSetChanged();
	}

	public DataHolder queryDataHolder(int location) {
		return mDataHolders.get(location);
	}

	@Override
	public int getCount() {
		int size = mDataHolders.size();
		// An empty list reports 0 even in loop mode, so the view never asks for a row that does
		// not exist.
		return mLoopView && size > 0 ? LOOP_COUNT : size;
	}

	@Override
	public Object getItem(int position) {
		return queryDataHolder(getRealPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return queryDataHolder(getRealPosition(position)).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int real = getRealPosition(position);
		DataHolder holder = queryDataHolder(real);
		// A fresh view comes only from onCreateView, and onUpdateView is not called on it here, so
		// onCreateView must fill the view itself. Recycled views get onUpdateView with the real
		// index.
		if (convertView == null) {
			return holder.onCreateView(mContext, real, holder.getData());
		}
		holder.onUpdateView(mContext, real, convertView, holder.getData());
		return convertView;
	}
}
