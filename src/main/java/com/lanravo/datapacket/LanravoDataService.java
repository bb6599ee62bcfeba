/*
 * Receives data records as service intents, stores each one through DataCollectDao, and then
 * starts an upload attempt on a background thread. A record arrives as a bundle under the DataLog
 * action and is stored with its send flag set to "0". A clock-tick receiver registered in onCreate
 * restarts this service with the UpdateLog action, so records left in the store are retried about
 * once a minute. mContext and dihelper are assigned in onStartCommand before getDataAndSend reads
 * them.
 */
package com.lanravo.datapacket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.lanravo.datautil.DataCollectBean;
import com.lanravo.datautil.DataCollectDao;
import com.lanravo.datautil.DataParam;
import com.lanravo.datautil.DeviceInfoHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanravoDataService extends Service {

    private static final String TAG = "DATA_SERVICE";
    private static final boolean Debug = false;
    Context mContext;
    DeviceInfoHelper dihelper;
    /**
     * Shared by every instance because it is static; getDataAndSend returns at once while it is
     * true.
     */
    public static boolean issending = false;
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    public void onCreate() {
        super.onCreate();
        try {
        	// TIME_TICK is broadcast once a minute and can only be received by a receiver
        	// registered at runtime, not one declared in the manifest.
        	IntentFilter timeIntentFilter = new IntentFilter();
            timeIntentFilter.addAction("android.intent.action.TIME_TICK");
            registerReceiver(receiver, timeIntentFilter);
		} catch (Exception e) {
		}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The application context is kept rather than the service, so the DAO and the sender
            // thread do not hold the service itself.
            mContext = getApplicationContext();
            dihelper = DeviceInfoHelper.getInstance();
            if (intent != null && DataParam.ACTION_Lanravo_DataLog.equals(intent.getAction())) {
                // The extra is looked up under a literal key, so senders must store the bundle
                // under this same name.
                Bundle bundle = intent.getBundleExtra("lanravo_datapacket");
                if (bundle != null) {
                	// getInt returns 0 when _CMD is missing, which matches neither branch below,
                	// so nothing is stored but an upload is still attempted.
                	int cmd = bundle.getInt(DataParam._CMD);
                	String billid = bundle.getString(DataParam._BILLID);
                	String billvalue = bundle.getString(DataParam._BILLVALUE);
                	String billcontent = bundle.getString(DataParam._BILLCONTENT);
                	String clientip = bundle.getString(DataParam._CLIENTIP);
                	String userid = bundle.getString(DataParam._USERID);
                	String devicemode = bundle.getString(DataParam._DEVICEMODE);
                	String deviceid = bundle.getString(DataParam._DEVICEID);
                	String appname = bundle.getString(DataParam._APPNAME);
                	String appversion = bundle.getString(DataParam._APPVERSION);
                	String platformname = bundle.getString(DataParam._PLATFORMNAME);
                	String platformversion = bundle.getString(DataParam._PLATFORMVERSION);
                	String appstore = bundle.getString(DataParam._APPSTORE);
                	// Each metadata field must be present: a missing key gives null, equals then
                	// throws, and the outer catch ends the call with nothing stored. An empty
                	// value becomes the text "null", so userid "" is stored as "null".
                	if(clientip.equals(""))clientip="null";
                	if(userid.equals(""))userid="null";
                	if(devicemode.equals(""))devicemode="null";
                	if(deviceid.equals(""))deviceid="null";
                	if(appname.equals(""))appname="null";
                	if(appversion.equals(""))appversion="null";
                	if(platformname.equals(""))platformname="null";
                	if(platformversion.equals(""))platformversion="null";
                	if(appstore.equals(""))appstore="null";
                	// Command 1 stores a value record with billvalue; command 2 stores a content
                	// record with billcontent and its length.
                	if(cmd==1){
                		 String content = clientip + "||" + userid
                         +"||" + devicemode
                         +"||"+ deviceid 
                         +"||"+ appname
                         +"||" + appversion 
                         +"||"+ platformname 
                         +"||"   + platformversion 
                         +"||" + appstore 
                         +"|||" + billid  
                         + "||" + billvalue ;
                		 DataCollectDao dataCollectDao = new DataCollectDao(mContext);
                		 DataCollectBean dataCollectBean = new DataCollectBean();
                		 dataCollectBean.param_cmd = cmd+"";//控制指令
                		 dataCollectBean.param_ip = clientip;//用户公网IP
                		 dataCollectBean.param_userid = userid;//用户ID
                		 dataCollectBean.param_devicemode = devicemode;//设备型号
                		 dataCollectBean.param_deviceid = deviceid;//设备ID
                		 dataCollectBean.param_appname = appname;//应用名称
                		 dataCollectBean.param_appversion = appversion;//应用版本
                		 dataCollectBean.param_platformname = platformname;//平台名称
                		 dataCollectBean.param_platformversion = platformversion;//平台版本
                		 dataCollectBean.param_appstore = appstore;//应用安装来源商店
                		 dataCollectBean.param_billid = billid;//业务ID
                		 dataCollectBean.param_billvalue = billvalue;//业务值
                		 // New records start with the send flag set to "0".
                		 dataCollectBean.param_issend = "0";
                		 dataCollectDao.add(dataCollectBean);
                		 // The DAO is closed after each add so that no connection stays open
                		 // between intents.
                		 dataCollectDao.close();
                	}else if(cmd==2){
                		if(billcontent.equals("")){}
                		 String content = clientip + "||" + userid
                         +"||" + devicemode
                         +"||"+ deviceid 
                         +"||"+ appname
                         +"||" + appversion 
                         +"||"+ platformname 
                         +"||"   + platformversion 
                         +"||" + appstore 
                         +"|||" + billcontent.length() 
                         + "||" + billid 
                         + "||" + billcontent;
                		 DataCollectDao dataCollectDao = new DataCollectDao(mContext);
                		 DataCollectBean dataCollectBean = new DataCollectBean();
                		 dataCollectBean.param_cmd = cmd+"";//控制指令
                		 dataCollectBean.param_ip = clientip;//用户公网IP
                		 dataCollectBean.param_userid = userid;//用户ID
                		 dataCollectBean.param_devicemode = devicemode;//设备型号
                		 dataCollectBean.param_deviceid = deviceid;//设备ID
                		 dataCollectBean.param_appname = appname;//应用名称
                		 dataCollectBean.param_appversion = appversion;//应用版本
                		 dataCollectBean.param_platformname = platformname;//平台名称
                		 dataCollectBean.param_platformversion = platformversion;//平台版本
                		 dataCollectBean.param_appstore = appstore;//应用安装来源商店
                		 dataCollectBean.param_billid = billid;//业务ID
                		 dataCollectBean.param_billcontent = billcontent;//业务内容
                		 // The length is stored as text; for billcontent "56|0|7|0" it is "8".
                		 dataCollectBean.billcontentlength = billcontent.length()+"";
                		 dataCollectBean.param_issend = "0";
                		 dataCollectDao.add(dataCollectBean);
                		 dataCollectDao.close();
                	}
                    //马上尝试提交数据
                	getDataAndSend();
                }
            }else if(intent !=null && DataParam.ACTION_Lanravo_UpdateLog.equals(intent.getAction())){
            	// Clock ticks arrive here through the receiver, so this path only retries stored
            	// records and adds none.
            	getDataAndSend();
            }
        } catch (Exception e) {
            // Any failure while reading or storing is only printed, and the service keeps running.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

	/**
	 * Synchronized so that two start commands cannot check the flag and query the store at the
	 * same time.
	 */
	private synchronized void getDataAndSend() {
		if(issending){
	    	return;
	    }
		// sendRecord runs on the new thread through this field, so it is filled here in case it is
		// still null.
		if(dihelper == null ) dihelper = DeviceInfoHelper.getInstance();
		DataCollectDao dataCollectDao = new DataCollectDao(mContext);
		// A thread is started only when findAll(0) returns a non-empty list, so ticks with an
		// empty store cost one query and nothing more.
		List<DataCollectBean> requestDataCollectBeans = dataCollectDao.findAll(0);
		if(requestDataCollectBeans!=null&& requestDataCollectBeans.size()>0){
			// The upload runs off the main thread because onStartCommand is called on it; this
			// thread is separate from executorService.
			new Thread() {
				public void run() {
					try {
						dihelper.sendRecord(mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
    @Override
    public void onDestroy() {
    	if(receiver !=null){
    		// Undoes the registration made in onCreate so the receiver does not outlive the
    		// service.
    		unregisterReceiver(receiver);
    	}
    }
    
	/**
     * 获得显式的意图
     * @param context
     * @param implicitIntent  隐式的意图
     * @return
     */
    public static Intent getExplicitIntent(Context context,Intent implicitIntent){
            //获取包管理者
    	PackageManager pm = context.getPackageManager();
            //通过包管理者，获取指定intent对应的服务信息
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        Intent explicitIntent = null;
            //判断是否有服务匹配到
        if(resolveInfo!=null&&resolveInfo.size()==1){
                    //有且只有一个服务匹配到
                    //获取该应用的包名和service的全类名
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
                    //组装显式意图
            ComponentName component = new ComponentName(packageName, className);
            // The copy keeps the action and extras of the implicit intent and only adds the
            // component.
            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        }
        return explicitIntent;
    }
    
    /**
     * Each clock tick makes this receiver send the UpdateLog action back to this service in the
     * same package.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				try {
					Intent updateIntent = new Intent(DataParam.ACTION_Lanravo_UpdateLog);
					// setPackage limits the intent to this app, so only its own service receives
					// the retry.
					updateIntent.setPackage(getPackageName());
					context.startService(updateIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
}
