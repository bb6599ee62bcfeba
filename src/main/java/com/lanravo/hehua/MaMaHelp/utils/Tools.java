/*
 * Static helpers shared across screens for network and device queries, cookie persistence,
 * timestamp text, bitmap decoding and saving, and small view animations. Server timestamps may be
 * in seconds or milliseconds, so the time formatters all pass them through toMillis first. Image
 * saving follows one path: read the bounds only, pick a power-of-two sample with getFitSample,
 * decode, cap the size with deflate, then writeJpeg. saveCookie and getCookie share the
 * PREF_COOKIE entry in the default preferences as a JSON array, and getCookie also fills
 * Login.cookiestore when it is null.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.dalrolor.MallApp;
import com.dalrolor.utils.HehuaGather;
import com.lanravo.hehua.MaMaHelp.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：网络、设备信息、图片、时间格式、cookie 等。
 */
public class Tools {
	/**
	 * Key in the default SharedPreferences, not in SharePersistent's file, that holds the JSON
	 * array written by saveCookie.
	 */
	private static final String PREF_COOKIE = "loginUser_cookie";
	/** 选图、拍照后保存的图片最长边 */
	private static final int SAVE_MAX_SIDE = 800;

	/* ---------------------------------- 网络 ---------------------------------- */

	public static boolean isNetworkAvailable(Context context) {
		// A null context, a missing service or no active network all count as offline; a network
		// that is still connecting also returns false.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkInternetConnection(Context context) throws java.net.SocketException {
		return isNetworkAvailable(context);
	}

