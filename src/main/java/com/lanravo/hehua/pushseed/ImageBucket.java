/*
 * Groups image items under one bucket name; count is a separate field, not derived from imageList.
 */
package com.lanravo.hehua.pushseed;

import java.util.List;

public class ImageBucket {
	/**
	 * 图片的数量
	 */
	public int count = 0;
	public String bucketName;
	/**
	 * 此文件夹下的图片部件
	 */
	public List<ImageItem> imageList;
}
