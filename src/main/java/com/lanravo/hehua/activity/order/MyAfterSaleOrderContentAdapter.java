/*
 * Adapter for the after-sales order list. Each item is an Object[] {viewType, payload}: type 0 is
 * an order header, 1 a goods row and 2 an order footer, and getView picks the builder from
 * data[0]. Header and footer rows carry a MyOrderAfterSaleInfo, while goods rows carry an
 * OrderGoods whose myOrderAfterSaleInfo back-reference supplies the id for the detail screen. The
 * footer can insert an order's remaining goods into the list in place and records the footer's new
 * position in isShowMoreList. refresh() is passed on to the owning fragment.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.dalrolor.R;
import com.dalrolor.bean.MyOrderAfterSaleInfo;
import com.dalrolor.bean.cart.ButtonInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.view.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

public class MyAfterSaleOrderContentAdapter extends GenericAutoRefreshAdapter2 {

	/**
	 * 已经显示剩余商品的集合,用于在对listview进行刷新时,处理 显示商品与隐藏商品的操作
	 */
	private ArrayList<Integer> isShowMoreList = new ArrayList<Integer>();
	private Context mContext;
	/**
	 * Owning fragment; refresh() is passed to it, and when it is null refresh() does nothing.
	 */
	private BaseFragment bFragment;

	public MyAfterSaleOrderContentAdapter(Context context,
			BaseFragment fragment, LoadCallback loadCallback) {
		super(context, loadCallback);
		this.mContext = context;
		bFragment = fragment;
	}

	// 总共有3种类型
	// 标题行,商品行,底部行
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns data[0], which must stay in 0 to 2, below this count, as
		// ListView requires for view recycling.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Reads the type stored in the row array's first slot; a null or empty array falls back to
		// the base class's type.
		Object obj = getDatas().get(position);
		Object[] data = (Object[]) obj;
		if (data != null && data.length > 0)
			return ((Integer) data[0]).intValue();
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A type outside 0 to 2 returns convertView unchanged, which may be null.
		if (type == 0) {
			// 标题行
			convertView = createTitleView(position, convertView);
		} else if (type == 1) {
			// 商品行
			convertView = createGoodsView(position, convertView);
		} else if (type == 2) {
			// 底部行
			convertView = creatFootView(position, convertView);
		}
		return convertView;
	}

	public void refresh() {
		if (bFragment != null) {
			bFragment.refresh();
		}
	}

	/**
	 * 标题视图处理
	 * 
	 * @param position
	 *            当前显示的位置
	 * @param convertView
	 *            当前的View
	 * @return 当前显示的View
	 */
	private View createTitleView(int position, View convertView) {
		ViewHolder holder;
		// Inflates only when there is no recycled view and caches the three TextViews in a
		// ViewHolder tag, so later calls only rebind data.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_aftersale_content_title_item, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			TextView tvOrdersn = (TextView) convertView
					.findViewById(R.id.tvOrdersn);
			holder = new ViewHolder(tvName, tvStatus, tvOrdersn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder cacheHolder = holder;
		View[] views = cacheHolder.getParams();
		TextView tvName = (TextView) views[0];
		TextView tvStatus = (TextView) views[1];
		TextView tvOrdersn = (TextView) views[2];

		Object obj = getItem(position);
		Object[] data = (Object[]) obj;
		final MyOrderAfterSaleInfo orderInfo = (MyOrderAfterSaleInfo) data[1];

		// The header's name field shows the return number return_sn, not the order number.
		tvName.setText(orderInfo.return_sn);
		String statusTitleString = "";
		// Any exception, such as a null return_status_txt, leaves the status blank instead of
		// failing the row.
		try {
			statusTitleString = orderInfo.return_status_txt.btn_title;
		} catch (Exception e) {

		}
		tvStatus.setText(statusTitleString);

		// Set on every bind so a recycled view opens the detail screen for the order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpCustomerServiceDetail(mContext,orderInfo.id);
			}
		});
		HehuaUtils.setTextType(mContext, tvName);
		HehuaUtils.setTextType(mContext, tvStatus);
		HehuaUtils.setTextType(mContext, tvOrdersn);
		return convertView;
	}

	/**
	 * 创建商品视图
	 * 
	 * @param position
	 *            显示的item对应的位置
	 * @param convertView
	 *            需要显示的View
	 * @return 显示的View
	 */
	private View createGoodsView(int position, View convertView) {
		ViewHolder holder;
		// Same recycling scheme as the header, with five cached views: icon, name, attributes,
		// price and quantity.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_content_goods_item, null);
			ImageView ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			TextView tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder = new ViewHolder(ivIcon, tvName, tvAttr, tvPrice, tvNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		TextView tvName = (TextView) views[1];
		TextView tvAttr = (TextView) views[2];
		TextView tvPrice = (TextView) views[3];
		TextView tvNum = (TextView) views[4];

		Object obj = getItem(position);
		Object[] data = (Object[]) obj;
		final MyOrderAfterSaleInfo.OrderGoods goods = (MyOrderAfterSaleInfo.OrderGoods) data[1];

		ImageManager.displayProductSmallImg(goods.goods_thumb, ivIcon);
		Resources res = mContext.getResources();
		// Empty names and attributes are set to "" explicitly so a recycled view does not keep the
		// previous row's text.
		if (!TextUtils.isEmpty(goods.goods_name)) {
			tvName.setText(goods.goods_name);
		} else {
			tvName.setText("");
		}

		if (!TextUtils.isEmpty(goods.goods_attr)) {
			tvAttr.setText(goods.goods_attr);
		} else {
			tvAttr.setText("");
		}
		// Both resource strings contain a {1} placeholder that is replaced with the goods price or
		// the returned quantity.
		tvPrice.setText(res.getString(R.string.goodsdetail_rmb_sign).replace(
				"{1}", goods.goods_price));
		tvNum.setText(res.getString(R.string.multiply_sign).replace("{1}",
				goods.goods_return_number));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reaches the order id through the goods row's myOrderAfterSaleInfo
				// back-reference, not through data[1] of a header.
				MallLauncher.intentJumpCustomerServiceDetail(mContext, goods.myOrderAfterSaleInfo.id);
			}
		});
		
		HehuaUtils.setTextType(mContext, tvName);
		HehuaUtils.setTextType(mContext, tvAttr);
		HehuaUtils.setTextType(mContext, tvPrice);
		HehuaUtils.setTextType(mContext, tvNum);
		HehuaUtils.setTextType(mContext, tvAttr);
		HehuaUtils.setTextType(mContext, tvPrice);

		return convertView;
	}

	/**
	 * 判断当前position对应的位置是否需要显示剩余的商品
	 * 
	 * @param position
	 *            当前显示的item
	 * @return true:不在显示中的行返回True false：在显示中的行返回False
	 */
	private boolean isNotShowMore(int position) {
		// Linear scan of the recorded positions; returns false only for a position stored by a
		// show-more click.
		boolean isNotShowMore = true;
		// 通过isShowMoreList来判断当前position 是否已经是显示了剩余的商品行
		for (int i = 0; i < isShowMoreList.size(); i++) {
			if (position == isShowMoreList.get(i)) {
				isNotShowMore = false;
				break;
			}
		}
		return isNotShowMore;
	}

	/**
	 * 处理底部显示
	 * 
	 * @param position
	 *            当前显示的位置
	 * @param convertView
	 *            当前的View
	 * @return 当前显示的View
	 */
	private View creatFootView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myaftersaleorder_content_foot_item, null);
			TextView tvShowLeftCount = (TextView) convertView
					.findViewById(R.id.tvShowLeftCount);
			TextView tvGoodsCount = (TextView) convertView
					.findViewById(R.id.tvGoodsCount);
			TextView tvTotalPrice = (TextView) convertView
					.findViewById(R.id.tvTotalPrice);
			View llBottomButton = convertView
					.findViewById(R.id.llBottomButton);
			Button btnOne = (Button) convertView.findViewById(R.id.btnOne);
			Button btnTwo = (Button) convertView.findViewById(R.id.btnTwo);
			ImageView lineShowLeftCount = (ImageView) convertView
					.findViewById(R.id.lineShowLeftCount);
			TextView tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
			holder = new ViewHolder(tvShowLeftCount, tvGoodsCount,
					tvTotalPrice, llBottomButton, btnOne, btnTwo,
					lineShowLeftCount, tvMoney);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder cacheHolder = holder;
		View[] views = cacheHolder.getParams();
		final TextView tvShowLeftCount = (TextView) views[0];
		TextView tvGoodsCount = (TextView) views[1];
		TextView tvTotalPrice = (TextView) views[2];
		View llBottomButton = views[3];
		Button btnOne = (Button) views[4];
		Button btnTwo = (Button) views[5];
		final ImageView lineShowLeftCount = (ImageView) views[6];
		TextView tvMoney = (TextView)views[7];
		Object obj = getItem(position);
		Object[] data = (Object[]) obj;
		final MyOrderAfterSaleInfo orderInfo = (MyOrderAfterSaleInfo) data[1];
		// An order without goods gets no count text, and its show-more link and divider are
		// hidden.
		if (orderInfo.goods != null) {
			final ArrayList<MyOrderAfterSaleInfo.OrderGoods> goods = orderInfo.goods;
			final int allCount = goods.size();
			// getData shows at most two goods per order, so the link appears only when there are
			// more than two, and it counts the rest: 5 goods gives "显示其余3件".
			// The rest is already shown when the order's last goods row stands just above this footer.
			Object[] prevData = (Object[]) getItem(position - 1);
			// Compares by identity: after expansion, the row above the footer is the order's last
			// OrderGoods object, so the link hides. position - 1 is at least the header, since
			// every footer follows its own header.
			if (allCount > 2 && prevData[1] != goods.get(allCount - 1)) {
				tvShowLeftCount.setVisibility(View.VISIBLE);
				lineShowLeftCount.setVisibility(View.VISIBLE);
				tvShowLeftCount.setText("显示其余" + (allCount - 2) + "件");
				tvShowLeftCount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: allCount 5 with the header at 4, goods at 5 and 6 and the
						// footer at 7. i = 2, 3, 4 insert at 7, 8 and 9, each insert pushing the
						// footer down, so it ends at 10 with the new goods directly above it.
						for (int i = 2; i < allCount; i++) {
							// 插入到当前底部行之前
							int add_position = position - 2 + i;
							MyOrderAfterSaleInfo.OrderGoods objGoods = goods.get(i);
							// Copies the order number onto each goods row being inserted.
							objGoods.order_sn = orderInfo.order_sn;
							addData(add_position, new Object[] {
									1,
									objGoods });
						}
						// 当前的position加上需要显示的商品的数量 = 显示商品后最后一行的position
						isShowMoreList.add(position - 2 + allCount);
						// Redraws so the footer rebinds; its previous row is now the last goods
						// object, so the link hides.
						MyAfterSaleOrderContentAdapter.this
								.notifyDataSetChanged();
					}
				});
			} else {
				tvShowLeftCount.setVisibility(View.GONE);
				lineShowLeftCount.setVisibility(View.GONE);
				tvShowLeftCount.setOnClickListener(null);
			}
			tvGoodsCount.setText("共" + allCount + "件商品");
		} else {
			tvShowLeftCount.setVisibility(View.GONE);
			lineShowLeftCount.setVisibility(View.GONE);
			tvShowLeftCount.setOnClickListener(null);
		}
		// 合计
		if (orderInfo.return_goods_amount != null) {
			tvTotalPrice.setText(mContext.getResources()
					.getString(R.string.goodsdetail_rmb_sign)
					.replace("{1}", orderInfo.return_goods_amount));
		}
		if (orderInfo.return_status_txt != null) {
			final ButtonInfo btnInfoOne = orderInfo.return_status_txt;
		}
		// The button bar is hidden on every bind, so btnOne and btnTwo are not shown in this list.
		llBottomButton.setVisibility(View.GONE);

		// Tapping anywhere on the footer opens the same detail screen as the header and goods
		// rows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MallLauncher.intentJumpCustomerServiceDetail(mContext, orderInfo.id);
			}
		});
		HehuaUtils.setTextType(mContext, tvShowLeftCount);
		HehuaUtils.setTextType(mContext, tvGoodsCount);
		HehuaUtils.setTextType(mContext, tvTotalPrice);
		HehuaUtils.setTextType(mContext, btnOne);
		HehuaUtils.setTextType(mContext, tvMoney);
		return convertView;
	}

	/**
	 * Labels the button 查看售后 whatever btnInfo holds.
	 */
	private void buttonStatus(Button btn, ButtonInfo btnInfo) {
		String btn_action = btnInfo.btn_action;
		// 查看售后按钮显示
		btn.setText("查看售后");
	}

	/**
	 * Opens the detail screen for orderInfo.id; btn and action have no effect on where it goes.
	 */
	private void actionBtn(Button btn, String action, MyOrderAfterSaleInfo orderInfo) {
		MallLauncher.intentJumpCustomerServiceDetail(mContext, orderInfo.id);
	}

}
