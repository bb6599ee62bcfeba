/*
 * Builds a province → city → district tree for a region picker and chooses the starting selection.
 * onCreate shows a loading dialog and, on the executor thread, resolves regionIdOrName into up to
 * three RegionBean values, then calls initProvinceDatas. That method reads the tree cached as JSON
 * under "region_str" in the default SharedPreferences. When no cache exists, getRegions downloads
 * the flat region list, builds the tree with JSONParser.getJSONParserResult2, caches it and calls
 * initProvinceDatas again. Empty selections then default to the first entries, and onDataLoaded is
 * posted to the UI thread for subclasses to override.
 */
package com.dalrolor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.R;
import com.dalrolor.bean.CityModel;
import com.dalrolor.bean.ProvinceModel;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.launcher.MallLauncher;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.mine.UserAddrEditActivity;
import com.lanravo.hehua.MaMaMall.mine.UserSettingBaseActivity;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOpenShopRegionSelectBaseActivity extends UserSettingBaseActivity {

	/**
	 * The current province, city and district beans form the shared selection: onCreate seeds them
	 * from regionIdOrName, initProvinceDatas fills any that are still empty, and subclasses
	 * overwrite them as the user picks.
	 */
	protected RegionBean mCurrentProviceBean;
	protected RegionBean mCurrentCityBean;
	protected RegionBean mCurrentDistrictBean;
	protected String regionIdOrName;

	/**
	 * Tree of provinces, each holding cities, each holding districts; it is set either by
	 * getRegions or from the cache, and a non-empty list is never re-read from the cache.
	 */
	public List<ProvinceModel> provinceList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingDialog();
		// All loading runs off the UI thread because initProvinceDatas may fall through to a
		// blocking network call in getRegions.
		executorService.execute(new Runnable() {
			public void run() {
				RegionBean[] regions = UserAddrEditActivity.getRegionNameByIdOrName(regionIdOrName, ApplyOpenShopRegionSelectBaseActivity.this);
				// A three-element result seeds province, city and district; two elements seed
				// province and city; one seeds only the province; null or empty seeds nothing.
				if(regions != null && regions.length > 0){
					if(regions.length == 3){
						mCurrentProviceBean = regions[0];
						mCurrentCityBean = regions[1];
						mCurrentDistrictBean = regions[2];
					}else if(regions.length == 2){
						mCurrentProviceBean = regions[0];
						mCurrentCityBean = regions[1];
					}else{
						mCurrentProviceBean = regions[0];
					}
				}
				initProvinceDatas();
				
				// The loading dialog is dismissed once initProvinceDatas returns, whether or not
				// data was produced.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissLoading();
					}
				});
			};
		});
		
	};

	public void onDadaLoaded() {
		
	}
	
	/**
	 * Reads the cached tree, fills missing selections with defaults and posts onDataLoaded; with
	 * no cache it delegates to getRegions, which calls back into this method after writing the
	 * cache.
	 */
	protected void initProvinceDatas() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String results = sp.getString("region_str", null);
        // A null or blank cache triggers the download; getRegions re-enters this method only on
        // success, so a failed download never reaches onDataLoaded.
        if(results == null || results.trim().equals("")){
        	getRegions();
        	return ;
        }
        try {
        	Gson gson = new Gson();
        	// Skips deserialising when getRegions has already set provinceList just before calling
        	// back here.
        	if(provinceList == null || provinceList.size() == 0){
        		provinceList = gson.fromJson(results, new TypeToken<List<ProvinceModel>>() {
        		}.getType());
        	}
        	if (provinceList != null && !provinceList.isEmpty()) {
        		
        		if(mCurrentProviceBean == null || TextUtils.isEmpty(mCurrentProviceBean.getRegion_name())){
        			mCurrentProviceBean = provinceList.get(0).getBean();
        		}
        		// City and district defaults always come from the first province's first city,
        		// independent of which province is current.
        		List<CityModel> cityList = provinceList.get(0).getCityList();
        		if (cityList != null && !cityList.isEmpty()) {
        			if(mCurrentCityBean == null || TextUtils.isEmpty(mCurrentCityBean.getRegion_name())){
        				mCurrentCityBean = cityList.get(0).getBean();
        			}
        			
        			List<RegionBean> districtList = provinceList.get(0).getCityList().get(0).getDistrictList();
        			// A district is filled in only when none with a name was already chosen, so a
        			// resolved district from onCreate survives.
        			if(districtList != null && !districtList.isEmpty() && (mCurrentDistrictBean == null || TextUtils.isEmpty(mCurrentDistrictBean.getRegion_name()))){
        				mCurrentDistrictBean = districtList.get(0);
        			}
        		}
        	}
        	// Posted because this method runs on the worker thread while subclasses build views in
        	// onDataLoaded.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			onDataLoaded();
        		}
        	});
        	
        } catch (Throwable e) {
        	// Any failure while parsing or choosing defaults is only printed, and onDataLoaded is
        	// then not posted.
        	e.printStackTrace();
        }

    }

	public void onDataLoaded() {
		
	};

	/**
	 * Both methods turn a flat JSON array of region rows, linked by region_id and parent_id, into
	 * the ProvinceModel tree.
	 */
	public static class JSONParser {
		/**
		 * Single pass that depends on row order: each province row is followed by its cities, and
		 * each city by its districts. Rows that do not match the current parent are set aside and
		 * placed in two later passes.
		 */
		public static List<ProvinceModel> getJSONParserResult(String JSONString) {
			Gson gson = new Gson();
			List<ProvinceModel> list = new ArrayList<ProvinceModel>();
			List<RegionBean> OmissionList = new ArrayList<RegionBean>();
			
			JsonParser parser = new JsonParser();
			JsonElement jsonEl = parser.parse(JSONString);
			
			if (jsonEl.isJsonArray()) {
				JsonArray jsonArray = jsonEl.getAsJsonArray();
				ProvinceModel provinceModel = null;
				CityModel cityModel = null;
				List<CityModel> cityList = null;
				List<RegionBean> districtList = null;
				RegionBean region;
				Iterator<JsonElement> iter = jsonArray.iterator();
				while (iter.hasNext()) {
					JsonElement obj = iter.next();
					if (obj.isJsonObject()) {
						JsonObject jonObject = obj.getAsJsonObject();
						String objStr = jonObject.toString();
						region = gson.fromJson(objStr, RegionBean.class);
						// Type "0" is the root row and is skipped; type "1" opens a province, type
						// "2" opens a city, and any other type is treated as a district.
						if(region.getRegion_type().trim().equals("0")){
							//我们的根节点
						}else if(region.getRegion_type().trim().equals("1")){
							
							// 第一个省，第一次进来的时候不应该添加城市
							if (cityModel != null && districtList != null) {
								cityModel.setDistrictList(districtList);
								cityList.add(cityModel);
							}
							// 第一个省，第一次进来的时候不应该添加省
							if (provinceModel != null && cityList != null) {
								provinceModel.setCityList(cityList);
								list.add(provinceModel);
							}
							
							// Starts a fresh province with an empty city list, after the pending
							// city and province have been stored above.
							provinceModel = new ProvinceModel();
							cityList = new ArrayList<CityModel>();

							provinceModel.setBean(region);
							cityModel = null; // 为下一个省的第一个city做准备
							districtList = null;// 为下一个省的第一个district做准备
							
						}else if(region.getRegion_type().trim().equals("2")){
							
							// 第一个市，第一次进来的时候不应该添加区
							if (cityModel != null && districtList != null) {
								// The new city row's parent is compared with the current province.
								// On a match the previous city is stored; otherwise the new row
								// goes to OmissionList and the previous city is not stored.
								if(region.getParent_id() == provinceModel.getBean().getRegion_id()){
									cityModel.setDistrictList(districtList);
									cityList.add(cityModel);
								}else{
									OmissionList.add(region);
								}
							}
							cityModel = new CityModel();
							cityModel.setBean(region);
							districtList = new ArrayList<RegionBean>();
							
						}else{
							if(region != null  && districtList != null){
								// A district is kept only when its parent is the city currently
								// being filled; any other district waits in OmissionList.
								if(region.getParent_id() == cityModel.getBean().getRegion_id()){
									districtList.add(region);
								}else{
									OmissionList.add(region);
								}
							}
						}
						
					}
				}

				// 网络最后一个省、省底下最后一个城市、这个城市的最后一个区
				if (cityModel != null && districtList != null) {
					// The trailing city is stored only when its parent is the last province; then
					// the last province is stored.
					if(cityModel.getBean().getParent_id() == provinceModel.getBean().getRegion_id()){
						cityModel.setDistrictList(districtList);
						cityList.add(cityModel); // 加上最后一个城市
					}
				}
				// 网络最后一个省、省底下最后一个城市
				if (provinceModel != null && cityList != null) {
					provinceModel.setCityList(cityList);
					list.add(provinceModel); // 加上最后一个省
				}
			}
			
			// First repair pass: an omitted row whose parent is a province is appended to that
			// province as a city with an empty district list. Rows that match no province go on to
			// the next pass.
			List<RegionBean> regionOmissionList = new ArrayList<RegionBean>();
			for(RegionBean temp: OmissionList){
				boolean isCityOk = false;
				for(ProvinceModel pro: list){
					if(pro.getBean().getRegion_id() == temp.getParent_id()){
						CityModel city = new CityModel();
						city.setDistrictList(new ArrayList<RegionBean>());
						city.setBean(temp);
						pro.getCityList().add(city);
						isCityOk = true;
						break;
					}
					
				}
				if(!isCityOk){
					regionOmissionList.add(temp);
				}
			}
			
			// Second repair pass: each remaining row is added as a district of the first city
			// whose id equals its parent; rows matching no city are dropped.
			for(RegionBean temp: regionOmissionList){
				for(ProvinceModel pro: list){
					boolean isDistrictOk = false;
					for(CityModel city: pro.getCityList()){
						if(temp.getParent_id() == city.getBean().getRegion_id()){
							city.getDistrictList().add(temp);
							isDistrictOk = true;
							break;
						}
					}
					if(isDistrictOk){
						break;
					}
				}
			}
			
			return list;
		}
		
		/**
		 * Order-independent variant that returns null when the input is not an array. It collects
		 * provinces first, then attaches cities, then districts. Example: rows {id 1, type 0}, {id
		 * 4, parent 3}, {id 2, parent 1}, {id 3, parent 2} give province 2, with city 3 under it,
		 * and district 4 under city 3.
		 */
		public static List<ProvinceModel> getJSONParserResult2(String JSONString) {
			Gson gson = new Gson();
			List<ProvinceModel> list = new ArrayList<ProvinceModel>();
			JsonParser parser = new JsonParser();
			JsonElement jsonEl = parser.parse(JSONString);
			RegionBean country = null;
			List<RegionBean> listRegions = new ArrayList<RegionBean>();
			if (jsonEl.isJsonArray()) {
				JsonArray jsonArray = jsonEl.getAsJsonArray();
				RegionBean region;
				Iterator<JsonElement> iter = jsonArray.iterator();
				while (iter.hasNext()) {
					JsonElement obj = iter.next();
					if (obj.isJsonObject()) {
						JsonObject jonObject = obj.getAsJsonObject();
						String objStr = jonObject.toString();
						region = gson.fromJson(objStr, RegionBean.class);
						if(region.getRegion_type().trim().equals("0")){
							country = region;
						}else{
							// Only rows whose parent is the remembered country row become
							// provinces, so the country row has to come before them; all other
							// rows are queued for the later passes.
							if(region.getParent_id() == country.getRegion_id()){
								ProvinceModel pro = new ProvinceModel();
								pro.setBean(region);
								pro.setCityList(new ArrayList<CityModel>());
								list.add(pro);
							}else{
								listRegions.add(region);
							}
						}
						
					}
				}
				
				List<RegionBean> listRegionsLast = new ArrayList<RegionBean>();
				ProvinceModel latestPro = null;
				for(RegionBean regionB: listRegions){
					boolean isOk = false;
					// 先获得pro与regionB.getParent_id()相等的数据源
					if(latestPro == null || latestPro.getBean().getRegion_id() != regionB.getParent_id()){
						for(ProvinceModel pro: list){
							if(regionB.getParent_id() == pro.getBean().getRegion_id()){
								latestPro = pro;
								CityModel city = new CityModel();
								city.setBean(regionB);
								city.setDistrictList(new ArrayList<RegionBean>());
								pro.getCityList().add(city);
								isOk = true;
								break;
							}
						}
						
					}else{
						// pro与regionB.getParent_id()相等
						CityModel city = new CityModel();
						city.setBean(regionB);
						city.setDistrictList(new ArrayList<RegionBean>());
						latestPro.getCityList().add(city);
						isOk = true;
					}
					
					// Rows whose parent is no province, which includes districts, are kept for the
					// district pass.
					if(!isOk){
						listRegionsLast.add(regionB);
					}
					
				}
				
				CityModel cityLast = null;
				for(RegionBean regionC: listRegionsLast){
					boolean isOk = false;
					// cityLast plays the same caching role for districts; a row whose parent
					// matches no city is dropped.
					if(cityLast == null || cityLast.getBean().getRegion_id() != regionC.getParent_id()){
						for(ProvinceModel pro: list){
							for(CityModel city: pro.getCityList()){
								if(regionC.getParent_id() == city.getBean().getRegion_id()){
									cityLast = city;
									city.getDistrictList().add(regionC);
									isOk = true;
									break;
								}
								
							}
							if(isOk){
								break;
							}
						}
					}else{
						cityLast.getDistrictList().add(regionC);
					}
					
				}
				
				return list;
			}
			return null;
		}
	}
	

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	public void onSaveClick() {
		
	}
	
	/**
	 * Runs on the calling worker thread and blocks on the request; every toast is posted to the UI
	 * thread.
	 */
	private void getRegions() {
		try {
			// Without a network the method returns early, leaving provinceList unchanged and
			// onDataLoaded unposted.
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ApplyOpenShopRegionSelectBaseActivity.this,
								getResources().getString(
										R.string.network_no_available),
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else {
				try {
					String strResult = RespMallNetManager.getAddrRegions(this, -1);
					JSONObject jsonObject;
					try {
						// A response body that is not JSON ends the method with a generic busy
						// toast.
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e1) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this, "网络繁忙,请稍后再试!",
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// The envelope carries "ret" and "msg"; if either is missing, getString throws
					// JSONException, which the generic catch below turns into a toast of its
					// message.
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						JSONObject resObject = jsonObject.getJSONObject("data");
						JSONArray result = resObject.getJSONArray("result");
						String resultStr = result.toString();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			            SharedPreferences.Editor editor = sp.edit();  
			         
						// The built tree, not the raw server array, is serialised into
						// "region_str", so the cache matches the List<ProvinceModel> type that
						// initProvinceDatas deserialises.
						provinceList = ApplyOpenShopRegionSelectBaseActivity.JSONParser.getJSONParserResult2(resultStr);
						
			            editor.putString("region_str", new Gson().toJson(provinceList));
			            editor.commit();  
						// Re-entry now finds a non-empty cache and an already-set provinceList, so
						// it only fills defaults and posts onDataLoaded.
						initProvinceDatas();
						
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this, 
										"修改成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else if (ret.equals("100001")) {
						// Code "100001" shows the not-logged-in message and opens LoginActivity.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this,
										R.string.network_not_log_or_log_timeout,
										Toast.LENGTH_LONG).show();
							}
						});
						MallLauncher.intentActTop(this,
								LoginActivity.class);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this, msg,
										Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (ConnectTimeoutException e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									ApplyOpenShopRegionSelectBaseActivity.this, "请求超时",
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							// Shows the exception's own message when it has one, otherwise the
							// generic request-failed string.
							if (e1.getMessage() != null
									&& e1.getMessage().toString() != null) {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this, e1
										.getMessage().toString(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										ApplyOpenShopRegionSelectBaseActivity.this,
										R.string.network_request_faild,
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		} catch (Exception e1) {
			// Catches anything thrown outside the inner try, for example by the network check, and
			// only prints it.
			e1.printStackTrace();
		}
	}
}
