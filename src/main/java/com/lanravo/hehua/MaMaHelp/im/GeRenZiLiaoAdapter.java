/*
 * Binds each row of a topic list to one map from the shared data list, inflating a fresh row only
 * when no recycled view is passed in. Titles, dates, counts and the board name are copied straight
 * into text views, and two markers are shown or hidden from the map's values. The row icon comes
 * from the shared loader obtained through MallMainActivity. It is tagged with the topic id so the
 * load callback can find the matching image view in the list and hide that row's progress bar.
 * Each row also gets a long-press context menu with a single item.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.hehua.MaMaMall.MallMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeRenZiLiaoAdapter extends SimpleAdapter {
	
	
	/**
	 * Same list object handed to SimpleAdapter, so positions read here match the adapter's own
	 * count and items.
	 */
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	/** 上下文Context **/
	private Context mContext;
	/** 父activity **/
	private GeRenZiLiao mActivity;
	/** 要加载图片的listview **/
	private ListView lv;

	
	/** XML构造器 **/
	private LayoutInflater mLayoutInflater;

	/**
	 * prl is the list that the image callback searches by tag, so it must be the list this adapter
	 * is attached to.
	 */
	public GeRenZiLiaoAdapter(GeRenZiLiao activity,Context context, ListView prl, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.al = data;
		this.mContext = context;
		this.mActivity = activity;
		this.lv=prl;
		this.mLayoutInflater = LayoutInflater.from(context);
		
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			// Inflating with attachToRoot false lets the parent's layout params apply while
			// leaving it to the list to add the row.
			view = mLayoutInflater.inflate(R.layout.ge_ren_zi_liao_list_item,
					parent, false);
		} else {
			view = convertView;
		}
	
		    ImageView touXiang = (ImageView) view.findViewById(R.id.touXiang);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
			ImageView jinghua_iv = (ImageView) view.findViewById(R.id.jinghua_iv);
			TextView store_count=(TextView) view.findViewById(R.id.store_count);
			TextView  reply_count=(TextView) view.findViewById(R.id.reply_count);
			ImageView pic=(ImageView) view.findViewById(R.id.pic_count);
			String topic_dateline= (String) al.get(position).get("topic_dateline");
			CharSequence topic_title= (CharSequence) al.get(position).get("topic_title");
			
			final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.ProgressBar);
			final String topic_id=(String)al.get(position).get("topic_tid");
			String topic_favorites=(String)al.get(position).get("topic_favorites");
			String topic_comments=(String)al.get(position).get("topic_comments");
			String topic_bangname=(String)al.get(position).get("topic_bangname");
			String topic_bpic=(String)al.get(position).get("topic_bpic");	
			String topic_content_pic=(String)al.get(position).get("topic_content_pic");
			final String topic_bid=(String)al.get(position).get("topic_bid");	
			int choice=(Integer)al.get(position).get("choice");
			// Only the value 1 shows the marker; any other value uses GONE, so the marker takes no
			// space.
			if(choice==1){
				jinghua_iv.setVisibility(View.VISIBLE);
			}else{
				jinghua_iv.setVisibility(View.GONE);
			}
			
			if(topic_content_pic!=null&&topic_content_pic.length()>0){
				pic.setVisibility(View.VISIBLE);
			}else{
				pic.setVisibility(View.GONE);
			}
			
			// The remote icon is requested only for a non-empty address that differs from
			// Define.lotus_host; otherwise the default icon is shown and the progress bar is
			// hidden.
			if (topic_bpic != null&&topic_bpic.length()>0&&!topic_bpic.equals(Define.lotus_host)) {
				
				// The tag must be set before the load starts, because the callback finds its
				// target by this id rather than by holding touXiang.
				touXiang.setTag(topic_id);
				progressBar.setVisibility(View.VISIBLE);
				Bitmap bitmap=null;
				
				bitmap = MallMainActivity
						.getAsyncImageLoader(mContext.getApplicationContext())
						.loadDrawable(topic_bpic, topic_id,
								new AsyncImageLoader.ImageCallback11() {
									public void imageLoaded(Bitmap imageDrawable,
											String tag, String imageUrl) {
										// If the row was reused for another topic, the lookup
										// finds whichever view now carries this id, or none; in
										// that case nothing changes, including the spinner.
										ImageView imageViewByTag = (ImageView) lv
												.findViewWithTag(tag);
										if (imageViewByTag != null) {
											if (imageDrawable != null) {
												imageViewByTag
														.setImageBitmap(imageDrawable);
												
											} else {
												
												imageViewByTag
														.setImageResource(R.drawable.default_bang_icon);
											}
											// progressBar is the one captured from the row bound
											// in this call.
											progressBar.setVisibility(View.GONE);
										}
									}
								}, false);
				// A non-null return is shown at once and stops the spinner; a null return shows
				// the default icon and leaves the spinner running until the callback fires.
				if (bitmap == null) {
					touXiang.setImageResource(R.drawable.default_bang_icon);					 
				}else{
					 touXiang.setImageBitmap(bitmap);
					 progressBar.setVisibility(View.GONE);
					}
			}else{
					touXiang.setTag(topic_id);					
					touXiang.setImageResource(R.drawable.default_bang_icon);
					progressBar.setVisibility(View.GONE);
			}
			touXiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				}
			});
			
			
			title_tv.setText(topic_title);
			date_tv.setText(topic_dateline);
			store_count.setText(topic_favorites);
			reply_count.setText(topic_comments);
			name_tv.setText(topic_bangname);
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}

		});
		// 长按效果
		view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Item id 0 is the one matched by case 0 below; returning true marks the click as
				// handled.
				menu.add(0, 0, 0, "删除").setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case 0:
									
									break;
								default:
									break;
								}
								return true;
							}
						});

			}
		});
		return view;
	}
	
	

}
