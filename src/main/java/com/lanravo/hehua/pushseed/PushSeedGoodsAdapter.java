/*
 * Renders goods in rows of one or two cells and lets the user toggle each good in or out of a
 * selection that is capped at five. Each list item is an ArrayList of one or two PushSeedGoodsBean
 * objects. getView fills the cells and marks a bean selected when its group_geek_id is already in
 * map. Click listeners then change the bean's isselect flag, the map and the count held in the
 * hosting PushSeedIntoActivity's selectsize field. Every count change goes to the TextCallback,
 * and a click that would exceed the cap sends message 0 to the handler instead. getSelectedBeans
 * hands the resulting map back to the caller.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushSeedGoodsAdapter extends GenericAutoRefreshAdapter2 {
	/**
	 * Built once per adapter and passed to every displayImage call for both left and right cells.
	 */
	private DisplayImageOptions defaultImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.hehua_default_product,true, true);
	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	private int selectNum = 0;
	private int currentSelectNum=0;
	/**
	 * Replaced in the constructor by the caller's map of goods that were already chosen.
	 */
	HashMap<String, PushSeedGoodsBean> alreadyselectdata=new HashMap<String, PushSeedGoodsBean>();//用户数据
	/**
	 * Working selection keyed by group_geek_id; getView reads it to restore checkmarks and the
	 * click handlers put and remove entries in it.
	 */
	HashMap<String, PushSeedGoodsBean> map = new HashMap<String, PushSeedGoodsBean>();
	private List<PushSeedGoodsBean> beans = new ArrayList<PushSeedGoodsBean>();
	private Handler mHandler;
	TextCallback textcallback;
	
	/**
	 * The caller's entries are copied into a separate HashMap, so clicks add and remove keys only
	 * in map, never in the contentdata object itself.
	 */
	public  PushSeedGoodsAdapter(Activity mContext,int maxNum,HashMap<String, PushSeedGoodsBean> contentdata, Handler handler,LoadCallback loadCallback) {
		super(mContext,loadCallback);
		this.mContext = mContext;
		mHandler = handler;
		alreadyselectdata=contentdata;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		map.putAll(alreadyselectdata);
	}

	public List<PushSeedGoodsBean> getSelectedShareBeans() {
		return beans;
	}

	/**
	 * Returns the live working map rather than a copy, so later clicks keep changing what the
	 * caller holds.
	 */
	public HashMap<String, PushSeedGoodsBean> getSelectedBeans() {
		System.out.println("===PushSeedGoodsAdapter select num:"+map.size());
		return map;
	}
	
	/**
	 * The listener receives the new selectsize after every successful toggle; with no listener
	 * set, toggles just skip the notification.
	 */
	public void setTextCallback(TextCallback listener){
		textcallback=listener;
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;

		// View-holder reuse: findViewById runs only when a row is first inflated; recycled rows
		// get their cached views back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.hehua_pushseed_selectgoods_item, null);
			holder.rl_leftlayout = (RelativeLayout) convertView.findViewById(R.id.left);

			holder.img_leftview = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
			holder.tv_leftname = (TextView) convertView.findViewById(R.id.tvLeftName);
			holder.tv_leftprice = (TextView) convertView.findViewById(R.id.tvLeftPrice);
			holder.tv_leftsellnum = (TextView) convertView.findViewById(R.id.tvLeftSellNum);
			holder.cbLeftSelect = (CheckBox) convertView.findViewById(R.id.cbLeftSelect);

			holder.rl_rightlayout = (RelativeLayout) convertView.findViewById(R.id.right);
			holder.img_rightview = (ImageView) convertView.findViewById(R.id.ivRightIcon);
			holder.tv_rightname = (TextView) convertView.findViewById(R.id.tvRightName);
			holder.tv_rightprice = (TextView) convertView.findViewById(R.id.tvRightPrice);
			holder.tv_rightsellnum = (TextView) convertView.findViewById(R.id.tvRightSellNum);
			holder.cbRightSelect = (CheckBox) convertView.findViewById(R.id.cbRightSelect);
			//已结束，等待中的标识
			holder.iv_leftsoldout_l = (ImageView) convertView.findViewById(R.id.iv_leftsoldout_l);
			holder.iv_rightsoldout_l = (ImageView) convertView.findViewById(R.id.iv_rightsoldout_l);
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
		// Hidden first so a one-bean row, or a recycled row that earlier showed two beans, leaves
		// the right cell invisible; case 2 shows it again.
		holder.rl_rightlayout.setVisibility(View.INVISIBLE);

		final ArrayList<PushSeedGoodsBean> chatSellingBeans =  (ArrayList<PushSeedGoodsBean>) getItem(position);
		int size = chatSellingBeans.size();
		// There is no break after case 2, so a two-bean row fills the right cell and then falls
		// through to fill the left one; a list of any other size skips both blocks.
		switch (size) {
		case 2:
			holder.rl_rightlayout.setVisibility(View.VISIBLE);
			final PushSeedGoodsBean right = chatSellingBeans.get(1);
			holder.tv_rightname.setText(right.getGroup_name());
			holder.tv_rightprice.setText("¥" + right.getGroup_price());
			holder.tv_rightsellnum.setText("已售:"+ right.getSold_num());
			// Restores selection from map, e.g. a preselected good passed to the constructor shows
			// the checked drawable on first bind; this step only ever sets the flag to true.
			if (map.containsKey(right.getGroup_geek_id())) {
				right.isselect = true;
			}
			String pictureRight = right.getPicture();
			Object tagr =  holder.img_rightview.getTag();
			// The image URL is stored as the view's tag, so a rebind with the same URL skips a new
			// load and avoids reloading the image on every scroll.
			if (tagr == null || !pictureRight.equals((String) tagr)) {
				ImageLoader.getInstance().displayImage(pictureRight, holder.img_rightview,defaultImageOptions);
			}
			holder.img_rightview.setTag(pictureRight);

			if (right.isselect) {
				holder.cbRightSelect.setBackgroundResource(R.drawable.hehua_pushseed_select);
			} else {
				holder.cbRightSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
			}
			
			// Status "5" shows the waiting badge and "7" the ended badge; "6" shows the sold-out
			// badge only when the stock count is zero or below; any other status hides the badge.
			if (right.getStatus().equals("5")) {// 等待中
				holder.iv_rightsoldout_l.setImageResource(R.drawable.hehua_await);
				holder.iv_rightsoldout_l.setVisibility(View.VISIBLE);
			} else if (right.getStatus().equals("7")) {// 已结束
				holder.iv_rightsoldout_l.setImageResource(R.drawable.hehua_end);
				holder.iv_rightsoldout_l.setVisibility(View.VISIBLE);
			} else if (right.getStatus().equals("6")) {
				if(HehuaUtils.toInt(right.getStocknum()) > 0){
					holder.iv_rightsoldout_l.setVisibility(View.GONE);
				}else{
					holder.iv_rightsoldout_l.setImageResource(R.drawable.hehua_soldout);
					holder.iv_rightsoldout_l.setVisibility(View.VISIBLE);
				}
			} else {
				holder.iv_rightsoldout_l.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so it captures this row's bean and holder,
			// replacing the listener left by a recycled row.
			holder.rl_rightlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The cap of five is counted in the activity field, so it is shared across
						// all rows. Example: selectsize 4, tapping an unselected good makes it 5
						// and adds the key; tapping another unselected good then takes the else
						// branch below.
						if(((PushSeedIntoActivity)mContext).selectsize<5){
							right.isselect = !right.isselect;
							if (right.isselect) {
								((PushSeedIntoActivity)mContext).selectsize++;
								holder.cbRightSelect.setBackgroundResource(R.drawable.hehua_pushseed_select);
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.put(right.getGroup_geek_id(), right);
							} else if (!right.isselect) {
								((PushSeedIntoActivity)mContext).selectsize--;
								holder.cbRightSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.remove(right.getGroup_geek_id());
							}
						}else if(((PushSeedIntoActivity)mContext).selectsize>=5){
							if (right.isselect) {
								right.isselect = !right.isselect;
								holder.cbRightSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
								((PushSeedIntoActivity)mContext).selectsize--;
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.remove(right.getGroup_geek_id());
							}else{
								// Message what=0 tells the handler the cap blocked a selection;
								// the count and the map stay unchanged.
								Message msg = Message.obtain(mHandler, 0);
								msg.sendToTarget();
							}
						}
					}
				});
		// Reached directly for one-bean rows, or by fall-through from case 2.
		case 1:
			// 左边
			final PushSeedGoodsBean left = chatSellingBeans.get(0);
			holder.tv_leftname.setText(left.getGroup_name());
			holder.tv_leftprice.setText("¥" + left.getGroup_price());
			holder.tv_leftsellnum.setText("已售:" + left.getSold_num());
			String picture = left.getPicture();
			if (map.containsKey(left.getGroup_geek_id())) {
				left.isselect = true;
			}
			Object tag = holder.img_leftview.getTag();
			if (tag == null || !picture.equals((String) tag)) {
				ImageLoader.getInstance().displayImage(picture,	holder.img_leftview, defaultImageOptions);
			}
			holder.img_leftview.setTag(picture);
			if (left.isselect) {
				holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_select);
			} else {
				holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
			}

			if (left.getStatus().equals("5")) {// 等待中
				holder.iv_leftsoldout_l.setImageResource(R.drawable.hehua_await);
				holder.iv_leftsoldout_l.setVisibility(View.VISIBLE);
			} else if (left.getStatus().equals("7")) {// 已结束
				holder.iv_leftsoldout_l.setImageResource(R.drawable.hehua_end);
				holder.iv_leftsoldout_l.setVisibility(View.VISIBLE);
			} else if (left.getStatus().equals("6")) {
				if(HehuaUtils.toInt(left.getStocknum()) > 0){
					holder.iv_leftsoldout_l.setVisibility(View.GONE);
				}else{
					holder.iv_leftsoldout_l.setImageResource(R.drawable.hehua_soldout);
					holder.iv_leftsoldout_l.setVisibility(View.VISIBLE);
				}
			} else {
				holder.iv_leftsoldout_l.setVisibility(View.GONE);
			}

				// Same toggle and cap rules as the right cell, applied to the first bean in the
				// pair.
				holder.rl_leftlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(((PushSeedIntoActivity)mContext).selectsize<5){
							left.isselect = !left.isselect;
							if (left.isselect) {
								holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_select);
								((PushSeedIntoActivity)mContext).selectsize++;
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.put(left.getGroup_geek_id(), left);
							} else if (!left.isselect) {
								holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
								((PushSeedIntoActivity)mContext).selectsize--;
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.remove(left.getGroup_geek_id());
							}
						}else if(((PushSeedIntoActivity)mContext).selectsize>=5){
							if (left.isselect) {
								left.isselect = !left.isselect;
								holder.cbLeftSelect.setBackgroundResource(R.drawable.hehua_pushseed_unselect);
								((PushSeedIntoActivity)mContext).selectsize--;
								if(textcallback!=null){
									textcallback.onListen(((PushSeedIntoActivity)mContext).selectsize);
								}
								map.remove(left.getGroup_geek_id());
							}else{
								Message msg = Message.obtain(mHandler, 0);
								msg.sendToTarget();
							}
						}

					}
				});
			break;
		}
		return convertView;
	}
	
	/**
	 * Receives the selection count after each change, e.g. so the host can show how many goods are
	 * picked.
	 */
	public interface TextCallback{
		public void onListen(int count);
	}
	/**
	 * Cached child views for one row, covering both cells.
	 */
	class Holder {
		RelativeLayout rl_leftlayout;
		ImageView img_leftview;
		TextView tv_leftname;
		TextView tv_leftprice;
		TextView tv_leftpricedelete;
		TextView tv_leftsellnum;
		CheckBox cbLeftSelect;;
		RelativeLayout rl_rightlayout;
		ImageView img_rightview;
		TextView tv_rightname;
		TextView tv_rightprice;
		TextView tv_rightpricedelete;
		TextView tv_rightsellnum;
		CheckBox cbRightSelect;
		ImageView iv_leftsoldout_l;
		ImageView iv_rightsoldout_l;
	}

}
