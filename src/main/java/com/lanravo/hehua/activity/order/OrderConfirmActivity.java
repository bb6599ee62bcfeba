/*
 * Confirms an order before payment: it reads the cart snapshot from the launching intent and shows
 * the address, price totals and a per-shop list of goods, then lets the user pick a payment mode,
 * an address and a coupon. Changing the address or the coupon calls exeRefreshOrderConfirm on
 * executorService, and the result comes back through mUiHandler, which redraws the screen from the
 * new CartDataBean. Submitting runs goToPay, then exeCreateOrderSumbit on a worker thread: it
 * creates the order, requests payment data, then posts 398 or 397 to the inherited mPayHandler.
 * The submit button is disabled while a submission runs, and its failure paths enable it again.
 * mGatherBuf holds a pipe-separated analytics prefix, and each tracked action appends one digit to
 * it.
 */
package com.lanravo.hehua.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.BaseNetBean;
import com.dalrolor.bean.CouponsBean;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.bean.cart.CartDataBean;
import com.dalrolor.bean.cart.CartListGoodsBean;
import com.dalrolor.bean.cart.OrderCreateBean;
import com.dalrolor.bean.cart.OrderPaymentBean;
import com.dalrolor.bean.cart.ShopListBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaGather;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.MyListView;

import java.util.ArrayList;

public class OrderConfirmActivity extends BasePayActivity {

	/**
	 * Message codes for mUiHandler; exeRefreshOrderConfirm sets one of them on the message it
	 * always sends.
	 */
	private static final int SYS_HOST_EXCEPTION = 101;//服务器异常
	private static final int GET_CART_LIST_SUCCESS = 400;
	private static final int GET_CART_LIST_FAIL = 401;
	
	/**
	 * The launching intent is kept so the sku id, cart ids and group geek id can be read again on
	 * later clicks and activity results.
	 */
	Intent firstIntent;
	
	private TextView pay_title,user_title;//支付方式，收货人
	private TextView yunfeiprice,yunfeiprice_title;//运费,运费标题
	private TextView youhuiprice,youhuiprice_title;//优惠,优惠标题
	private TextView tuangouprice,tuangouprice_title;//团购,团购标题
	private TextView youhui_title;
	/** 收货地址的编码*/
	private String mAddressId;
	//用于判断优惠券是否成功
	private CouponsBean couponsbean;

	/**
	 * The current order snapshot. A successful refresh replaces it entirely, and setViewData and
	 * initListData then rebuild the screen from it.
	 */
	private CartDataBean mCartDataBean;
	/**
	 * initListData fills this with "uid|count|ids|amount|1|". Each event then appends a digit: 1
	 * for an address change, 2 for a payment mode tap, 3 when a remark exists, 4 for submit.
	 */
	private StringBuffer mGatherBuf = new StringBuffer();
	
	private MyListView mListview;
	private OrderConfirmAdapter mOrderAdapter;
	
	private ScrollView content_scrollview;
	private ImageView alipayChoiceIV;//支付宝支付
	private ImageView wechatChoiceIV;//微信支付
	private ImageView unionpayChoiceIV;//银联支付
	private TextView alipay_title_tv,wechat_title_tv,unionpay_tv;
	//优惠券布局
	private TextView youhui_show_tv,youhui_tv;
	