	/** 当前网络类型："wifi"、"mobile"，无网络时 "none" */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type that is not Wi-Fi is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/* ---------------------------------- 设备 ---------------------------------- */

	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有读取权限
		}
		// The device id can be unreadable (the exception above is swallowed) or empty. ANDROID_ID
		// is then used, and a null from both sources becomes "", so callers never get null.
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Returns "" when the Wi-Fi info or its MAC is unavailable or the lookup throws.
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 运营商名称 */
	public static String getProvider(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getSimOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 屏幕分辨率，如 "1080*1920" */
	public static String getScreenMatri(Context context) {
		Point size = getScreenSize(context);
		// Width comes first, then height, as the current display metrics report them, so the order
		// follows the orientation.
		return size.x + "*" + size.y;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getPhoneOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** context may still be null (fragments call it from field initializers, before they are attached): the system's density then */
	public static int dip2px(Context context, float dpValue) {
		float scale = (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 2.75 is
		// 41.25, plus 0.5, cast to 41.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 在模拟器上运行时记一笔日志 */
	public static void emulate(Activity activity) {
		// Matches common emulator fingerprints and model names; it only logs.
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| "robolectric".equals(Build.FINGERPRINT)) {
			Logcat.d(activity.getClass().getSimpleName() + " 运行在模拟器上");
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		// A null context falls back to the application instance, which lets the no-argument
		// overload below work without a screen.
		return getAppVersionName(context == null ? MallApp.getInstance() : context);
	}

	public static String getVersionName() {
		return getVersionName(MallApp.getInstance());
	}

	/**
	 * External storage, else the app's files directory: the application's, which is every screen's, since
	 * screens call this from field initializers, before they are attached to a context.
	 */
	public static String getSDPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return MallApp.getInstance().getFilesDir().getPath();
	}

	public static void hideInputBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean checkEmail(String email) {
		if (email == null) {
			return false;
		}
		// The input is trimmed first, and the domain needs at least one dot: "a@b" fails, while
		// "a.b+c@x-y.com" passes.
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** 统计数据，和 HehuaGather.collectStringData 同一条通道 */
	public static void collectStringData(Context context, String billid, String content) {
		HehuaGather.collectStringData(context, billid, content);
	}

	/** 按键名排序，用于拼签名串 */
	@SuppressWarnings("unchecked")
	public static Map.Entry<String, String>[] getSortedHashtableByKey(Hashtable<String, String> h) {
		Map.Entry<String, String>[] entries = h.entrySet().toArray(new Map.Entry[h.size()]);
		Arrays.sort(entries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
				// String.compareTo compares UTF-16 code units, so uppercase sorts before lowercase
				// ("Z" < "a") and digits compare one character at a time ("10" < "9").
				return lhs.getKey().compareTo(rhs.getKey());
			}
		});
		return entries;
	}

	/* --------------------------------- cookie --------------------------------- */

	/** 保存 cookie，下次启动由 getCookie 恢复 */
	public static void saveCookie(Context context, CookieStore cookieStore) {
		// A null context or store saves nothing, which leaves any earlier saved list in place.
		if (context == null || cookieStore == null) {
			return;
		}
		JSONArray array = new JSONArray();
		try {
			for (Cookie cookie : cookieStore.getCookies()) {
				JSONObject obj = new JSONObject();
				obj.put("name", cookie.getName());
				obj.put("value", cookie.getValue());
				obj.put("domain", cookie.getDomain());
				obj.put("path", cookie.getPath());
				// Session cookies have no expiry date; the key is left out, and getCookie then
				// sets none.
				if (cookie.getExpiryDate() != null) {
					obj.put("expiry", cookie.getExpiryDate().getTime());
				}
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also runs after a JSONException, so the cookies serialized before the failure are still
		// stored. The whole earlier list is replaced.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_COOKIE, array.toString()).commit();
	}

	/**
	 * 读出保存的 cookie；Login.cookiestore 为空时用它恢复。返回 "name=value; ..."。
	 */
	public static String getCookie(Context context) {
		String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_COOKIE, "");
		BasicCookieStore store = new BasicCookieStore();
		StringBuilder sb = new StringBuilder();
		try {
			// With nothing saved the array is empty, so the result is "" and the store is empty.
			JSONArray array = saved.length() == 0 ? new JSONArray() : new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// An entry without "name" throws, which ends the loop; the cookies read before it
				// stay in both the store and the returned string.
				BasicClientCookie cookie = new BasicClientCookie(obj.getString("name"), obj.optString("value"));
				cookie.setDomain(obj.optString("domain", null));
				// A path that was not saved defaults to "/".
				cookie.setPath(obj.optString("path", "/"));
				if (obj.has("expiry")) {
					cookie.setExpiryDate(new Date(obj.getLong("expiry")));
				}
				store.addCookie(cookie);
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An existing Login.cookiestore is never replaced; the rebuilt store is used only when
		// none is set, while the string is returned either way.
		if (Login.cookiestore == null) {
			Login.cookiestore = store;
		}
		// Cookie-header form: two saved cookies a=1 and b=2 give "a=1; b=2".
		return sb.toString();
	}

	public static void clearCookie(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_COOKIE).commit();
	}

	/* ---------------------------------- 时间 ---------------------------------- */

	/** 服务器给的秒数转成毫秒；本来就是毫秒的不变 */
	private static long toMillis(long time) {
		// Values below 100,000,000,000 are taken as seconds: 1500000000 becomes 1500000000000,
		// while a millisecond value passes unchanged.
		return time < 100000000000L ? time * 1000 : time;
	}

	public static String getDate(long time, String pattern) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
	}

	/** 多久以前：刚刚、N分钟前、N小时前、昨天、N天前，更早显示日期 */
	public static String getDiffByTimeStampString(long time) {
		long millis = toMillis(time);
		long diff = System.currentTimeMillis() - millis;
		// A timestamp in the future gives a negative diff, so it also reads "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			// Whole hours, truncated: 119 minutes gives "1小时前".
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		long days = diff / (24 * 60 * 60 * 1000L);
		// Counts elapsed 24-hour periods, not calendar days: 30 hours ago is "昨天", and 23 hours
		// ago across midnight still shows hours.
		if (days == 1) {
			return "昨天";
		}
		if (days < 30) {
			return days + "天前";
		}
		// 30 days or more shows the plain date.
		return getDate(millis, "yyyy-MM-dd");
	}

	/** 聊天时间：今天只显示时分，今年显示月日时分，更早带年份 */
	public static String formatTimeStampString2(Context context, long time, boolean fullFormat) {
		long millis = toMillis(time);
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		// fullFormat forces the year. Otherwise the year and day of year are compared with today,
		// so yesterday in the same year gives "MM-dd HH:mm".
		if (fullFormat || then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return getDate(millis, pattern);
	}

	/** 宝宝年龄：由生日算出 "N岁M个月" / "M个月" / "N天"，showDays 时岁月后面带天 */
	public static String formatBaoBaoStampString(Context context, long birthday, boolean showDays) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(toMillis(birthday));
		Calendar now = Calendar.getInstance();
		if (birth.after(now)) {
			return "未出生";
		}
		// Counts calendar months between the dates; the day-of-month difference below corrects it.
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		int days = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH);
		// Borrows a month when the day is negative: born Jan 31, today Mar 15 gives months 2 and
		// days -16. Months becomes 1, and days gains February's 28, giving 12, so the result is
		// "1个月12天" when showDays.
		if (days < 0) {
			months--;
			Calendar prev = (Calendar) now.clone();
			prev.add(Calendar.MONTH, -1);
			days += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// Under one month only days are shown, including "0天" on the birthday itself.
		if (months <= 0) {
			return days + "天";
		}
		StringBuilder sb = new StringBuilder();
		// Whole years, then leftover months: exactly 24 months gives "2岁" with no month part.
		if (months >= 12) {
			sb.append(months / 12).append("岁");
		}
		if (months % 12 > 0) {
			sb.append(months % 12).append("个月");
		}
		if (showDays && days > 0) {
			sb.append(days).append("天");
		}
		return sb.toString();
	}

	/** 孕期：由预产期倒推 280 天，显示 "N周M天" */
	public static String formatYuChangStampString(Context context, long dueDate, boolean showDays) {
		long daysLeft = (toMillis(dueDate) - System.currentTimeMillis()) / (24 * 60 * 60 * 1000L);
		// Pregnancy day is 280 minus the days left to the due date, clamped to 0..280. daysLeft
		// truncates toward zero, so 100.9 days counts as 100, giving 180, which prints as "25周5天".
		long pregnant = Math.max(0, Math.min(280, 280 - daysLeft));
		String text = pregnant / 7 + "周";
		// On whole weeks the day part is dropped unless showDays: 182 days gives "26周", or "26周0天"
		// with showDays.
		if (pregnant % 7 > 0 || showDays) {
			text += pregnant % 7 + "天";
		}
		return text;
	}

	/* ---------------------------------- 图片 ---------------------------------- */

	/** 缩小到宽高都不超过 width × height，保持比例 */
	public static Bitmap deflate(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio makes both sides fit: 1600×1200 into 800×800 gives min(0.5, 0.667) =
		// 0.5, so the result is 800×600.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// A bitmap already inside the bounds is returned as the same object, so the result may be
		// the input itself.
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max(1, …) keeps a very thin image from scaling to a zero-pixel side.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** 缩放到 width × height */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Width and height scale independently, so the aspect ratio is not kept.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
		// transparent; the paint colour serves only as an opaque mask.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 解码时的 inSampleSize：2 的幂，解出来不小于 desWidth × desHeight */
	public static int getFitSample(int srcWidth, int srcHeight, int desWidth, int desHeight) {
		int sample = 1;
		// Doubles while the next halving still covers the target on both sides: 3000×2000 to
		// 800×800 stops at 2 (1500×1000), since 4 would give 750×500.
		while (srcWidth / (sample * 2) >= desWidth && srcHeight / (sample * 2) >= desHeight) {
			sample *= 2;
		}
		return sample;
	}

	/** 解码时的 inSampleSize：按宽高比例较大的一边取整 */
	public static int getFitSample1(int srcWidth, int srcHeight, int desWidth, int desHeight) {
		if (desWidth <= 0 || desHeight <= 0) {
			return 1;
		}
		// Plain integer division rather than a power of two: 3000×2000 to 800×800 gives max(3, 2)
		// = 3; a result below 1 becomes 1.
		int sample = Math.max(srcWidth / desWidth, srcHeight / desHeight);
		return Math.max(1, sample);
	}

	/** 把图片文件旋转 degree 度后写回 */
	public static void rotateImg(String path, int degree) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Re-encoded as JPEG at quality 90 over the original file, whatever its earlier format.
		writeJpeg(rotated, path);
	}

	/** 让媒体库扫描新保存的图片，相册里才看得到 */
	public static void notifyScanFile(Context context, Uri uri) {
		// Only the URI's path is passed, so it has to be a file URI that points at the saved file.
		MediaScannerConnection.scanFile(context, new String[] { uri.getPath() }, null, null);
	}

	/** 把 assets 里的 assetName 拷到 destPath（已存在时不拷） */
	public static void copyAssets(Context context, String destPath, String assetName) {
		File dest = new File(destPath);
		// An existing destination is left as it is, so each path is copied only once.
		if (dest.exists()) {
			return;
		}
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read returns -1; the finally block closes both streams
			// even when the copy fails.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
	}

	/** 把选中的图片（uri）缩小后存到 path，失败返回 null */
	public static String saveBitmapAndGetPath(Activity activity, String path, Uri uri) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			opt.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opt);
			close(in);
			// The sample keeps at least 800 on each side; deflate below then caps the longest side
			// at 800.
			opt.inSampleSize = getFitSample(opt.outWidth, opt.outHeight, SAVE_MAX_SIDE, SAVE_MAX_SIDE);
			opt.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			close(in);
			if (bitmap == null) {
				return null;
			}
			// Overwrites the file at path; returns null when the write fails.
			return writeJpeg(deflate(bitmap, SAVE_MAX_SIDE, SAVE_MAX_SIDE), path) ? path : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 相机写好的图片 path 缩小后存回原处，失败返回 null */
	public static String saveBitmapAndGetPath(Activity activity, String path) {
		Bitmap bitmap = decodeFitFile(path, SAVE_MAX_SIDE, SAVE_MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		// The camera's file is replaced by its scaled copy.
		return writeJpeg(deflate(bitmap, SAVE_MAX_SIDE, SAVE_MAX_SIDE), path) ? path : null;
	}

	/** 重发图片时读出本地图片 */
	public static Bitmap saveBitmapAndGetPath2(Context context, String path) {
		// Decodes within a 480×800 bound and writes nothing back.
		return decodeFitFile(path, 480, 800);
	}

	private static Bitmap decodeFitFile(String path, int width, int height) {
		// A null path or a missing file returns null before decoding; an undecodable file also
		// comes back null from decodeFile.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			opt.inSampleSize = getFitSample(opt.outWidth, opt.outHeight, width, height);
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opt);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static boolean writeJpeg(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's success flag. A parent directory that could not be made shows up
			// as FileNotFoundException, an IOException, caught below.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close failures are only logged, so they never replace the result of the work
				// before them.
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* ---------------------------------- 动画 ---------------------------------- */

	/** 转圈的加载图标：animation 为 null 时用匀速旋转 */
	public static void startCircleLoading(Context context, View view, Animation animation) {
		if (view == null) {
			return;
		}
		// The default turns once per second around the view's centre, at constant speed, repeating
		// forever.
		if (animation == null) {
			animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setInterpolator(new LinearInterpolator());
		}
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/** 提示条淡入，两秒后淡出隐藏 */
	public static void scoreTipsAnimation(Activity activity, final View tips) {
		tips.setVisibility(View.VISIBLE);
		AlphaAnimation in = new AlphaAnimation(0f, 1f);
		in.setDuration(300);
		tips.startAnimation(in);
		// After 2000 ms a 300 ms fade-out is started and the view is set to GONE in the same step.
		tips.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation out = new AlphaAnimation(1f, 0f);
				out.setDuration(300);
				tips.startAnimation(out);
				tips.setVisibility(View.GONE);
			}
		}, 2000);
	}
}
