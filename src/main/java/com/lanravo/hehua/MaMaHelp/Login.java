/*
 * A static session store. Most values go through getString and putString, which prefix the name
 * with loginUser_ in the default SharedPreferences and commit synchronously. The user profile is
 * cached in memory and mirrored as Gson JSON. The cookie store is a static field rebuilt through
 * Tools.getCookie on demand. clearAllinfo resets preferences, memory copies and cookies together.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalrolor.MallApp;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.cart.AddresBean;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 登录会话：uid、昵称、头像等存在默认 SharedPreferences 里（键 "loginUser_" + 名称，
 * BaseActivity / BaseFragment / MallNetManager 读 "loginUser_uid"），cookie 由
 * Tools.saveCookie 存、getCookie 取回；用户信息存为 JSON；默认地址只在内存里。
 */
public class Login {
	/**
	 * Every stored key starts with this prefix, which is how clearAllinfo finds the session's
	 * keys.
	 */
	private static final String PREFIX = "loginUser_";

	public static String userNameCanNotBeNull = "用户名不能为空";
	public static String userNameMustBeEmail = "用户名必须是邮箱";

	/** 群聊相关页面，进新页面时清空重放 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 当前会话的 cookie，null 时从保存的 cookie 恢复 */
	public static CookieStore cookiestore;
	/** 大头像地址，getFace200/setFace200 时更新 */
	public static String face200 = "";

	/**
	 * An in-memory copy of the saved JSON, null until first read or set.
	 */
	private static UserInfo userInfo;
	private static AddresBean defaultAddr;

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String getString(Context context, String name, String defValue) {
		return sp(context).getString(PREFIX + name, defValue);
	}

	private static void putString(Context context, String name, String value) {
		// commit writes on the calling thread and returns when the write is done, so later reads
		// see the value.
		sp(context).edit().putString(PREFIX + name, value).commit();
	}

	private static void putInt(Context context, String name, int value) {
		sp(context).edit().putInt(PREFIX + name, value).commit();
	}

	public static CookieStore getCookie(Context context) {
		if (cookiestore == null) {
			Tools.getCookie(context);
		}
		if (cookiestore == null) {
			// If Tools.getCookie left the field null, an empty BasicCookieStore is used, so this
			// method never returns null.
			cookiestore = new BasicCookieStore();
		}
		return cookiestore;
	}

	/** 退出登录：清除会话的全部信息 */
	public static void clearAllinfo(Activity activity) {
		SharedPreferences sp = sp(activity);
		SharedPreferences.Editor editor = sp.edit();
		// Only prefixed keys are removed, so other settings in the same file survive logout. All
		// removals go into one editor and are committed once.
		for (String key : sp.getAll().keySet()) {
			if (key.startsWith(PREFIX)) {
				editor.remove(key);
			}
		}
		editor.commit();
		userInfo = null;
		defaultAddr = null;
		face200 = "";
		// Nulling the field makes the next getCookie call build the store again.
		cookiestore = null;
		Tools.clearCookie(activity);
	}

