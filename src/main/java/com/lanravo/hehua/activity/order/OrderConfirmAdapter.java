/*
 * Backs the order confirmation list, where one flat list mixes store headers, cart goods,
 * fee-and-remark rows and spacer strings. getItemViewType picks a row type from each element's
 * runtime class, and getView inflates or reuses the layout for that type. Remark rows copy what
 * the user types back into their ObjOrderFeeRemark element through a TextWatcher. getRemarks later
 * walks the same list and joins those remarks into one string. The adapter keeps the caller's list
 * reference, so edits land in that list.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.cart.CartListGoodsBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;

import java.util.List;

/**
 * 确认订单adapter
 */
public class OrderConfirmAdapter extends BaseAdapter {
	// 备注符号
	private static final String REMARK_FLAG = "|*|&%|";

	private Context mContext;
	/**
	 * Element classes map to view types 0 to 3 in getItemViewType; remark edits are written back
	 * into the elements of this list.
	 */
	private List<Object> mDataList = null;

	public OrderConfirmAdapter(Context context, List<Object> datas) {
		this.mContext = context;
		mDataList = datas;
	}

	/**
	 * 获取留言数据
	 * 
	 * @return
	 */
	public String getRemarks() {
		// Joins each non-empty remark from type-2 rows in list order, separated by REMARK_FLAG;
		// e.g. remarks "a", empty and "bc" give "a|*|&%|bc". Empty remarks are skipped, so the
		// number of parts need not match the number of fee rows.
		if (mDataList != null && !mDataList.isEmpty()) {
			StringBuffer remarkBuf = new StringBuffer();
			for (int i = 0; i < mDataList.size(); i++) {
				if (getItemViewType(i) == 2) {
					ObjOrderFeeRemark feeRemarkObj = (ObjOrderFeeRemark) mDataList
							.get(i);
					if (!TextUtils.isEmpty(feeRemarkObj.getRemark())) {
						remarkBuf.append(feeRemarkObj.getRemark()
								+ REMARK_FLAG);
					}
				}
			}

			// Every appended remark ends with the separator, so a non-empty buffer is always
			// longer than REMARK_FLAG and loses its last separator; an empty buffer takes the else
			// branch and returns "".
			int lenth = remarkBuf.toString().length();
			if (lenth > REMARK_FLAG.length()) {
				// 去除末尾分隔符
				return remarkBuf.toString().substring(0,
						lenth - REMARK_FLAG.length());
			} else {
				return remarkBuf.toString();
			}
		}

		// A null or empty list also gives an empty string, never null.
		return "";
	}