	/**
	 * The order matters here. initData may call finish() when there is no cart data, and the
	 * return stops the view code from reading a null mCartDataBean. With a missing address, the
	 * picker is launched but the screen still renders.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_order_confirm);
		initData();
		if(mCartDataBean == null){
			return;
		}
		initViews();
		setViewData();
		initListData();
	}
	
	/**
	 * Binds the views, applies HehuaUtils.setTextType to every text view, and routes six clickable
	 * areas to onClick through this activity.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		initBackAndTitle(R.string.order_confirm);
		mListview = (MyListView)findViewById(R.id.listview);
		content_scrollview = (ScrollView)findViewById(R.id.content_scrollview);
		alipayChoiceIV = (ImageView)findViewById(R.id.alipay_choice_iv);
		wechatChoiceIV = (ImageView)findViewById(R.id.wechat_choice_iv);
		unionpayChoiceIV = (ImageView)findViewById(R.id.unionpay_choice_iv);
		alipay_title_tv = (TextView) findViewById(R.id.alipay_title_tv);
		wechat_title_tv = (TextView) findViewById(R.id.wechat_title_tv);
		unionpay_tv = (TextView) findViewById(R.id.unionpay_tv);
		Button submit_payment_btn = (Button)findViewById(R.id.submit_payment_btn);
		TextView submit_title_tv = (TextView)findViewById(R.id.submit_title_tv);
		TextView consignee_tv = (TextView)findViewById(R.id.consignee_tv);
		//优惠券金额判断
		youhui_show_tv = (TextView) findViewById(R.id.youhui_show_tv);
		youhui_tv = (TextView) findViewById(R.id.youhui_tv);
		HehuaUtils.setTextType(this, youhui_show_tv);
		HehuaUtils.setTextType(this, youhui_tv);
		
		//字体处理
		HehuaUtils.setTextType(this, alipay_title_tv);
		HehuaUtils.setTextType(this, wechat_title_tv);
		HehuaUtils.setTextType(this, unionpay_tv);
		HehuaUtils.setTextType(this, submit_payment_btn);
		HehuaUtils.setTextType(this, submit_title_tv);
		HehuaUtils.setTextType(this, consignee_tv);
		
		//选择优惠券
		findViewById(R.id.youhui_rl).setOnClickListener(this);
		//提交订单
		findViewById(R.id.submit_payment_btn).setOnClickListener(this);
		//收件地址选择
		findViewById(R.id.lay_addr).setOnClickListener(this);
		//微信支付方式
		findViewById(R.id.wechat_rl).setOnClickListener(this);
		//支付宝支付方式
		findViewById(R.id.alipay_rl).setOnClickListener(this);
		//银联支付方式
		findViewById(R.id.unionpay_rl).setOnClickListener(this);
	
		// Keeps the scroll view at the top. initListData repeats this after the list has been
		// filled.
		content_scrollview.fullScroll(ScrollView.FOCUS_UP);
		
		yunfeiprice = (TextView) findViewById(R.id.yunfeiprice);
		HehuaUtils.setTextType(this, yunfeiprice);
		yunfeiprice_title = (TextView) findViewById(R.id.yunfeiprice_title);
		HehuaUtils.setTextType(this, yunfeiprice_title);
		youhuiprice = (TextView) findViewById(R.id.youhuiprice);
		HehuaUtils.setTextType(this, youhuiprice);
		youhuiprice_title = (TextView) findViewById(R.id.youhuiprice_title);
		HehuaUtils.setTextType(this, youhuiprice_title);
		tuangouprice = (TextView) findViewById(R.id.tuangouprice);
		HehuaUtils.setTextType(this, tuangouprice);
		tuangouprice_title = (TextView) findViewById(R.id.tuangouprice_title);
		HehuaUtils.setTextType(this, tuangouprice_title);
		youhui_title = (TextView) findViewById(R.id.youhui_title);
		HehuaUtils.setTextType(this, youhui_title);
		pay_title = (TextView) findViewById(R.id.pay_title);
		HehuaUtils.setTextType(this, pay_title);
		user_title = (TextView) findViewById(R.id.user_title);
		HehuaUtils.setTextType(this, user_title);
		
	}
	
	/**
	 * There are three outcomes: no cart data ends the screen, no address opens the address list
	 * for a result, and otherwise the address id is stored so goToPay can proceed.
	 */
	private void initData(){
		firstIntent = getIntent();
		mCartDataBean = MallLauncher.getCartDataBean(firstIntent);
		if(mCartDataBean == null){
			showShortToast(R.string.buy_now_error);
			finish();
		}else if(mCartDataBean.getAddress() == null){
			MallLauncher.startAddrListActForResult(this);
			showShortToast(R.string.please_fill_in_addr);
		}else{
			mAddressId = mCartDataBean.getAddress().getAddr_id();
		}
		
	}

