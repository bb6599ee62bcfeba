/*
 * A TextView whose typeface setter always loads hehuaFont.ttf from the app assets, whatever
 * typeface or style is requested.
 */
package com.dalrolor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HehuaTextView extends TextView {

	public HehuaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HehuaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HehuaTextView(Context context) {
		super(context);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Bold and every other style get the same asset font, loaded anew on each call.
		if (style == Typeface.BOLD) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"hehuaFont.ttf"));
		} else {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"hehuaFont.ttf"));
		}
	}

}
