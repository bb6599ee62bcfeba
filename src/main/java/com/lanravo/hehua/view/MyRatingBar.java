/*
 * Adds setMax to the mallLib rating bar. setMax looks up its child RatingBar by R.id.myRatingBar
 * and sets that bar's maximum. Only the XML constructor is offered.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.dalrolor.R;

/**
 * 评价用的星级条：就是 com.lanravo.mallLib.view.MyRatingBar（布局 lmall_view_myratingbar 里的 RatingBar），
 * 另外可以设最大分值。
 */
public class MyRatingBar extends com.lanravo.mallLib.view.MyRatingBar {

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		((RatingBar) findViewById(R.id.myRatingBar)).setMax(max);
	}
}
