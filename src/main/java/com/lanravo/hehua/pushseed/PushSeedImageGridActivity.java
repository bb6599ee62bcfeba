/*
 * Lets the user pick images from one folder on a grid and hands them to the publish page. The
 * folder's items arrive as a serialized list in the Intent. Their isSelected flags drive the tick
 * icons, while the selected list keeps paths in tap order. The cap is MAX_SIZE minus the images
 * the publish page already has, passed as "addsize". On done, the paths go into Bimp.drr, a
 * broadcast tells the publish page to refill, and the activity closes.
 */
package com.lanravo.hehua.pushseed;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.utils.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 相册里的图片，选好后放进 Bimp.drr 并通知发布页
 */
public class PushSeedImageGridActivity extends BaseActivity {

	/** 发布页最多10张图片 */
	private static final int MAX_SIZE = 10;

	GridView gridView;
	Button bt;
	ImageGridAdapter adapter;
	List<ImageItem> dataList;
	ArrayList<String> selected = new ArrayList<String>();
	int maxSelect;
	DisplayImageOptions options = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_adimg, true, true);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_pushseed_activity_image_grid);
		// A missing extra becomes an empty grid rather than a crash.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(PushSeedImageBucketActivity.EXTRA_IMAGE_LIST);
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		// Starts with nothing selected, whatever flags the items arrived with.
		for (ImageItem item : dataList) {
			item.isSelected = false;
		}
		// For example, addsize 7 leaves 3 picks. An addsize above 10 makes maxSelect negative, so
		// no pick is allowed.
		maxSelect = MAX_SIZE - getIntent().getIntExtra("addsize", 0);
		initViews();
	}

	@Override
	protected void initViews() {
		initBackAndTitle("选择图片");
		gridView = (GridView) findViewById(R.id.gridview);
		bt = (Button) findViewById(R.id.bt);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					// Removes the first entry equal to this path.
					selected.remove(item.imagePath);
				} else if (selected.size() < maxSelect) {
					item.isSelected = true;
					selected.add(item.imagePath);
				} else {
					// Math.max shows 0 rather than a negative cap when addsize exceeded 10.
					Toast.makeText(PushSeedImageGridActivity.this, "最多只能选择" + Math.max(maxSelect, 0) + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				bt.setText("完成(" + selected.size() + ")");
				// Redraws the grid so the tapped cell's icon follows its new flag.
				adapter.notifyDataSetChanged();
			}
		});
		bt.setText("完成(0)");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends rather than replaces, keeping any paths the publish page has not yet
				// taken. With nothing picked, it still broadcasts and closes.
				Bimp.drr.addAll(selected);
				sendBroadcast(new Intent(NewPublishSeedActivity.TOFRESHPICTURE));
				finish();
			}
		});
	}

	class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// dataList is never null here, because onCreate replaces a missing extra with an empty
			// list.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PushSeedImageGridActivity.this, R.layout.hehua_pushseed_item_image_grid, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			ImageView selectedIv = (ImageView) convertView.findViewById(R.id.isselected);
			ImageItem item = dataList.get(position);
			// Every bind reloads the image and resets the icon, so a recycled cell shows its own
			// item.
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, iv, options);
			selectedIv.setImageResource(item.isSelected ? R.drawable.hehua_pushseed_select : R.drawable.hehua_pushseed_unselect);
			return convertView;
		}
	}
}
