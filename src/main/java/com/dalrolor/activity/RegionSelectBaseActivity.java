/*
 * Loads a province, city and district tree and picks the starting province, city and district for
 * address selection. onCreate shows a loading dialog and runs a worker task. That task splits
 * regionIdOrName into region beans, then calls initProvinceDatas. initProvinceDatas parses the
 * tree cached as JSON under "region_str" in the default SharedPreferences; if nothing is cached,
 * getRegions downloads the tree, builds it with JSONParser, stores it and calls initProvinceDatas
 * again. provinceList and the current beans are written on the worker thread, while onDataLoaded
 * and the dialog dismissal are posted to the UI thread.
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

public class RegionSelectBaseActivity extends UserSettingBaseActivity {
  
  /**
   * 所有省
   */
  public List<ProvinceModel> provinceList;
  /**
   * Read only once, by the worker task started in onCreate, and passed unchanged to
   * getRegionNameByIdOrName.
   */
  protected String regionIdOrName; // 地区ID或名称
  
  /**
   * These beans are filled first from getRegionNameByIdOrName; initProvinceDatas then defaults any
   * that are still null or nameless, all on the worker thread.
   */
  protected RegionBean mCurrentProviceBean; // 当前地区（省）
  protected RegionBean mCurrentCityBean;// 当前地区（市)
  protected RegionBean mCurrentDistrictBean; // 当前地区（区）
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The dialog stays up until the worker task posts dismissLoading after initProvinceDatas
    // returns, including when a network fetch happens in between.
    showLoadingDialog();
    
    executorService.execute(new Runnable() {
      public void run() {
        RegionBean[] regionBeans = UserAddrEditActivity
            .getRegionNameByIdOrName(regionIdOrName, RegionSelectBaseActivity.this);
        // A result of length 3 fills province, city and district, length 2 fills province and
        // city, and any other positive length uses only the first element; a null or empty result
        // leaves all three for initProvinceDatas to default.
        if (regionBeans != null && regionBeans.length > 0) {
          if (regionBeans.length == 3) {
            // 省
            mCurrentProviceBean = regionBeans[0];
            // 市
            mCurrentCityBean = regionBeans[1];
            // 区
            mCurrentDistrictBean = regionBeans[2];
          } else if (regionBeans.length == 2) {
            // 省
            mCurrentProviceBean = regionBeans[0];
            // 市
            mCurrentCityBean = regionBeans[1];
          } else {
            mCurrentProviceBean = regionBeans[0];
          }
        }
        
        // 初始化区域数据
        initProvinceDatas();
        
        // Reached whether or not the tree loaded, because initProvinceDatas and getRegions catch
        // their own exceptions.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dismissLoading();
          }
        });
      }
    });
    
  }
  
  public void onDadaLoaded() {}
  
  /**
   * 初始化城市数据
   */
  protected void initProvinceDatas() {
    // Runs on the worker thread, from onCreate and again from getRegions after a fresh download is
    // stored, so that second call takes the parse branch.
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    String regionStr = sp.getString("region_str", null);
    if (regionStr == null || regionStr.trim().equals("")) {
      getRegions();
    } else {
      try {
        Gson gson = new Gson();
        // A provinceList that is already filled, for example just set by getRegions, is kept and
        // the cached string is not parsed again.
        if (provinceList == null || provinceList.size() == 0) {
          provinceList = gson.fromJson(regionStr.toString(),
                                       new TypeToken<List<ProvinceModel>>() {}.getType());
        }
        if (provinceList != null && !provinceList.isEmpty()) {
          // Defaults fill only empty slots, and they come from the chosen province (the first one
          // if it is not found) and its first city.
          if (mCurrentProviceBean == null
              || TextUtils.isEmpty(mCurrentProviceBean.getRegion_name())) {
            mCurrentProviceBean = provinceList.get(0).getBean();
          }
          
          // Provinces are matched by region_id; with no match, or where a province has no bean,
          // the first province stays in use. For example, a selected id of 5 among provinces 3, 5
          // and 7 picks the second.
          ProvinceModel currentProvince = provinceList.get(0);
          for (ProvinceModel province : provinceList) {
            if (province.getBean() != null
                && province.getBean().getRegion_id() == mCurrentProviceBean.getRegion_id()) {
              currentProvince = province;
              break;
            }
          }
          List<CityModel> cityList = currentProvince.getCityList();
          if (cityList != null && !cityList.isEmpty()) {
            if (mCurrentCityBean == null || TextUtils.isEmpty(mCurrentCityBean.getRegion_name())) {
              mCurrentCityBean = cityList.get(0).getBean();
            }
            
            List<RegionBean> regionBeans = cityList.get(0)
                .getDistrictList();
            if (regionBeans != null && !regionBeans.isEmpty() && (mCurrentDistrictBean == null
                || TextUtils.isEmpty(mCurrentDistrictBean.getRegion_name()))) {
              mCurrentDistrictBean = regionBeans.get(0);
            }
          }
        }
        // Posted only when parsing finished without an exception; a caught error is only printed
        // and onDataLoaded is never called.
        runOnUiThread(new Runnable() {
          /**
           * 数据加载完成
           */
          @Override
          public void run() {
            onDataLoaded();
          }
        });
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Empty here; an override runs on the UI thread after provinceList and the default beans are
   * set.
   */
  public void onDataLoaded() {}
  
  @Override
  public String setTitle() {
    return null;
  }
  
  @Override
  public void onSaveClick() {
    
  }
  
  /**
   * Called only from initProvinceDatas on the worker thread, so the blocking request stays off the
   * UI thread; every message to the user is posted back with runOnUiThread.
   */
  private void getRegions() {
    try {
      
      if (!Tools.isNetworkAvailable(this)) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(RegionSelectBaseActivity.this,
                             getResources().getString(R.string.network_no_available),
                             Toast.LENGTH_SHORT).show();
          }
        });
      } else {
        try {
          String strResult = RespMallNetManager.getAddrRegions(RegionSelectBaseActivity.this, -1);
          JSONObject jsonObject;
          try {
            // A response that is not a JSON object ends here with a busy message, and nothing is
            // cached.
            jsonObject = new JSONObject(strResult);
          } catch (JSONException e1) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(RegionSelectBaseActivity.this, "网络繁忙,请稍后再试!",
                                 Toast.LENGTH_SHORT).show();
              }
            });
            return;
          }
          // A missing "ret" or "msg" key makes getString throw, and the generic catch below
          // reports that as a toast.
          String ret = jsonObject.getString("ret");
          final String msg = jsonObject.getString("msg");
          // Success is a ret of "0" (case ignored), and the region array is read from data.result.
          if (ret.equalsIgnoreCase("0")) {
            JSONArray result = jsonObject.getJSONObject("data").getJSONArray("result");
            String resultStr = result.toString();
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            // 省份
            provinceList = JSONParser.getJSONParserResult2(resultStr);
            Gson gson = new Gson();
            String regionStr = gson.toJson(provinceList);
            editor.putString("region_str", regionStr);
            // commit writes synchronously, which is acceptable on this worker thread and puts the
            // cache in place before initProvinceDatas reads it.
            editor.commit();
            
            initProvinceDatas();
            
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(RegionSelectBaseActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
              }
            });
          } else if (ret.equals("100001")) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(RegionSelectBaseActivity.this,
                               R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
              }
            });
            MallLauncher.intentActTop(this, LoginActivity.class);
          } else {
            // Any other code shows the server's msg text.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(RegionSelectBaseActivity.this, msg, Toast.LENGTH_LONG).show();
              }
            });
          }
        } catch (ConnectTimeoutException e1) {
          e1.printStackTrace();
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(RegionSelectBaseActivity.this, "请求超时", Toast.LENGTH_LONG).show();
            }
          });
        } catch (Exception e1) {
          // Shows the exception's message, or a string resource when it has none.
          e1.printStackTrace();
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (e1.getMessage() != null && e1.getMessage().toString() != null) {
                Toast.makeText(RegionSelectBaseActivity.this, e1.getMessage().toString(),
                                 Toast.LENGTH_LONG).show();
              } else {
                Toast.makeText(RegionSelectBaseActivity.this, R.string.network_request_faild,
                               Toast.LENGTH_LONG).show();
              }
            }
          });
        }
      }
      
    } catch (Exception e) {
      // Catches errors raised outside the request block, such as from the network check, so none
      // reaches initProvinceDatas.
      e.printStackTrace();
    }
  }
  
  /**
   * Static helpers that turn the flat region array into ProvinceModel, CityModel and district
   * lists; getRegions uses only getJSONParserResult2.
   */
  public static class JSONParser {
    /**
     * 按顺序排列的地区数据解析为省、市、区结构
     */
    public static List<ProvinceModel> getJSONParserResult(String JSONString) {
      // Expects entries in nesting order: each type "1" province followed by its type "2" cities,
      // each city followed by its districts, with type "0" country entries skipped. For [P id 1, C
      // id 10 parent 1, D parent 10, P id 2], province 1 is closed with one city holding one
      // district when P 2 arrives.
      Gson gson = new Gson();
      List<ProvinceModel> list = new ArrayList<ProvinceModel>();
      ProvinceModel provinceModel = null;
      CityModel cityModel = null;
      List<CityModel> cityList = null;
      List<RegionBean> districtList = null;
      
      // Collects entries whose parent did not match the open province or city; they are placed by
      // id after the scan.
      List<RegionBean> OmissionList = new ArrayList<RegionBean>();
      
      JsonParser parser = new JsonParser();
      JsonElement jsonEl = parser.parse(JSONString);
      JsonArray jsonArray = null;
      if (jsonEl.isJsonArray()) {
        jsonArray = jsonEl.getAsJsonArray();
        JsonObject jonObject = null;
        Iterator<JsonElement> iter = jsonArray.iterator();
        while (iter.hasNext()) {
          JsonElement obj = iter.next();
          if (obj.isJsonObject()) {
            jonObject = obj.getAsJsonObject();
            RegionBean regionBean = gson.fromJson(jonObject.toString(), RegionBean.class);
            if (regionBean.getRegion_type().trim().equals("0")) {
              continue;
            }
            
            if (regionBean.getRegion_type().trim().equals("1")) {
              // A city is kept only if its districtList exists and a province only if its cityList
              // exists, so every province in list has a non-null city list.
              if (cityModel != null) {
                if (districtList != null) {
                  cityModel.setDistrictList(districtList);
                  cityList.add(cityModel);
                }
              }
              if (provinceModel != null) {
                if (cityList != null) {
                  provinceModel.setCityList(cityList);
                  list.add(provinceModel);
                }
              }
              provinceModel = new ProvinceModel();
              cityList = new ArrayList<CityModel>();
              provinceModel.setBean(regionBean);
              cityModel = null;
              districtList = null;
            } else if (regionBean.getRegion_type().trim().equals("2")) {
              if (cityModel != null) {
                if (districtList != null) {
                  // The previous city is added only when the incoming city's parent is the open
                  // province; otherwise the incoming city goes to OmissionList, yet it still
                  // becomes the open city below.
                  if (regionBean.getParent_id() == provinceModel.getBean().getRegion_id()) {
                    cityModel.setDistrictList(districtList);
                    cityList.add(cityModel);
                  } else {
                    OmissionList.add(regionBean);
                  }
                }
              }
              cityModel = new CityModel();
              cityModel.setBean(regionBean);
              districtList = new ArrayList<RegionBean>();
            } else {
              if (regionBean != null) {
                // A district that arrives before any city since the last province has no
                // districtList and is dropped.
                if (districtList != null) {
                  if (regionBean.getParent_id() == cityModel.getBean().getRegion_id()) {
                    districtList.add(regionBean);
                  } else {
                    OmissionList.add(regionBean);
                  }
                }
              }
            }
          }
        }
        // Flushes the last city and province, which no later type "1" entry closed; the city is
        // kept only if its parent is that province.
        if (cityModel != null) {
          if (districtList != null) {
            if (cityModel.getBean().getParent_id() == provinceModel.getBean().getRegion_id()) {
              cityModel.setDistrictList(districtList);
              cityList.add(cityModel);
            }
          }
        }
        if (provinceModel != null) {
          if (cityList != null) {
            provinceModel.setCityList(cityList);
            list.add(provinceModel);
          }
        }
      }
      
      // 处理缺漏的市
      List<RegionBean> regionOmissionList = new ArrayList<RegionBean>();
      // Omitted entries whose parent is a province become cities with empty district lists; the
      // rest are tried as districts.
      for (RegionBean regionBean : OmissionList) {
        boolean isCityOk = false; // 判断所有的省结构都扫描完是否有找到归属
        for (ProvinceModel province : list) {
          if (province.getBean().getRegion_id() == regionBean.getParent_id()) {
            CityModel city = new CityModel();
            city.setDistrictList(new ArrayList<RegionBean>());
            city.setBean(regionBean);
            province.getCityList().add(city);
            isCityOk = true;
            break;
          }
        }
        if (!isCityOk) {
          regionOmissionList.add(regionBean);
        }
      }
      // 处理缺漏的区
      for (RegionBean regionBean : regionOmissionList) {
        // Each leftover entry goes to the first city, across all provinces, whose id equals its
        // parent; with no such city it is dropped.
        for (ProvinceModel province : list) {
          boolean isDistrictOk = false; // 判断所有的市属结构都扫描完是否有找到归属
          for (CityModel city : province.getCityList()) {
            if (regionBean.getParent_id() == city.getBean().getRegion_id()) {
              city.getDistrictList().add(regionBean);
              isDistrictOk = true;
              break;
            }
          }
          if (isDistrictOk) {
            break;
          }
        }
      }
      
      // Never null; non-array input yields an empty list.
      return list;
    }
    
    /**
     * 按父级ID将地区数据解析为省、市、区结构，不是数组时返回null
     */
    public static List<ProvinceModel> getJSONParserResult2(String JSONString) {
      // Builds the tree by parent ids in three passes. For [country id 1, province id 2 parent 1,
      // city id 3 parent 2, district id 4 parent 3], the result is province 2 holding city 3,
      // which holds district 4.
      Gson gson = new Gson();
      List<ProvinceModel> list = new ArrayList<ProvinceModel>();
      JsonParser parser = new JsonParser();
      JsonElement jsonEl = parser.parse(JSONString);
      JsonArray jsonArray = null;
      if (jsonEl.isJsonArray()) {
        jsonArray = jsonEl.getAsJsonArray();
        JsonObject jonObject = null;
        RegionBean country = null; // 先区分国家
        List<RegionBean> listRegions = new ArrayList<RegionBean>(); // 存放所有非国家区域，剔除国家后，循环登记省——>市——>区县
        Iterator<JsonElement> iter = jsonArray.iterator();
        while (iter.hasNext()) {
          JsonElement obj = iter.next();
          if (obj.isJsonObject()) {
            jonObject = obj.getAsJsonObject();
            RegionBean regionBean = gson.fromJson(jonObject.toString(), RegionBean.class);
            if (regionBean.getRegion_type().trim().equals("0")) {
              country = regionBean;
            } else {
              // Every non-country entry is compared with country's id, so a country entry must
              // come before the others; a later type "0" entry replaces it.
              if (regionBean.getParent_id() == country.getRegion_id()) {
                // 省
                ProvinceModel provinceModel = new ProvinceModel();
                provinceModel.setBean(regionBean);
                provinceModel.setCityList(new ArrayList<CityModel>());
                list.add(provinceModel);
              } else {
                listRegions.add(regionBean);
              }
            }
          }
        }
        
        List<RegionBean> listRegionsLast = new ArrayList<RegionBean>(); // 存放国家和省以下的无数据，剩下的其它区域
        ProvinceModel provinceModel = null;
        // Entries whose parent is a province become cities; the last matched province is tried
        // first, which skips the search when one province's cities are adjacent.
        for (RegionBean bean : listRegions) {
          boolean isOk = false;
          if (null != provinceModel && provinceModel.getBean().getRegion_id() == bean.getParent_id()) {
            CityModel city = new CityModel();
            city.setBean(bean);
            city.setDistrictList(new ArrayList<RegionBean>());
            provinceModel.getCityList().add(city);
            isOk = true;
          } else {
            for (ProvinceModel province : list) {
              if (bean.getParent_id() == province.getBean().getRegion_id()) {
                provinceModel = province;
                CityModel city = new CityModel();
                city.setBean(bean);
                city.setDistrictList(new ArrayList<RegionBean>());
                province.getCityList().add(city);
                isOk = true;
                break;
              }
            }
          }
          if (!isOk) {
            listRegionsLast.add(bean);
          }
        }
        CityModel cityModel = null;
        // Remaining entries join the district list of the city whose id is their parent, trying
        // the last matched city first; entries matching no city, such as a level below districts,
        // are dropped.
        for (RegionBean bean : listRegionsLast) {
          boolean isOk = false;
          if (null != cityModel && cityModel.getBean().getRegion_id() == bean.getParent_id()) {
            cityModel.getDistrictList().add(bean);
          } else {
            for (ProvinceModel province : list) {
              for (CityModel city : province.getCityList()) {
                if (bean.getParent_id() == city.getBean().getRegion_id()) {
                  cityModel = city;
                  cityModel.getDistrictList().add(bean);
                  isOk = true;
                  break;
                }
              }
              if (isOk) {
                break;
              }
            }
          }
        }
      } else {
        return null;
      }
      return list;
    }
    
  }
}
