/*
 * Shows the folders built by AlbumHelper in a list. Each recycled row keeps its views in a Holder
 * tag and is given the folder's count, name and first image. The list passed in is held, not
 * copied, so changes to it appear after notifyDataSetChanged.
 */
package com.lanravo.hehua.pushseed;

import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;

/**
 * 相册列表：每个文件夹显示第一张图、名称和张数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;
	/**
	 * Built once per adapter and shared by every row.
	 */
	private DisplayImageOptions options = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_adimg, true, true);

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.hehua_pushseed_item_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		// Concatenating with "" turns the int into text; passing the int alone to setText would be
		// read as a resource id.
		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem first = item.imageList.get(0);
			// Prefers the thumbnail path; AlbumHelper sets both fields to the same file path.
			String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv, options);
		} else {
			// Clears the image so a recycled row does not keep another folder's picture.
			holder.iv.setImageBitmap(null);
		}
		return convertView;
	}
}
