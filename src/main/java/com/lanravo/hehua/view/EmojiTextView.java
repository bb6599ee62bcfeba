/*
 * Extends TextView with no added behaviour, only the two constructors used from code and from XML
 * layouts.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情图片的文字：调用方先用 EmojiUtils.convertTag 转换，再用 Html.fromHtml 加表情 ImageGetter 生成文字。
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
