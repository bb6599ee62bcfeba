/*
 * Shows one user's topics as rows in a pull-to-refresh list, reading each row's values from a map
 * by fixed keys such as "topic_title", "topic_bpic", "choice" and "is_private". getView sets the
 * badges, the date styling and the cover image, which is loaded asynchronously and matched back to
 * its row by a tag. It also attaches a long-press context menu. Each time the menu opens it works
 * out the admin permissions again from stored preferences and writes them into adapter fields that
 * all rows share. The author's delete item calls the hosting activity's showDeleteTopicDialog with
 * the title, the row position and the topic id.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GeRenZiLiaoTopicListAdapter extends BaseAdapter {

	/**
	 * These three flags are written on every context-menu creation and read right after in the
	 * same call; because they are adapter fields, a later menu starts from whatever the previous
	 * one left.
	 */
	private Boolean isNeedPopupForCurrentLoginUser = false;

	Boolean isBidInMovetopic = false;
	Boolean isBidInDeltopic = false;

	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<? extends Map<String, ?>> dataList = new ArrayList<Map<String, ?>>();
	private Context mContext;
	private PullToRefreshListView listView;
	private GeRenZiLiao_topic_list mActivity;

	public GeRenZiLiaoTopicListAdapter(GeRenZiLiao_topic_list activity,
			Context context, PullToRefreshListView prl,
			List<? extends Map<String, ?>> data) {
		this.dataList = data;
		this.mContext = context;
		this.mActivity = activity;
		listView = prl;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// A null list gives an empty list view instead of failing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so every visibility, text and colour below is set in both branches;
		// otherwise a row would keep state from the position it showed before.
		View rowView = convertView;
		if (rowView == null) {
			rowView = mLayoutInflater.inflate(R.layout.ge_ren_zi_liao_list_item,
					parent, false);
		}
		final ImageView touXiang = (ImageView) rowView
				.findViewById(R.id.touXiang);
		final TextView title_tv = (TextView) rowView.findViewById(R.id.title_tv);
		final TextView name_tv = (TextView) rowView.findViewById(R.id.name_tv);
		final TextView date_tv = (TextView) rowView.findViewById(R.id.date_tv);
		final ImageView jinghua_iv = (ImageView) rowView
				.findViewById(R.id.jinghua_iv);
		final TextView store_count = (TextView) rowView
				.findViewById(R.id.store_count);
		final TextView reply_count = (TextView) rowView
				.findViewById(R.id.reply_count);
		final ImageView pic = (ImageView) rowView.findViewById(R.id.pic_count);
		String topic_dateline = (String) dataList.get(position).get(
				"topic_dateline");
		// The casts require the map to hold Integer values under "is_private" and "choice".
		final int is_private = (Integer) dataList.get(position).get("is_private");
		final CharSequence topic_title = (CharSequence) dataList.get(position).get(
				"topic_title");
		final ProgressBar ProgressBar1 = (ProgressBar) rowView
				.findViewById(R.id.ProgressBar);

		final ImageView tao_bao_iv = (ImageView) rowView
				.findViewById(R.id.tao_bao_iv);

		final String topic_id = (String) dataList.get(position).get("topic_tid");
		String topic_favorites = (String) dataList.get(position).get(
				"topic_favorites");
		String topic_comments = (String) dataList.get(position).get(
				"topic_comments");
		String topic_bangname = (String) dataList.get(position).get(
				"topic_bangname");
		String topic_bpic = (String) dataList.get(position).get("topic_bpic");
		String topic_content_pic = (String) dataList.get(position).get(
				"topic_content_pic");
		final String topic_bid = (String) dataList.get(position).get("topic_bid");
		final int choice = (Integer) dataList.get(position).get("choice");
		final String uid = (String) dataList.get(position).get("uid");
		Boolean is_tao_bao_product = (Boolean) dataList.get(position).get(
				"is_tao_bao_product");

		final String s = (String) dataList.get(position).get("raw_topic_title");

		if (choice == 1) {
			jinghua_iv.setVisibility(View.VISIBLE);
		} else {
			jinghua_iv.setVisibility(View.GONE);
		}
		// A product badge takes precedence: the picture-count icon is hidden even when the topic
		// has content pictures.
		if (is_tao_bao_product) {
			tao_bao_iv.setVisibility(View.VISIBLE);
			pic.setVisibility(View.GONE);
		} else {
			tao_bao_iv.setVisibility(View.GONE);
			if (topic_content_pic != null && topic_content_pic.length() > 0) {
				pic.setVisibility(View.VISIBLE);
			} else {
				pic.setVisibility(View.GONE);
			}
		}
		// A cover is loaded only when the URL is non-empty and is not exactly Define.lotus_host;
		// the bare host string is treated as "no image".
		if (topic_bpic != null && topic_bpic.length() > 0
				&& !topic_bpic.equals(Define.lotus_host)) {
			// The tag lets the callback find this ImageView through listView.findViewWithTag; if
			// the row has been recycled for another topic, its tag no longer matches and the late
			// image is not applied to it.
			touXiang.setTag(topic_id);
			ProgressBar1.setVisibility(View.VISIBLE);
			// A non-null return is shown at once and hides the spinner; on a null return the
			// placeholder stays until the callback supplies the image or, if that image is null,
			// the default icon.
			Bitmap bitmap = MallMainActivity.getAsyncImageLoader(
					mContext.getApplicationContext()).loadDrawable(
					topic_bpic,
					topic_id,
					new AsyncImageLoader.ImageCallback11() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String tag, String imageUrl) {

							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(tag);
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								} else {
									imageViewByTag
											.setImageResource(R.drawable.default_bang_icon);
								}
								ProgressBar1.setVisibility(View.GONE);
							}
						}
					}, false);
			if (bitmap == null) {
				touXiang.setImageResource(R.drawable.default_bang_icon);
			} else {
				touXiang.setImageBitmap(bitmap);
				ProgressBar1.setVisibility(View.GONE);
			}

		} else {

			touXiang.setTag(topic_id);

			touXiang.setImageResource(R.drawable.default_bang_icon);

			ProgressBar1.setVisibility(View.GONE);
		}

		touXiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		title_tv.setText(topic_title);

		date_tv.setText(topic_dateline);

		// A private topic swaps the date for a "only me" label on a pink, centred background; the
		// else branch restores the normal colours, gravity and date because a recycled row may
		// still carry the private styling.
		if (is_private == 1) {
			date_tv.setBackgroundColor(mContext.getResources().getColor(
					R.color.lmall_fense));
			date_tv.setTextColor(Color.WHITE);
			date_tv.setGravity(17);
			date_tv.setText("仅我可见");
		} else {
			date_tv.setBackgroundDrawable(null);
			date_tv.setTextColor(mContext.getResources().getColor(
					R.color.lmall_littleBlack));
			date_tv.setGravity(3);
			date_tv.setText(topic_dateline);
		}
		store_count.setText(topic_favorites);
		reply_count.setText(topic_comments);

		name_tv.setText(topic_bangname);

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// The listener is created per getView call and captures this row's position, topic_id,
		// topic_bid and uid for use when the menu opens.
		rowView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// 根据管理权限确定当前用户可用的菜单选项
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// Admin rights are consulted only when the stored gid is "5"; for any other value
				// all three flags are cleared and no admin items appear.
				if (Login.getTaoBao_gid(mContext).equals("5")) {

					try {
						// An empty or malformed preference makes the JSONObject constructor throw;
						// the empty catch then leaves the three flags at the values they last
						// held.
						JSONObject admin_rights_json = new JSONObject(sp
								.getString("admin_rights_json", ""));
						// Without a "gid" key, or with a gid other than 1 or 2, the flags are not
						// touched.
						if (admin_rights_json.has("gid")) {
							int gid = admin_rights_json.getInt("gid");
							if (gid == 1) {
								isNeedPopupForCurrentLoginUser = true;
								isBidInMovetopic = true;
								isBidInDeltopic = true;
							} else if (gid == 2) {
								isNeedPopupForCurrentLoginUser = true;
								isBidInMovetopic = false;
								isBidInDeltopic = false;

								String movetopic = admin_rights_json
										.getString("movetopic");
								// The allowed boards are matched by exact string comparison
								// against topic_bid: "12,34" with topic_bid "34" grants the right,
								// but "12, 34" would not, because of the space.
								String[] movetopicArray = movetopic.split(",");
								for (int i = 0; i < movetopicArray.length; i++) {
									if (movetopicArray[i].equals(topic_bid)) {
										isBidInMovetopic = true;
										break;
									}
								}

								String deltopic = admin_rights_json
										.getString("deltopic");
								String[] deltopicArray = deltopic.split(",");
								for (int i = 0; i < deltopicArray.length; i++) {
									if (deltopicArray[i].equals(topic_bid)) {
										isBidInDeltopic = true;
										break;
									}
								}
							}
						}
					} catch (Exception e) {

					}
				} else {
					isNeedPopupForCurrentLoginUser = false;
					isBidInMovetopic = false;
					isBidInDeltopic = false;
				}

				// 只有发帖人可以删除自己的帖子
				if (uid.equals(Login.getUid(mContext))) {
					MenuItem item0 = menu.add(0, 0, 0, "删除");
					item0
							.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
									case 0:
										// The position is passed so the activity can remove this
										// row once the deletion is confirmed.
										mActivity.showDeleteTopicDialog(
												topic_title.toString(),
												position, topic_id);
										break;
									case 1:
										break;
									}
									return true;
								}
							});

				}

				// 管理员菜单选项
				if (isNeedPopupForCurrentLoginUser) {
					if (isBidInDeltopic) {
						MenuItem item0 = menu.add(0, 0, 0, "删帖");
						item0
								.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

									@Override
									public boolean onMenuItemClick(MenuItem item) {
										return true;
									}
								});
					}

					if (isBidInMovetopic) {
						MenuItem item0 = menu.add(0, 0, 0, "转帮");
						item0
								.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

									@Override
									public boolean onMenuItemClick(MenuItem item) {

										return true;
									}
								});
					}

				}

			}
		});

		return rowView;
	}
}
