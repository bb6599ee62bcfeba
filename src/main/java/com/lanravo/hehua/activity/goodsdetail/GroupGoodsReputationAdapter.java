/*
 * Binds group-buy review rows into recycled list rows for the lazy-loading base adapter; each
 * row's data is an Object[] of {view type, GroupReputationItem}. createReputationView inflates a
 * row once and caches its six views in a ViewHolder tag. It then fills the nickname, review text,
 * star rating, time and photos from the item. The static GroupGoodsReputationActivity.type picks
 * one of two layouts for the same row: with 2, photos are hidden and the goods name becomes a link
 * to its group goods detail; otherwise photos are laid out and the goods name is hidden. refresh
 * passes pull-to-refresh back to the owning fragment.
 */
package com.lanravo.hehua.activity.goodsdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.goods.GroupGoodsDetailsBean;
import com.dalrolor.bean.group.GroupReputationBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

public class GroupGoodsReputationAdapter extends GenericAutoRefreshAdapter2 {

	private View	 view;
	private GroupGoodsDetailsBean goodsDetail;
	private int      goodsId               = 0;
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();
	private Context mContext;
	private IWXAPI api;
	private int tPosition;
	private String mtopicTitle,content2;
	public  static String tGgid,tname;
	private BaseFragment bFragment;
	
	/**
	 * The context is kept for inflating rows, building thumbnails and starting activities.
	 * bFragment may be null, in which case refresh does nothing.
	 */
	public GroupGoodsReputationAdapter(Context context,BaseFragment bFragment,LoadCallback callback) {
		super(context, callback);
		mContext = context;
		this.bFragment = bFragment;
	}

	@Override
	public int getViewTypeCount() {
		// There is one row layout, so every value getItemViewType returns must be 0 for ListView
		// recycling to accept it.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Each entry is expected to be an Object[] whose element 0 is an Integer. A null or empty
		// array falls back to the base adapter's type.
		Object obj = getDatas().get(position);
		Object[] data = (Object[]) obj;
		if (data != null && data.length > 0) {
			return (Integer) data[0];
		}
		return    super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createReputationView(position, convertView);
	}

	public void refresh(){
		if(bFragment!=null){
			bFragment.refresh();
		}
	}
	
