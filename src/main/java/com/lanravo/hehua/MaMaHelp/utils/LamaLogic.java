/*
 * Turns the numeric stage codes used in user profiles into display text and colours for a
 * TextView, and maps those codes to a second numbering.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrolor.R;

public class LamaLogic {
	private LamaLogic(){
		
	}
	
	/*
	0 其他
	1 备孕中
	2 孕期
	3 宝宝
	4 未婚
	*/
	public static void setBbtypeTextView(Context context, String bbtype, String baobaoMonth, TextView textView) {
		if (context == null || null==textView) {
			return;
		}
		Resources res = context.getResources();
		if (null==res) {
			return;
		}
		if (TextUtils.isEmpty(bbtype)) {
			textView.setText("");
			return;
		}
		
		// A non-numeric bbtype fails to parse and stays 0, so "abc" is shown as "其他".
		int bbstage = 0;
		try {
			bbstage = Integer.parseInt(bbtype);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int textColor = res.getColor(R.color.lmall_depthBlack);
		switch (bbstage) {
		case 1:
			textColor = res.getColor(R.color.lmall_luse);
			textView.setTextColor(textColor);
			textView.setText("备孕中");
			break;
			//孕期
		case 2:
			textColor = res.getColor(R.color.lmall_lanse);
			// An empty or null baobaoMonth leaves the text blank and does not change the colour.
			// Otherwise it must be a decimal number, because Long.parseLong is called on it
			// without a catch.
			if(null==baobaoMonth||0>=baobaoMonth.length()){
				textView.setText("");
			}else{
				textView.setTextColor(textColor);
				textView.setText("怀孕"+Tools.formatYuChangStampString(context, Long.parseLong(baobaoMonth), false));
			}
			break;
			//宝宝
		case 3:
			textColor = res.getColor(R.color.lmall_fense);
			if(null==baobaoMonth||0>=baobaoMonth.length()){
				textView.setText("");
			}else{
				textView.setTextColor(textColor);
				textView.setText("宝宝"+Tools.formatBaoBaoStampString(context, Long.parseLong(baobaoMonth), false));
			}
			break;
			//未婚
		case 4:
			textColor = res.getColor(R.color.lmall_depthBlack);
			textView.setTextColor(textColor);
			textView.setText("未婚");
			break;
			//其他
		case 0:
			textColor = res.getColor(R.color.lmall_depthBlack);
			textView.setTextColor(textColor);
			textView.setText("其他");
			break;
			
		// An unlisted number, such as 5, blanks the text and leaves the colour set by earlier use
		// of the view.
		default:
			textView.setText("");
			break;
		}
		
	}
	/**
	 * 这个方法用于Lama向Lotus的数据转换：
	 * "1"→"2"，"2"→"1"，"3"→"0"，"4"→"3"，其他→"9"
	 *  @param bbtype 
	 * @return
	 */
	public static String bbtype2Type (String bbtype) {
		// Using equals on the literal means a null bbtype also falls through to "9".
		String type = "9";
		if("1".equals(bbtype)){
			type = "2";
		}else if("2".equals(bbtype)){
			type = "1";
		}else if("3".equals(bbtype)){
			type = "0";
		}else if("4".equals(bbtype)){
			type = "3";
		}
		return type;
	}
}
