/*
 * Binds each reply row from a map in the shared list, reusing recycled views. The reply content
 * goes into title_tv, the date into date_tv and the board name into name_tv.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeRenZiLiaoReplyListAdapter extends SimpleAdapter {
	
	
	/**
	 * Same list passed to SimpleAdapter, so getView reads the entries that the adapter counts.
	 */
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	/** 上下文Context **/
	private Context mContext;
	/** 父activity **/
	private GeRenZiLiao_reply_list mActivity;
	private PullToRefreshListView lv;
	
	/** XML构造器 **/
	private LayoutInflater mLayoutInflater;	

	public GeRenZiLiaoReplyListAdapter(GeRenZiLiao_reply_list activity,Context context, PullToRefreshListView prl, List<? extends Map<String, ?>> data, int resource, String[] from,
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
			view = mLayoutInflater.inflate(R.layout.ge_ren_zi_liao_reply_list_item,
					parent, false);
		} else {
			view = convertView;
		}
	
			
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
			
			String dateline= (String) al.get(position).get("dateline");
			// Read as CharSequence rather than String, so styled text stored in the map keeps its
			// spans when set.
			CharSequence content= (CharSequence) al.get(position).get("content");
			
			String tid=(String)al.get(position).get("tid");
			String bname=(String)al.get(position).get("bname");	
			String floornum=(String)al.get(position).get("floornum");	
			title_tv.setText(content);
			date_tv.setText(dateline);
			name_tv.setText(bname);
		
		// A new listener is set on each bind and replaces any listener left from a recycled row.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}

		});
		return view;
	}
	
	

}
