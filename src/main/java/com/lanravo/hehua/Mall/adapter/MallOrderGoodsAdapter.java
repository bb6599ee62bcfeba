/*
 * Shows the thumbnail of each shopping-cart entry in an order's goods detail, one image per item.
 * getView inflates the item layout once per recycled view and caches its ImageView in a holder
 * tag. It then hands the entry's thumbnail URL to the image loader every time the row is bound.
 */
package com.lanravo.hehua.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.domain.ShoppingCarList;

import java.util.List;

/** 
 * @ClassName: MallOrderGoodsAdapter
 * @Description: 商品明细
 */
public class MallOrderGoodsAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	/**
	 * Stored by reference and must be non-null, since getCount and getItem use it without a check.
	 */
	private List<ShoppingCarList> shoppingCarLists;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MallOrderGoodsAdapter(Context context,
			List<ShoppingCarList> shoppingCarLists) {
		this.mContext = context;
		this.shoppingCarLists = shoppingCarLists;
	}

	@Override
	public int getCount() {
		return shoppingCarLists.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCarLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View outView = convertView;
		if (outView == null) {
			outView = View.inflate(mContext, R.layout.lmall_mall_goods_gv_items,
					null);
			viewHolder = new ViewHolder();
			viewHolder.goodsIV = (ImageView) outView.findViewById(R.id.goods_iv);
			outView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) outView.getTag();
		}
		// A recycled row still shows its previous image until the loader swaps in this URL's
		// image.
		ShoppingCarList shoppingCarList = shoppingCarLists.get(position);
		String url = shoppingCarList.getGoods_thumb();
		// No display options are passed, so the loader's configured defaults apply.
		imageLoader.displayImage(url, viewHolder.goodsIV);
		return outView;
	}
	
	static class ViewHolder {
		ImageView goodsIV;
	}
	
}