	/** 以平铺的方式把图片设为 view 的背景 */
	public static void drawable_repeat(Context context, int resId, View view) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null || view == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// REPEAT on both axes tiles the bitmap over the whole view instead of stretching it.
		drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		drawable.setDither(true);
		view.setBackgroundDrawable(drawable);
	}

	public static boolean getLoginSuccess(Context context) {
		// This flag is stored as a boolean rather than through getString, but it uses the same
		// prefix, so logout clears it.
		return sp(context).getBoolean(PREFIX + "loginSuccess", false);
	}

	public static void setLoginSuccess(Context context, boolean success) {
		sp(context).edit().putBoolean(PREFIX + "loginSuccess", success).commit();
	}

	public static String getUid(Context context) {
		// An unset uid reads as an empty string.
		return getString(context, "uid", "");
	}

	public static void setUid(Context context, String uid) {
		putString(context, "uid", uid);
	}

	/** 统计用的 uid：未登录时为 "0" */
	public static String getUidforGatherData(Context context) {
		String uid = getUid(context);
		// A stored uid such as "123" passes through unchanged. Only an empty one is replaced by
		// "0".
		return StringUtils.isEmpty(uid) ? "0" : uid;
	}

	public static String getNickname(Context context) {
		return getString(context, "nickname", "");
	}

	public static void setNickname(Context context, String nickname) {
		putString(context, "nickname", nickname);
	}

	public static void setUsername(Context context, String username) {
		putString(context, "username", username);
	}

	public static String getFace(Context context) {
		return getString(context, "face", "");
	}

	public static void setFace(Context context, String face) {
		putString(context, "face", face);
	}

	public static String getFace200(Context context) {
		// Reading also refreshes the static face200 field from storage.
		face200 = getString(context, "face200", "");
		return face200;
	}

	public static void setFace200(Context context, String face) {
		// Writes both the static field and storage, so the two agree.
		face200 = face;
		putString(context, "face200", face);
	}

	public static void setSrcFace(Context context, String face) {
		putString(context, "srcface", face);
	}

	public static String getIs_geek(Context context) {
		// Defaults to "0" when unset.
		return getString(context, "is_geek", "0");
	}

	public static void setIs_geek(Context context, String isGeek) {
		putString(context, "is_geek", isGeek);
	}

	public static String getType(Context context) {
		// Unlike the other string getters, an unset type returns null.
		return getString(context, "type", null);
	}

	public static void setType(Context context, String type) {
		putString(context, "type", type);
	}

	public static int getGender(Context context) {
		// Gender is stored as an int, so the String overload below parses first.
		return sp(context).getInt(PREFIX + "gender", 0);
	}

	public static void setGender(Context context, int gender) {
		putInt(context, "gender", gender);
	}

	public static void setGender(Context context, String gender) {
		try {
			// A non-numeric or null string, such as "male", is logged and leaves the stored gender
			// unchanged.
			setGender(context, Integer.parseInt(gender));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static long getBirth(Context context) {
		return sp(context).getLong(PREFIX + "birth", 0);
	}

	public static void setBirth(Context context, long birth) {
		sp(context).edit().putLong(PREFIX + "birth", birth).commit();
	}

	public static String getSig(Context context) {
		return getString(context, "sig", "");
	}

	public static void setSig(Context context, String sig) {
		putString(context, "sig", sig);
	}

	public static String getPoint(Context context) {
		// Points are kept as a string and default to "0".
		return getString(context, "point", "0");
	}

	public static void setPoint(Context context, String point) {
		putString(context, "point", point);
	}

	public static String getTaoBao_gid(Context context) {
		return getString(context, "taobao_gid", "");
	}

	public static void setTaoBao_gid(Context context, String gid) {
		putString(context, "taobao_gid", gid);
	}

	public static void setTaoBao_nickname(Context context, String nickname) {
		putString(context, "taobao_nickname", nickname);
	}

	public static void setCity(Context context, String city) {
		putString(context, "city", city);
	}

	public static void setProvince(Context context, String province) {
		putString(context, "province", province);
	}

	public static void setConstellation(Context context, String constellation) {
		putString(context, "constellation", constellation);
	}

	public static void setDoyen(Context context, String doyen) {
		putString(context, "doyen", doyen);
	}

	public static void setEdo(Context context, String edo) {
		putString(context, "edo", edo);
	}

	public static void setIS_hdhead(Context context, int isHdhead) {
		putInt(context, "is_hdhead", isHdhead);
	}

	public static void setIscheckin(Context context, String ischeckin) {
		putString(context, "ischeckin", ischeckin);
	}

	public static void setIsPhoto(Context context, int isPhoto) {
		putInt(context, "isphoto", isPhoto);
	}

	public static void setLv(Context context, String lv) {
		putString(context, "lv", lv);
	}

	public static void setLvicon(Context context, String lvicon) {
		putString(context, "lvicon", lvicon);
	}

	public static void setScores(Context context, String scores) {
		putString(context, "scores", scores);
	}

	/** 个人中心背景图的认证文字 */
	public static void setLocalBackbgText(Context context, String text) {
		putString(context, "localauthtext", text);
	}

	/** 用户信息：内存里没有时从保存的 JSON 恢复 */
	public static UserInfo getUserInfo() {
		// The app instance supplies the Context because callers pass none. Without it, only the
		// in-memory value is returned.
		MallApp app = MallApp.getInstance();
		if (userInfo == null && app != null) {
			String json = getString(app, "userinfo", "");
			// An empty saved string means no user info, which is what setUserInfo(null) writes.
			if (json.length() > 0) {
				try {
					// Malformed JSON is logged and leaves userInfo null, so the next call tries to
					// parse again.
					userInfo = new Gson().fromJson(json, UserInfo.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
		MallApp app = MallApp.getInstance();
		if (app != null) {
			// null clears both memory and the saved JSON. Without an app instance, only memory
			// changes.
			putString(app, "userinfo", info == null ? "" : new Gson().toJson(info));
		}
	}

	public static AddresBean getDefaultAddr() {
		return defaultAddr;
	}

	public static void setDefaultAddr(AddresBean addr) {
		// Kept only in memory, so it is lost when the process restarts. clearAllinfo also resets
		// it.
		defaultAddr = addr;
	}
}
