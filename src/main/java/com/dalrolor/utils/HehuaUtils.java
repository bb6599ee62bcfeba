/*
 * Static helpers used across screens. The number methods parse through lenient converters that
 * turn null, blank or malformed text into zero, so comparisons, sums, the 万 formatting and version
 * checks do not throw on bad input. Two static fields hold shared state. One click timestamp
 * debounces taps for every caller at once. A font is loaded from assets at most once per process,
 * under the class lock that the debounce method also takes. The other methods wrap keyboard,
 * animation, list sizing, image options, bitmap decoding, MediaStore paths and blur, and share no
 * state.
 */
package com.dalrolor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;

/**
 * 荷花的通用工具：数字、时间、字体、图片、输入法、列表高度。
 */
public class HehuaUtils {
	private static final String FONT_ASSET = "hehuaFont.ttf";
	/**
	 * Cached font; it stays null if the asset could not be loaded.
	 */
	private static Typeface typeface;
	/**
	 * Set before the load is attempted, so a missing or broken font is tried once and never again.
	 */
	private static boolean typefaceLoaded;
	/**
	 * One timestamp shared by every caller, so an accepted tap on one view also blocks taps on any
	 * other view for the same interval.
	 */
	private static long lastClickTime;

	/* ---------------------------------- 数字 ---------------------------------- */

