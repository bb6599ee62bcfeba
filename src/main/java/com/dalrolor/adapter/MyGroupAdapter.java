/*
 * Binds a map-held list of group-buy entries into rows showing the seller's avatar, name and
 * region, the group's picture, name, price and description, and a live countdown of the time left.
 * getCount and getView both read the "list" entry of the same map, so that map is shared state and
 * must hold the key for any rows to appear. Each bound row owns one CountDownTimer, kept in the
 * time label's tag. Rebinding cancels that timer and starts a new one from the bean's remaining
 * seconds, which the timer writes back on every tick. Tapping the picture opens the group goods
 * detail screen.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GeRenGroupItem;
import com.dalrolor.bean.GeekInfo;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.hehua.Mall.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 个人中心团购adapter
 */
public class MyGroupAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Round-avatar options for the seller logo; the group picture uses the inherited options field
	 * set below.
	 */
	private DisplayImageOptions options2;

	private HashMap<String, Object> groupBuyMap;

	public MyGroupAdapter(Context ctx, HashMap<String, Object> groupBuyMap) {
		this.mContext = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);
		this.groupBuyMap = groupBuyMap;

		// Assigns the inherited options field, used for the group picture; unlike options2 it has
		// no rounded displayer.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.hehua_default_product) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.hehua_default_product)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.hehua_default_product) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.cacheInMemory(true).delayBeforeLoading(100).build();

		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_user_head) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_user_head)// 设置图片Uri为空或是错误的时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.showImageOnFail(R.drawable.default_user_head) // 设置图片加载/解码过程中错误时候显示的图片
		.displayer(new RoundedBitmapDisplayer(1000))// 是否设置为圆角，弧度为多少
		.delayBeforeLoading(100).cacheOnDisk(true)//
		.cacheInMemory(true).build();
		
		this.groupBuyMap = groupBuyMap;

	}

	/**
	 * Returns 0 when the map or its "list" entry is null, so a missing list shows no rows instead
	 * of throwing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		int i = 0;
		if (null != groupBuyMap && null != groupBuyMap.get("list")) {
			List<HashMap<String, Object>> groupbuyList = (List<HashMap<String, Object>>) groupBuyMap.get("list");
			i = groupbuyList.size();
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; callers who need the data must read it from
		// the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row can skip findViewById; it is recovered from the
	 * row's tag.
	 */
	private class Holder{
		ImageView iv_head, group_iv_picture;
		TextView tv_geek_name, tv_region_name, tv_lave_time, 
				group_tv_group_name, group_tv_group_price, group_tv_group_desc;
		TextView tv_group_desc;
		View devider;
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.hehua_geren_group_item, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.group_iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.group_tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.group_tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
			holder.group_tv_group_desc = (TextView) convertView.findViewById(R.id.tv_group_desc);
			holder.tv_geek_name = (TextView) convertView.findViewById(R.id.tv_geek_name);
			holder.tv_region_name = (TextView) convertView.findViewById(R.id.tv_region_name);
			// The follow button is hidden once, at inflation; recycled rows keep it hidden because
			// nothing here makes it visible again.
			convertView.findViewById(R.id.iv_follow).setVisibility(View.GONE);
			holder.tv_lave_time = (TextView) convertView.findViewById(R.id.tv_lave_time);
			holder.devider = convertView.findViewById(R.id.devider);
			holder.tv_group_desc = (TextView) convertView.findViewById(R.id.tv_group_desc);
			
			if(position == 0){
				convertView.findViewById(R.id.devider)
				.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(holder.iv_head == null){//复用的视图不完整，重新创建
			// Passing null forces a fresh inflation, and that new row, not convertView, is what
			// this call returns.
			view = getView(position, null, parent);
		}else{
			// Set on every bind because a row first inflated at position 0 would otherwise keep
			// its divider hidden when reused at another position.
			holder.devider
					.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			List<GeRenGroupItem> groupbuyList = (List<GeRenGroupItem>) groupBuyMap
					.get("list");
			GeRenGroupItem groupInfo = groupbuyList.get(position);
			final GroupBeanN groupbuy = groupInfo.getGroupbuy();
			GeekInfo geekMap = groupInfo.getGeek();
			// An empty logo skips the load, leaving whatever image the recycled view last showed.
			if (!(TextUtils.isEmpty(geekMap.getGeek_logo()))) {
				imageLoader.displayImage(geekMap.getGeek_logo(),
						holder.iv_head, options2);
			}
			holder.tv_geek_name.setText(geekMap
					.getGeek_name());
			holder.tv_region_name.setText(geekMap
					.getRegion_name());

			String img_url = groupbuy.getPicture();
			imageLoader.displayImage(img_url,
					holder.group_iv_picture, options);
			holder.group_tv_group_name.setText(groupbuy.getGroup_name());
			// Concatenating with "" hands setText a String.
			holder.group_tv_group_price.setText(groupbuy.getGroup_price()
					+ "");
			holder.group_tv_group_desc.setText(groupbuy.getGroup_desc());
			if(TextUtils.isEmpty(groupbuy.getContent())){
				holder.tv_group_desc.setVisibility(View.GONE);
			}else{
				holder.tv_group_desc.setVisibility(View.VISIBLE);
				holder.tv_group_desc.setText(groupbuy.getContent());
			}
			holder.group_iv_picture
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MallLauncher
									.intentGroupGoodsDetailActivity(
											mContext,
											groupbuy.getGroup_geek_id(),
											14);

						}
					});
			// A final copy lets the anonymous timer write to this row's label.
			final TextView tv_lave_time = holder.tv_lave_time;
			CountDownTimer time;
			// A recycled row still holds the previous item's timer in this tag; cancelling it
			// keeps two timers from writing to the same label.
			if(tv_lave_time.getTag()!=null){
				time = (CountDownTimer)tv_lave_time.getTag();
				time.cancel();
			}
			// Lave time is in seconds, so a value of 90 gives a 90000 ms timer ticking every 1000
			// ms. authTime counts down from 90 on its own, separate from millisUntilFinished, so
			// the first tick shows 89.
			time = new CountDownTimer(groupbuy.getLave_time()*1000L, 1000L){
				private long authTime = groupbuy.getLave_time();
				@Override
				public void onTick(long millisUntilFinished) {
					authTime--;
					tv_lave_time.setText("" + HehuaUtils.countLaveTime(authTime));
					// Writing the remaining seconds back to the bean lets a later rebind start its
					// new timer from where this one stopped, not from the loaded value.
					groupbuy.setLave_time(authTime);
					
				}

				@Override
				public void onFinish() {
					tv_lave_time.setText("已结束");
				}
				
			}.start();
			holder.tv_lave_time.setTag(time);
			view = convertView;
		}
		return view;
	}
}
