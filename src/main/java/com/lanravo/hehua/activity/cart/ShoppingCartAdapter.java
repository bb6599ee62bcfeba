/*
 * Feeds a shopping-cart list whose rows are store headers, cart goods, one clear-invalid-goods bar
 * and invalid goods, picking each row's layout from the class of its entry in datas. Choice and
 * delete flags live on the store and goods beans: row listeners toggle them, cascade store flags
 * down to goods and roll goods flags up to the store and the header's all-choice view, then
 * rebind. Quantity buttons send the new count to the server on the activity's executor and write
 * it back into datas only on success. Removal helpers drop flagged or invalid entries from datas
 * and refresh the list.
 */
package com.lanravo.hehua.activity.cart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.cart.CartListGoodsBean;
import com.dalrolor.bean.cart.CartStoreGoodsListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.utils.ImageManager;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * The host context must be a ShoppingCartActivity, because the constructor and several listeners
 * cast mContext to it for the all-choice view, the executor, totals and click handling.
 */
public class ShoppingCartAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Message code for mUiHandler when a quantity update is rejected by the server.
	 */
	private static final int UPDATE_GOODS_NUM_FAIL = 711;
	/**
	 * Switches every store and goods row between choice mode and delete mode; getView reads it on
	 * each bind, so a change shows only after notifyDataSetChanged.
	 */
	public boolean isEdit = false;
	/**
	 * Header all-choice control, selected whenever every store row has its choice or delete flag
	 * set after a click.
	 */
	private ImageView ivAllChoice;
	/**
	 * The same list object the caller passed in, not a copy, so removals here also change the
	 * caller's list.
	 */
	ArrayList<Object> datas = null;

	public ShoppingCartAdapter(Context context, ArrayList<Object> datas) {
		mContext = context;
		this.datas = datas;
		ivAllChoice = ((ShoppingCartActivity)mContext).getIvAllChoice();
	}

	/**
	 * Scans datas in order and keeps only view type 1 entries, so the result follows list order
	 * and is empty when datas is null or empty.
	 */
	public ArrayList<CartListGoodsBean> getCarGoodsList(){
		ArrayList<CartListGoodsBean> list = new ArrayList<CartListGoodsBean>();
		for(int i = 0;i < getCount();i++){
			int type = getItemViewType(i);
			if( type == 1){
				list.add((CartListGoodsBean)getItem(i));
			}
		}
		return list;
	}

	/**
	 * Collects the flagged goods and stores first and removes them afterwards, so datas is not
	 * modified during the index scan. ArrayList.remove(Object) drops the first equal entry for
	 * each flagged bean.
	 */
	public void updateDelDataListChanged(){
		if(datas != null){
			ArrayList<CartListGoodsBean> goodslist = getCarGoodsList();
			for(CartListGoodsBean goodsItem:goodslist){
				if(goodsItem.isDelete){
					datas.remove(goodsItem);
				}
			}
			ArrayList<CartStoreGoodsListBean> storeList = getCarStoreList();
			for(CartStoreGoodsListBean storeItem:storeList){
				if(storeItem.isDelete){
					datas.remove(storeItem);
				}
			}
			notifyDataSetChanged();		
		}
	}

	/**
	 * Same scan as getCarGoodsList, but for view type 0 store headers.
	 */
	public ArrayList<CartStoreGoodsListBean> getCarStoreList(){
		ArrayList<CartStoreGoodsListBean> list = new ArrayList<CartStoreGoodsListBean>();
		for(int i = 0;i < getCount();i++){
			int type = getItemViewType(i);
			if( type == 0){
				list.add((CartStoreGoodsListBean)getItem(i));
			}
		}
		return list;
	}

	/**
	 * Same scan for view type 3 invalid goods.
	 */
	public ArrayList<ObjCartEndListGoodsBean> getCarEndGoodsList(){
		ArrayList<ObjCartEndListGoodsBean> list = new ArrayList<ObjCartEndListGoodsBean>();
		for(int i = 0;i < getCount();i++){
			int type = getItemViewType(i);
			if( type == 3){
				list.add((ObjCartEndListGoodsBean)getItem(i));
			}
		}
		return list;
	}

	/**
	 * Removes only the first String entry, which is the clear-bar row; the break ends the loop
	 * right after removal, before indices shift. All invalid goods are then removed.
	 */
	public void updateDelAllEndGoods(){
		for(int i = 0;i < getCount();i++){
			Object item =datas.get(i);
			if(item instanceof String){
				datas.remove(item);
				break;
			}
		}
		ArrayList<ObjCartEndListGoodsBean> list = getCarEndGoodsList();
		for(ObjCartEndListGoodsBean Bean:list){
			datas.remove(Bean);
		}
		notifyDataSetChanged();		
	}

	@Override
	public int getCount() {
		// Zero both for a null list and an empty one, so the other list methods are not reached
		// through getCount when datas is null.
		return datas != null && !datas.isEmpty() ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position inside datas reports disabled, so ListView item clicks do not fire; goods
		// rows take clicks through the listener set on convertView instead.
		return datas != null && datas.size() > position ? false : super.isEnabled(position);
	}

	@Override
	public int getViewTypeCount() {
		// Four layouts, so ListView recycles a convertView only into a row of the same type and
		// the ViewHolder fields that type needs are present.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Order of checks: store 0, goods 1, String 2, invalid goods 3. Any other class falls back
		// to BaseAdapter's default of 0 and would then be cast as a store, so datas should hold
		// only these four kinds.
		return datas.get(position) instanceof CartStoreGoodsListBean ? 0 : datas.get(position) instanceof CartListGoodsBean ? 1 : datas.get(position) instanceof String ? 2 :  datas.get(position) instanceof ObjCartEndListGoodsBean ? 3 : super.getItemViewType(position);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final int type = getItemViewType(position);
		// Store header row: binds the name and picks the choice or delete toggle by isEdit.
		if (type == 0) {
			final CartStoreGoodsListBean storeBean = (CartStoreGoodsListBean)datas.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_shoppingcar_head, null);
				holder.tagView=convertView.findViewById(R.id.shoppingcarthead_tag);
				holder.storeTitleTv = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.ivStoreChoice = (ImageView) convertView.findViewById(R.id.iv_store_choice);
				holder.ivStoreDelChoice = (ImageView) convertView.findViewById(R.id.iv_store_del_choice);
				holder.v_s_name = (TextView) convertView.findViewById(R.id.v_s_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position==0){
				holder.tagView.setVisibility(View.GONE);
			}
			holder.storeTitleTv.setText(storeBean.getStore_name());
			// Flips the store's choice and copies it onto all its goods, so checking a store
			// checks every item in it; the all-choice view is then recomputed across stores (true
			// for no stores) before the totals refresh.
			holder.ivStoreChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<CartListGoodsBean> goodsList = storeBean.getGoods_list();
					storeBean.isChoice = !storeBean.isChoice;
					for(CartListGoodsBean goods:goodsList){
						goods.isChoice = storeBean.isChoice;
					}
					ArrayList<CartStoreGoodsListBean> storeList = getCarStoreList();
					boolean storeAllchoice = true;
					for(CartStoreGoodsListBean store:storeList ){
						if(store.isChoice == false){
							storeAllchoice = false;
							break;
						}	
					}
					ivAllChoice.setSelected(storeAllchoice);
					notifyDataSetChanged();
					((ShoppingCartActivity)mContext).updateTotalMoneyTv();
				}
			});

			// Delete-mode twin of the choice toggle; it cascades isDelete but does not refresh the
			// money total, since delete marks do not enter it.
			holder.ivStoreDelChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<CartListGoodsBean> goodsList = storeBean.getGoods_list();
					storeBean.isDelete = !storeBean.isDelete;
					for(CartListGoodsBean goods:goodsList){
						goods.isDelete = storeBean.isDelete;
					}
					ArrayList<CartStoreGoodsListBean> storeList = getCarStoreList();
					boolean storeAllchoice = true;
					for(CartStoreGoodsListBean store:storeList ){
						if(store.isDelete == false){
							storeAllchoice = false;
							break;
						}	
					}
					ivAllChoice.setSelected(storeAllchoice);
					notifyDataSetChanged();
				}
			});
			// The selected state is set on every bind because recycled views keep whatever state a
			// previous row left.
			if (isEdit) {
				holder.ivStoreChoice.setVisibility(View.GONE);
				holder.ivStoreDelChoice.setVisibility(View.VISIBLE);
				if(storeBean.isDelete){
					holder.ivStoreDelChoice.setSelected(true);
				}else{
					holder.ivStoreDelChoice.setSelected(false);
				}
			} else {
				holder.ivStoreChoice.setVisibility(View.VISIBLE);
				holder.ivStoreDelChoice.setVisibility(View.GONE);
				if(storeBean.isChoice){
					holder.ivStoreChoice.setSelected(true);
				}else{
					holder.ivStoreChoice.setSelected(false);
				}
			}
			HehuaUtils.setTextType(mContext, holder.storeTitleTv);
			HehuaUtils.setTextType(mContext, holder.v_s_name);
		}else if(type == 1) {
			// Goods row: choice mark only when the item can be bought, otherwise the cannot-buy
			// label; edit mode overrides both with the delete mark.
			final CartListGoodsBean goodsBean =(CartListGoodsBean)datas.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_shoppingcar_goods, null);
				holder.ivChoice = (ImageView)convertView.findViewById(R.id.ivChoice);
				holder.ivDelChoice = (ImageView)convertView.findViewById(R.id.ivDelChoice);
				holder.tvBuyEmpty = (TextView)convertView.findViewById(R.id.tvBuyEmpty);
				holder.ivSubtract= (ImageView)convertView.findViewById(R.id.ivSubtract);
				holder.ivAdd= (ImageView)convertView.findViewById(R.id.ivAdd);
				holder.ivIcon= (ImageView)convertView.findViewById(R.id.ivIcon);
				holder.tvName= (TextView)convertView.findViewById(R.id.tvName);
				holder.tvAttr= (TextView)convertView.findViewById(R.id.tvAttr);
				holder.etNum= (EditText)convertView.findViewById(R.id.etNum);
				holder.tvGroupPrice= (TextView)convertView.findViewById(R.id.tvGroupPrice);
				holder.shoppingcart_bottom_line = convertView.findViewById(R.id.shoppingcart_bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(goodsBean.isIs_buy()){
				holder.ivChoice.setVisibility(View.VISIBLE);
				holder.tvBuyEmpty.setVisibility(View.GONE);
			}else{
				holder.ivChoice.setVisibility(View.GONE);
				holder.tvBuyEmpty.setVisibility(View.VISIBLE);
			}
			// In edit mode the choice view is also disabled and the delete view is deselected and
			// disabled when leaving edit mode, so a recycled row never carries a live toggle from
			// the other mode.
			if (isEdit) {
				holder.ivDelChoice.setVisibility(View.VISIBLE);
				holder.ivChoice.setVisibility(View.GONE);
				holder.tvBuyEmpty.setVisibility(View.GONE);
				holder.ivChoice.setEnabled(false);
				holder.ivDelChoice.setEnabled(true);
				if(goodsBean.isDelete){
					holder.ivDelChoice.setSelected(true);
				}else{
					holder.ivDelChoice.setSelected(false);
				}
			} else {
				holder.ivDelChoice.setVisibility(View.GONE);
				if(goodsBean.isIs_buy()){
					holder.ivChoice.setVisibility(View.VISIBLE);
					holder.tvBuyEmpty.setVisibility(View.GONE);
				}else{
					holder.ivChoice.setVisibility(View.GONE);
					holder.tvBuyEmpty.setVisibility(View.VISIBLE);
				}
				holder.ivChoice.setEnabled(true);
				holder.ivDelChoice.setSelected(false);
				holder.ivDelChoice.setEnabled(false);
				
				if(goodsBean.isChoice){
					holder.ivChoice.setSelected(true);
				}else{
					holder.ivChoice.setSelected(false);
				}
			}
			// Flips this item, then sets the store's choice to the AND of all its goods. Example:
			// store with two goods, one chosen; choosing the second makes the store chosen, and if
			// all stores are then chosen the all-choice view turns selected.
			holder.ivChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsBean.isChoice = !goodsBean.isChoice;
					StringBuffer cartIds = new StringBuffer();
					CartStoreGoodsListBean storeListBean = goodsBean.getCartStoreBean();
					ArrayList<CartListGoodsBean> goodsList = storeListBean.getGoods_list();
					boolean goodsAllchoice = true; 
					for(CartListGoodsBean goods:goodsList){

						if(goods.isChoice){
							cartIds.append(goods.getCart_id()+",");

						}else{
							goodsAllchoice = false;	
						}
					}
					storeListBean.isChoice = goodsAllchoice;
					ArrayList<CartStoreGoodsListBean> storeList = getCarStoreList();
					boolean storeAllchoice = true;
					for(CartStoreGoodsListBean store:storeList ){
						if(store.isChoice == false){
							storeAllchoice = false;
							break;
						}	
					}
					ivAllChoice.setSelected(storeAllchoice);
					notifyDataSetChanged();
					((ShoppingCartActivity)mContext).updateTotalMoneyTv();
					((ShoppingCartActivity)mContext).collect(1);

				}
			});

			// Same roll-up as the choice listener, but over isDelete, and without touching totals.
			holder.ivDelChoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsBean.isDelete = !goodsBean.isDelete;
					StringBuffer cartIds = new StringBuffer();
					CartStoreGoodsListBean storeListBean = goodsBean.getCartStoreBean();
					ArrayList<CartListGoodsBean> goodsList = storeListBean.getGoods_list();
					boolean goodsAllchoice = true;
					for(CartListGoodsBean goods:goodsList){

						if(goods.isDelete){
							cartIds.append(goods.getCart_id()+",");

						}else{
							goodsAllchoice = false;	
						}
					}
					storeListBean.isDelete = goodsAllchoice;
					ArrayList<CartStoreGoodsListBean> storeList = getCarStoreList();
					boolean storeAllchoice = true;
					for(CartStoreGoodsListBean store:storeList ){
						if(store.isDelete == false){
							storeAllchoice = false;
							break;
						}	
					}
					ivAllChoice.setSelected(storeAllchoice);
					notifyDataSetChanged();
				}
			});
			// Bind-time limits. A per-user cap of 1 locks add, subtract and typing. With cap 3 and
			// 3 in the cart, add and typing lock but subtract stays usable. A cap of 0 or less
			// means no limit.
			final int max_per = goodsBean.getMax_per_user();
			if(max_per == 1){
				holder.ivAdd.setEnabled(false);
				holder.ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
				holder.ivSubtract.setEnabled(false);
				holder.ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
				holder.etNum.setEnabled(false);
			}else{
				if(max_per > 0 && goodsBean.getGoods_number() >= max_per){
					holder.ivSubtract.setEnabled(true);
					holder.ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
					holder.ivAdd.setEnabled(false);
					holder.ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
					holder.etNum.setEnabled(false);
				}else{
					holder.ivAdd.setEnabled(true);
					holder.ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
					holder.ivSubtract.setEnabled(true);
					holder.ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
					holder.etNum.setEnabled(true);
				}
			}

			// At one item only the subtract icon switches to its disabled look; the enabled state
			// chosen above is left as is.
			if(goodsBean.getGoods_number() <= 1){
				holder.ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
			}


			// Counts from the text shown, not from the bean. Example: "3" gives 2, which
			// re-enables add when under the cap, sends 2 and shows "2". "1" gives 0, which only
			// disables subtract and sends nothing.
			holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Tools.isNetworkAvailable(mContext)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					}else{
						String num_text = holder.etNum.getText().toString().trim();
						int buy_num = HehuaUtils.toInt(num_text) - 1;
						if (buy_num == 0) {
							holder.ivSubtract.setEnabled(false);
							holder.ivSubtract.setImageResource(R.drawable.hehua_icon_can_no_subtract);
						}else {
							// Add is re-enabled only when the new count is below the cap or there
							// is no cap.
							if(max_per <= 0 || buy_num < max_per){
								holder.ivAdd.setEnabled(true);
								holder.ivAdd.setImageResource(R.drawable.hehua_num_can_add_s);
							}
							int cartid = goodsBean.getCart_id();
							exeUpdateCartNum(cartid, buy_num);
							holder.etNum.setText(String.valueOf(buy_num));
						}
					}
				}
			});

			// Example with cap 5: "4" gives 5, which is not above the cap, so 5 is sent and shown.
			// The next click on "5" gives 6, which only disables add and sends nothing.
			holder.ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Tools.isNetworkAvailable(mContext)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
					}else{
						String num_text = holder.etNum.getText().toString().trim();
						int buy_num = HehuaUtils.toInt(num_text) + 1;
						if(buy_num > 1){
							holder.ivSubtract.setEnabled(true);
							holder.ivSubtract.setImageResource(R.drawable.hehua_num_can_subtract_s);
						}
						if((max_per > 0 && buy_num > max_per)){
							holder.ivAdd.setEnabled(false);
							holder.ivAdd.setImageResource(R.drawable.hehua_icon_can_no_add);
						} else{
							int cartid = goodsBean.getCart_id();
							exeUpdateCartNum(cartid, buy_num);
							holder.etNum.setText(String.valueOf(buy_num));
						}
					}
				}
			});
			// The view tag holds the URL last loaded into this ImageView, so rebinding the same
			// picture skips reloading it.
			if (!TextUtils.isEmpty(goodsBean.getPicture()) && !goodsBean.getPicture().equals(holder.ivIcon.getTag())) {
				holder.ivIcon.setTag(goodsBean.getPicture());
				ImageManager.displayProductSmallImg(goodsBean.getPicture(), holder.ivIcon);
			} 	
			holder.tvName.setText(goodsBean.getGoods_name());
			holder.tvGroupPrice.setText("￥"+goodsBean.getGroup_price());
			holder.etNum.setText(String.valueOf(goodsBean.getGoods_number()));
			String sku_name = goodsBean.getSku_name();
			if (TextUtils.isEmpty(sku_name)) {
				holder.tvName.setLines(3);
				holder.tvAttr.setVisibility(View.GONE);
			}else{
				holder.tvName.setLines(2);
				holder.tvAttr.setVisibility(View.VISIBLE);
				holder.tvAttr.setText(sku_name);
			}
			// Whole-row click opens the goods detail screen with the group id and 10, then calls
			// the activity's collect with 6.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MallLauncher.intentGroupGoodsDetailActivity(mContext, goodsBean.getGroup_geek_id(), 10);
					((ShoppingCartActivity)mContext).collect(6);
				}
			});

			HehuaUtils.setTextType(mContext, holder.tvBuyEmpty);
			HehuaUtils.setTextType(mContext, holder.tvName);
			HehuaUtils.setTextType(mContext, holder.tvAttr);
			HehuaUtils.setTextType(mContext, holder.tvGroupPrice);
			HehuaUtils.setTextType(mContext, holder.etNum);

		}else if(type == 2) {
			// Clear bar row: holds only a button.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_bar_del_end_goods_list, null);
				holder.tvDelFailGoods = (TextView) convertView.findViewById(R.id.tvDelFailGoods);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The activity itself handles the clear button, so it must implement
			// View.OnClickListener.
			holder.tvDelFailGoods.setOnClickListener((ShoppingCartActivity)mContext);
			HehuaUtils.setTextType(mContext, holder.tvDelFailGoods);
		}else if(type == 3) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hehua_item_shoppingcar_end_goods, null);
				holder.ivIcon= (ImageView)convertView.findViewById(R.id.ivIcon);
				holder.tvFailure= (TextView)convertView.findViewById(R.id.tvFailure);
				holder.tvName= (TextView)convertView.findViewById(R.id.tvName);
				holder.tvAttr=  (TextView)convertView.findViewById(R.id.tvAttr);
				holder.tvGroupPrice=  (TextView)convertView.findViewById(R.id.tvGroupPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Invalid goods row: display only, with no listeners and no tag check, so the image is
			// requested again on every bind.
			ObjCartEndListGoodsBean endGoodsBean =(ObjCartEndListGoodsBean)datas.get(position);
			ImageManager.displayProductSmallImg(endGoodsBean.getPicture(), holder.ivIcon);	
			holder.tvName.setText(endGoodsBean.getGoods_name());
			holder.tvGroupPrice.setText(endGoodsBean.getGroup_price());
			String sku_name = endGoodsBean.getSku_name();
			if (TextUtils.isEmpty(sku_name)) {
				holder.tvName.setLines(3);
				holder.tvAttr.setVisibility(View.GONE);
			}else{
				holder.tvName.setLines(2);
				holder.tvAttr.setVisibility(View.VISIBLE);
				holder.tvAttr.setText(sku_name);
			}

			HehuaUtils.setTextType(mContext, holder.tvName);
			HehuaUtils.setTextType(mContext, holder.tvAttr);
			HehuaUtils.setTextType(mContext, holder.tvGroupPrice);
			HehuaUtils.setTextType(mContext, holder.tvFailure);
		}
		return convertView;
	}

	/**
	 * Checks the network again because it is also a guard when called without the buttons' own
	 * check. The request runs off the main thread, and collect(2) is called as soon as the task is
	 * queued, before any result.
	 */
	private void exeUpdateCartNum(final int cartid, final int num) {
		if(!Tools.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		} else {
			((ShoppingCartActivity)mContext).executorService.execute(new Runnable() {
				@Override
				public void run() {
					final Message msg = new Message();
					try {
						// Success writes num into the first goods bean with this cart id. Failure
						// hands the server message to mUiHandler, since a Toast cannot be shown
						// from the executor thread. Exceptions are only printed.
						BaseNetBean<Object> dataBean =  RespMallNetManager.getCartUpdateNumData(mContext, cartid, num);
						if(dataBean.isRetSuccess()){
							// datas changes here without notifyDataSetChanged; etNum already shows
							// the new number, and later binds read goods_number.
							for(int i = 0;i < datas.size();i++){
								boolean item  = datas.get(i) instanceof CartListGoodsBean;
								if(item){
									int cid = ((CartListGoodsBean)datas.get(i)).getCart_id();
									if(cartid == cid){
										((CartListGoodsBean)datas.get(i)).setGoods_number(num);
										break;
									}
								}
							}
						} else {
							msg.what = UPDATE_GOODS_NUM_FAIL;
							msg.obj = dataBean.getMsg();
							mUiHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
			((ShoppingCartActivity)mContext).collect(2);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * failure toasts run there rather than on the executor.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_GOODS_NUM_FAIL:
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();;
				break;
			}
		}
	};


	/**
	 * One holder class serves all four row types; only the fields found in that type's inflated
	 * layout are set, the rest stay null.
	 */
	public class ViewHolder {
		private TextView storeTitleTv;//店铺名
		private ImageView ivStoreChoice;//店铺选择控件
		private ImageView ivStoreDelChoice;//店铺删除选择控件
		private ImageView ivChoice;//产品选择控件
		private ImageView ivDelChoice;//产品删除选择控件
		private TextView tvBuyEmpty;//无法购买
		private TextView tvDelFailGoods;//清除失效商品
		private ImageView ivSubtract;//减少产品
		private ImageView ivAdd;//增加商品
		private EditText etNum;// 商品数量
		private ImageView ivIcon;//商品图片控件
		private TextView tvName;//商品名称
		private TextView tvAttr;//商品规格
		private TextView tvGroupPrice;//团购价格
		private TextView tvFailure;//失效标签
		private TextView v_s_name;
		private View tagView;
		private View shoppingcart_bottom_line;	


	}


}
