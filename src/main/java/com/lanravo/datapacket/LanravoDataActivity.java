package com.lanravo.datapacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanravo.datautil.DataParam;

/**
 * Demo screen: each button sends one fixed sample record to LanravoDataService. button1 sends a
 * numeric record (cmd 1) and button2 sends a string record (cmd 2).
 */
public class LanravoDataActivity extends Activity  implements View.OnClickListener{
    /** Called when the activity is first created. */
	private Button button1;
	private Button button2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        button1=(Button)findViewById(R.id.button1);
        button2=(Button)findViewById(R.id.button2);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		Bundle bundle=null;
		if(v.getId()==R.id.button1){
			 bundle=new Bundle();
			 // With cmd 1 the service reads _BILLVALUE, so _BILLCONTENT is left unset.
			 bundle.putInt(DataParam._CMD, 1);//控制指令
			 bundle.putString(DataParam._BILLID, "11001");//自增数据id或业务ID
			 bundle.putString(DataParam._BILLVALUE, "1");//自增数据值
			 bundle.putString(DataParam._CLIENTIP, "192.168.10.75");//用户公网IP
			 bundle.putString(DataParam._USERID, "13340245");//用户ID
			 bundle.putString(DataParam._DEVICEMODE, "xiaoai I9XA");//设备型号
			 bundle.putString(DataParam._DEVICEID, "E573FFGAR542526733");//设备ID
			 bundle.putString(DataParam._APPNAME, "lmbang");//应用名称
			 bundle.putString(DataParam._APPVERSION, "9.5.6");//应用版本
			 bundle.putString(DataParam._PLATFORMNAME, "android");//平台名称
			 bundle.putString(DataParam._PLATFORMVERSION, "4.4.4");//平台版本
			 bundle.putString(DataParam._APPSTORE, "wandoujia");//应用安装来源商店
		}else if(v.getId()==R.id.button2){
			 bundle=new Bundle();
			 // With cmd 2 the service reads _BILLCONTENT instead of _BILLVALUE. Every other string
			 // key must still be set, or the service drops the record.
			 bundle.putInt(DataParam._CMD, 2);//控制指令
			 bundle.putString(DataParam._BILLID, "11011");//自增数据id或业务ID
			 bundle.putString(DataParam._BILLCONTENT, "56|0|7|0");//自增数据值
			 bundle.putString(DataParam._CLIENTIP, "192.168.10.75");//用户公网IP
			 bundle.putString(DataParam._USERID, "13340245");//用户ID
			 bundle.putString(DataParam._DEVICEMODE, "xiaoai I9XA");//设备型号
			 bundle.putString(DataParam._DEVICEID, "E573FFGAR542526733");//设备ID
			 bundle.putString(DataParam._APPNAME, "lmbang");//应用名称
			 bundle.putString(DataParam._APPVERSION, "9.5.6");//应用版本
			 bundle.putString(DataParam._PLATFORMNAME, "android");//平台名称
			 bundle.putString(DataParam._PLATFORMVERSION, "4.4.4");//平台版本
			 bundle.putString(DataParam._APPSTORE, "wandoujia");//应用安装来源商店
		}
		// Stays null when the click comes from any other view, and then nothing is sent.
		if(bundle!=null){
			 Intent intent=new Intent();
			 intent.setAction(DataParam.ACTION_Lanravo_DataLog);
			 // Keeps delivery inside this app. Newer Android releases refuse to start a service
			 // from an implicit intent.
			 intent.setPackage(getPackageName());
			 intent.putExtra(DataParam.EXTRA_Lanravo_Datalog, bundle);
			 startService(intent);
		}
	}
}
