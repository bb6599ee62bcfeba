/*
 * Groups the device's external images by folder through a lazily created singleton that caches the
 * result. Callers must call init with a Context before the first getImagesBucketList, since the
 * query uses the resolver stored there. The cache is a map from folder id to bucket, cleared and
 * refilled on each rebuild. Callers get a fresh list of its values in the map's insertion order.
 */
package com.lanravo.hehua.pushseed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

/**
 * 读取系统相册，按文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first Context is used; later init calls keep the resolver already stored.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到图片文件夹列表
	 * @param refresh 是否重新读取
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Builds on the first call or when refresh is true, and otherwise returns the cached
		// buckets. If a build threw, the flag stays false and the next call tries again.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, so callers can change it without touching the map; the
		// bucket objects inside are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { Media._ID, Media.BUCKET_ID, Media.DATA, Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			// Sorted newest modified first. Because the map keeps insertion order, folders come
			// out in the order of their newest image, and images within a folder stay newest
			// first.
			cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_MODIFIED + " desc");
			if (cur != null && cur.moveToFirst()) {
				int idIndex = cur.getColumnIndexOrThrow(Media._ID);
				int pathIndex = cur.getColumnIndexOrThrow(Media.DATA);
				int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				do {
					String path = cur.getString(pathIndex);
					// Rows with no file path are skipped; continue inside a do-while still runs
					// moveToNext.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = cur.getString(bucketNameIndex);
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(idIndex);
					item.imagePath = path;
					item.thumbnailPath = path;
					bucket.imageList.add(item);
					bucket.count++;
				} while (cur.moveToNext());
			}
			// Set when the query completes without throwing, even with no rows, so an empty album
			// is cached too.
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			// After a failure, any buckets added before it stay in the map.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