	public static int toInt(Object str) {
		try {
			// String.valueOf(null) gives "null", which fails to parse and yields 0, as do decimals
			// like "1.5" and values outside int range.
			return Integer.parseInt(String.valueOf(str).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float toFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	private static long toLong(Object num) {
		try {
			// BigDecimal accepts decimals and exponent forms, and longValue truncates toward zero,
			// so "12.9" gives 12 and "1e3" gives 1000; null and non-numbers give 0.
			return new BigDecimal(String.valueOf(num).trim()).longValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 一万及以上返回 1，否则 0 */
	public static int compareNum(Object num) {
		// Because of truncation, "9999.9" counts as 9999 and returns 0.
		return toLong(num) >= 10000 ? 1 : 0;
	}

	/** 比较两个数：大于 1、等于 0、小于 -1 */
	public static int compareNum1Num2(String num1, String num2) {
		long a = toLong(num1);
		long b = toLong(num2);
		// Unparsable text counts as 0, so comparing "abc" with "0" returns 0.
		return a > b ? 1 : (a == b ? 0 : -1);
	}

	/** 大于 0 返回 1，否则 0 */
	public static int moreThanZERO(String num) {
		return toLong(num) > 0 ? 1 : 0;
	}

	/** 两数之和 */
	public static String theSumOf(Object num1, String num2) {
		// Each side is parsed on its own, so "3" plus "x" gives "3".
		return String.valueOf(toLong(num1) + toLong(num2));
	}

	/** 一万以上显示为 "1.2万" */
	public static String numFormat(Object num) {
		long n = toLong(num);
		if (n < 10000) {
			return String.valueOf(n);
		}
		// 12345 / 10000 rounded down to one decimal is 1.2, giving "1.2万". For 10000 the 1.0 is
		// stripped to "1万". For 100000, stripTrailingZeros yields 1E+1, and toPlainString turns it
		// back into "10".
		return new BigDecimal(n).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).stripTrailingZeros()
				.toPlainString() + "万";
	}

	/** 服务器版本比本地新时需要升级，版本号按 "." 逐段比较 */
	public static boolean needUpgrade(String netVer, String localVer) {
		if (netVer == null || localVer == null) {
			return false;
		}
		String[] net = netVer.trim().split("\\.");
		String[] local = localVer.trim().split("\\.");
		// Segments are compared as numbers and missing ones count as 0. "1.10" beats "1.9", "1.2"
		// equals "1.2.0" (no upgrade), and a non-numeric segment such as "2-beta" counts as 0.
		for (int i = 0; i < Math.max(net.length, local.length); i++) {
			int n = i < net.length ? toInt(net[i]) : 0;
			int l = i < local.length ? toInt(local[i]) : 0;
			if (n != l) {
				return n > l;
			}
		}
		return false;
	}

	/* ---------------------------------- 时间 ---------------------------------- */

	/** 剩余秒数显示为 "N天HH时mm分ss秒" */
	public static String countLaveTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Example: 90061 s is 1 day with 3661 s left, giving "1天01时01分01秒". Minutes can use
		// seconds % 3600 because a day is a whole number of hours.
		long day = seconds / 86400;
		long hour = seconds % 86400 / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return (day > 0 ? day + "天" : "") + String.format("%02d时%02d分%02d秒", hour, minute, second);
	}

	/** 剩余秒数显示为 "N天N小时" / "N小时N分" / "N分钟" */
	public static String getLaveTime(Object laveSeconds) {
		// Seconds are dropped: 3725 gives "1小时2分", and anything under 60 gives "0分钟". Strings are
		// accepted through toLong.
		long seconds = Math.max(0, toLong(laveSeconds));
		long day = seconds / 86400;
		long hour = seconds % 86400 / 3600;
		long minute = seconds % 3600 / 60;
		if (day > 0) {
			return day + "天" + hour + "小时";
		}
		if (hour > 0) {
			return hour + "小时" + minute + "分";
		}
		return minute + "分钟";
	}

	/** 测评团的剩余时间（秒） */
	public static String aPcountTime(Object countSeconds) {
		return getLaveTime(countSeconds);
	}

	/** 两次点击间隔不到 ms 毫秒算连击 */
	public static synchronized boolean isFastDoubleClick(int ms) {
		long now = System.currentTimeMillis();
		long diff = now - lastClickTime;
		// A negative diff means the clock went backwards; that tap is accepted. Only accepted taps
		// move the timestamp. With 800 ms, taps at 0, 500 and 900 ms are accepted, rejected and
		// accepted.
		if (diff >= 0 && diff < ms) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(800);
	}

	/* ---------------------------------- 界面 ---------------------------------- */

	/** 用 assets 里的荷花字体，没有时保持系统字体 */
	public static void setTextType(Context context, TextView textView) {
		if (textView == null || context == null) {
			return;
		}
		synchronized (HehuaUtils.class) {
			if (!typefaceLoaded) {
				typefaceLoaded = true;
				try {
					// The application context's assets are used, and the result lives in the
					// static field for the rest of the process.
					typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
				} catch (RuntimeException e) {
					typeface = null;
				}
			}
		}
		// If loading failed, the view keeps its current typeface.
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return Tools.dip2px(context, dpValue);
	}

	public static Point getScreenSize(Context context) {
		return Tools.getScreenSize(context);
	}

	/** Hides the keyboard of the window a view is in (callers pass the edit field or a button of it). */
	public static void toHiddenInPut(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// The window token lets any view in the same window close the keyboard; with a null
			// view nothing happens.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void toShowInput(Context context, EditText editText) {
		if (editText == null) {
			return;
		}
		// The field is made focusable first because requestFocus fails on a view that cannot take
		// focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 点赞时图标放大再缩回 */
	public static void praiseAnimation(Context context, ImageView view) {
		// Scales up to 1.5x about the view's center over 300 ms, then one reversed repeat brings
		// it back to 1x, for 600 ms in total.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/** 施肥时显示一秒进度 */
	public static void showSeeding(final View progress) {
		progress.setVisibility(View.VISIBLE);
		// Each call schedules its own hide, so after two calls half a second apart the view
		// disappears one second after the first call.
		progress.postDelayed(new Runnable() {
			@Override
			public void run() {
				progress.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/** 嵌在滚动视图里的列表：高度设为全部行的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		// Each row is built fresh (convertView null) and measured with no size limit, so it
		// reports its natural height.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Dividers sit only between rows. Three 100 px rows with a 2 px divider give 304 px, and
		// an empty adapter gives 0. When params are null, the rows are measured but nothing is
		// set.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 下拉刷新列表头里的列表：同 setListViewHeightBasedOnChildren */
	public static void setPullLvHeight(ListView listView) {
		setListViewHeightBasedOnChildren(listView);
	}

	/* ---------------------------------- 图片 ---------------------------------- */

	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int imageResId, boolean cacheOnDisk,
			boolean cacheInMemory) {
		return Utilities.createNoRoundedDisplayImageOptions(imageResId, cacheOnDisk, cacheInMemory);
	}

	public static DisplayImageOptions createRoundedDisplayImageOptions(int imageResId, boolean cacheOnDisk,
			boolean cacheInMemory, int roundPixels) {
		// One drawable serves as the loading, empty-URI and failure image. Corners are rounded by
		// roundPixels as the image is displayed.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageResId)
				.showImageForEmptyUri(imageResId)
				.showImageOnFail(imageResId)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(roundPixels))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/** 读本地图片，缩到 480×800 以内 */
	public static Bitmap parseBitmap(String path) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight. The sample size derived from
			// them for a 480x800 bound then drives the real decode. An unreadable file makes
			// decodeFile return null.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			opt.inSampleSize = Tools.getFitSample(opt.outWidth, opt.outHeight, 480, 800);
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opt);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 选图返回的 Uri 对应的文件路径 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// File URIs already hold a path. Other URIs go through the content resolver for the DATA
		// column of the first row. The cursor is closed in every case, and any failure yields
		// null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 毛玻璃效果：对缩小的图做盒式模糊 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		if (sentBitmap == null || radius < 1) {
			// Here the caller's own bitmap comes back. Otherwise the result is a new mutable
			// ARGB_8888 copy and the input is left unchanged.
			return sentBitmap;
		}
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// The blur is separable: a horizontal pass from pix into tmp, then a vertical pass from
		// tmp back into pix, so the final pixels end up in pix.
		boxBlur(pix, tmp, w, h, radius, true);
		boxBlur(tmp, pix, w, h, radius, false);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		// A line is a row in the horizontal pass and a column in the vertical pass. len is the
		// number of pixels along it.
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				long a = 0, red = 0, g = 0, b = 0;
				int count = 0;
				// The window is clamped at the edges and the average divides by the pixels
				// actually summed. With r = 2 at i = 0, three pixels are averaged, not five.
				// Channel sums are longs.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? src[line * w + k] : src[k * w + line];
					a += (p >>> 24) & 0xff;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
				// Each channel average fits in 0..255, so the four shifted values recombine into
				// one ARGB pixel.
				int value = (int) (a / count) << 24 | (int) (red / count) << 16 | (int) (g / count) << 8
						| (int) (b / count);
				if (horizontal) {
					dst[line * w + i] = value;
				} else {
					dst[i * w + line] = value;
				}
			}
		}
	}
}
