/*
 * Binds a mixed list of order-detail objects to three row layouts: an order header with consignee,
 * address and shipping status, one row per ordered item with after-sale actions, and a summary
 * with fee, total, time and note. getItemViewType picks the row kind from each element's runtime
 * class, and getView inflates or reuses the matching layout, caching its views in a ViewHolder
 * stored as the row's tag. Binding a header row writes the order number into a field that item
 * rows' after-sale buttons read when clicked. Rows inside the list report themselves disabled, so
 * taps reach only the listeners set on the row views.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.cart.OrderGoodsBean;
import com.dalrolor.bean.cart.OrderInfoBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;

import java.util.ArrayList;

public class MyOrderDetailAdapter extends BaseAdapter {
	/**
	 * Order number taken from the last bound header row; it stays null until a header row has been
	 * bound.
	 */
	private String OrderSN;
	private String  return_id;
	
	/**
	 * Held by reference, not copied, so the caller's later changes show after a data-set refresh;
	 * elements are expected to be OrderInfoBean, OrderGoodsBean or ObjOrderInfoSubmit.
	 */
	private ArrayList<Object> mDataList = null;
	private Context mContext ;
	public MyOrderDetailAdapter(Context context,ArrayList<Object> dataList) {
		this.mContext = context ;
		this.mDataList = dataList ;
	}
	
	@Override
	public int getCount() {
		// A null or empty list both yield zero rows.
		return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 0;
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
		// Every position inside the list returns false, which turns off the list's own item
		// selection and click handling; the base rule applies only to positions past the end or
		// when the list is null.
		return  mDataList != null && mDataList.size()>position ? false : super.isEnabled(position);
	}
	@Override
	public int getViewTypeCount() {
		// Must match the three distinct values getItemViewType returns (0, 1, 2) so the list
		// recycles each layout only for its own type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (mDataList == null)
			return super.getItemViewType(position);
		Object itemObj = mDataList.get(position);
		// Header beans map to 0, goods to 1, summary objects to 2; any other class falls back to
		// the base adapter's default type.
		return (itemObj instanceof OrderInfoBean) ? 0 : ((itemObj instanceof OrderGoodsBean) ? 1 : ((itemObj instanceof ObjOrderInfoSubmit)?2:super.getItemViewType(position)));
	}
	
	public String getOrderSN() {
		return OrderSN;
	}

	public void setOrderSN(String orderSN) {
		OrderSN = orderSN;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Because recycled views come only from rows of the same type, the tag read back in each
		// branch is a ViewHolder filled for that branch's layout.
		int type = getItemViewType(position);
		switch(type){
		case 0:
				final OrderInfoBean infoBean = (OrderInfoBean) mDataList.get(position);
				ViewHolder holder ;
				if (view == null)
				{
					holder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.hehua_order_detail_info, null);  
					holder.tvState = (TextView)view.findViewById(R.id.tvState);
					holder.tvOrderAmount = (TextView)view.findViewById(R.id.tvOrderAmount);
					holder.tvUserName = (TextView)view.findViewById(R.id.tvUserName);
					holder.tvPhone = (TextView)view.findViewById(R.id.tvPhone);
					holder.tvAddr = (TextView)view.findViewById(R.id.tvAddr);
					holder.tvWuliuContent = (TextView)view.findViewById(R.id.tvWuliuContent);
					holder.tvWuliuTime = (TextView)view.findViewById(R.id.tvWuliuTime);
					holder.rl_detail_wuliu = (RelativeLayout)view.findViewById(R.id.rl_detail_wuliu);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// Stored here so the item rows' "apply" button can pass the order number when
				// clicked.
				setOrderSN(infoBean.getOrder_sn());
				return_id = infoBean.getReturn_id();
				holder.tvState.setText(infoBean.getMsg());
				String sum = String.format(mContext.getString(R.string.order_amount_s), infoBean.getOrder_amount());
				holder.tvOrderAmount.setText(sum);
				holder.tvUserName.setText(infoBean.getConsignee());
				holder.tvPhone.setText(infoBean.getMobile());
				// Parts are joined with no separator, e.g. province "A", city "B", district "C",
				// address "D" gives "ABCD".
				String addr = new StringBuilder(String.valueOf(infoBean.getProvince()))
						.append(infoBean.getCity()).append(infoBean.getDistrict())
						.append(infoBean.getAddress()).toString();
				holder.tvAddr.setText(addr);
				// Shipping status "1" or "2" shows the logistics block and makes it open the
				// logistics screen for this order; any other status hides it, which also clears a
				// block left visible on a recycled row.
				if(infoBean.getShipp_status().equals("1") || infoBean.getShipp_status().equals("2")){
					holder.rl_detail_wuliu.setVisibility(View.VISIBLE);
					holder.tvWuliuContent.setText(infoBean.getShippingBean().getWuliuContent());
					holder.tvWuliuTime.setText(infoBean.getShippingBean().getWuliuTime());
					holder.rl_detail_wuliu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							MallLauncher.intentJumpSeeLogisticsActivity(mContext,infoBean.getOrder_sn());
						}
					});
				}else{
					holder.rl_detail_wuliu.setVisibility(View.GONE);
				}
				
				HehuaUtils.setTextType(mContext,holder.tvState);
				HehuaUtils.setTextType(mContext,holder.tvOrderAmount);
				HehuaUtils.setTextType(mContext,holder.tvUserName);
				HehuaUtils.setTextType(mContext,holder.tvPhone);
				HehuaUtils.setTextType(mContext,holder.tvAddr);
				HehuaUtils.setTextType(mContext,holder.tvWuliuContent);
				HehuaUtils.setTextType(mContext,holder.tvWuliuTime);
				break;
			case 1:
				final OrderGoodsBean goodsBean = (OrderGoodsBean) mDataList.get(position);
				if (view == null)
				{
					holder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_order_goods, null);  
					holder.ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
					holder.tvName = (TextView)view.findViewById(R.id.tvName);
					holder.tvAttr = (TextView)view.findViewById(R.id.tvAttr);
					holder.tvGroupPrice = (TextView)view.findViewById(R.id.tvGroupPrice);
					holder.tvNum = (TextView)view.findViewById(R.id.tvNum);
					holder.btnApplyAfterSale = (Button)view.findViewById(R.id.btnGoodsApply);
					holder.tvStatusApply = (TextView)view.findViewById(R.id.tvStatusApply);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				ImageManager.displayProductSmallImg(goodsBean.getGoods_thumb(), holder.ivIcon);
				holder.tvName.setText(goodsBean.getGoods_name());
				// Price and quantity get a yuan sign and an "x " prefix, e.g. price "9.9" and
				// number "2" show "￥9.9" and "x 2".
				holder.tvGroupPrice.setText("￥"+goodsBean.getGoods_price());
				holder.tvNum.setText("x "+goodsBean.getGoods_number());
				// Action "702" shows an apply-for-after-sale button that opens the return form
				// with the header's order number and this product id; "703" shows a view button
				// that opens the after-sale record by return id; any other action hides both the
				// button and the status text.
				if(goodsBean.getReturn_btn_txt().btn_action.equals("702")){
					holder.btnApplyAfterSale.setVisibility(View.VISIBLE);
					holder.tvStatusApply.setVisibility(View.VISIBLE);
					holder.btnApplyAfterSale.setText("申请售后");
					holder.btnApplyAfterSale.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The static flag on MyOrderDetailActivity is set before leaving for
							// the return form.
							MyOrderDetailActivity.isChangeBack = true;
							MallLauncher.intentJumpOrderReturnGoodsSubmit(mContext, getOrderSN(), goodsBean.getProduct_id(), null, false);
						}
					});
					String returnstatus = goodsBean.getReturn_status_txt();
					// The status text is written only when it is neither "[]" nor empty; otherwise
					// the view keeps whatever it last showed.
					if((!returnstatus.equals("[]"))&&(!returnstatus.equals(""))){
						holder.tvStatusApply.setText(returnstatus);
					}
				}else if(goodsBean.getReturn_btn_txt().btn_action.equals("703")){
					holder.btnApplyAfterSale.setVisibility(View.VISIBLE);
					holder.tvStatusApply.setVisibility(View.VISIBLE);
					holder.btnApplyAfterSale.setText("查看售后");
					String returnstatus = goodsBean.getReturn_status_txt();
					if((!returnstatus.equals("[]"))&&(!returnstatus.equals(""))){
						holder.tvStatusApply.setText(returnstatus);
					}
					holder.btnApplyAfterSale.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							MyOrderDetailActivity.isChangeBack = true;
							MallLauncher.intentJumpCustomerServiceDetail(mContext, goodsBean.getReturn_id());
						}
					});
				}else{
					holder.btnApplyAfterSale.setVisibility(View.GONE);
					holder.tvStatusApply.setVisibility(View.GONE);
				}
				
				String sku_name = goodsBean.getGoods_attr();
				// Without an attribute the name may use three lines and the attribute line is
				// hidden; with one, the name takes two lines and the attribute shows below.
				if (TextUtils.isEmpty(sku_name)) {
					holder.tvName.setLines(3);
					holder.tvAttr.setVisibility(View.GONE);
				} else {
					holder.tvName.setLines(2);
					holder.tvAttr.setVisibility(View.VISIBLE);
					holder.tvAttr.setText(sku_name);
				}
				// Tapping anywhere on the item row opens the group goods detail for this item's
				// group id, with 11 passed as the last argument.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MallLauncher.intentGroupGoodsDetailActivity(mContext, goodsBean.getGroup_geek_id(), 11);
					}
				});
				
				HehuaUtils.setTextType(mContext,holder.tvName);
				HehuaUtils.setTextType(mContext,holder.tvAttr);
				HehuaUtils.setTextType(mContext,holder.tvGroupPrice);
				HehuaUtils.setTextType(mContext,holder.tvNum);
				HehuaUtils.setTextType(mContext,holder.tvStatusApply);
				break;
			case 2:
				final ObjOrderInfoSubmit submitInfo = (ObjOrderInfoSubmit) mDataList.get(position);
				if (view == null)
				{
					holder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.hehua_order_detail_info_submit, null);  
					holder.tvFee = (TextView)view.findViewById(R.id.tv_freight_fee);
					holder.tv_price_sum = (TextView)view.findViewById(R.id.tv_price_sum);
					holder.tvDealTime = (TextView)view.findViewById(R.id.tvDealTime);
					holder.tvOrderNo = (TextView)view.findViewById(R.id.tvOrderNo);
					holder.tvOrderMark = (TextView)view.findViewById(R.id.tvOrderMark);
					
					// This adapter sets no text on these five views; they are looked up only so
					// they can be passed to setTextType below.
					holder.tv_fee = (TextView)view.findViewById(R.id.tv_fee);
					holder.tv_price = (TextView)view.findViewById(R.id.tv_price);
					holder.tv_deal_time = (TextView)view.findViewById(R.id.tv_deal_time);
					holder.tv_order_no = (TextView)view.findViewById(R.id.tv_order_no);
					holder.tv_order_mark = (TextView)view.findViewById(R.id.tv_order_mark);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// An empty fee or one that parses to zero or less shows "包邮"; a positive one shows
				// with a yuan sign, e.g. "0.00" gives "包邮" and "8" gives "￥8". A fee that fails to
				// parse prints the stack trace and leaves the view's text unchanged.
				String fee = submitInfo.getShipping_fee();
				if(TextUtils.isEmpty(fee)){
					holder.tvFee.setText("包邮");
				}else{
					try{
						if(Float.parseFloat(fee) <= 0){
							holder.tvFee.setText("包邮");
						}else{
							holder.tvFee.setText("￥"+fee);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The total is shown with a yuan sign as given, without parsing.
				String order_amount = submitInfo.getOrder_amount();
				holder.tv_price_sum.setText("￥"+order_amount);
				holder.tvDealTime.setText(submitInfo.getAdd_time());
				holder.tvOrderNo.setText(submitInfo.getOrder_sn());
				String mark = submitInfo.getPostscript();
				// The note is written only when non-empty, so an empty note leaves the view's
				// current text.
				if(!TextUtils.isEmpty(mark)){
					holder.tvOrderMark.setText(mark);
				}
				
				HehuaUtils.setTextType(mContext,holder.tvFee);
				HehuaUtils.setTextType(mContext,holder.tv_price_sum);
				HehuaUtils.setTextType(mContext,holder.tvDealTime);
				HehuaUtils.setTextType(mContext,holder.tvOrderNo);
				HehuaUtils.setTextType(mContext,holder.tvOrderMark);
				
				
				HehuaUtils.setTextType(mContext,holder.tv_fee);
				HehuaUtils.setTextType(mContext,holder.tv_price);
				HehuaUtils.setTextType(mContext,holder.tv_deal_time);
				HehuaUtils.setTextType(mContext,holder.tv_order_no);
				HehuaUtils.setTextType(mContext,holder.tv_order_mark);
				break;
		}
		
		return view;
	}

	/**
	 * One holder type serves all three layouts; each branch of getView fills only the fields for
	 * the layout it inflates, and the rest stay null.
	 */
	public class ViewHolder {

		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvAttr;
		private TextView tvGroupPrice;
		private TextView tvNum;
		private TextView tvShopPrice;
		private TextView tv_shop_name;
		private TextView tvFee;
		private TextView tv_price_sum;
		private TextView tvDealTime;
		private TextView tvOrderNo;
		private TextView tvOrderMark;
		private TextView tvOrderAmount;
		private TextView tvUserName;
		private TextView tvPhone;
		private TextView tvAddr;
		private TextView tvState;
		private TextView tv_fee;
		private TextView tv_price;
		private TextView tv_deal_time;
		private TextView tv_order_no;
		private TextView tv_order_mark;
		private TextView tvWuliuContent;
		private TextView tvWuliuTime;
		private Button btnApplyAfterSale;
		private TextView tvStatusApply;
		private RelativeLayout rl_detail_wuliu;
	}
}
