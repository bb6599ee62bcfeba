/*
 * Collects the shop-opening form and submits it as an application. The region comes back from
 * ApplyOpenShopUserRegionActivity through onActivityResult, and the main category comes from a
 * server list shown in a dialog. The submit button first copies the text fields into string
 * fields, then posts them, along with the region ids and the name and ID number from the intent,
 * on executorService. Every UI update is posted back with runOnUiThread. When the server returns
 * ret 0, the review screen opens and both this screen and OpenShopContract close.
 */
package com.dalrolor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.bean.parser.OpenShopContentParser;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开店申请资料填写
 */
public class OpenShopContent extends BaseActivity {
	
	/**
	 * Set to this activity in onCreate; the background runnables and dialog listeners use it for
	 * toasts and the dialog.
	 */
	Context mContext;
	
	private ImageView img_back;
	private TextView mLocation;
	RelativeLayout  main_menu;
	private TextView mCategory;
	private Button mRefer;
	private EditText mSellerName;
	private EditText mSellerPhone;
	private EditText mReturn_address;
    private EditText mShopPwd;
    
    private EditText mBackName;
    private EditText mAccountName;
    private EditText mAccountNumber;
    
    private RelativeLayout rl_location;
    /**
     * Snapshot of the form text, refreshed by EditToString on each submit click; the background
     * request reads these fields, not the views.
     */
    String SellerName;
    String SellerPhone;
    String Return_address;
    String ShopPwd;
    String AccountName;
    String AccountNumber;
    String BackName;
    String Category;
    String Location;
    String IdCard;
    String Password;
    
    private EditText mUsername;
    String Username;
    /**
     * Both come from the intent extras that OpenShopContract puts; they are null if the activity
     * starts without them.
     */
    String realname;
    String id_card;
    
	
	/**
	 * Parallel arrays rebuilt on each category fetch: menuStrings[i] is the shown cat_name and
	 * menuidStrings[i] is its cat_id.
	 */
	String [] menuStrings;
	String[] menuidStrings;
	
