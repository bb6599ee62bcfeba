/*
 * Places children left to right and wraps to a new row when the next child would pass the padded
 * width; single-line mode keeps only the first row. onMeasure and onLayout walk the children with
 * equivalent wrap tests and read the same spacing and single-line fields, which each setter
 * changes before requesting a new layout. GONE children take no space, and in single-line mode
 * children after the first row are measured out and laid out with zero size.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局（标签）：子控件从左到右排，放不下就换行；setSingleLine(true) 时只显示第一行，
 * 放不下的子控件不显示。
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	private boolean mSingleLine;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
		requestLayout();
	}

	public void setSingleLine(boolean singleLine) {
		mSingleLine = singleLine;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child fits on one row.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		// Children with a non-fixed width are measured AT_MOST the content width, so no such child
		// is reported wider than a row; heights are always unspecified.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(maxLine == Integer.MAX_VALUE ? 0 : maxLine,
				maxLine == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : childWidthSpec,
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec);
			int w = child.getMeasuredWidth();
			// The lineWidth > 0 test keeps the first child of a row on that row even when it alone
			// is too wide. Example: maxLine 300, spacing 10, row width 200, child 100: 200 + 10 +
			// 100 = 310 > 300, so the child starts a new row.
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLine) {
				// Stopping here means the children that would go on later rows add nothing to the
				// measured width or height.
				if (mSingleLine) {
					break;
				}
				width = Math.max(width, lineWidth);
				// Vertical spacing goes above every row except the first.
				height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
				firstLine = false;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		// The last row, still held in lineWidth and lineHeight, is added here; its spacing is
		// skipped when it is the first row or has no height.
		height += lineHeight + (firstLine || lineHeight == 0 ? 0 : mVerticalSpacing) + getPaddingTop() + getPaddingBottom();
		// An EXACTLY width is kept as given; otherwise the widest row plus padding, limited by the
		// spec.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounds are in the view's own coordinates, so the right limit is the width minus right
		// padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		boolean hideRest = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			// x already includes the spacing after the previous child, so x + w matches the
			// measure test; once hiding starts, no further rows are tried.
			if (!hideRest && x > getPaddingLeft() && x + w > maxRight) {
				if (mSingleLine) {
					hideRest = true;
				} else {
					x = getPaddingLeft();
					y += lineHeight + mVerticalSpacing;
					lineHeight = 0;
				}
			}
			if (hideRest) {
				// Zero-size bounds make a child that did not fit draw nothing.
				child.layout(0, 0, 0, 0);
				continue;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
