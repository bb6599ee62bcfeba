/*
 * Drives a list editor for a seed post in which each PublishSeedBean becomes a text row, an image
 * row or a goods row, chosen by its type. getView inflates a new layout for each row and fills it
 * through itemShowText or itemShowImg. The listeners those methods attach write edited captions
 * straight back into the shared bean list, so the list passed in holds the latest caption. Text
 * inputs are capped at 200 characters with a counter kept in step. A delete button removes a bean
 * and refreshes the list, and tapping an image opens a picture screen with its path and row index.
 * The adapter is also the touch listener that lets text-row inputs scroll inside the list.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.seedgrass.PublishSeedBean;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.pushseed.PushSeedDetailPicturesActivity;

import java.util.ArrayList;

public class SeedPublishAdapter extends BaseAdapter implements View.OnTouchListener {

	private static final int TYPE_0 = 0;// 文本
	private static final int TYPE_1 = 1;// 图片
	private static final int TYPE_2 = 2;// 商品
	/**
	 * Screen width in pixels less Tools.dip2px(mContext, 20); for example, a 1080-pixel screen
	 * where that call returns 60 gives 1020.
	 */
	private int mWidth;
	/**
	 * Held by reference, not copied, so deletions and caption edits made by the rows change the
	 * caller's list directly.
	 */
	private ArrayList<PublishSeedBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public SeedPublishAdapter(Context mContext,
			ArrayList<PublishSeedBean> mList) {
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure states all show the same default image; RGB_565 halves
		// bitmap memory compared with ARGB_8888, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.showImageOnLoading(R.drawable.hehua_default_adimg)
				.showImageForEmptyUri(R.drawable.hehua_default_adimg)
				.showImageOnFail(R.drawable.hehua_default_adimg)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels - Tools.dip2px(mContext, 20);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Bean types 0, 1 and 2 map to the three row constants; any other type yields 100, which
		// getView's switch does not handle.
		return mList.get(position).getType() == 0 ? TYPE_0 : mList
				.get(position).getType() == 1 ? TYPE_1 : mList.get(position)
				.getType() == 2 ? TYPE_2 : 100;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Goods rows reuse itemShowImg, so their layout needs the same iv_addimg, tv_num and
		// et_addtext ids as the image layout.
		switch (getItemViewType(position)) {
		case TYPE_0:
			convertView = mInflater.inflate(R.layout.hehua_seedpublish_item_text, null);
			itemShowText(convertView, position);
			break;
		case TYPE_1:
			convertView = mInflater.inflate(R.layout.hehua_seedpublish_item_img, null);
			itemShowImg(convertView, position);
			break;
		case TYPE_2:
			convertView = mInflater
					.inflate(R.layout.hehua_seedpublish_item_goods, null);
			itemShowImg(convertView, position);
			break;
		// For an unhandled type the convertView passed in is returned unchanged, possibly null.
		default:
			break;
		}
		return convertView;
	}

	private void itemShowText(View convertView, final int position) {
		ImageView iv_deltext = (ImageView) convertView.findViewById(R.id.iv_deltext);
		iv_deltext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position was captured when the row was bound; removing shifts later beans down,
				// and notifyDataSetChanged rebinds every row so listeners pick up their new
				// indices.
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		final TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		HehuaUtils.setTextType(mContext, tv_num);
		final EditText et_addtext = (EditText) convertView
				.findViewById(R.id.et_addtext);
		HehuaUtils.setTextType(mContext, et_addtext);
		// Attached before the stored text is restored below, so that setText also runs
		// afterTextChanged and fills the counter.
		et_addtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: pasting that brings the text to 210 characters keeps the first 200,
				// puts the cursor at the end and saves them; the nested setText then sees exactly
				// 200 characters, so it does not truncate again.
				if (s.length() > 200) {
					et_addtext.setText(s.toString().substring(0, 200)); // 将超出200字的内容截去
					et_addtext.setSelection(200);
					mList.get(position).setSeedText(et_addtext.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is saved to the bean at this position, and the counter shows the
				// current length, for example "57/200".
				mList.get(position).setSeedText(et_addtext.getText().toString());
				// 改变显示的字符串数目
				String ts = et_addtext.getText().toString();
				tv_num.setText(ts.length() + "/200");
			}
		});

		// Null or empty stored text leaves the field blank and the counter as the layout defines
		// it.
		if (!TextUtils.isEmpty(mList.get(position).getSeedText())) {
			et_addtext.setText(mList.get(position).getSeedText());
		}
		// Lets the field scroll its own text inside the list; see onTouch.
		et_addtext.setOnTouchListener(this);
		final FrameLayout layout_addtext = (FrameLayout) convertView
				.findViewById(R.id.layout_addtext);
		// Tapping anywhere on the surrounding frame focuses the field and asks HehuaUtils to show
		// the input for it.
		layout_addtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_addtext.requestFocus();
				HehuaUtils.toShowInput(mContext, et_addtext);
			}
		});
	}

	private void itemShowImg(View convertView, final int position) {
		ImageView iv_addimg = (ImageView) convertView.findViewById(R.id.iv_addimg);

		final String url = mList.get(position).getSeedImgUrl();
		try {
			if (url.contains("http"))
				imageLoader.displayImage(url, iv_addimg, options);
			else
				imageLoader.displayImage("file://" + url, iv_addimg, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_addimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture screen receives a one-element list under "pics" and this row's index
				// under "position".
				ArrayList<String> pics = new ArrayList<String>();
				if (url.startsWith("http")) {
					pics.add(url);
				} else {
					pics.add("file://" + url);
				}
				Intent intent = new Intent(mContext,
						PushSeedDetailPicturesActivity.class);
				intent.putStringArrayListExtra("pics", pics);
				intent.putExtra("position", position);
				mContext.startActivity(intent);

			}
		});

		final TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		HehuaUtils.setTextType(mContext, tv_num);
		final EditText et_addtext = (EditText) convertView
				.findViewById(R.id.et_addtext);
		// Unlike the text row, stored text is restored before any watcher is attached, so the
		// counter, its visibility and the 90dp minimum height are set by hand here.
		if (mList.get(position).getSeedText() != null
				&& !mList.get(position).getSeedText().equals("")) {
			et_addtext.setText(mList.get(position).getSeedText());
			et_addtext.setMinHeight(Tools.dip2px(mContext, 90));
			// 改变显示的字符串数目
			String ts = et_addtext.getText().toString();
			tv_num.setText(ts.length() + "/200");
			tv_num.setVisibility(View.VISIBLE);
		}
		HehuaUtils.setTextType(mContext, et_addtext);
		et_addtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Grows the field to at least 90dp once it gains focus; losing focus does not
				// shrink it back.
				if (hasFocus == true) {
					if (et_addtext.getHeight() < Tools.dip2px(mContext, 90)) {
						et_addtext.setMinHeight(Tools.dip2px(mContext, 90));
					}
				}
			}
		});
		et_addtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same 200-character cap as the text row.
				if (s.length() > 200) {
					et_addtext.setText(s.toString().substring(0, 200)); // 将超出200字的内容截去
					et_addtext.setSelection(200);
					mList.get(position).setSeedText(et_addtext.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter stays hidden until the first edit or restored text, and from then on
				// it remains visible.
				tv_num.setVisibility(View.VISIBLE);
				mList.get(position).setSeedText(et_addtext.getText().toString());
				// 改变显示的字符串数目
				String ts = et_addtext.getText().toString();
				tv_num.setText(ts.length() + "/200");
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the et_addtext fields registered in itemShowText reach here; for any other id,
		// parent interception is left untouched.
		switch (v.getId()) {
		case R.id.et_addtext:
			// 输入框内滑动时不让父控件拦截触摸事件，抬起后恢复
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		// Returning false leaves the event to the field itself, so it still handles touches
		// normally.
		return false;
	}

}
