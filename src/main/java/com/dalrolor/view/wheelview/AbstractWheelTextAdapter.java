/*
 * Builds the row views of a wheel. Subclasses give the item count and the text for each index.
 * getItem creates a row or reuses one, then fills the first TextView it finds inside it. A new row
 * is inflated from the given layout resource, or is a centred single-line TextView when none was
 * given.
 */
package com.dalrolor.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：子类给出项数和每项文字。每项的视图用构造时给的布局（其中的 TextView 显示文字），
 * 没给布局时用居中的一行字；setTextSize 可改文字大小。
 */
public abstract class AbstractWheelTextAdapter {

	private final Context mContext;
	private final int mItemResource;
	/**
	 * 0 leaves the row's own text size (18sp for the built-in row); a positive value applies in
	 * pixels on every fill.
	 */
	private int mTextSize;

	protected AbstractWheelTextAdapter(Context context) {
		// Resource 0 selects the built-in TextView row.
		this(context, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		mContext = context;
		mItemResource = itemResource;
	}

	public abstract int getItemsCount();

	/** 各项文字的大小（像素） */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (mItemResource != 0) {
				// With attachToRoot false, the parent only supplies layout params and is not given
				// the view.
				view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
			} else {
				TextView text = new TextView(mContext);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// 8 dp in pixels: at density 2, pad is 16.
				int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				text.setPadding(pad, pad, pad, pad);
				text.setSingleLine();
				view = text;
			}
			// Rows built in code have no params yet, so they get full width and wrap height.
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// Reused rows are refilled here too, so text and size follow the index.
		TextView text = findText(view);
		if (text != null) {
			CharSequence value = getItemText(index);
			text.setText(value == null ? "" : value);
			if (mTextSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			}
		}
		return view;
	}

	/**
	 * Searches depth-first, so the first TextView in child order wins. Returns null when there is
	 * none, and getItem then returns the row unfilled.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView text = findText(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
