/*
 * Shopping cart screen that loads the user's cart from the server, shows it as one flat list in a
 * ShoppingCartAdapter, and lets the user either choose goods for checkout or mark goods for
 * deletion. Each network call (list, checkout, delete, delete unavailable goods) shows a loading
 * dialog, runs on executorService, and posts a Message with one of the code constants to
 * mUiHandler, which updates views on the main thread and dismisses the dialog. The adapter's
 * isEdit flag picks the mode: normal mode reads the isChoice flags and edit mode reads the
 * isDelete flags on goods and store beans. The last loaded CartListBean, the adapter, the chosen
 * id strings and the statistics prefix are shared between the click handlers and the message
 * handler.
 */
package com.lanravo.hehua.activity.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.cart.CartDataBean;
import com.dalrolor.bean.cart.CartListBean;
import com.dalrolor.bean.cart.CartListGoodsBean;
import com.dalrolor.bean.cart.CartStoreGoodsListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles both view clicks (onClick, wired through BaseActivity) and list row clicks
 * (onItemClick).
 */
public class ShoppingCartActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Message codes posted by the worker runnables and switched on in mUiHandler; each
	 * success/fail pair belongs to one request.
	 */
	private final static int SYS_HOST_EXCEPTION = 101;
	private final static int GET_CART_LIST_SUCCESS = 400;
	private final static int GET_CART_LIST_FAIL = 401;
	private final static int DO_CHECKOUT_SUCCESS = 500;
	private final static int DO_CHECKOUT_FAIL = 501;
	private final static int DO_DEL_GOODS_SUCCESS = 511;
	private final static int DO_DEL_GOODS_FAIL = 512;
	private final static int DO_DEL_END_GOODS_SUCCESS = 521;
	private final static int DO_DEL_END_GOODS_FAIL = 522;
	private TextView tvName;

    private Button mActionBtn;//结算或删除
    private TextView mEditTv;//编辑或完成
	private ListView mListview;

	private Button btnPay;
	private TextView tvTotalMoney;
	/**
	 * The pattern shows at most two fraction digits and drops trailing zeros, so 39.80 shows as
	 * "39.8" and 0.0 shows as "0".
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("###.##");
	/**
	 * Set after a successful checkout so that onResume reloads the cart once and then clears the
	 * flag.
	 */
	private boolean toRefreshCartList=false;
	private ShoppingCartAdapter mCartAdapter;
	/**
	 * Last cart returned by the list request; null until the first GET_CART_LIST_SUCCESS, and read
	 * by the tip banner click and header setup.
	 */
	private CartListBean mDataCartBean;
	/**
	 * Comma-joined cart ids sent to checkout, kept so the order confirm screen receives the same
	 * ids.
	 */
	private String mCartIds;
	/**
	 * Comma-joined cart ids marked for deletion; exeDelGoods reads it on the worker thread and a
	 * successful delete resets it to null.
	 */
	private String mDelCartIds;
	/**
	 * Statistics prefix built in updateCartList as "from|uid|goodsCount|groupIds|1|"; collect
	 * appends the action id to it.
	 */
	private StringBuffer mGatherBuf = new StringBuffer();
	private ImageView ivAllChoice;
	private TextView tvChooseAll;
	private TextView txt_pay;
	private DisplayImageOptions tmalloptions;

	/**
	 * Views of the tip header row that updatetmallicon inflates and adds above the cart list.
	 */
	RelativeLayout rl_tmall_press;
	ImageView tmall_icon;
	TextView tmall_text;

	/**
	 * Tip views inside the empty-cart layout, looked up from the activity layout by
	 * updateEmptytmallicon.
	 */
	RelativeLayout empty_rl_total;
	RelativeLayout empty_rl_tmall_press;
	ImageView empty_tmall_icon;
	TextView empty_tmall_text;
	
	public CartListBean getmDataCartBean() {
		return mDataCartBean;
	}

	/**
	 * Action ids sent from this class: 3 after a confirmed delete, 4 for select-all, 5 for the
	 * edit toggle, 7 for the pay button and 8 for the tip banner. Before the first list load the
	 * prefix is empty, so only the id is sent.
	 */
	public void collect(int option_id){
		// 统计数据：前缀为购物车加载时记录的信息，末尾追加行为参数
        HehuaGather.collectStringData(this, "40010",mGatherBuf.toString()+option_id);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_shoppingcar);
        // Image options for the tip icon: RGB_565 uses two bytes per pixel instead of four,
        // EXACTLY scales to the target view size, and results are cached in memory and on disk.
        tmalloptions = new DisplayImageOptions.Builder()
				.delayBeforeLoading(100)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();

		initViews();
		// First load happens here; onResume also runs after onCreate, but toRefreshCartList starts
		// false, so the list is not requested twice.
		exeGetCartlist();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (toRefreshCartList) {
			toRefreshCartList=false;
			exeGetCartlist();
		}
	}

	@Override
	protected void initViews() {

		View v_back = findViewById(R.id.back_rl);
		v_back.setVisibility(View.VISIBLE);
		tvName=(TextView) findViewById(R.id.tvName);
		tvName.setText(R.string.shopping_cart);


		v_back.setOnClickListener(this);


		mEditTv = (TextView) findViewById(R.id.right_tv);
		findViewById(R.id.topright_rl).setOnClickListener(this);
		mEditTv.setOnClickListener(this);
		mEditTv.setText(R.string.cart_edit);

		mActionBtn = (Button) findViewById(R.id.btnPay);
		mActionBtn.setOnClickListener(this);

		tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
		findViewById(R.id.btnGoShopping).setOnClickListener(this);

		mListview = (ListView) findViewById(R.id.listview);
		mListview.setOnItemClickListener(this);

		ivAllChoice = (ImageView)findViewById(R.id.ivAllChoice);
		ivAllChoice.setOnClickListener(this);
		
		tvChooseAll = (TextView)findViewById(R.id.tvChooseAll);
		txt_pay = (TextView)findViewById(R.id.txt_pay);
		
		HehuaUtils.setTextType(this, tvName);
		HehuaUtils.setTextType(this, mEditTv);
		HehuaUtils.setTextType(this, mActionBtn);
		HehuaUtils.setTextType(this, tvTotalMoney);
		HehuaUtils.setTextType(this, tvChooseAll);
		HehuaUtils.setTextType(this, txt_pay);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvDelFailGoods://删除失效商品
			exeDelEndGoods();
			break;
		case R.id.back_rl:
			finish();
			break;
		case R.id.empty_cart_rl_tmall_press:
		case R.id.rl_tmall_press:
			collect(8);
			// Both tip click targets get a listener only when getCartTip() is non-null, so the tip
			// is present when either case runs.
			System.out.println("===url" + mDataCartBean.getCartTip().getUrl());
			MallLauncher.intentTmallWebActivity(this, mDataCartBean.getCartTip().getUrl(), "购物车");
			break;
		case R.id.btnGoShopping:
			MallLauncher.goShopping(this);
			break;

		case R.id.ivAllChoice:
			selectAllClick();
			collect(4);
			break;
		case R.id.btnPay:
			payAction();
			collect(7);
			break;
		case R.id.topright_rl:
		case R.id.right_tv:
			editClick();
			collect(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * In edit mode the button deletes the goods marked isDelete after a confirm dialog; otherwise
	 * it checks out the goods marked isChoice. Nothing happens before the adapter exists.
	 */
	private void payAction() {
		if (mCartAdapter!=null) {
			final List<CartListGoodsBean> goodslist = mCartAdapter.getCarGoodsList();
			if (mCartAdapter.isEdit) {
				StringBuffer sbDelGoodsId=new StringBuffer();
				for (CartListGoodsBean goods : goodslist) {
					if (goods.isDelete) {
						sbDelGoodsId.append(goods.getCart_id());
						sbDelGoodsId.append(",");
					}
				}
				// Drops the trailing comma: ids 12 and 15 give "12,15," of length 6, and
				// substring(0, 5) yields "12,15".
				int length=sbDelGoodsId.toString().length();
				if (length>1) {
					mDelCartIds=sbDelGoodsId.toString().substring(0, length-1);
				}
				// When no goods are marked, the buffer is empty, mDelCartIds is not assigned here
				// and the toast is shown.
				if (TextUtils.isEmpty(mDelCartIds)) {//删除
					Toast.makeText(this, "暂无商品可删除！", Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("确定删除？");
		        builder.setTitle("删除");
		        builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Only starts the request; the list is updated later when
		            	// DO_DEL_GOODS_SUCCESS reaches the handler, which calls
		            	// updateDelDataListChanged.
		            	exeDelGoods();
		            	if (mCartAdapter.getCount() == 0){
		                    ivAllChoice.setSelected(false);
		                }
		            	
		            	mCartAdapter.notifyDataSetChanged();
		            	collect(3);
		            }

		        });
		        builder.setNegativeButton("取消" , new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		        builder.create().show();
			}else {
				StringBuffer cartIds= new StringBuffer();
				if (mCartAdapter != null) {
                    
                    for (CartListGoodsBean goods : goodslist) {
                        if (goods.isChoice) {
                            cartIds.append(goods.getCart_id()+",");
                        }
                    }

                }
				// TextUtils.isEmpty takes any CharSequence, so the StringBuffer is checked
				// directly; an empty buffer means no goods are chosen.
				if (TextUtils.isEmpty(cartIds)) {
					Toast.makeText(this, "暂无产品可结算！", Toast.LENGTH_SHORT).show();
				}else {
					int length=cartIds.toString().length();
					// A non-empty buffer holds at least one id followed by a comma, so the comma
					// is cut off the same way as in the delete branch.
					if (length>1) {
						mCartIds=cartIds.toString().substring(0, length-1);
						exeCartCheckout(mCartIds);
					}
				}
			}
		}
	}
	/**
	 * 提交订单
	 */
	private void exeCartCheckout(final String id_list){
		// On success the handler opens order confirmation with the returned CartDataBean and
		// finishes this screen; a failure message is shown as a toast.
		showLoadingDialog();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Filled in by whichever branch runs; the finally block posts it even after an
				// exception, so the handler always gets the chance to dismiss the loading dialog.
				Message msg=new Message();
				try {
					BaseNetBean<CartDataBean> dataBean = RespMallNetManager.getCartCheckoutData(ShoppingCartActivity.this, id_list);
					if (dataBean.isRetSuccess()) {
						msg.what=DO_CHECKOUT_SUCCESS;
						msg.obj=dataBean.getData();
					}else {
						msg.what=DO_CHECKOUT_FAIL;
						msg.obj=dataBean.getMsg();
					}
				} catch (Exception e) {
					msg.what=SYS_HOST_EXCEPTION;
					e.printStackTrace();
				}finally{
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 删除商品
	 */
	private void exeDelGoods(){
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				try {
					BaseNetBean<Object> dataBean = RespMallNetManager.getCartDelGoodsData(ShoppingCartActivity.this, mDelCartIds);
					if (dataBean.isRetSuccess()) {
						msg.what=DO_DEL_GOODS_SUCCESS;
					}else {
						msg.what=DO_DEL_GOODS_FAIL;
						msg.obj=dataBean.getMsg();
					}
				} catch (Exception e) {
					msg.what=SYS_HOST_EXCEPTION;
					e.printStackTrace();
				}finally{
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Requests the whole cart; the result replaces mDataCartBean and rebuilds the adapter in the
	 * handler.
	 */
	private void exeGetCartlist() {
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				try {

					BaseNetBean<CartListBean> result = RespMallNetManager.getCartListData(ShoppingCartActivity.this);
					if (result.isRetSuccess()) {
						msg.what=GET_CART_LIST_SUCCESS;
						msg.obj=result.getData();
					}else {
						msg.what=GET_CART_LIST_FAIL;
						msg.obj=result.getMsg();
					}
				} catch (Exception e) {
					msg.what=SYS_HOST_EXCEPTION;
					e.printStackTrace();
				}finally{
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}


	/**
	 * Created with the no-arg constructor while the activity is built on the main thread, so
	 * handleMessage runs on the main looper and may touch views. dismissLoading at the end runs
	 * for every code, except where a delete success finds no adapter and returns early.
	 */
	private Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYS_HOST_EXCEPTION:
				updatetmallicon(false);
				showShortToast(R.string.sys_exception);
				break;
			case GET_CART_LIST_SUCCESS:
				mDataCartBean=(CartListBean) msg.obj;
				// Runs before updateCartList calls setAdapter; ListView on platform versions
				// before 4.4 accepts header views only before an adapter is set.
				updatetmallicon(true);
				//代入数据并更新
				updateCartList();
				findViewById(R.id.lay_loading).setVisibility(View.GONE);
				// The cart counts as empty only when both the available list and the unavailable
				// list are null or empty; then the empty layout with its tip replaces the list and
				// the edit button is hidden.
				if ((mDataCartBean.getList()==null||mDataCartBean.getList().size()==0)
						&&
						(mDataCartBean.getEndlist()==null||mDataCartBean.getEndlist().size()==0)) {
					//空空购物车
					findViewById(R.id.lay_empty).setVisibility(View.VISIBLE);
					updateEmptytmallicon(true);

					findViewById(R.id.lay_list).setVisibility(View.GONE);
					mEditTv.setVisibility(View.GONE);
				}else {
					findViewById(R.id.lay_list).setVisibility(View.VISIBLE);
					mEditTv.setVisibility(View.VISIBLE);
				}
				break;
			case GET_CART_LIST_FAIL:
				updatetmallicon(false);
				showShortToast(String.valueOf(msg.obj));
				break;
			case DO_CHECKOUT_SUCCESS:
				// Passes mCartIds along with the checkout data so the next screen knows which cart
				// rows are being ordered.
				MallLauncher.intentOrderConfirmActivity(ShoppingCartActivity.this,(CartDataBean)msg.obj,mCartIds);
				toRefreshCartList=true;
				finish();
				break;
			case DO_CHECKOUT_FAIL:
				updatetmallicon(false);
				showShortToast(String.valueOf(msg.obj));
				break;
			case DO_DEL_GOODS_SUCCESS:
				if (mCartAdapter!=null) {
					// Lets the adapter remove the deleted rows itself, then broadcasts a cart
					// count update and switches to the empty layout if no goods of either kind
					// remain.
					mCartAdapter.updateDelDataListChanged();//更新
					mDelCartIds = null;//重置
					MallLauncher.sendUpdateCartNumAction(ShoppingCartActivity.this);
					if (mCartAdapter.getCarEndGoodsList().size() == 0 && mCartAdapter.getCarGoodsList().size() == 0) {

						findViewById(R.id.lay_empty).setVisibility(View.VISIBLE);
						updateEmptytmallicon(true);

						findViewById(R.id.lay_list).setVisibility(View.GONE);
						mEditTv.setVisibility(View.GONE);
					}

				}else {
					return;
				}
				break;
			case DO_DEL_END_GOODS_SUCCESS:
				if (mCartAdapter!=null) {
					// Removes every unavailable-goods row from the adapter; the same empty check
					// as in a normal delete follows.
					mCartAdapter.updateDelAllEndGoods();
					MallLauncher.sendUpdateCartNumAction(ShoppingCartActivity.this);

					if (mCartAdapter.getCarEndGoodsList().size() == 0 && mCartAdapter.getCarGoodsList().size() == 0) {
						findViewById(R.id.lay_empty).setVisibility(View.VISIBLE);
						updateEmptytmallicon(true);

						findViewById(R.id.lay_list).setVisibility(View.GONE);
						mEditTv.setVisibility(View.GONE);
					}

				}else {
					return;
				}
				break;
			case DO_DEL_END_GOODS_FAIL:
				// The worker sets msg.obj to the server message only in this failure branch, so
				// the cast reads that string.
				Toast.makeText(ShoppingCartActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			dismissLoading();
		}



	};

	/**
	 * Inflates a fresh header with no parent and adds it to the list only when the cart carries a
	 * tip; with isshow false nothing is done.
	 */
	private void updatetmallicon(boolean isshow) {
		if (isshow) {
			View viewitem = LayoutInflater.from(this).inflate(R.layout.hehua_shoppingcart_tmall_title, null);

			rl_tmall_press = (RelativeLayout) viewitem.findViewById(R.id.rl_tmall_press);
			tmall_icon = (ImageView) viewitem.findViewById(R.id.tmall_icon);
			tmall_text = (TextView) viewitem.findViewById(R.id.tmall_text);
			TextView tmall_tag_for_hehua = (TextView) viewitem.findViewById(R.id.tmall_tag_for_hehua);

			HehuaUtils.setTextType(getApplicationContext(), tmall_text);
			HehuaUtils.setTextType(getApplicationContext(), tmall_tag_for_hehua);

			if (mDataCartBean != null && mDataCartBean.getCartTip() != null) {
				rl_tmall_press.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(mDataCartBean.getCartTip().getImg(), tmall_icon, tmalloptions);
				tmall_text.setText(mDataCartBean.getCartTip().getDesc());
				mListview.addHeaderView(viewitem);
			}
		}
	}


	/**
	 * Uses views that are already in the activity layout, so nothing is inflated; with isshow true
	 * the tip container is shown whether or not a tip exists, but only filled and made clickable
	 * when one does.
	 */
	private void updateEmptytmallicon(boolean isshow) {
		if (isshow) {

			empty_rl_total = (RelativeLayout) findViewById(R.id.empty_cart_tmall_rl);
			empty_rl_tmall_press = (RelativeLayout) findViewById(R.id.empty_cart_rl_tmall_press);
			empty_tmall_icon = (ImageView) findViewById(R.id.empty_cart_tmall_icon);
			empty_tmall_text = (TextView) findViewById(R.id.empty_cart_tmall_text);
			TextView empty_tmall_tag_for_hehua = (TextView) findViewById(R.id.empty_cart_tmall_tag_for_hehua);

			HehuaUtils.setTextType(getApplicationContext(), empty_tmall_text);
			HehuaUtils.setTextType(getApplicationContext(), empty_tmall_tag_for_hehua);

			if (mDataCartBean != null && mDataCartBean.getCartTip() != null) {
				empty_rl_tmall_press.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(mDataCartBean.getCartTip().getImg(), empty_tmall_icon, tmalloptions);
				empty_tmall_text.setText(mDataCartBean.getCartTip().getDesc());
			}
			empty_rl_total.setVisibility(View.VISIBLE);
		}else{
			empty_rl_total.setVisibility(View.GONE);
		}


	}

	/**
	 * Flattens the cart into one list for the adapter: each store bean followed by its goods, then
	 * a text marker row and the unavailable goods.
	 */
	private void updateCartList() {
		int count_goods=0;
		StringBuffer ggid_buf=new StringBuffer();


		double order_amount=0.00;

		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<CartStoreGoodsListBean> goodsList = mDataCartBean.getList();
		int i;

		// A null store list is treated as empty by the loop condition.
		for (i=0;goodsList!=null&&i<goodsList.size();i++) {
			CartStoreGoodsListBean beanBean = goodsList.get(i);
			list.add(beanBean);
			ArrayList<CartListGoodsBean> goodsItemList = beanBean.getGoods_list();
			for (int j=0;j<goodsItemList.size();j++) {
				CartListGoodsBean goodsItem= goodsItemList.get(j);
				// Links each goods item back to its store bean so the adapter can reach the store
				// from a goods row.
				goodsItem.setCartStoreBean(beanBean);
				list.add(goodsItem);

				// Counts quantities, not rows: two items with goods_number 2 and 3 add 5 to
				// count_goods.
				count_goods+=goodsItem.getGoods_number();
				ggid_buf.append((goodsItem.getGroup_geek_id()));
				if (j<goodsItemList.size()-1) {
					ggid_buf.append(",");
				}

			}

			order_amount+=goodsList.get(i).getG_price_total();

		}
		
		ArrayList<CartListGoodsBean> endGoodsList = mDataCartBean.getEndlist();
		if (endGoodsList!=null&&endGoodsList.size()>0) {
			// The marker string becomes its own row, placed before the unavailable goods only when
			// there is at least one.
			list.add("无货、失效");
		}

		for(i=0;endGoodsList!=null&&i<endGoodsList.size();i++){
			CartListGoodsBean bean = endGoodsList.get(i);
			int cart_id=bean.getCart_id();
			String uid=bean.getUid();
			int group_geek_id=bean.getGroup_geek_id();
			int goods_number=bean.getGoods_number();
			String goods_name=bean.getGoods_name();
			String group_id=bean.getGroup_id();
			String goods_id=bean.getGoods_id();
			String sku_name=bean.getSku_name();
			String group_price=bean.getGroup_price();
			String goods_price=bean.getGoods_price();
			String picture=bean.getPicture();
			// Each unavailable item is copied field by field into an ObjCartEndListGoodsBean, so
			// those rows hold a different type from the available goods rows.
			ObjCartEndListGoodsBean endObj = new ObjCartEndListGoodsBean(cart_id, uid, group_geek_id, group_id, goods_id, goods_number, goods_name, goods_price, group_price, sku_name, picture);
			list.add(endObj);
		}




		// A new adapter is built on every load and starts in normal (non-edit) mode.
		mCartAdapter = new ShoppingCartAdapter(this, list);
		mListview.setAdapter(mCartAdapter);
		mCartAdapter.isEdit=false;
		

		String uid = Login.getUidforGatherData(this);
		int from = MallLauncher.getFrom(getIntent());
		// Appends to the existing buffer, so each reload adds another segment after the earlier
		// ones.
		mGatherBuf.append(from + "|");
		mGatherBuf.append(uid+"|");
		mGatherBuf.append(count_goods+"|");
		mGatherBuf.append(ggid_buf.toString()+"|");
		mGatherBuf.append("1|");
		
	}


	/**
	 * 删除全部失效商品
	 */
	private void exeDelEndGoods() {
		// Checks the network before building the request and shows a toast instead when it is
		// unavailable.
		if (!Tools.isNetworkAvailable(ShoppingCartActivity.this)){
			Toast.makeText(ShoppingCartActivity.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (mCartAdapter!=null) {
			ArrayList<ObjCartEndListGoodsBean> endGoodsList = mCartAdapter.getCarEndGoodsList();
			StringBuffer sbDelGoodsId=new StringBuffer();
			for (ObjCartEndListGoodsBean goodsBean : endGoodsList) {
				sbDelGoodsId.append(goodsBean.getCart_id());
				sbDelGoodsId.append(",");
			}
			int length=sbDelGoodsId.toString().length();
			if (length>1) {
				// Copied into a final local so the runnable captures this request's ids instead of
				// reading a shared field.
				final String delIds=sbDelGoodsId.toString().substring(0, length-1);
				showLoadingDialog();
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						Message msg=new Message();
						try {
							BaseNetBean<Object> dataBean = RespMallNetManager.getCartDelGoodsData(ShoppingCartActivity.this, delIds);
							if (dataBean.isRetSuccess()) {
								msg.what=DO_DEL_END_GOODS_SUCCESS;
							}else {
								msg.what=DO_DEL_END_GOODS_FAIL;
								msg.obj=dataBean.getMsg();
							}
						} catch (Exception e) {
							// The message is still posted with what left at 0, which hits the
							// handler's default case and only dismisses the loading dialog.
							e.printStackTrace();
						}finally{
							mUiHandler.sendMessage(msg);
						}

					}
				});
			}
		}

	}

	/**
	 * 获得全选的ImageView
	 */
	public ImageView getIvAllChoice() {
		return ivAllChoice;
	}

	/**
	 * 全选点击方法
	 */
	private void selectAllClick() {
		// Flips the select-all icon first, then applies its new state to every goods and store
		// bean: isDelete in edit mode, isChoice otherwise. Only normal mode recomputes the total,
		// since the total row is hidden in edit mode.
		if (mCartAdapter !=null) {
			ivAllChoice.setSelected(!ivAllChoice.isSelected());
			List<CartListGoodsBean> goodslist = mCartAdapter.getCarGoodsList();
			List<CartStoreGoodsListBean> storeList = mCartAdapter.getCarStoreList();
			if (mCartAdapter.isEdit) {
				if (ivAllChoice.isSelected()) {
					for (CartListGoodsBean goods : goodslist) {
						goods.isDelete=true;
					}
					for (CartStoreGoodsListBean store : storeList) {
						store.isDelete=true;
					}
				}else {
					for (CartListGoodsBean goods : goodslist) {
						goods.isDelete=false;
					}
					for (CartStoreGoodsListBean store : storeList) {
						store.isDelete=false;
					}
				}
			}else {
				StringBuffer cartIds= new StringBuffer();
				if (ivAllChoice.isSelected()) {
					for (CartListGoodsBean goods : goodslist) {
						goods.isChoice=true;
						cartIds.append(goods.getCart_id() + ",");
					}
					for (CartStoreGoodsListBean store : storeList) {
						store.isChoice=true;
					}
				}else {
					for (CartListGoodsBean goods : goodslist) {
						goods.isChoice=false;
					}
					for (CartStoreGoodsListBean store : storeList) {
						store.isChoice=false;
					}
				}
				updateTotalMoneyTv();
			}
			mCartAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 编辑点击方法
	 */
	public void editClick() {
		// Toggles edit mode and swaps the button labels. Entering edit mode clears all delete
		// marks and the select-all icon; leaving it hides nothing and recomputes the select-all
		// icon from the isChoice flags.
		if (mCartAdapter !=null) {
			mCartAdapter.isEdit=!mCartAdapter.isEdit;

			List<CartListGoodsBean> goodsList = mCartAdapter.getCarGoodsList();
			List<CartStoreGoodsListBean> storeList = mCartAdapter.getCarStoreList();

			if (mCartAdapter.isEdit) {
				mEditTv.setText(R.string.cart_over);
				mActionBtn.setText(R.string.cart_delete);
				findViewById(R.id.llTotal).setVisibility(View.GONE);
				ivAllChoice.setSelected(false);

				for (CartListGoodsBean goods : goodsList) {
					goods.isDelete=false;
				}

				for (CartStoreGoodsListBean store : storeList) {
					store.isDelete=false;
				}
			}else {
				mEditTv.setText(R.string.cart_edit);
				mActionBtn.setText(R.string.cart_settle);
				findViewById(R.id.llTotal).setVisibility(View.VISIBLE);

				int choiceCount = 0;
				for(CartListGoodsBean car : goodsList){
					if (car.isChoice) {
						choiceCount++;
					}
				}

				// getCount includes store and marker rows, so a zero count means the adapter holds
				// no rows at all.
				if (mCartAdapter.getCount() == 0){
					ivAllChoice.setSelected(false);
				}else if(choiceCount == goodsList.size()){
					ivAllChoice.setSelected(true);
				}else{
					ivAllChoice.setSelected(false);
				}
			}
			mCartAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sums group_price times goods_number over the chosen goods using BigDecimal, so a price
	 * string that is not a number throws NumberFormatException. Example: a running total of 10.5
	 * plus "19.9" times 2 gives 39.8 + 10.5 = 50.3, shown as "￥50.3".
	 */
	public void updateTotalMoneyTv() {
		if (mCartAdapter !=null && tvTotalMoney != null) {
			List<CartListGoodsBean> list = mCartAdapter.getCarGoodsList();
			// With no goods the label still shows a zero total ("￥0") instead of keeping an old
			// value.
			if (list == null || list.size() == 0) {
				String total = decimalFormat.format(0.00);
				tvTotalMoney.setText("￥" + total);
				return;
			}
			StringBuffer ids= new StringBuffer();
			double totalPrice = 0.00;
			for(CartListGoodsBean car : list){
				if (car.isChoice) {
					// Chosen goods with no price or a quantity of zero or less add nothing to the
					// total.
					if (car.getGroup_price() != null && car.getGoods_number() > 0){
						BigDecimal bPrice = new BigDecimal(car.getGroup_price());
						BigDecimal bNum = new BigDecimal(car.getGoods_number());
						BigDecimal bCurPrice = new BigDecimal(String.valueOf(bPrice.multiply(bNum).doubleValue()));
						BigDecimal bTotalP = new BigDecimal(String.valueOf(totalPrice));
						totalPrice = bTotalP.add(bCurPrice).doubleValue();
					}
					ids.append(car.getCart_id());
					ids.append(",");
				}
			}
			String total = decimalFormat.format(totalPrice);
			tvTotalMoney.setText("￥" + total);


		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Uses the list view's getItemAtPosition so the position is mapped past any header row;
		// only rows holding a CartListGoodsBean open the goods detail screen.
		if (arg0.getItemAtPosition(position) instanceof CartListGoodsBean) {
			int group_geek_id = ((CartListGoodsBean) arg0.getItemAtPosition(position)).getGroup_geek_id();
			
			MallLauncher.intentGroupGoodsDetailActivity(this, group_geek_id, 10);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Hides the soft keyboard, using back_rl as the view whose window is passed to HehuaUtils.
		HehuaUtils.toHiddenInPut(this, findViewById(R.id.back_rl));
	}
}
