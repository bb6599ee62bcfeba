/*
 * Looks a package up through the context's PackageManager with no extra flags, and turns the
 * not-found exception into a null return.
 */
package cn.lmbang.content.pm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageMgr {

	/** 已安装的应用信息，没装时返回 null */
	public static ApplicationInfo getInstalledApplication(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
