/*
 * Region picker screen that shows the base class's tree on three linked wheels: province, city and
 * district. The base onCreate starts the background load; onDataLoaded, posted to the UI thread,
 * binds the views and cascades updateProvice → updateCities → updateAreas. Each update keeps the
 * matching mCurrent*Bean and its label in step through the setters. onChanged re-runs the cascade
 * below whichever wheel moved, and onSaveClick returns the three beans to the caller.
 */
package com.dalrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.SelectCityWheelAdapter;
import com.dalrolor.adapter.SelectDistrictWheelAdapter;
import com.dalrolor.adapter.SelectProvinceWheelAdapter;
import com.dalrolor.bean.CityModel;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.wheelview.OnWheelChangedListener;
import com.dalrolor.view.wheelview.WheelView;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplyOpenShopUserRegionActivity extends ApplyOpenShopRegionSelectBaseActivity implements OnWheelChangedListener {
	public static final int USER_REGION_FROM_PICK = 0;
	public static final int USER_REGION_FROM_UPDATE = 1;
	/**
	 * Result code passed to setResult in onSaveClick; it is static but not final.
	 */
	public static int RESULT_CODE = 111;

	private int mFromType = USER_REGION_FROM_PICK;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView mProvinceTv;
	private TextView mCityTv;
	private TextView mDistrict;
	
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	String mCurrentDistrict;

	/**
	 * setContentView runs right after the base onCreate starts loading. Because onDataLoaded is
	 * posted to the main thread from a worker, it cannot run until onCreate returns, so the layout
	 * already exists when the views are looked up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_mine_user_region_setting);
		
	};

	/**
	 * Called from onDataLoaded, not from onCreate, so the views are found only once the tree is
	 * ready.
	 */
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
	 * Shows seven rows per wheel and fills all three wheels, starting from the province.
	 */
	public void onDataLoaded() {
		initViews();

		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// 初始化额省份列表的适配器， 有多少省数大概就有多少子item，那么竖直方向就会出现拖动滚轮
		updateProvice(true);
	};


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city and district wheels, a city change rebuilds the
		// district wheel, and a district change only updates the chosen district.
		if (wheel == mViewProvince) {
			updateProvice(false);
		} else if (wheel == mViewCity) {
			updateCities(false);
		} else if (wheel == mViewDistrict) {
			updateAreas(false);
		}
		
	}

	private void updateProvice(boolean isFresh) {
		// The listener is detached so that swapping adapters and calling setCurrentItem cannot
		// re-enter onChanged; it is re-attached at the end.
		mViewProvince.removeChangingListener(this);
		if (isFresh) {
			SelectProvinceWheelAdapter provinceAdapter = new SelectProvinceWheelAdapter(this, provinceList);
			provinceAdapter.setTextSize(Tools.dip2px(this, 10));
			mViewProvince.setViewAdapter(provinceAdapter);
			// A fresh province wheel starts at index 0, and setProvice then replaces
			// mCurrentProviceBean with that first province.
			mViewProvince.setCurrentItem(0);
		}
		int pCurrent = mViewProvince.getCurrentItem();
		setProvice(provinceList.get(pCurrent).getBean());
		updateCities(true);
		mViewProvince.addChangingListener(this);
	}

	private void updateCities(boolean isFresh) {
		mViewCity.removeChangingListener(this);
		List<CityModel> cityList = provinceList.get(mViewProvince.getCurrentItem()).getCityList();
		if(isFresh){
			SelectCityWheelAdapter cityAdapter = new SelectCityWheelAdapter(this, cityList);
			cityAdapter.setTextSize(Tools.dip2px(this, 10));
			mViewCity.setViewAdapter(cityAdapter);
			mViewCity.setCurrentItem(0);
			
			// Selects the saved city: with no named saved city it selects index 0; otherwise it
			// selects the first entry matching by name or by id. Example: saved {name "B", id 7}
			// in [A/3, B/7] selects index 1, and no match stays at 0.
			for(int i=0; i<cityList.size();i++){
				if(mCurrentCityBean == null || TextUtils.isEmpty(mCurrentCityBean.getRegion_name())){
					mViewCity.setCurrentItem(i);
					break;
				}else if(mCurrentCityBean.getRegion_name().equals(cityList.get(i).getBean().getRegion_name()) || mCurrentCityBean.getRegion_id() == cityList.get(i).getBean().getRegion_id()){
					mViewCity.setCurrentItem(i);
					break;
				}
			}
		}
		// With no cities, the city and district selections and labels are cleared and the method
		// returns before the city listener is re-attached.
		if(cityList == null || cityList.size() == 0){
			mViewDistrict.removeChangingListener(this);
			mCurrentCityBean = null;
			mCurrentDistrictBean = null;
			mCityTv.setText(mCurrentCityBean == null ? "" : mCurrentCityBean.getRegion_name());
			mDistrict.setText(mCurrentDistrictBean == null ? "" : mCurrentDistrictBean.getRegion_name());
			return;
		}
		int pCurrent = mViewCity.getCurrentItem();
		setCity(cityList.get(pCurrent).getBean());
		// The district wheel is rebuilt whenever the city changes.
		updateAreas(true);
		mViewCity.addChangingListener(this);
	}
	
	private void updateAreas(boolean isFresh) {
		mViewDistrict.removeChangingListener(this);
		List<CityModel> cityList = provinceList.get(mViewProvince.getCurrentItem()).getCityList();
		List<RegionBean> districtList = cityList.get(mViewCity.getCurrentItem()).getDistrictList();
		
		if(isFresh){
			SelectDistrictWheelAdapter districtAdapter = new SelectDistrictWheelAdapter(this, districtList);
			districtAdapter.setTextSize(Tools.dip2px(this, 10));
			mViewDistrict.setViewAdapter(districtAdapter);
			mViewDistrict.setCurrentItem(0);
			// Same matching as for cities, applied to the saved district.
			for(int i=0; i<districtList.size();i++){
				if(mCurrentDistrictBean == null || TextUtils.isEmpty(mCurrentDistrictBean.getRegion_name())){
					mViewDistrict.setCurrentItem(i);
					break;
				}else if(mCurrentDistrictBean.getRegion_name().equals(districtList.get(i).getRegion_name()) || mCurrentDistrictBean.getRegion_id() == districtList.get(i).getRegion_id()){
					mViewDistrict.setCurrentItem(i);
					break;
				}
			}
		}
		
		if(districtList == null || districtList.size() == 0){
			mCurrentDistrictBean = null;
			mDistrict.setText(mCurrentDistrictBean == null ? "" : mCurrentDistrictBean.getRegion_name());
		}
		
		int pCurrent = mViewDistrict.getCurrentItem();
		if(districtList != null && districtList.size() != 0){
			// Falls back to the first district when the wheel index lies outside the list.
			if(pCurrent >= 0 && pCurrent<districtList.size()){
				setDistrict(districtList.get(pCurrent));
			}else{
				setDistrict(districtList.get(0));
			}
			// The district listener is re-attached only when there are districts to choose from.
			mViewDistrict.addChangingListener(this);
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_layout: {
			// 如果点击edittext区域外的空白区域，则隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}

		}
	}

	public String setTitle() {
		return "地区";
	}

	/**
	 * Each setter updates the selection field and its label together, showing empty text for null.
	 */
	private void setProvice(RegionBean provice){
		this.mCurrentProviceBean = provice;
		mProvinceTv.setText(mCurrentProviceBean == null ? "" : mCurrentProviceBean.getRegion_name());
	}
	
	private void setCity(RegionBean city){
		this.mCurrentCityBean = city;
		mCityTv.setText(mCurrentCityBean == null ? "" : mCurrentCityBean.getRegion_name());
	}
	
	private void setDistrict(RegionBean district){
		this.mCurrentDistrictBean = district;
		mDistrict.setText(mCurrentDistrictBean == null ? "" : mCurrentDistrictBean.getRegion_name());
	}

	@Override
	public void onSaveClick() {
		Intent intent = new Intent();
		// The three beans go back as extras under "backprovice", "backcity" and "backdistrict"; a
		// null city or district is sent as null.
		intent.putExtra("backprovice", mCurrentProviceBean);
		intent.putExtra("backcity", mCurrentCityBean);
		intent.putExtra("backdistrict", mCurrentDistrictBean);
		setResult(RESULT_CODE, intent);
		System.out.println(mCurrentProviceBean.getRegion_name());
		finish();
	}

	
}
