/*
 * A static, synchronized stack of activities. push adds one, pop takes out the finishing one, and
 * popall empties the stack while finishing each activity.
 */
package com.lanravo.hehua.MaMaHelp;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开着的 Activity 栈：BaseActivity 创建时压入、销毁时弹出，退出应用时全部关闭。
 */
public class ActivityManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized void push(Activity activity) {
		activityStack.push(activity);
	}

	/** 弹出正在销毁的 Activity：自栈顶找第一个 finishing 的，没有时弹出栈顶 */
	public static synchronized Activity pop() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				// remove(i) lets a finishing activity below the top leave without disturbing the
				// activities above it.
				return activityStack.remove(i);
			}
		}
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.pop();
	}

	/** 关闭所有 Activity */
	public static synchronized void popall() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Activities that are already finishing are not finished again.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
