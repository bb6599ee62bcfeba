/*
 * Feeds a ListView on the pay result screen from one mixed list: Integer entries become a success
 * or failure banner, and ObjPaymentGoods entries become a row of one or two goods cards.
 * getItemViewType sorts each entry into type 0, 1 or 2. getView then inflates and binds the
 * matching layout, caching its views in a ViewHolder kept as the view's tag. Failure-banner
 * buttons report to the hosting PayResultActivity, and goods cards open the goods detail screen
 * through MallLauncher.
 */
package com.lanravo.hehua.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.group.GroupBeanN;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class PayResultAdapter extends BaseAdapter {

	/**
	 * Holds Integer result codes and ObjPaymentGoods together; when it is null the adapter shows
	 * no rows and addDatas is ignored.
	 */
	List<Object> datas = null ;
	private Context mContext;

	public PayResultAdapter(Context mContext, List<Object> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	/**
	 * Adds to the caller's own list, then refreshes the views.
	 */
	public void addDatas(Object obj) {
		if(datas != null) {
			datas.add(obj);
			notifyDataSetChanged(); 
		}
	}
	
	@Override
	public int getCount() {
		return datas != null && !datas.isEmpty() ? datas.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Any position inside the list returns false, so rows never fire the ListView's item click;
	 * only the explicit listeners set in getView react to touches.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(datas != null && datas.size() > position) {
			return false;
		}
		return super.isEnabled(position);
	}
	
	/**
	 * Must stay above the largest type getItemViewType returns, which is 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * FLAG_PAY_SUCCESS gives 0, any other Integer gives 1, and ObjPaymentGoods gives 2; other
	 * objects fall back to BaseAdapter's default type.
	 */
	@Override
	public int getItemViewType(int arg0) {
		
		Object itemObj = datas.get(arg0);
		if(itemObj instanceof Integer) {
			
			int code = (Integer) datas.get(arg0);
			if(PayResultActivity.FLAG_PAY_SUCCESS == code) {
				return 0;
			} else {
				return 1;
			}
		} else if(itemObj instanceof ObjPaymentGoods) {
			return 2;
		}
		return super.getItemViewType(arg0);
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case 0://支付成功
			if (view == null) {
				holder = new ViewHolder();
				view = (LayoutInflater.from(mContext).inflate(R.layout.hehua_bar_pay_success, null));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			break;
		case 1:  //支付失败
			if (view == null) {
				holder = new ViewHolder();
				view = (LayoutInflater.from(mContext)
						.inflate(R.layout.hehua_bar_pay_fail, null));
				holder.payAgainBtn = (Button) view.findViewById(R.id.btnPayAgain);
				holder.changePayTypeBtn = (Button) view.findViewById(R.id.btnChangePayType);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Listeners are set on every bind, not only on inflate; the cast requires the
			// adapter's Context to be a PayResultActivity that implements View.OnClickListener.
			holder.payAgainBtn.setOnClickListener((PayResultActivity) mContext);
			holder.changePayTypeBtn.setOnClickListener((PayResultActivity) mContext);
			break;
		case 2:  

			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_goods_payment, null);
				holder.rl_leftlayout=(RelativeLayout) view.findViewById(R.id.left);
				holder.img_leftview=(ImageView) view.findViewById(R.id.ivLeftIcon);
				holder.tv_leftname=(TextView) view.findViewById(R.id.tvLeftName);
				holder.tv_leftprice=(TextView) view.findViewById(R.id.tvLeftPrice);
				
				holder.rl_rightlayout=(RelativeLayout) view.findViewById(R.id.right);
				holder.img_rightview=(ImageView) view.findViewById(R.id.ivRightIcon);
				holder.tv_rightname=(TextView) view.findViewById(R.id.tvRightName);
				holder.tv_rightprice=(TextView) view.findViewById(R.id.tvRightPrice);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The right card is hidden first because a recycled row may have shown two goods; only
			// the two-goods case shows it again.
			holder.rl_rightlayout.setVisibility(View.INVISIBLE);
			ObjPaymentGoods paymentGoods = (ObjPaymentGoods) getItem(position);
			
			final ArrayList<GroupBeanN> chatSellingBeans = paymentGoods.getChatSellingBeans();
			int size = chatSellingBeans.size();
			// One bean fills only the left card, and two beans fill the right card here and then
			// the left card below. Any other count, including zero, returns the row unbound.
			switch (size) {
			case 1:
				break;
			case 2:
				holder.rl_rightlayout.setVisibility(View.VISIBLE);
				final GroupBeanN right = chatSellingBeans.get(1);
				if(right !=null) {
					holder.tv_rightname.setText(right.getGoods_name());
					holder.tv_rightprice.setText("¥:"+right.getGroup_price());
					String pictureRight = right.getPicture();
					ImageManager.displayProductBigImg(pictureRight, holder.img_rightview);
					holder.rl_rightlayout.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            // Passes the group_geek_id converted by HehuaUtils.toInt, together
                            // with the fixed value 14.
                            MallLauncher.intentGroupGoodsDetailActivity(mContext
                                    , HehuaUtils.toInt(right.getGroup_geek_id()), 14);
                            
                        }
                    });
				}
				break;
			default:
				return view;
			}
			
			// Index 0 always goes to the left card.
			final GroupBeanN left  = chatSellingBeans.get(0);
			if(left !=null) {
				holder.tv_leftname.setText(left.getGoods_name());
				holder.tv_leftprice.setText("¥:"+left.getGroup_price());
				String picture = left.getPicture();
				ImageManager.displayProductBigImg(picture, holder.img_leftview);
				holder.rl_leftlayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        MallLauncher.intentGroupGoodsDetailActivity(mContext
                                , HehuaUtils.toInt(left.getGroup_geek_id()), 14);
                        
                    }
                });
				
			}
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Shared by all three row types: the success row sets no fields, and the failure row sets only
	 * the two buttons.
	 */
	public class ViewHolder {
		/******************** 支付失败 *******************************/
		private Button payAgainBtn, changePayTypeBtn;
		
		/******************** 商品 *******************************/
		ImageView img_leftview;
		ImageView img_rightview;
		TextView tv_leftname;
		TextView tv_rightname;
		TextView tv_leftprice;
		TextView tv_rightprice;
		RelativeLayout rl_rightlayout;
		RelativeLayout rl_leftlayout;
	}

}
