/*
 * Rewrites text containing hex emoji tags, all found by one shared pattern, in two ways.
 * convertTag turns each tag into an HTML img element whose source is the lowercased tag body, and
 * HTML-escapes the text between tags. convertTag3 replaces each tag with the characters built from
 * its code points. Both return an empty string for null input.
 */
package com.lanravo.hehua.view;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情标记的转换。文字里的表情写作 [e]名字[/e]，名字是表情的 Unicode 码点（十六进制，多个码点用 - 连接，
 * 如 [e]1f604[/e]），也是表情图片的名字：图片地址为 Define.emoji_prefix + 名字 + ".png"。
 */
public class EmojiUtils {

	/**
	 * Group 1 is one or more hex runs joined by single hyphens, so "[e]1F604[/e]" and
	 * "[e]1f1e8-1f1f3[/e]" match, while an empty body or "[e]-1f[/e]" stays as plain text.
	 */
	private static final Pattern TAG = Pattern.compile("\\[e\\]([0-9a-fA-F]+(?:-[0-9a-fA-F]+)*)\\[/e\\]");

	/**
	 * 转成交给 Html.fromHtml 的文字：表情标记变成 &lt;img src="名字"&gt;（由表情 ImageGetter 取图），
	 * 其余文字按 HTML 转义，换行变成 &lt;br/&gt;。
	 */
	public static String convertTag(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		Matcher m = TAG.matcher(text);
		// last is the end of the previous match; only the gaps between matches are escaped, so the
		// inserted img markup reaches Html.fromHtml unescaped.
		int last = 0;
		while (m.find()) {
			out.append(escape(text.substring(last, m.start())));
			out.append("<img src=\"").append(m.group(1).toLowerCase()).append("\"/>");
			last = m.end();
		}
		out.append(escape(text.substring(last)));
		return out.toString();
	}

	/**
	 * 转成纯文字（分享用）：表情标记换成对应的 Unicode 表情字符。
	 */
	public static String convertTag3(String text, Context context) {
		if (text == null) {
			return "";
		}
		StringBuffer out = new StringBuffer();
		Matcher m = TAG.matcher(text);
		while (m.find()) {
			StringBuilder emoji = new StringBuilder();
			for (String code : m.group(1).split("-")) {
				try {
					// A code like "110000" parses but lies above 0x10FFFF, so appendCodePoint
					// throws; one too long for an int, like "fffffffff", makes parseInt throw
					// NumberFormatException. Both are IllegalArgumentException, so only that code
					// point is dropped.
					emoji.appendCodePoint(Integer.parseInt(code, 16));
				} catch (IllegalArgumentException e) {
					// 不是合法码点：这个表情去掉
				}
			}
			// quoteReplacement keeps any '$' or '\' in the replacement literal instead of having
			// appendReplacement read it as a group reference.
			m.appendReplacement(out, Matcher.quoteReplacement(emoji.toString()));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String escape(String plain) {
		return TextUtils.htmlEncode(plain).replace("\n", "<br/>");
	}
}
