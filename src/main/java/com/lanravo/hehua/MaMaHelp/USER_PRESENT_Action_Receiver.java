/*
 * Runs on each broadcast it receives: it initialises PushManager and, when the network is up, may
 * schedule a delayed MobclickAgent.onPause call. isNeedSta and onReceive share two
 * default-preference keys. isNeedSta reads lastUmengStaTime and updates the daily staCount, and
 * onReceive then stamps lastUmengStaTime. Together they limit reports to at most one per 7 minutes
 * and at most 10 per calendar day.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.util.Calendar;
import java.util.Random;

public class USER_PRESENT_Action_Receiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		PushManager.getInstance().initialize(context);
		try {
			if(Tools.isNetworkAvailable(context)){
				//需要统计时，延迟4到7分钟执行一次友盟onPause
				Boolean b = isNeedSta(context);
				if(b){
					System.out.println("提交数据-------------"	);
					SharedPreferences.Editor et = sp.edit();
					// The time is saved before the delay, so another broadcast within 7 minutes is
					// refused even if the delayed call has not yet run.
					et.putLong("lastUmengStaTime", System.currentTimeMillis());
					et.commit();
					// The Handler uses the looper of the thread running onReceive.
					Handler h = new Handler();
					// Delay is 240000 ms plus 0 to 179999 ms, i.e. 4 minutes to just under 7;
					// nextInt returning 60000 gives 300000 ms, 5 minutes.
					int sec = 240000 + new Random().nextInt(180000);
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							MobclickAgent.onPause(context);
						}
					}, sec);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//距上次统计超过7分钟，且当天统计不足10次时才需要统计
	private Boolean isNeedSta(Context ctx){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		int staCount = sp.getInt("staCount", 0); 
		long lastUmengStaTime = sp.getLong("lastUmengStaTime", 0);
		long currentTime = System.currentTimeMillis();
		// The gap must exceed 420000 ms. On a different day of the year the count resets to 1 and
		// the report is allowed; on the same day staCount 9 becomes 10 and is allowed, while 10 is
		// refused.
		if(currentTime - lastUmengStaTime > 7 * 60 * 1000){
			Calendar last_calendar = Calendar.getInstance();
			last_calendar.setTimeInMillis(lastUmengStaTime);
			Calendar current_calendar = Calendar.getInstance();
			current_calendar.setTimeInMillis(currentTime);
			if(current_calendar.get(Calendar.DAY_OF_YEAR) != last_calendar.get(Calendar.DAY_OF_YEAR)){
				staCount = 1;
				SharedPreferences.Editor et = sp.edit();
				et.putInt("staCount", staCount);
				et.commit();
				return true;
			}else{
				if(staCount < 10){
					staCount ++;
					SharedPreferences.Editor et = sp.edit();
					et.putInt("staCount", staCount);
					et.commit();
					return true;
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}

}