	/**
	 * Sent as category_id; it stays "" until a category is picked, so an early submit sends an
	 * empty id.
	 */
	String mCurrentMenuid = "";
    /**
     * Set only from the region picker result; a bean left null means its id key is left out of the
     * request.
     */
    public RegionBean mCurrentCityBean;
    public RegionBean mCurrentProviceBean;
    public RegionBean mCurrentDistrictBean;
    String currentDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openshop_content);
		Intent intent = getIntent();
		mContext=this;
		// Extras are read before initViews, so the fields are set before any click can trigger a
		// submit.
		id_card = intent.getStringExtra("id_card");
		realname = intent.getStringExtra("realname");
		initViews();
	}
	
	@Override
	protected void initViews() {
		img_back = (ImageView) findViewById(R.id.img_top_left);
		mLocation = (TextView) findViewById(R.id.et_add_location);
		mRefer = (Button) findViewById(R.id.btn_refer);
		mSellerName = (EditText) findViewById(R.id.et_sellername);
		mReturn_address = (EditText) findViewById(R.id.et_returngoodsaddress);
		mSellerPhone = (EditText) findViewById(R.id.et_sellerphone);
		mCategory = (TextView) findViewById(R.id.et_maincategory);
		
		mBackName = (EditText) findViewById(R.id.et_backname);
		mAccountName = (EditText) findViewById(R.id.et_accountname);
		mAccountNumber = (EditText) findViewById(R.id.et_accountnumber);
		mShopPwd = (EditText) findViewById(R.id.et_shoppwd);
		
		mUsername = (EditText) findViewById(R.id.et_username);
		
		main_menu = (RelativeLayout) findViewById(R.id.main_menu);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		
		// Every listener here is this activity, so all the clicks land in onClick below.
		mCategory.setOnClickListener(this);
		main_menu.setOnClickListener(this);

		img_back.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		mRefer.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a result with any other code leaves the region unchanged; the
		// three beans are stored even when the label is not updated.
		if(requestCode == REQUEST_CODE && resultCode == ApplyOpenShopUserRegionActivity.RESULT_CODE){
			Bundle bundle = data.getExtras();
			mCurrentProviceBean = (RegionBean) bundle.get("backprovice");
			mCurrentCityBean = (RegionBean) bundle.get("backcity");
			mCurrentDistrictBean = (RegionBean) bundle.get("backdistrict");
			if(mCurrentProviceBean != null && mCurrentDistrictBean != null && mCurrentCityBean != null){
				System.out.println(mCurrentProviceBean.getRegion_name());
				// For example, picks named A, B and C show "A,B,C"; if any bean is null the label
				// keeps its old text.
				mLocation.setText(mCurrentProviceBean.getRegion_name()+","+mCurrentCityBean.getRegion_name()+","+mCurrentDistrictBean.getRegion_name());
			}
		}
	}
	
	
	int REQUEST_CODE = 123;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();
			break;
			
	// The location label and its row open the same picker, and its result arrives in
	// onActivityResult.
	case R.id.et_add_location:
		case R.id.rl_location:
			Intent OpenShopUserRegion = new Intent(OpenShopContent.this,ApplyOpenShopUserRegionActivity.class);
			startActivityForResult(OpenShopUserRegion, REQUEST_CODE);
			break;
		case R.id.main_menu:
		case R.id.et_maincategory:
			getMainMenuData();
			break;

		// EditToString must run first, because the request thread reads the snapshot fields and
		// never the views.
		case R.id.btn_refer:
			EditToString();
			OpenShopContentData();
			break;
		}
	}
	/*
	 * 将控件的数据转换成String
	 */
	private void EditToString() {
		SellerName = mSellerName.getText().toString();
		SellerPhone = mSellerPhone.getText().toString();
		Return_address = mReturn_address.getText().toString();
		ShopPwd = mShopPwd.getText().toString();
		AccountName = mAccountName.getText().toString();
		AccountNumber = mAccountNumber.getText().toString();
		BackName = mBackName.getText().toString();
		// Only the label text is copied here; the request sends mCurrentMenuid, not this name.
		Category = mCategory.getText().toString();
		Username = mUsername.getText().toString();
}
	
	private void OpenShopContentData() {
		//检测网络
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		}else {
			showLoadingDialog(this);
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {						
					try {
						// LinkedHashMap keeps the keys in the order they are put when the map is
						// handed to sendPostRequestWithMd5.
						LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
						param.put("merchant_contact_person", SellerName);//联系人
						param.put("merchant_contact_phone", SellerPhone);//联系人电话
						param.put("return_address", Return_address);//退货地址
						param.put("password",ShopPwd);//登录密码
						param.put("open_account_name", AccountName);//开户名称
						param.put("company_bank_account",AccountNumber);//银行帐号
						param.put("bank_subbranch_name", BackName);//支行名称
						 param.put("category_id", mCurrentMenuid);//主营类目id
						 param.put("realname", realname);//真实姓名
						 param.put("id_card", id_card);//身份证号码
						 param.put("username", Username);//商户名
						 // Each region id is turned into a string with +""; the key is put only
						 // when that level was picked.
						 if(mCurrentProviceBean != null){
						 	param.put("prov_id", mCurrentProviceBean.getRegion_id()+"");//所在省的id
						 }
						 if(mCurrentCityBean != null){
						 	param.put("city_id", mCurrentCityBean.getRegion_id()+"");//所在市的id
						 }
						 if(mCurrentDistrictBean != null){
						 	param.put("district_id", mCurrentDistrictBean.getRegion_id()+"");//所在区的id
						 }
						 
						String url = Define.lotus_host + "/api-group-shop/apply";
						// The call blocks, which is why it runs on the executor thread and not on
						// the UI thread.
						String httpResult = HttpRequest.sendPostRequestWithMd5(mContext, url, param);
						OpenShopContentParser parser=new OpenShopContentParser();
						final HehuaResultBean<String> mHttpResultBean = parser.getOpenShopContent(httpResult);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// ret 0 opens the review screen and finishes the contract screen
								// through its static reference, then this one, so Back does not
								// return to either form; any other ret shows the server's msg and
								// keeps the form for another try.
								switch (mHttpResultBean.getRet()) {
								case 0:
									Intent intent = new Intent(OpenShopContent.this, OpenShopUnderReview.class);
									startActivity(intent);
									if (OpenShopContract.openShopContractActivity != null) {
										OpenShopContract.openShopContractActivity.finish();
									}
									finish();
									break;

								default:
									Toast.makeText(mContext, mHttpResultBean.getMsg(), Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
					} catch (Exception e) {
						// A network or parse failure ends here; a generic failure toast is posted
						// to the UI thread.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "提交开店申请失败,请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
					// Runs whether or not the request threw. Exceptions above show a message
					// before the loading state ends.
					dismissLoading();
				}
			});			
		}
	}

	/**
	 * Loads the category list and shows it as a dialog; a pick sets both the label and
	 * mCurrentMenuid.
	 */
	private void getMainMenuData() {
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
		}else {
			showLoadingDialog(this);
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {						
					try {
						
						LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
						// The category request sends an empty parameter map, without the md5
						// variant used for the apply request.
						String url = Define.lotus_host + "/api-group-shop/category";
						String httpResult = HttpRequest.sendPostRequest(mContext, url, param );
						JSONObject menuItemJsonObject = new JSONObject(httpResult);
						// optString gives "" for a missing ret; any ret other than "0" shows no
						// dialog and no toast, and only the final dismissLoading ends the spinner.
						String ret = menuItemJsonObject.optString("ret");
						if(ret.equals("0")){
							JSONArray menuListArray = menuItemJsonObject.getJSONArray("data");//获取服务数组
							if(menuListArray != null && menuListArray.length() > 0){
								menuStrings = new String[menuListArray.length()];
								menuidStrings = new String[menuListArray.length()];
								// Each element must hold cat_id and cat_name; getString throws on
								// a missing key, and the catch below shows the failure toast.
								for(int i=0;i<menuListArray.length();i++){
									String catid = ((JSONObject)menuListArray.get(i)).getString("cat_id");//服务id
									String catname = ((JSONObject)menuListArray.get(i)).getString("cat_name");//服务名称
									
									menuStrings[i] = catname;
									menuidStrings[i] = catid;
								}
				
								// The dialog is built on the UI thread. Tapping any item closes it
								// right away, so only one category is kept: tapping item 2 sets
								// the label to menuStrings[2] and the id to menuidStrings[2].
								runOnUiThread(new Runnable() {
							
									@Override
									public void run() {
										dismissLoading();
										new AlertDialog.Builder(mContext)
										.setTitle("主营类目")
										.setMultiChoiceItems(menuStrings, null, new DialogInterface.OnMultiChoiceClickListener() {
											
											@Override
											public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
												mCategory.setText(menuStrings[arg1]);
												mCurrentMenuid = menuidStrings[arg1];
												arg0.dismiss();
											}
										})
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											if (arg1 < 0) {
												Toast.makeText(mContext, "请选择一项经营类目", Toast.LENGTH_SHORT) .show();
											} else {
												mCategory.setText(menuStrings[arg1]);
												mCurrentMenuid = menuidStrings[arg1];
												arg0.dismiss();
											}
										}
									})
									.setNegativeButton("取消", null)
									.show();
											}
										});
							
							}else {
								// An empty data array ends here, with a toast asking the user to
								// retry.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(mContext, "获取主营类目数量不足,请重试", Toast.LENGTH_SHORT).show();
										dismissLoading();
									}
								});
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "获取主营类目失败,请重试", Toast.LENGTH_SHORT).show();
								dismissLoading();
							}
						});
					}
					// Runs after every path, including those that already dismissed on the UI
					// thread.
					dismissLoading();
				}
			});			
		}
	}
	
}
