/*
 * Binds a list of RecommendDetail items into numbered recommendation rows for a list view. Each
 * inflated row is reused through a RecommendHolder kept in the row's tag. getView picks one of two
 * row layouts by the item's type: type "1" shows the add section, whose button opens the group
 * goods detail screen, and any other type shows a like section. Tapping the like section hands the
 * item id and position back to the owning RecommendActivity through doLike. The list is held by
 * reference, so changes its owner makes to it appear on the next getView.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.bean.RecommendBean.RecommendDetail;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.Mall.adapter.LaMaBaseAdapter;

import java.util.ArrayList;

public class RecommendTopAdapter extends LaMaBaseAdapter{
	/**
	 * Receives like taps from rows; the only call made on it is doLike.
	 */
	RecommendActivity recommendActivity;
	private ArrayList<RecommendDetail> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;
	public RecommendTopAdapter(ArrayList<RecommendDetail> arrayList,
			Context context, LayoutInflater layoutInflater,RecommendActivity recommendActivity) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.recommendActivity = recommendActivity;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendHolder recommendHolder;
		// Only a newly inflated row looks up its children and applies the font through
		// HehuaUtils.setTextType, so that setup runs once per row view rather than on every bind.
		if(convertView==null){
			recommendHolder = new RecommendHolder();
			convertView = layoutInflater.inflate(R.layout.hehua_recommendtopitem, null);
			recommendHolder.numTextView = (TextView) convertView.findViewById(R.id.textView1);
			HehuaUtils.setTextType(context, recommendHolder.numTextView);
			recommendHolder.titleTextView = (TextView) convertView.findViewById(R.id.textView2);
			HehuaUtils.setTextType(context, recommendHolder.titleTextView);
			recommendHolder.recommendTextView = (TextView) convertView.findViewById(R.id.textView3);
			HehuaUtils.setTextType(context, recommendHolder.recommendTextView);
			recommendHolder.bigImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			recommendHolder.loveImageView = (ImageView) convertView.findViewById(R.id.imageView2);
			recommendHolder.contentTextView = (TextView) convertView.findViewById(R.id.textView5);
			HehuaUtils.setTextType(context, recommendHolder.contentTextView);
			recommendHolder.lovecountTextView = (TextView) convertView.findViewById(R.id.textView4);
			HehuaUtils.setTextType(context, recommendHolder.lovecountTextView);
			recommendHolder.attendButton = (TextView) convertView.findViewById(R.id.textView6);
			HehuaUtils.setTextType(context, recommendHolder.attendButton);
			recommendHolder. loveLayout= (RelativeLayout) convertView.findViewById(R.id.lovelayout);
			recommendHolder.addlayout = (RelativeLayout) convertView.findViewById(R.id.addlayout);
			convertView.setTag(recommendHolder);
		}else{
			recommendHolder = (RecommendHolder) convertView.getTag();
		}
		final RecommendDetail recommendDetail = arrayList.get(position);
		// The expression is evaluated left to right, so position 0 gives 0+1=1 and then "1"; ranks
		// start at 1.
		recommendHolder.numTextView.setText(position+1+"");
		recommendHolder.titleTextView.setText(recommendDetail.title);
	
		// Each branch sets the visibility of both sections, because a recycled row may last have
		// been bound to the other type.
		if(recommendDetail.type.equals("1")){
			recommendHolder.recommendTextView.setText(recommendDetail.desc);
			recommendHolder.loveLayout.setVisibility(View.GONE);
			recommendHolder.addlayout.setVisibility(View.VISIBLE);
			recommendHolder.contentTextView.setText(recommendDetail.ext_text);
			// The listener is replaced on every bind so a recycled row opens the item it now
			// shows; extid is parsed at click time, so a non-numeric extid throws
			// NumberFormatException then, and 14 is passed through as a fixed argument.
			recommendHolder.attendButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	MallLauncher.intentGroupGoodsDetailActivity(context, Integer.parseInt(recommendDetail.extid), 14);
				}
			});
		}else {
			recommendHolder.recommendTextView.setText(recommendDetail.desc);
			recommendHolder.loveLayout.setVisibility(View.VISIBLE);
			recommendHolder.addlayout.setVisibility(View.GONE);
			recommendHolder.lovecountTextView.setText(recommendDetail.wishs);
			// Only the exact string "1" counts as already liked and picks the filled icon; any
			// other value shows the plain one.
			if(recommendDetail.is_wish.equals("1")){
				recommendHolder.loveImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.hehua_like_click));
			}else{
				recommendHolder.loveImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.hehua_like));
			}
			// The click reads the list entry at click time rather than the captured item, so once
			// that entry is marked liked, later taps send nothing; the captured id and position
			// tell the activity which row to update.
			recommendHolder.loveLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!arrayList.get(position).is_wish.equals("1")){
						recommendActivity.doLike(recommendDetail.id,position);
					}
					
				}
			});
		}
		// The image is made square at screen width minus 24 pixels, e.g. a 1080-pixel-wide screen
		// gives a 1056 by 1056 image.
		int width = Tools.getScreenSize(context).x;
		recommendHolder.bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(width-24, width-24));
		// imageLoader and options are not declared in this class, so they come from
		// LaMaBaseAdapter.
		imageLoader.displayImage(recommendDetail.thumb, recommendHolder.bigImageView,options);
		recommendHolder.attendButton = (TextView) convertView.findViewById(R.id.textView6);
		recommendHolder.loveImageView = (ImageView) convertView.findViewById(R.id.imageView2);
		recommendHolder.contentTextView = (TextView) convertView.findViewById(R.id.textView5);
		return convertView;
	}

	
	/**
	 * Caches a row's child views so a recycled row skips findViewById and the font setup.
	 */
	class RecommendHolder {

		TextView numTextView;
		TextView titleTextView;
		TextView attendButton;
		ImageView bigImageView;
		RelativeLayout loveLayout;
		RelativeLayout addlayout;
		TextView contentTextView;
		TextView lovecountTextView;
		TextView recommendTextView;
		ImageView loveImageView;
	}
}