	/**
	 * Fills the address, the payable total and the three price lines. Freight "10" shows "+￥10"
	 * and discount "5" shows "-￥5", while an empty string leaves that line blank. The getters are
	 * expected to return non-null strings. Coupon title and subtitle are shown only when the fav
	 * bean's id equals "1".
	 */
	private void setViewData(){
		AddresBean address = mCartDataBean.getAddress();
		setViewAddrData(address);
		String pay_sum = mCartDataBean.getOrder_amount();
		setTvText(R.id.submit_payment_money_tv, "￥"+pay_sum);
		String totalfreight = mCartDataBean.getTotal_freight();
		if(totalfreight.equals("")){
			yunfeiprice.setText("");	
		}else
		yunfeiprice.setText("+￥"+totalfreight);
		String totalfavmount = mCartDataBean.getFav_amount();
		if(totalfavmount.equals("")){
			youhuiprice.setText("");
		}else
		youhuiprice.setText("-￥"+totalfavmount);
		tuangouprice.setText("￥"+mCartDataBean.getTotal_goods_amount());
		/**
		 * 回调优惠券的信息  
		 */
		
		if(mCartDataBean.getFavBean()!=null){
			if(mCartDataBean.getFavBean().getFav_id().equals("1")){
				youhui_tv.setText(mCartDataBean.getFavBean().getTitle());
				youhui_show_tv.setText(mCartDataBean.getFavBean().getSubtitle());
			}
			
		}
		
	}
	
	/**
	 * The four address parts are joined with no separator. A null address leaves the current text
	 * as it is.
	 */
	private void setViewAddrData(AddresBean address){
		if(address != null){
			String consignee = address.getConsignee();//收货人
			String addr = address.getProvince()+address.getCity()+address.getDistrict()+address.getAddress();
			String phone = address.getPhone_mob();
			setTvText(R.id.recipients_name_tv, consignee);
			setTvText(R.id.recipients_phone_tv, phone);
			setTvText(R.id.recipients_address_tv, addr);
		}
	}
	
