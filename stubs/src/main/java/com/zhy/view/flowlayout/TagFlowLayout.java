/*
 * Stand-in for the zhy flow layout library (com.zhy.view.flowlayout), which no registry serves as a jar:
 * small working replacement written from its callers. A FlowLayout whose tags come from a TagAdapter; each
 * tag sits in a small frame that reports taps to the OnTagClickListener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter<?> mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		mTagAdapter = adapter;
		adapter.attach(this);
		changeAdapter();
	}

	void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			addTag(i);
		}
	}

	private <T> void addTag(final int position) {
		@SuppressWarnings("unchecked")
		TagAdapter<T> adapter = (TagAdapter<T>) mTagAdapter;
		final View tag = adapter.getView(this, position, adapter.getItem(position));
		FrameLayout frame = new FrameLayout(getContext());
		ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
		MarginLayoutParams frameLp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (tagLp instanceof MarginLayoutParams) {
			MarginLayoutParams m = (MarginLayoutParams) tagLp;
			frameLp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
		}
		FrameLayout.LayoutParams inner = new FrameLayout.LayoutParams(
				tagLp != null ? tagLp.width : LayoutParams.WRAP_CONTENT,
				tagLp != null ? tagLp.height : LayoutParams.WRAP_CONTENT);
		frame.addView(tag, inner);
		frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
				}
			}
		});
		addView(frame, frameLp);
	}
}