	@Override
	public int getCount() {
		return (mDataList != null && !mDataList.isEmpty()) ? mDataList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Any position inside the list reports disabled, so the ListView's own item click and
		// selection do not act on rows; goods rows get their own click listener in getView
		// instead.
		if (mDataList != null && mDataList.size() > position) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0 to 3), so the ListView only hands back
		// a recycled view inflated for the same type and the ViewHolder cast in getView finds the
		// fields that layout set.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		Object itemObj = mDataList.get(position);
		if (itemObj instanceof ObjOrderStoreName) {
			// 商店名称
			return 0;
		} else if (itemObj instanceof CartListGoodsBean) {
			// 商品
			return 1;
		} else if (itemObj instanceof ObjOrderFeeRemark) {
			// 总价、运费、留言
			return 2;
		} else if (itemObj instanceof String) {
			return 3;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			// 商店名称
			final ObjOrderStoreName storeObj = (ObjOrderStoreName) mDataList
					.get(position);
			ViewHolder holder;
			// One ViewHolder class serves all row types; only the fields of this layout are
			// filled, and the holder is stored as the view tag so recycled rows skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.hehua_item_order_store_name, null);
				holder.storeTitleTv = (TextView) view
						.findViewById(R.id.tv_shop_name);
				holder.shop_name_title_tv = (TextView) view
						.findViewById(R.id.shop_name_title_tv);
				HehuaUtils.setTextType(mContext, holder.storeTitleTv);
				HehuaUtils.setTextType(mContext, holder.shop_name_title_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.storeTitleTv.setText(storeObj.getName());
			break;
		case 1:
			// 商品
			final CartListGoodsBean goodsBean = (CartListGoodsBean) mDataList
					.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.hehua_item_order_confirm_goods, null);
				holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvAttr = (TextView) view.findViewById(R.id.tvAttr);
				holder.tvGroupPrice = (TextView) view
						.findViewById(R.id.tvGroupPrice);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				HehuaUtils.setTextType(mContext, holder.tvName);
				HehuaUtils.setTextType(mContext, holder.tvAttr);
				HehuaUtils.setTextType(mContext, holder.tvGroupPrice);
				HehuaUtils.setTextType(mContext, holder.tvNum);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ImageManager.displayProductSmallImg(goodsBean.getPicture(),
					holder.ivIcon);

			holder.tvName.setText(goodsBean.getGoods_name());

			holder.tvGroupPrice.setText("￥" + goodsBean.getGroup_price());
			holder.tvNum.setText("x " + goodsBean.getGoods_number());

			// Without a SKU name the goods name gets three lines and the attribute line is hidden;
			// with one, the name gets two lines plus the attribute. Both branches set visibility
			// and line count because the view may be recycled from a row of the other kind.
			String sku_name = goodsBean.getSku_name();
			if (TextUtils.isEmpty(sku_name)) {
				holder.tvName.setLines(3);
				holder.tvAttr.setVisibility(View.GONE);
			} else {
				holder.tvName.setLines(2);
				holder.tvAttr.setVisibility(View.VISIBLE);
				holder.tvAttr.setText(sku_name);
			}
			// The listener is replaced on every bind, so a recycled row opens the goods of its
			// current position, not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MallLauncher.intentGroupGoodsDetailActivity(mContext,
							goodsBean.getGroup_geek_id(), 11);
				}
			});
			break;
		case 2:
			// 总价、运费、留言
			final ObjOrderFeeRemark feeRemarkObj = (ObjOrderFeeRemark) mDataList
					.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.hehua_item_order_fee_remark, null);
				holder.tvFee = (TextView) view
						.findViewById(R.id.tv_freight_fee);
				holder.tvSumPrice = (TextView) view
						.findViewById(R.id.tv_price_sum);
				holder.etRemark = (EditText) view.findViewById(R.id.et_remark);
				holder.freight_fee_name_tv = (TextView) view
						.findViewById(R.id.freight_fee_name_tv);
				holder.price_sum_name_tv = (TextView) view
						.findViewById(R.id.price_sum_name_tv);
				TextView liuyan_title_tv = (TextView) view
						.findViewById(R.id.liuyan_title_tv);
				HehuaUtils.setTextType(mContext, liuyan_title_tv);
				HehuaUtils.setTextType(mContext, holder.tvFee);
				HehuaUtils.setTextType(mContext, holder.tvSumPrice);
				HehuaUtils.setTextType(mContext, holder.etRemark);
				HehuaUtils.setTextType(mContext, holder.freight_fee_name_tv);
				HehuaUtils.setTextType(mContext, holder.price_sum_name_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// An empty fee, or one that parses to zero or less, shows the free-shipping text; a
			// positive fee is shown with a yuan sign, e.g. "8.5" gives "￥8.5". A parse failure is
			// caught and only printed.
			String fee = feeRemarkObj.getShipping_fee();
			if (TextUtils.isEmpty(fee)) {
				holder.tvFee.setText("包邮");
			} else {
				try {
					if (Float.parseFloat(fee) <= 0) {
						holder.tvFee.setText("包邮");
					} else {
						holder.tvFee.setText("￥" + fee);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String sum = feeRemarkObj.getOrder_amount();
			holder.tvSumPrice.setText("￥" + sum);
			// The old watcher must come off before setText; otherwise filling a recycled row would
			// fire the previous row's watcher and overwrite that row's remark with this one.
			holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
			holder.etRemark.setText(feeRemarkObj.getRemark());
			// The new watcher is kept in the holder so the next bind can remove it; each keystroke
			// copies the full text into this row's ObjOrderFeeRemark, which getRemarks reads.
			holder.etRemark.addTextChangedListener(holder.remarkWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					feeRemarkObj.setRemark(String.valueOf(s));
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
			break;
		case 3:
			// Spacer rows are built fresh on every call and never take the recycled view, with the
			// common background colour and a fixed height from resources.
			View emptyView = new View(mContext);
			emptyView
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.base_bg_common));
			int h = mContext
					.getResources()
					.getDimensionPixelSize(
							R.dimen.lmall_shoopingcar_promote_item_height);
			emptyView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, h));
			return emptyView;
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds the views of all three inflated layouts; each instance has only the fields of the
	 * layout it was created for set, and the rest stay null.
	 */
	public class ViewHolder {
		private TextView storeTitleTv;

		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvAttr;
		private TextView tvGroupPrice;
		private TextView tvNum;

		private TextView tvFee;
		private TextView tvSumPrice;
		private EditText etRemark;
		private TextWatcher remarkWatcher;

		// 标题
		private TextView freight_fee_name_tv;
		private TextView shop_name_title_tv;
		private TextView price_sum_name_tv;
	}
}