	/**
	 * Builds one flat mixed-type list for the adapter: for each shop, a store name row, then its
	 * goods, then a fee row. Example: shop A with goods quantities 1 and 3 and shop B with
	 * quantity 2 gives [A, g1, g2, feeA, B, g3, feeB] and count_goods 6. Commas are added only
	 * between goods of the same shop, so the ids come out as "id1,id2id3".
	 */
	private void initListData(){
		int count_goods = 0;//商品的总数量
		StringBuffer ggid_buf = new StringBuffer();
		ArrayList<Object> list = new ArrayList<Object>();
		// The order amount is taken as a string straight from the bean, and the literal 1 below
		// fills a fixed field of the prefix.
		ArrayList<ShopListBean> stroeList = mCartDataBean.getList();
		for(int i=0; i<stroeList.size(); i++){
			String name = stroeList.get(i).getShop_name();
			ObjOrderStoreName storeObj = new ObjOrderStoreName(name);
			list.add(storeObj);
			ArrayList<CartListGoodsBean> goodsList = stroeList.get(i).getGoods_list();
			for(int j=0; j<goodsList.size(); j++){
				CartListGoodsBean goodsBean = goodsList.get(j);
				list.add(goodsBean);
				count_goods += goodsBean.getGoods_number();
				ggid_buf.append(goodsBean.getGroup_geek_id());
				if(j<goodsList.size()-1){
					ggid_buf.append(",");
				}
			}
			String shipping_fee = stroeList.get(i).getShipping_fee();
			String order_amount = stroeList.get(i).getOrder_amount();
			ObjOrderFeeRemark feeRemarkObj = new ObjOrderFeeRemark(shipping_fee, order_amount);
			list.add(feeRemarkObj);
		}
		mOrderAdapter = new OrderConfirmAdapter(OrderConfirmActivity.this, list);
		mListview.setAdapter(mOrderAdapter);
		
		String uid = Login.getUid(this);
		mGatherBuf.append(uid+"|");
		mGatherBuf.append(count_goods+"|");
		mGatherBuf.append(ggid_buf.toString()+"|");
		mGatherBuf.append(mCartDataBean.getOrder_amount()+"|");
		mGatherBuf.append(1+"|");
		
		//刷新进来就自动定住顶部
		content_scrollview.post(new Runnable() {
			@Override
			public void run() {
				content_scrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Each payment option switches payMode and logs suffix 2. The coupon area opens the coupon
	 * list in "cart" mode when there is no sku id, and in "buy" mode otherwise.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.lay_addr:
			MallLauncher.startAddrListActForResult(OrderConfirmActivity.this);
			break;
		case R.id.alipay_rl:
			changePayToAlipay();
			HehuaGather.collectStringData(this, "40011", mGatherBuf.toString()+2);
			break;
		case R.id.wechat_rl:
			changePayToWechat();
			HehuaGather.collectStringData(this, "40011", mGatherBuf.toString()+2);
			break;
		case R.id.unionpay_rl:
			changePayToUnionpay();
			HehuaGather.collectStringData(this, "40011", mGatherBuf.toString()+2);
			break;
		case R.id.youhui_rl:
			String sku_id = MallLauncher.getSkuId(firstIntent);
			if(TextUtils.isEmpty(sku_id)){
				//购物车结算
				String cartIds = MallLauncher.getCartIds(firstIntent);
				MallLauncher.intent2OrderCouponsListActivity(OrderConfirmActivity.this, "cart", cartIds ,"","1");
			}else{
				//立即购买结算
				int goodsId = MallLauncher.getGroupGeekId(firstIntent);
				// In buy-now mode the quantity is read from the first goods of the first shop,
				// which assumes at least one of each.
				int number = mCartDataBean.getList().get(0).getGoods_list().get(0).getGoods_number();
				MallLauncher.intent2OrderCouponsListActivity(OrderConfirmActivity.this, "buy", goodsId+"", sku_id,number+"");
			}
			break;
		case R.id.submit_payment_btn:
			// Disabling the button first blocks a second submit while the order runs. goToPay and
			// the worker failure paths enable it again.
			findViewById(R.id.submit_payment_btn).setEnabled(false);
			goToPay();
			HehuaGather.collectStringData(this, "40011", mGatherBuf.toString()+4);
			break;
		}
	}

	

	/**
	 * For the address result, isOk true stores the new id, redraws the address and refreshes the
	 * order with the chosen coupon code if there is one. isOk false clears the address fields and
	 * the id. Request 889 is the coupon list result.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MallLauncher.R_CODE_ADDR_CHANGE:
			if (resultCode == RESULT_OK) {
				boolean isOk = data.getBooleanExtra("isOk", false);
				if (isOk) {
					AddresBean addr = (AddresBean) data.getSerializableExtra("user_addr");
					mAddressId = addr.getAddr_id();
					setViewAddrData(addr);
					
					String sku_id = MallLauncher.getSkuId(firstIntent);
					if(TextUtils.isEmpty(sku_id)){
						//购物车结算
						String cartIds = MallLauncher.getCartIds(firstIntent);
						if (couponsbean!=null) {
							// The favid argument is always passed as "1", and only code_id depends
							// on whether a coupon was chosen.
							exeRefreshOrderConfirm("cart",cartIds, mAddressId ,"",1,"1",couponsbean.getCode_id());
						}else {
					exeRefreshOrderConfirm("cart",cartIds, mAddressId ,"",1,"1","");
				}
					}else{
						//立即购买结算
						int goodsId = MallLauncher.getGroupGeekId(firstIntent);
						int number = mCartDataBean.getList().get(0).getGoods_list().get(0).getGoods_number();
						if (couponsbean!=null) {
						exeRefreshOrderConfirm("buy",goodsId+"", mAddressId, sku_id,number,"1",couponsbean.getCode_id());
					} else {
						exeRefreshOrderConfirm("buy",goodsId+"", mAddressId, sku_id,number,"1","");	
					}
				}
					HehuaGather.collectStringData(OrderConfirmActivity.this, "40011", mGatherBuf.toString()+1);
				} else {
					mAddressId = null;
					setTvText(R.id.recipients_name_tv, "");
					setTvText(R.id.recipients_phone_tv, "");
					setTvText(R.id.recipients_address_tv, "");
				}
			}
			break;
			
		// A null result means the user went back from the coupon list without choosing, so the
		// current prices stay.
		case 889:
			//未选择优惠券直接返回时没有数据
			if (data == null) {
				break;
			}
			couponsbean=(CouponsBean)data.getSerializableExtra("coupon");
			if (couponsbean!=null) {
				//判断是那种结算，重现设置下原来的数据
				String sku_id = MallLauncher.getSkuId(firstIntent);
				if(TextUtils.isEmpty(sku_id)){
					//购物车结算
					String cartIds = MallLauncher.getCartIds(firstIntent);
					exeRefreshOrderConfirm("cart",cartIds, mAddressId ,"",1,"1",couponsbean.getCode_id());
				}else{
					//立即购买结算
					int goodsId = MallLauncher.getGroupGeekId(firstIntent);
					int number = mCartDataBean.getList().get(0).getGoods_list().get(0).getGoods_number();
					exeRefreshOrderConfirm("buy",goodsId+"", mAddressId, sku_id,number,"1",couponsbean.getCode_id());
				}

	
				
			}
			break;
			
		}
	}

	/******************************* 开始支付相关 	*******************************/
	private void goToPay(){
		// The checks run in order: address, then network, then the WeChat install. Each early exit
		// shows a message and enables the button again, because onClick disabled it.
		if(TextUtils.isEmpty(mAddressId)){
			MallLauncher.startAddrListActForResult(OrderConfirmActivity.this);
			showShortToast(R.string.please_fill_in_addr);
			findViewById(R.id.submit_payment_btn).setEnabled(true);
			return;
		}
		if (!Tools.isNetworkAvailable(OrderConfirmActivity.this)) {
			Toast.makeText(OrderConfirmActivity.this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
			findViewById(R.id.submit_payment_btn).setEnabled(true);
			return;
		}
		if("wechat_sdk".equals(payMode)){
			if(!wxApi.isWXAppInstalled()){
				Toast.makeText(OrderConfirmActivity.this, "您还未安装微信", Toast.LENGTH_SHORT).show();
				findViewById(R.id.submit_payment_btn).setEnabled(true);
				return;
			}
		}
		showLoadingDialog();
		try {
			// The paySuccess flag is set in memory and persisted with commit, which is
			// synchronous, before the order request starts.
			paySuccess = true;
			sharePrePay.edit().putBoolean("paySuccess", true).commit();
			// payMode picks which SDK name is passed along. An unmatched mode starts no request
			// and leaves the loading dialog showing.
			if("alipay_sdk".equals(payMode)){
				exeCreateOrderSumbit("alipay_sdk");
			}else if("wechat_sdk".equals(payMode)){
				if(wxApi.isWXAppInstalled()){
				exeCreateOrderSumbit("wechat_sdk");
			}else{
				Toast.makeText(OrderConfirmActivity.this, "您还未安装微信", Toast.LENGTH_SHORT).show();
			}
			}else if("upmp_sdk".equals(payMode)){
				exeCreateOrderSumbit("upmp_sdk");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs on executorService. An empty order_sn means exeCreateOrder already reported the failure
	 * on the UI thread, so nothing more is sent. Otherwise, success posts 398 and failure posts
	 * 397 with a message.
	 */
	private void exeCreateOrderSumbit(String payment_type) {
		executorService.execute(new Runnable() {
			public void run() {
				OrderCreateBean orderBean = exeCreateOrder();
				String order_sn = orderBean.getOrder_sn();
				if(!TextUtils.isEmpty(order_sn)){
					String order_type = orderBean.getOrder_type();
					boolean pay_result_OK = respPaymentResult(order_sn,order_type);
					if(pay_result_OK){
						Message msg = Message.obtain();
						msg.what = 398;
						mPayHandler.sendMessage(msg);
					}else{
						Message msg = Message.obtain();
						msg.what = 397;
						msg.obj = "支付失败";
						mPayHandler.sendMessage(msg);
						dismissLoading();
						runOnUiThread(new Runnable() {
							public void run() {
								findViewById(R.id.submit_payment_btn).setEnabled(true);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 创建订单
	 */
	private OrderCreateBean exeCreateOrder(){
		// Runs on the worker thread, so every UI update goes through runOnUiThread. On any failure
		// it returns a new empty OrderCreateBean, which the caller detects by its empty order_sn.
		try {
			String remarkStr = "";
			String fav_id="";
			String code_id="";
			if(mOrderAdapter != null){
				remarkStr = mOrderAdapter.getRemarks();
				if(!TextUtils.isEmpty(remarkStr)){
					// Logs suffix 3 only when the adapter returns a non-empty remark.
					HehuaGather.collectStringData(this, "40011", mGatherBuf.toString()+3);
				}
			}
			
			String sku_id = MallLauncher.getSkuId(firstIntent);
			if(TextUtils.isEmpty(sku_id)){
				//购物车的结算
				String cartIds = MallLauncher.getCartIds(firstIntent);
				//优惠券的判断
				if (mCartDataBean.getFavBean()!=null&&mCartDataBean.getFavBean().getFav_id()!=null&&!mCartDataBean.getFavBean().getFav_id().equals("")) {
			    	fav_id=mCartDataBean.getFavBean().getFav_id();
			    	code_id=mCartDataBean.getFavBean().getCode_id();
			    }
				BaseNetBean<OrderCreateBean> baseData = RespMallNetManager.getOrderConfirmData(this, cartIds, mAddressId, remarkStr, payMode,fav_id,code_id);
				if(baseData.isRetSuccess()){
					return baseData.getData();
				}else{
					final String msg = baseData.getMsg();
					runOnUiThread(new Runnable() {
						public void run() {
							showShortToast(msg);
							dismissLoading();
							findViewById(R.id.submit_payment_btn).setEnabled(true);
						}
					});
				}
			}else{
				//立即购买的结算
				int goodsId = MallLauncher.getGroupGeekId(firstIntent);
				// Buy-now orders send the group geek id, the quantity of the first listed goods
				// and the sku id, instead of cart ids.
				int number = mCartDataBean.getList().get(0).getGoods_list().get(0).getGoods_number();
				//优惠券的判断
				if (mCartDataBean.getFavBean()!=null&&mCartDataBean.getFavBean().getFav_id()!=null&&!mCartDataBean.getFavBean().getFav_id().equals("")) {
			    	fav_id=mCartDataBean.getFavBean().getFav_id();
			    	code_id=mCartDataBean.getFavBean().getCode_id();
			    }
				BaseNetBean<OrderCreateBean> baseData = RespMallNetManager.getOrderConfirmData(this, goodsId, number, mAddressId, remarkStr, payMode, sku_id,fav_id,code_id);
				if(baseData.isRetSuccess()){
					return baseData.getData();
				}else{
					final String msg = baseData.getMsg();
					runOnUiThread(new Runnable() {
						public void run() {
							showShortToast(msg);
							dismissLoading();
							findViewById(R.id.submit_payment_btn).setEnabled(true);
						}
					});
				}
			}
		} catch (final Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					showShortToast("请求失败");
					dismissLoading();
					findViewById(R.id.submit_payment_btn).setEnabled(true);
				}
			});
			e.printStackTrace();
		}
		return new OrderCreateBean();
	}
	
	/**
	 * 提交订单
	 * @param order_sn	订单编号
	 * @param order_type	订单类型
	 */
	private boolean respPaymentResult(String order_sn,String order_type){
		// On success it stores mPaymentBean for the payment handling reached through message 398.
		// On a failed response or an exception it reports on the UI thread and returns false.
		boolean bReturn = false;
		try {
			BaseNetBean<OrderPaymentBean> paymentBean = RespMallNetManager.getOrderPaySubmitData(this, payMode, order_sn,order_type);
			if(paymentBean.isRetSuccess()){
				bReturn = true;
				mPaymentBean = paymentBean.getData();
			}else{
				final String strMsg = paymentBean.getMsg();
				runOnUiThread(new Runnable() {
					public void run() {
						showShortToast(strMsg);
						dismissLoading();
						findViewById(R.id.submit_payment_btn).setEnabled(true);
					}
				});
			}
		} catch (final Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					showShortToast("请求失败");
					dismissLoading();
					findViewById(R.id.submit_payment_btn).setEnabled(true);
				}
			});
			e.printStackTrace();
		}
		return bReturn;
	}
	/******************************* 结束支付相关 	*******************************/
	
	private void changePayToAlipay(){
		// The guard skips the redraw when this mode is already selected. The selected option gets
		// the choice drawable and the other two get the unchoice drawable.
		if(!payMode.equals("alipay_sdk")){
			payMode = "alipay_sdk";
			alipayChoiceIV.setBackgroundResource(R.drawable.lmall_choice_bg);
			wechatChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
			unionpayChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
		}
	}
	
	private void changePayToWechat(){
		if(!payMode.equals("wechat_sdk")){
			payMode = "wechat_sdk";
			wechatChoiceIV.setBackgroundResource(R.drawable.lmall_choice_bg);
			alipayChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
			unionpayChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
		}
	}
	
	private void changePayToUnionpay(){
		if(!payMode.equals("upmp_sdk")){
			payMode = "upmp_sdk";
			unionpayChoiceIV.setBackgroundResource(R.drawable.lmall_choice_bg);
			alipayChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
			wechatChoiceIV.setBackgroundResource(R.drawable.lmall_unchoice_bg);
		}
	}
	
	/**
	 * This handler is created during field initialisation, on the activity's thread, and it
	 * receives the results of exeRefreshOrderConfirm. It calls dismissLoading after every message,
	 * which closes the dialog opened by the refresh.
	 */
	private Handler mUiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SYS_HOST_EXCEPTION:
				showShortToast(R.string.sys_exception);
				break;
			case GET_CART_LIST_SUCCESS:
				// Success replaces the snapshot and redraws everything. initListData creates a new
				// adapter and appends to mGatherBuf again.
				mCartDataBean = (CartDataBean)msg.obj;
				setViewData();
				initListData(); 
				break;
			case GET_CART_LIST_FAIL:
				showShortToast(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
			dismissLoading();
		}
	};
	
	/**
	 * rf is "cart" or "buy". goods_id holds the cart ids in cart mode and the group geek id in buy
	 * mode. The message is sent in finally, so the loading dialog always closes; an exception
	 * sends SYS_HOST_EXCEPTION.
	 */
	private void exeRefreshOrderConfirm(final String rf,final String goods_id,final String addressid,final String sku,final int number,final String favid,final String code_id){
		showLoadingDialog();
		executorService.execute(new Runnable() {
			public void run() {
				// A new Message is created for each run, so what and obj belong only to this
				// request.
				Message msg = new Message();
				try {
					BaseNetBean<CartDataBean> dataBean = RespMallNetManager.getRefreshOrderConfirm(OrderConfirmActivity.this,rf,goods_id,addressid,sku,number,favid,code_id);
					if(dataBean.isRetSuccess()){
						msg.what = GET_CART_LIST_SUCCESS;
						msg.obj = dataBean.getData();
					}else{
						msg.what = GET_CART_LIST_FAIL;
						msg.obj = dataBean.getMsg();
					}
				} catch (Exception e) {
					msg.what = SYS_HOST_EXCEPTION;
					e.printStackTrace();
				}finally{
					mUiHandler.sendMessage(msg);
				}
			}
		});
	}

	
}
