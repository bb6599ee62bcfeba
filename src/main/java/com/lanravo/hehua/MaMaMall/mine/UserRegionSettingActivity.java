/*
 * Lets the user pick a province, city and district on three linked wheels, then either returns the
 * choice to the calling screen or uploads it as a profile update. After onDataLoaded, each level's
 * update method selects a row, stores its bean through a setter, and rebuilds the level below, so
 * a change cascades down every wheel under it. The inherited current province, city and district
 * beans are shared state: they drive the initial row selection and are what the save step returns.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.activity.RegionSelectBaseActivity;
import com.dalrolor.adapter.SelectCityWheelAdapter;
import com.dalrolor.adapter.SelectDistrictWheelAdapter;
import com.dalrolor.adapter.SelectProvinceWheelAdapter;
import com.dalrolor.bean.CityModel;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.wheelview.OnWheelChangedListener;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户地区设置
 * 
 */
public class UserRegionSettingActivity extends RegionSelectBaseActivity implements OnWheelChangedListener {

	/**
	 * Labels mirroring the current names; the three set methods keep them in step, and the upload
	 * reads their text.
	 */
	private TextView mProvinceTv;
	private TextView mCityTv;
	private TextView mDistrict;

	/** 省 */
	private WheelView mViewProvince;
	/** 市 */
	private WheelView mViewCity;
	/** 区 */
	private WheelView mViewDistrict;
	/**
	 * Runs the upload off the UI thread; repeated save taps can run up to five uploads at once.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Values of the fromTab extra: 0 returns the beans as the activity result, 1 posts them to the
	 * server; a missing extra means 0.
	 */
	public static final int USER_REGION_FROM_PICK = 0;
	public static final int USER_REGION_FROM_UPDATE = 1;
	private int mFromType = USER_REGION_FROM_PICK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so mFromType and the inherited regionIdOrName are already
		// set while the base class's onCreate runs.
		Intent intent = getIntent();
		mFromType = intent.getIntExtra("fromTab", USER_REGION_FROM_PICK);
		regionIdOrName = intent.getStringExtra("regionId");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_mine_user_region_setting);
	}

	@Override
	protected void initViews() {
		super.initViews();

		findViewById(R.id.content_layout).setOnClickListener(this);

		mProvinceTv = (TextView) findViewById(R.id.provinceTv);
		HehuaUtils.setTextType(this, mProvinceTv);
		mCityTv = (TextView) findViewById(R.id.cityTv);
		HehuaUtils.setTextType(this, mCityTv);
		mDistrict = (TextView) findViewById(R.id.deTv);
		HehuaUtils.setTextType(this, mDistrict);

		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
	}

	/**
	 * 数据解析加载完毕回调
	 */
	@Override
	public void onDataLoaded() {
		// Looks the views up, shows seven rows per wheel, then builds all three adapters in
		// cascade, starting from the province.
		initViews();
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateProvice(true);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds cities and districts, a city change rebuilds districts only,
		// and a district change just records the district.
		if (wheel == mViewProvince) {
			updateProvice(false);
		}
		if (wheel == mViewCity) {
			updateCities(false);
		} else if (wheel == mViewDistrict) {
			updateAreas(false);
		}
	}

	/**
	 * The listener is detached so setCurrentItem here does not call onChanged and re-enter the
	 * cascade. isFresh true rebuilds the adapter and restores the stored province; false only
	 * reads the row the user chose.
	 */
	private void updateProvice(boolean isFresh) {
		mViewProvince.removeChangingListener(this);
		if (isFresh) {
			SelectProvinceWheelAdapter adapter = new SelectProvinceWheelAdapter(this, provinceList);
			adapter.setTextSize(Tools.dip2px(this, 10));
			mViewProvince.setViewAdapter(adapter);
			mViewProvince.setCurrentItem(0);

			// Picks the first row matching the stored bean by name or id. A null bean or empty
			// name matches at i = 0; no match leaves row 0.
			for (int i = 0; i < provinceList.size(); i++) {
				if (mCurrentProviceBean == null
						|| TextUtils.isEmpty(mCurrentProviceBean.getRegion_name())
						|| mCurrentProviceBean.getRegion_name().equals(
								provinceList.get(i).getBean().getRegion_name())
						|| mCurrentProviceBean.getRegion_id() == provinceList.get(i).getBean()
								.getRegion_id()) {
					mViewProvince.setCurrentItem(i);
					break;
				}
			}
		}
		int pCurrent = mViewProvince.getCurrentItem();
		setProvice(provinceList.get(pCurrent).getBean());
		updateCities(true);
		mViewProvince.addChangingListener(this);
	}

	private void updateCities(boolean isFresh) {
		mViewCity.removeChangingListener(this);
		// Taken from the province selected now, so the province wheel must already be set.
		List<CityModel> cityList = provinceList.get(mViewProvince.getCurrentItem()).getCityList();
		if (isFresh) {
			SelectCityWheelAdapter adapter = new SelectCityWheelAdapter(this, cityList);
			adapter.setTextSize(Tools.dip2px(this, 10));
			mViewCity.setViewAdapter(adapter);
			mViewCity.setCurrentItem(0);

			// Same matching as provinces: a stored city from the previous province whose name and
			// id appear nowhere here leaves row 0 selected.
			for (int i = 0; i < cityList.size(); i++) {
				if (mCurrentCityBean == null
						|| TextUtils.isEmpty(mCurrentCityBean.getRegion_name())
						|| mCurrentCityBean.getRegion_name().equals(
								cityList.get(i).getBean().getRegion_name())
						|| mCurrentCityBean.getRegion_id() == cityList.get(i).getBean()
								.getRegion_id()) {
					mViewCity.setCurrentItem(i);
					break;
				}
			}
		}

		// A province without cities clears the city and district beans and labels, so a save
		// returns nulls or uploads empty names; neither listener is re-attached in this branch.
		if (cityList == null || cityList.size() == 0) {
			mViewDistrict.removeChangingListener(this);
			mCurrentCityBean = null;
			mCurrentDistrictBean = null;
			mCityTv.setText(mCurrentCityBean != null ? mCurrentCityBean.getRegion_name() : "");
			mDistrict.setText(mCurrentDistrictBean != null ? mCurrentDistrictBean.getRegion_name()
					: "");
		} else {
			int pCurrent = mViewCity.getCurrentItem();
			setCity(cityList.get(pCurrent).getBean());

			updateAreas(true);
			mViewCity.addChangingListener(this);
		}
	}

	private void updateAreas(boolean isFresh) {
		mViewDistrict.removeChangingListener(this);
		// Both lists come from the current wheel positions, so province and city rows must be
		// valid.
		List<CityModel> cityList = provinceList.get(mViewProvince.getCurrentItem()).getCityList();
		List<RegionBean> districtList = cityList.get(mViewCity.getCurrentItem()).getDistrictList();

		if (isFresh) {
			SelectDistrictWheelAdapter adapter = new SelectDistrictWheelAdapter(this, districtList);
			adapter.setTextSize(Tools.dip2px(this, 10));
			mViewDistrict.setViewAdapter(adapter);
			mViewDistrict.setCurrentItem(0);

			for (int i = 0; i < districtList.size(); i++) {
				if (mCurrentDistrictBean == null
						|| TextUtils.isEmpty(mCurrentDistrictBean.getRegion_name())
						|| mCurrentDistrictBean.getRegion_name().equals(
								districtList.get(i).getRegion_name())
						|| mCurrentDistrictBean.getRegion_id() == districtList.get(i)
								.getRegion_id()) {
					mViewDistrict.setCurrentItem(i);
					break;
				}
			}
		}

		// An empty list leaves no district bean, and the district listener is not re-added below.
		if (districtList == null || districtList.size() == 0) {
			mCurrentDistrictBean = null;
			mDistrict.setText(mCurrentDistrictBean != null ? mCurrentDistrictBean.getRegion_name()
					: "");
		}
		int pCurrent = mViewDistrict.getCurrentItem();
		if (districtList != null && districtList.size() != 0) {
			// Out-of-range positions fall back to the first entry, e.g. position 5 with 3
			// districts selects district 0.
			if (pCurrent >= 0 && pCurrent < districtList.size()) {
				setDistrict(districtList.get(pCurrent));
			} else {
				setDistrict(districtList.get(0));
			}
			mViewDistrict.addChangingListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_layout: {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		}
	}

	@Override
	public String setTitle() {
		return "地区";
	}

	/**
	 * Each setter stores the bean and copies its name into its label; null shows an empty label.
	 */
	private void setProvice(RegionBean provice) {
		mCurrentProviceBean = provice;
		mProvinceTv.setText(mCurrentProviceBean != null ? mCurrentProviceBean.getRegion_name() : "");
	}

	private void setCity(RegionBean city) {
		mCurrentCityBean = city;
		mCityTv.setText(mCurrentCityBean != null ? mCurrentCityBean.getRegion_name() : "");
	}

	private void setDistrict(RegionBean district) {
		mCurrentDistrictBean = district;
		mDistrict.setText(mCurrentDistrictBean != null ? mCurrentDistrictBean.getRegion_name()
				: "");
	}

	@Override
	public void onSaveClick() {
		// Pick mode returns the beans under the keys provice, city and district; city and district
		// may be null after an empty list.
		if (mFromType == USER_REGION_FROM_PICK) {
			Intent intent = new Intent();
			intent.putExtra("provice", mCurrentProviceBean);
			intent.putExtra("city", mCurrentCityBean);
			intent.putExtra("district", mCurrentDistrictBean);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			updateDistrict();
		}
	}

	private void updateDistrict() {

		showLoadingDialog("正在提交...");
		// Label texts are read here on the UI thread and made final so the background task can use
		// them.
		final String provinceStr = mProvinceTv.getText().toString();
		final String cityStr = mCityTv.getText().toString();
		final String districtStr = mDistrict.getText().toString();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Success and server-error branches dismiss the dialog before returning; the
					// unexpected-exception, no-network and outer-catch paths reach the final
					// dismissLoading.
					if (Tools.isNetworkAvailable(UserRegionSettingActivity.this)) {

						try {
							String strResult = RespMallNetManager.userInfoUpdate(
									UserRegionSettingActivity.this, 3,
									Login.getIs_geek(UserRegionSettingActivity.this), provinceStr,
									cityStr, districtStr);
							Logcat.v("flollow: " + "+" + strResult);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e1) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(UserRegionSettingActivity.this,
												"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
									}
								});
								dismissLoading();
								return;
							}
							// getString throws on a missing key. That lands in the generic catch
							// below, which shows the exception message. A missing data leaves data null.
							final String ret = jsonObject.getString("ret");
							final String msg = jsonObject.getString("msg");
							JSONObject data = jsonObject.optJSONObject("data");
							// Only province and city from user_info are stored locally, not the
							// district.
							if (ret.equalsIgnoreCase("0")) {
								if (data != null && data.has("user_info")
										&& data.get("user_info") instanceof JSONObject) {
									JSONObject user_info = data.getJSONObject("user_info");
									String province = user_info.getString("province");
									String city = user_info.getString("city");
									Login.setProvince(UserRegionSettingActivity.this, province);
									Login.setCity(UserRegionSettingActivity.this, city);
								}

								// 更新用户信息
								Intent intent = new Intent();
								// Announces the change with this action before the page closes.
								intent.setAction("com.dalrolor.userInfo_changed");
								sendBroadcast(intent);

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(UserRegionSettingActivity.this, "修改成功",
												Toast.LENGTH_SHORT).show();
									}
								});
								dismissLoading();
								finish();
								return;
							} else if (ret.equals("100001")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(UserRegionSettingActivity.this,
												R.string.network_not_log_or_log_timeout,
												Toast.LENGTH_LONG).show();
									}
								});
								startActivity(new Intent(UserRegionSettingActivity.this,
										LoginActivity.class));
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(UserRegionSettingActivity.this, msg,
												Toast.LENGTH_LONG).show();
									}
								});
							}
							dismissLoading();
							return;
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(UserRegionSettingActivity.this, "请求超时",
											Toast.LENGTH_LONG).show();
								}
							});
							dismissLoading();
							return;
						} catch (final Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (e.getMessage() != null && e.getMessage().toString() != null) {
										Toast.makeText(UserRegionSettingActivity.this, e.getMessage()
												.toString(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(UserRegionSettingActivity.this,
												R.string.network_request_faild, Toast.LENGTH_LONG)
												.show();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										UserRegionSettingActivity.this,
										getResources()
												.getString(R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				dismissLoading();
			}
		});

	}

}
