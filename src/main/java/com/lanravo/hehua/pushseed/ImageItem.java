/*
 * Serializable record for one image: id, thumbnail and full path, plus a selection flag starting
 * false.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	/**
	 * 图片的地址
	 */
	public String imagePath;
	public boolean isSelected = false;
}
