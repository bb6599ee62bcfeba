/*
 * Process-wide static state: a single mutable list of image path strings that any code can append
 * to or clear.
 */
package com.lanravo.hehua.pushseed;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选中的图片路径，发布页收到 com.lanravo.pushseed.tofillphoto 广播后取走并清空
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
