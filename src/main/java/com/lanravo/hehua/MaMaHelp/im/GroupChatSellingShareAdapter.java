/*
 * Shows each list row as one or two goods cards and keeps a single choice across the whole list.
 * The activity adds rows as lists of one or two beans via addData. getView always fills the left
 * card and fills the right card only for two-item rows, reusing views through Holder. Clicking a
 * card toggles that bean's isselect flag and updates beans, which getSelectedShareBeans hands to
 * the activity's send button.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Utilities;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;
import com.lanravo.hehua.view.MyTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupChatSellingShareAdapter extends GenericAutoRefreshAdapter2 {

	private LayoutInflater mLayoutInflater;

	private Context mContext;

	/**
	 * Placeholder for product pictures while they load or when they fail.
	 */
	private DisplayImageOptions defaultImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product, true, true);
	private int line = 0;
	private int row = 0;
	/**
	 * The current selection; the click handlers keep it at zero or one entry.
	 */
	private List<GroupChatSellingShareBean> beans = new ArrayList<GroupChatSellingShareBean>();
	/**
	 * Caches the child views of a recycled row so findViewById runs only once per inflated row.
	 */
	class Holder {
		ImageView img_leftview;
		TextView tv_leftname;
		TextView tv_leftprice;
		TextView tv_leftpricedelete;
		TextView tv_leftsellnum;
		ImageView img_rightview;
		CheckBox cbRightSelect,cbLeftSelect;
		TextView tv_rightname;
		TextView tv_rightprice;
		TextView tv_rightpricedelete;
		TextView tv_rightsellnum;
		RelativeLayout rl_leftlayout, rl_rightlayout;
	}

	public GroupChatSellingShareAdapter(Context context,int line,int row, GenericAutoRefreshAdapter2.LoadCallback callback) {
		// Paging and loading are handled by the superclass through the given callback.
		super(context, callback);

		mContext = context;

		mLayoutInflater = LayoutInflater.from(context);

	}


	/**
	 * Returns the live list itself, so later clicks change what the caller holds.
	 */
	public List<GroupChatSellingShareBean> getSelectedShareBeans(){
		return beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();

			convertView = mLayoutInflater.inflate(R.layout.hehua_groupchatselling_sharegoods_item, null);
			// Each row gets a fixed height from a dimension, since it is inflated without a
			// parent.
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.hehua_groupchatselling_goods_item_height);

			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
			holder.rl_leftlayout = (RelativeLayout) convertView.findViewById(R.id.left);
			holder.img_leftview = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
			holder.tv_leftname = (TextView) convertView.findViewById(R.id.tvLeftName);
			holder.tv_leftprice = (TextView) convertView.findViewById(R.id.tvLeftPrice);
			holder.tv_leftpricedelete = (MyTextView) convertView.findViewById(R.id.tvLeftPriceDelete);
			holder.tv_leftsellnum = (TextView) convertView.findViewById(R.id.tvLeftSellNum);
			holder.cbLeftSelect = (CheckBox) convertView.findViewById(R.id.cbLeftSelect);
			
			holder.rl_rightlayout = (RelativeLayout) convertView.findViewById(R.id.right);
			holder.img_rightview = (ImageView) convertView.findViewById(R.id.ivRightIcon);
			holder.tv_rightname = (TextView) convertView.findViewById(R.id.tvRightName);
			holder.tv_rightprice = (TextView) convertView.findViewById(R.id.tvRightPrice);
			holder.tv_rightpricedelete = (MyTextView) convertView.findViewById(R.id.tvRightPriceDelete);
			holder.tv_rightsellnum = (TextView) convertView.findViewById(R.id.tvRightSellNum);
			holder.cbRightSelect = (CheckBox) convertView.findViewById(R.id.cbRightSelect);

			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();

		}
		HehuaUtils.setTextType(mContext, holder.tv_leftname);
		HehuaUtils.setTextType(mContext, holder.tv_leftprice);
		HehuaUtils.setTextType(mContext, holder.tv_leftpricedelete);
		HehuaUtils.setTextType(mContext, holder.tv_leftsellnum);
		HehuaUtils.setTextType(mContext, holder.tv_rightname);
		HehuaUtils.setTextType(mContext, holder.tv_rightprice);
		HehuaUtils.setTextType(mContext, holder.tv_rightpricedelete);
		HehuaUtils.setTextType(mContext, holder.tv_rightsellnum);
		// Resets state left by a recycled row: the right card is hidden until a two-item row shows
		// it, and sell counts are always hidden.
		holder.rl_rightlayout.setVisibility(View.INVISIBLE);
		holder.tv_leftsellnum.setVisibility(View.INVISIBLE);
		holder.tv_rightsellnum.setVisibility(View.INVISIBLE);
		// Each item is a row list built by the activity's pairing, holding one or two beans.
		ArrayList<GroupChatSellingShareBean> chatSellingBeans = (ArrayList<GroupChatSellingShareBean>) getItem(position);

		int size = chatSellingBeans.size();
		switch (size) {

		case 2:
			holder.rl_rightlayout.setVisibility(View.VISIBLE);
			final GroupChatSellingShareBean right = chatSellingBeans.get(1);
			holder.tv_rightname.setText(right.getGoods_name());
			holder.tv_rightprice.setText("¥" + right.getGroup_price());
			holder.tv_rightpricedelete.setText("¥" + right.getOrginal_price());
			holder.cbRightSelect.setChecked(right.isIsselect());
			String pictureRight = right.getPicture();
			Object oTag = holder.img_rightview.getTag();
    		// The tag holds the URL last shown in this view, so a recycled view showing the same
    		// picture is not loaded again.
    		if (oTag == null || !pictureRight.equals((String) oTag)) {
    			ImageLoader.getInstance().displayImage(pictureRight, holder.img_rightview, defaultImageOptions);
    		}
    		holder.img_rightview.setTag(pictureRight);
			
    		holder.rl_rightlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles with single choice. If A is selected and B is clicked, B turns true,
					// A is cleared and removed, and beans becomes [B]. Clicking B again turns it
					// false and removes it, leaving beans empty.
					right.setIsselect(!right.isIsselect());
					if(!beans.isEmpty()){
						Iterator<GroupChatSellingShareBean> iterator = beans.iterator();
						
						if(iterator.hasNext()){
							GroupChatSellingShareBean bean = iterator.next();
							if(bean!=right){
								if(bean.isIsselect()){
									bean.setIsselect(false);
								}
								
							}
							iterator.remove();
						}
					}
					if(right.isIsselect()){
						beans.add(right);
					}
					notifyDataSetChanged();
				}
			});
			// fall through: the left item is always shown
			
		case 1:

			final GroupChatSellingShareBean left = chatSellingBeans.get(0);
			holder.tv_leftname.setText(left.getGoods_name());
			holder.tv_leftprice.setText("¥" + left.getGroup_price());
			holder.tv_leftpricedelete.setText("¥" + left.getOrginal_price());
			String picture = left.getPicture();
			holder.cbLeftSelect.setChecked(left.isIsselect());
			Object oTagLeft = holder.img_leftview.getTag();
    		if (oTagLeft == null || !picture.equals((String) oTagLeft)) {
    			ImageLoader.getInstance().displayImage(picture, holder.img_leftview, defaultImageOptions);
    		}
    		holder.img_leftview.setTag(picture);
    		holder.rl_leftlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					left.setIsselect(!left.isIsselect());
					// Same single-choice toggle as the right card, applied to the left bean.
					if(!beans.isEmpty()){
						Iterator<GroupChatSellingShareBean> iterator = beans.iterator();
						
						if(iterator.hasNext()){
							GroupChatSellingShareBean bean = iterator.next();
							if(bean!=left){
								if(bean.isIsselect()){
									bean.setIsselect(false);
								}
								
							}
							iterator.remove();
						}
					}
					if(left.isIsselect()){
						beans.add(left);
					}
					notifyDataSetChanged();
				}
			});

			break;

		default:
			break;
		}

		// Rows of any size other than 1 or 2 come back with their views unchanged.
		return convertView;
	}
}
