/*
 * Shows a form for creating or editing a shipping address, prefilled from an AddresBean in the
 * starting Intent when the edit flag is set. The region field is filled by resolving the saved
 * region id against a province, city and district tree cached as JSON in default
 * SharedPreferences. The user can change the region by launching UserRegionSettingActivity for a
 * result with request code 0. The field region holds the deepest chosen level and is shared by the
 * lookup callback, the picker result and the save path. Saving checks the fields, posts them on a
 * background executor and turns the JSON reply's ret code into a toast, a finish or the login
 * screen.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.CityModel;
import com.dalrolor.bean.ProvinceModel;
import com.dalrolor.bean.RegionBean;
import com.dalrolor.bean.cart.AddresBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the initViews, setTitle, onClick and onSaveClick hooks of UserSettingBaseActivity and
 * uses its executorService, showLoadingDialog and dismissLoading calls.
 */
public class UserAddrEditActivity extends UserSettingBaseActivity{

    /**
     * Read from the isForEdit extra; it sets the title, whether the form is prefilled, the success
     * message and whether a missing region falls back to mAddr's region id.
     */
    private boolean isEnterForEdit = false;
    private EditText consigneeEdit = null;
    private EditText phoneEdit = null;
    private TextView regionEdit = null;
    private EditText addrEdit = null;
    /**
     * Address being edited, from the addr extra; when it is null, save sends an empty addr_id and
     * an is_default of "1".
     */
    private AddresBean mAddr = null;
    /**
     * Deepest level picked or resolved (district, else city, else province); null until the lookup
     * or the picker sets it, and set back to null when the picker returns no level.
     */
    private RegionBean region = null;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private TextView title5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_addr_edit_layout);
        Intent in = getIntent();
        // Both extras must be read before initViews, since it decides on the prefill from these
        // two fields.
        isEnterForEdit = in.getBooleanExtra("isForEdit", false);
        mAddr = (AddresBean)in.getSerializableExtra("addr");
        this.initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        consigneeEdit = (EditText)findViewById(R.id.contentTv1);
        phoneEdit = (EditText)findViewById(R.id.contentTv2);
        regionEdit = (TextView)findViewById(R.id.contentTv3);
        addrEdit = (EditText)findViewById(R.id.contentTv4);
        title1 = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);
        title3 = (TextView)findViewById(R.id.title3);
        title4 = (TextView)findViewById(R.id.title4);
        title5 = (TextView)findViewById(R.id.title5);
        HehuaUtils.setTextType(this,consigneeEdit);
        HehuaUtils.setTextType(this,phoneEdit);
        HehuaUtils.setTextType(this,regionEdit);
        HehuaUtils.setTextType(this,addrEdit);
        HehuaUtils.setTextType(this,title1);
        HehuaUtils.setTextType(this,title2);
        HehuaUtils.setTextType(this,title3);
        HehuaUtils.setTextType(this,title4);
        HehuaUtils.setTextType(this,title5);
        // Only the region field gets the click listener; it opens the picker through onClick
        // instead of taking typed text.
        regionEdit.setOnClickListener(this);
        if(isEnterForEdit && mAddr!=null){
            consigneeEdit.setText(mAddr.getConsignee() != null?mAddr.getConsignee():"");
            phoneEdit.setText(mAddr.getPhone_mob()!=null?mAddr.getPhone_mob():"");
            addrEdit.setText(mAddr.getAddress()!=null?mAddr.getAddress():"");
            // The cached region tree is parsed off the UI thread; the id is passed as a decimal
            // string, so getRegionNameByIdOrName takes its numeric-id path.
            executorService.execute(new Runnable() {
                
                @Override
                public void run() {
                    final RegionBean[] regionArr = getRegionNameByIdOrName(String.valueOf(mAddr.getRegion_id()),UserAddrEditActivity.this);
                    // Null or empty means the id was not found or no cache exists; the field then
                    // stays blank and region stays null, so save reuses mAddr's id.
                    if(regionArr!=null && regionArr.length>0){
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                String region_name = "";
                                // The array runs from province down to the matched level, so its
                                // last entry becomes region and the names are joined with spaces,
                                // e.g. three entries give "A B C" with region set to the district.
                                if(regionArr.length == 3){
                                    region = regionArr[2];
                                    region_name = regionArr[0].getRegion_name()+" "+regionArr[1].getRegion_name()+" "+regionArr[2].getRegion_name();
                                }else if(regionArr.length == 2){
                                    region = regionArr[1];
                                    region_name = regionArr[0].getRegion_name()+" "+regionArr[1].getRegion_name();
                                }else{
                                    region = regionArr[0];
                                    region_name = regionArr[0].getRegion_name();
                                }
                                regionEdit.setText(region_name);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public String setTitle() {
        return isEnterForEdit?"修改地址":"填写地址";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.contentTv3:
            // Passes the current region id, or an empty string, so the picker can start from it;
            // request code 0 is the one onActivityResult checks.
            Intent in = new Intent(this,UserRegionSettingActivity.class);
            in.putExtra("fromTab", 0);
            in.putExtra("regionId",region!=null?""+region.getRegion_id():"");
            startActivityForResult(in, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 is handled; cancelling leaves region and the field as
        // they were.
        if(requestCode == 0 && resultCode == RESULT_OK){
            String regionName = "";
            // Extras are checked from deepest to shallowest, so a district result wins even when
            // city and province are also present; the parent levels are read without null checks,
            // so the picker must send them with any deeper level.
            if(data.getSerializableExtra("district")!=null){
                region = (RegionBean)data.getSerializableExtra("district");
                RegionBean provice = (RegionBean)data.getSerializableExtra("provice");
                RegionBean city = (RegionBean)data.getSerializableExtra("city");
                regionName = provice.getRegion_name()+" "+city.getRegion_name()+" "+region.getRegion_name();
            }else if(data.getSerializableExtra("city")!=null){
                region = (RegionBean)data.getSerializableExtra("city");
                RegionBean provice = (RegionBean)data.getSerializableExtra("provice");
                regionName = provice.getRegion_name()+" "+region.getRegion_name();
            }else if(data.getSerializableExtra("provice")!=null){
                region = (RegionBean)data.getSerializableExtra("provice");
                regionName = region.getRegion_name();
            }else{
                region = null;
                regionName = "";
            }
            regionEdit.setText(regionName);
        }
    }

    @Override
    public void onSaveClick() {
        final String consigneeStr = consigneeEdit.getText().toString();
        final String phoneStr = phoneEdit.getText().toString();
        final String addrStr = addrEdit.getText().toString();
        // Checks run in screen order and stop at the first empty field, moving focus there and
        // naming the missing field in a toast.
        if(consigneeStr == null || TextUtils.isEmpty(consigneeStr)){
            consigneeEdit.setFocusable(true);
            consigneeEdit.requestFocus();
            Toast.makeText(UserAddrEditActivity.this,"请填写收货人", Toast.LENGTH_LONG).show();
            return;
            
        }
        if(phoneStr == null || TextUtils.isEmpty(phoneStr)){
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
            Toast.makeText(UserAddrEditActivity.this,"请填写联系电话", Toast.LENGTH_LONG).show();
            return;
        }
        if(addrStr == null || TextUtils.isEmpty(addrStr)){
            addrEdit.setFocusable(true);
            addrEdit.requestFocus();
            Toast.makeText(UserAddrEditActivity.this,"请填写详细地址", Toast.LENGTH_LONG).show();
            return;
        }
        final long region_id;
        // When editing without a newly picked region, the stored region id is reused, so the
        // address keeps its old region even if the lookup in initViews found nothing.
        if(isEnterForEdit && region == null){
            region_id = mAddr.getRegion_id();
        }else{
            // A new address with no region reopens the picker and aborts the save; the user must
            // press save again after choosing.
            if(region == null){
                Intent in = new Intent(this,UserRegionSettingActivity.class);
                in.putExtra("fromTab", 0);
                startActivityForResult(in, 0);
                Toast.makeText(UserAddrEditActivity.this,"请先选择地区", Toast.LENGTH_LONG).show();
                return;
            }
            region_id = region.getRegion_id();
        }
        if(consigneeStr == null || TextUtils.isEmpty(consigneeStr)){
            Toast.makeText(UserAddrEditActivity.this,"请填写收货人", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is shown on the UI thread before the worker starts, and the worker calls
        // dismissLoading on each of its exit paths.
        showLoadingDialog("正在提交...");
        // An empty addr_id is sent for a new address; is_default keeps the stored value when
        // editing and is "1" otherwise.
        final String addr_id = mAddr!=null&&mAddr.getAddr_id()!=null?mAddr.getAddr_id():"";
        final String is_default = mAddr!=null&&mAddr.getIs_default()!=null?mAddr.getIs_default():"1";
        executorService.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // With no network the worker toasts on the UI thread and stops before any
                    // request is sent.
                    if (!Tools.isNetworkAvailable(UserAddrEditActivity.this)) {
                        runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText(UserAddrEditActivity.this, getResources().getString(R.string.network_no_available),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    dismissLoading();
                    return;
                }
                try {
                    // Add and edit use the same call; of the values sent, only addr_id tells them
                    // apart.
                    String result_str = RespMallNetManager.getAddrAddData(UserAddrEditActivity.this, addr_id, consigneeStr,phoneStr,String.valueOf(region_id),addrStr,is_default);
                    
                    JSONObject object = null;
                    // A reply that does not parse as a JSON object is shown as a generic busy
                    // message instead of the raw text.
                    try {
                        object = new JSONObject(result_str);
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(UserAddrEditActivity.this,
                                        "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        dismissLoading();
                        return;
                    }
                    // getString throws JSONException when ret or msg is missing, which falls to
                    // the general catch below and shows that exception's message.
                    String ret = object.getString("ret");
                    final String msg = object.getString("msg");
                    
                    // ret "0" means success: the toast uses add or edit wording and finish returns
                    // to the caller.
                    if (ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                String msgTip = isEnterForEdit?"修改成功":"添加成功";
                                Toast.makeText(UserAddrEditActivity.this, msgTip,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        dismissLoading();
                        return;
                        
                    } else if (ret.equals("100001")) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(UserAddrEditActivity.this,
                                        R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        
                        startActivity(new Intent(UserAddrEditActivity.this, LoginActivity.class));
                        
                    } else {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(UserAddrEditActivity.this,
                                        msg, Toast.LENGTH_LONG).show();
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
                            Toast.makeText(UserAddrEditActivity.this,
                                    "请求超时", Toast.LENGTH_LONG).show();
                        }
                    });
                    dismissLoading();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Falls back to the generic request-failed string when the exception
                            // carries no message.
                            if (e.getMessage() != null && e.getMessage().toString() != null) {
                                Toast.makeText(UserAddrEditActivity.this,
                                        e.getMessage().toString(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(UserAddrEditActivity.this, R.string.network_request_faild,
                                        Toast.LENGTH_LONG).show();
                            }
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
    
    /**
     * Finds a region by numeric id or by a space-separated name path and returns the chain from
     * province down to the match, with one, two or three entries. It returns null when nothing
     * matches, when the cache is absent or blank, or when parsing fails.
     */
    public static RegionBean[] getRegionNameByIdOrName(String region_id,Context context){
        String province = "";//省
        String city = "";//市
        String district = "";//区
        long regionID = 0;
        if(region_id == null && TextUtils.isEmpty(region_id)){
            return null;
        }else{
            try{
                // A numeric string selects id matching and leaves the three names empty; any other
                // text keeps regionID at 0 and is split on single spaces, e.g. "A B C" fills
                // province, city and district, while four or more parts fill none of them.
                regionID = Long.parseLong(region_id);
            }catch(NumberFormatException e){
                String[] region_name_arr = region_id.split(" ");
                if(region_name_arr.length == 3){
                    province = region_name_arr[0];
                    city = region_name_arr[1];
                    district = region_name_arr[2];
                }else if(region_name_arr.length == 2){
                    province = region_name_arr[0];
                    city = region_name_arr[1];
                }else if(region_name_arr.length == 1){
                    province = region_name_arr[0];
                }
            }
        }
        String result = null;
        // 从本地缓存中获取地区JSON并解析
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // region_str must hold a JSON list of ProvinceModel, each carrying its cities and their
        // districts; if it is absent or blank, null is returned.
        result = preferences.getString("region_str",null);
        if (result != null && !result.trim().equals("")) {
            try {
                Gson gson = new Gson();
                List<ProvinceModel> pList = gson.fromJson(result,
                        new TypeToken<List<ProvinceModel>>() {
                        }.getType());
                // Depth-first search: a province is tested before its cities and a city before its
                // districts, so the first match in list order wins and sets the array length. A
                // name match needs every higher name to match and every lower name to be empty;
                // e.g. "A B" can only match a city named B under province A.
                for (ProvinceModel pModel : pList) {
                    if(pModel.getBean().getRegion_id() == regionID || (pModel.getBean().getRegion_name().trim().equals(province.trim()) && city.equals("") && district.equals(""))){
                        return new RegionBean[]{pModel.getBean()};
                    }
                    for(CityModel cModel : pModel.getCityList()){
                        if(cModel.getBean().getRegion_id() == regionID || 
                                (cModel.getBean().getRegion_name().trim().equals(city.trim()) && pModel.getBean().getRegion_name().trim().equals(province.trim()) && district.equals(""))){
                            return new RegionBean[]{pModel.getBean(),cModel.getBean()};
                        }
                        for (RegionBean dBean : cModel.getDistrictList()) {
                            if(dBean.getRegion_id() == regionID || 
                                    (dBean.getRegion_name().trim().equals(district.trim()) && pModel.getBean().getRegion_name().trim().equals(province.trim()) && cModel.getBean().getRegion_name().trim().equals(city.trim()))){
                                return new RegionBean[]{pModel.getBean(),cModel.getBean(),dBean};
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        return null;
    }
}
