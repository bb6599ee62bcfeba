/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it sends the
 * stack trace to a remote endpoint on a background thread and waits a fixed time for the post. It
 * then kills the process if the crash was on the main thread, or runs a garbage collection
 * otherwise. init must run before any crash so that the saved context and the previous default
 * handler are set. The report includes the static current_classname, which other code is expected
 * to assign.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final boolean DEBUG = false;
    public static final String TAG = "CrashHandler";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE;
    //程序的Context对象
    private Context mContext;
    //用来存储设备信息和异常信息
    private Properties mDeviceCrashInfo = new Properties();

    private static final String VERSION_NAME = "versionName"; 
    private static final String VERSION_CODE = "versionCode";
    private static final String STACK_TRACE = "STACK_TRACE";
    private static final String HPROF_FILE_PATH = Environment.getExternalStorageDirectory().getPath();
    private static final String OOM = "java.lang.OutOfMemoryError";
    //错误报告文件的扩展名
    private static final String CRASH_REPORTER_EXTENSION = ".cr";    
    //保证只有一个CrashHandler实例
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // The instance is created on the first call and reused on every later call. It stays null
        // until then.
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }
    public static String current_classname;
    public String getDate(){
    	Date date=new Date();
    	return date.toString();
    }
    /**
     * 初始化
     * 
     * @param ctx
     */
    public void init(Context ctx) {
        mContext = ctx;
        // The previous default handler is saved before replacing it, so uncaughtException can
        // still hand a crash back to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Walks the cause chain recursively and compares each class name with OutOfMemoryError. For
     * example, a RuntimeException whose cause is an OutOfMemoryError returns false at the first
     * level and true at the second. A chain with no match ends at a null cause and returns false.
     */
    public static boolean isOOM(Throwable e){
    	if(e!=null){
    		e.printStackTrace();
    	}
    	Log.d(TAG, "getName:"+e.getClass().getName());
    	if(OOM.equals(e.getClass().getName())){
    		return true;
    	}else{
    		Throwable tmp=e.getCause();
    		if(tmp!=null){
    			return isOOM(tmp);
    		}
    	}
    	return false;
    }
    
    /**
     * 在SD卡的根目录下创建自己的目录
     */
    public void createSDDir(String dirName) {
        // The storage path and dirName are joined with no separator, so dirName must start with
        // "/". mkdir creates only the last directory level.
        File dir = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append(dirName).toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
    }
    
    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (isOOM(ex)) {
        }
        // handleException returns false only for a null throwable, so the saved default handler is
        // used only in that case. When there is no saved handler, even a null throwable falls
        // through to the kill/gc branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // A crash on the main thread ends the whole process with exit code 10. On any other
            // thread, only a GC is requested and the process keeps running.
            if (thread.getName().equals("main")) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            } else {
            	System.gc();
            }
                
        }
    }

    /**
     * 自定义错误处理，收集错误信息并发送错误信息
     * @param ex
     * @return 如果处理了异常返回true, 否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The message and the stack trace are captured here, before the thread starts, so the
        // background post sends a fixed snapshot of the crash.
        final String msg = ex.getLocalizedMessage();
        //处理上报
        final StringWriter sw = new StringWriter();  
        PrintWriter pw = new PrintWriter(sw);  
        ex.printStackTrace(pw);
        
		new Thread(new Runnable(){

			@Override
			public void run() {
				// If current_classname was never set, string concatenation writes the text "null"
				// into the report.
				postCrashToServer("class name:"+current_classname+"<br>"+msg+"<br>"+sw.toString());
			}
			
		}).start();

        // 等待上报线程
        try {
            // The crashing thread sleeps a fixed 3000 ms to give the post time to finish. The
            // post's result is never checked, and this method returns true either way.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 
	 * 上报到线上 
	 */  
	private Boolean postCrashToServer(String exception) {  
		// Without network access the post is skipped and nothing is retried.
		if(!Tools.isNetworkAvailable(mContext)){
			return false;
		}
		String uriAPI=Define.host("http://crash-report.example") + "/tool/exception/add";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
        HttpPost httpRequest = new HttpPost(uriAPI);//设置路径
        // Both the socket timeout and the connect timeout are set on the shared client, so they
        // also apply to any later requests made through that same client.
        httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpclient.getParams().setIntParameter("http.connection.timeout", 60000);
		try{
		
	        List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();//设置参数
	        params.add(new BasicNameValuePair("uid", Login.getUid(mContext)));
	        params.add(new BasicNameValuePair("client", "lotus"));
	        params.add(new BasicNameValuePair("version", Tools.getAppVersionName(mContext)));
	        params.add(new BasicNameValuePair("imei", Tools.getIMEI(mContext)));
	        params.add(new BasicNameValuePair("os", "android"));
	        params.add(new BasicNameValuePair("osver", Tools.getPhoneOSVersion()));
	        params.add(new BasicNameValuePair("exception", exception));
	        params.add(new BasicNameValuePair("market", Define.getMarket()));
	        
	        /**纯文本表单提交*/
	      httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	     /* 服务器返回信息 */
	      CookieStore cookie=Login.getCookie(mContext);
	      // The logged-in user's cookies are attached, so the server can tie the report to that
	      // session.
	      httpclient.setCookieStore(cookie);
	      HttpResponse httpResponse= httpclient.execute(httpRequest);
	      String strResult = EntityUtils.toString(httpResponse.getEntity());
	      JSONObject jsonObject = null;
      	  try {
	    	  jsonObject = new JSONObject(strResult);
	      } catch (JSONException e) {
	    	  return false;
	      }
	      String ret = jsonObject.getString("ret");
	      String msg = jsonObject.getString("msg");
	      // Every path through this method returns false, including a "0" result, a failure code,
	      // a JSON parse error and any caught exception. The result therefore does not report
	      // success.
	      if(ret.equalsIgnoreCase("0")){
	        	return false;
	       }else{//失败
	    	    if (ret.equals("100001")) {
	    	    	
	    	    }
	        	return false;
	       }
	        
	      }catch (ConnectTimeoutException e) {  
	        e.printStackTrace();  
	    }
		catch (Exception e) {
			  e.printStackTrace();
	    }
	      return false;
    }  

}
