/*
 * Shows the device's photo albums in a grid so the user can pick one for the push-seed flow.
 * Tapping an album starts PushSeedImageGridActivity with that album's images, passes the "addsize"
 * count along, and closes this screen.
 */
package com.lanravo.hehua.pushseed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 这个是显示相册列表的Activity.
 *  <p/>
 *  这个activity只是简单的GridView的使用
 *
 */
public class PushSeedImageBucketActivity extends BaseActivity {

	public final static String EXTRA_IMAGE_LIST = "imagelist";

	//UI
	GridView gridView;
	ImageBucketAdapter adapter; // 显示数据的适配器
	AlbumHelper helper;
	List<ImageBucket> dataList;
	/**
	 * Static, so it is reachable without an instance; each onCreate decodes it again and replaces
	 * it.
	 */
	public static Bitmap bimap ;
	int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_pushseed_activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		if(getIntent() != null && getIntent().getExtras() != null){
			// getInt returns 0 when "addsize" is absent.
			size = getIntent().getExtras().getInt("addsize");
			System.out.println("PushSeedImageBucketActivity size==="+size);
		}
		// initData must run first because the adapter built in initViews needs dataList.
		initData();
		initViews();
	}

	/**
	 * 加载所有相册信息
	 */
	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.hehua_pushseedicon_addpic_unfocused);
	}

	@Override
	protected void initViews() {
		initBackAndTitle("选择相册");
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(PushSeedImageBucketActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(PushSeedImageBucketActivity.this, PushSeedImageGridActivity.class);
				// The cast needs the image list object to implement Serializable at runtime.
				intent.putExtra(PushSeedImageBucketActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("addsize",size);
				startActivity(intent);
				// Finishing here means going back from the grid skips this album list.
				finish();
			}

		});
	}
}