	@SuppressLint("NewApi")
	private View createReputationView(final int position, View convertView) {
		ViewHolder holder = null;
		// A recycled row already carries its holder, so findViewById and the font setup run only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_reputation_item, null);
			TextView rep_name = (TextView) convertView.findViewById(R.id.textView_nickname);
			HehuaUtils.setTextType(mContext, rep_name);
			TextView rep_content = (TextView) convertView.findViewById(R.id.textView_content);
			HehuaUtils.setTextType(mContext, rep_content);
			TextView rep_time = (TextView) convertView.findViewById(R.id.textView_time);
			HehuaUtils.setTextType(mContext, rep_time);
			TextView textView_buyname = (TextView) convertView.findViewById(R.id.textView_buyname);
			HehuaUtils.setTextType(mContext, textView_buyname);
			LinearLayout rep_picLayout = (LinearLayout) convertView.findViewById(R.id.layout_pics);
			RatingBar repRatingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			// The argument order fixes the indexes read below: 0 nickname, 1 content, 2 time, 3
			// picture layout, 4 rating bar, 5 goods name.
			holder = new ViewHolder(rep_name, rep_content, rep_time, rep_picLayout,repRatingBar,textView_buyname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		View[] views = holder.getParams();
		TextView rep_name = (TextView) views[0];
		TextView rep_content = (TextView) views[1];
		TextView rep_time = (TextView) views[2];
		LinearLayout rep_picLayout = (LinearLayout) views[3];
		RatingBar repRatingBar = (RatingBar)views[4];
		TextView textView_buyname = (TextView) views[5];
		Object itemObj = getItem(position);
		Object[] objs = (Object[]) itemObj;
		// Element 1 is the review. Null fields are skipped, so a recycled row keeps whatever it
		// last showed for that field.
		final GroupReputationBean.GroupReputationItem reputation = (GroupReputationBean.GroupReputationItem) objs[1];
		if (reputation != null) {
			if (reputation.getNickname() != null) {
				rep_name.setText(reputation.getNickname());
			}
			if (reputation.getGoods_eval() != null) {
				rep_content.setText(reputation.getGoods_eval());
			}
			if(GroupGoodsReputationActivity.type==2){
				rep_picLayout.setVisibility(View.GONE);
			}else{
				if (reputation.getEval_pic() != null) {
					// Empty and whitespace-only strings both hide the photo strip.
					if (!reputation.getEval_pic().equals("") && !reputation.getEval_pic().trim().equals("")) {
						// URLs are comma-separated, so "a.jpg,b.jpg" gives two thumbnails. A value
						// such as ",," splits to a zero-length array and takes the GONE branch
						// below.
						String[] picStrings = reputation.getEval_pic().split(",");
						if (picStrings.length > 0) {
							rep_picLayout.setVisibility(View.VISIBLE);
							// Clears thumbnails left over from the review this recycled row showed
							// before.
							rep_picLayout.removeAllViews();
							// Every thumbnail's listener shares this list. It is complete before
							// any click can happen, so each click opens the full set at its own
							// index.
							final ArrayList<String> pics = new ArrayList<String>();
							for (int i = 0; i < picStrings.length; i++) {
								final int pic_position = i;
								ImageView imageView = new ImageView(mContext);
								// Each thumbnail is 200x200 px with a 30 px right margin.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
								params.setMargins(0, 0, 30, 0);
								imageView.setLayoutParams(params);
								ImageLoader.getInstance().displayImage(picStrings[i], imageView,
										Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product_small));
								rep_picLayout.addView(imageView);
								pics.add(picStrings[i]);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(mContext,GoodsDetailPicturesActivity.class);
										intent.putStringArrayListExtra("pics", pics);
										intent.putExtra("position", pic_position);
										mContext.startActivity(intent);
									}
								});
							}
						} else {
							rep_picLayout.setVisibility(View.GONE);
						}
					} else {
						rep_picLayout.setVisibility(View.GONE);
					}
				} else {
					rep_picLayout.setVisibility(View.GONE);
				}
			}
			// The bar is display-only. A grade such as "4.5" is parsed to 4.5, and text that
			// cannot be parsed sets 0. A null grade leaves the rating from the row's previous use.
			repRatingBar.setIsIndicator(true);
			repRatingBar.setMax(5);
			if(reputation.getGoods_grade()!=null){
				try {
					repRatingBar.setRating(Float.valueOf(reputation.getGoods_grade()));
				} catch (Exception e) {
					repRatingBar.setRating(0);
				}
			}
			// In the type-2 layout, a fixed label is appended to the time. The goods name is
			// shown, and tapping it opens the group goods detail through MallLauncher, using
			// getGroup_geek_id converted by HehuaUtils.toInt.
			if(GroupGoodsReputationActivity.type == 2){
				if (reputation.getAdd_time() != null) {
					try {
							rep_time.setText(reputation.getAdd_time()+"    购买");
							textView_buyname.setVisibility(View.VISIBLE);
							textView_buyname.setText(reputation.getGoods_name());
						textView_buyname.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								MallLauncher.intentGroupGoodsDetailActivity(mContext, HehuaUtils.toInt(reputation.getGroup_geek_id()), 14);
							}
						});
					} catch (Exception e) {
					}
				}
			}else{
				// Hidden explicitly, because the type-2 branch makes this same view visible.
				textView_buyname.setVisibility(View.GONE);
				if (reputation.getAdd_time() != null) {
					try {
							rep_time.setText(reputation.getAdd_time());
					} catch (Exception e) {
					}
				}
			}
		}
		return convertView;
	}

	private boolean isNotShowMore(int position) {
		boolean flag = true;
		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

}
