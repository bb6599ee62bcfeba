/*
 * Receives broadcasts from the push SDK and turns each message payload into a status-bar
 * notification that opens a page chosen by the payload's type. onReceive first stores the context,
 * notification manager and MallApp in fields. It then either handles a message (action 10001),
 * starting ReceiveActivity first when the keyguard is up and then calling showNotification, or
 * saves the client id (action 10002) in default shared preferences. showNotification reads sound,
 * vibration, night-mode and aggregation switches from those same preferences and parses the
 * "type=…&id=…&msg=…" payload. It builds a PendingIntent for the target activity and posts the
 * notification under an id taken from the current second or from the payload id.
 */
package com.lanravo.hehua.MaMaMall;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.dalrolor.MallApp;
import com.dalrolor.R;
import com.dalrolor.activity.BannerInActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.WebViewActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;
import com.lanravo.hehua.pushseed.NewGrowGrassDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <p>Title: GexinSdkMsgReceiver.java</p>
 * <p>Description: 个推消息接收类</p>
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
    /** 日志标签 */
    private final String TAG = "GexinSdkMsgReceiver";
    
    /** 默认的标题 */
    public static String NOTIF_TITLE = "荷花亲子";
    
    /** 上下文 */
    private static Context mContext;
    
    /** WakeLock标签 */
    private String mWakeLockTag = "点亮屏幕"; 
    
    /** 通知管理器 */
    private NotificationManager mNotifMan;
    
    /** Power键唤醒屏幕的WakeLock */
    PowerManager.WakeLock mPowerWakeLock;
    
    /**
     * The application object holds the pushSum counter, so the count lives as long as the process
     * and outlasts any single broadcast.
     */
    private MallApp app;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // mContext is static, so it always holds the context of the most recent broadcast, and
        // showNotification reads it from there.
        mContext = context;
        mNotifMan = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        app = (MallApp)mContext.getApplicationContext();
        // The action extra selects the event: 10001 carries a message payload and 10002 carries
        // the client id. Any other value is ignored.
        switch (bundle.getInt("action")) {
            // 收到消息
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset, which on
                    // Android is UTF-8.
                    String data = new String(payload);
                    KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                    // While the keyguard is up, ReceiveActivity is also launched with the raw
                    // payload under the extra "data". The notification below is posted in either
                    // case.
                    if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                        // 锁屏状态
                        Intent intentSecond = new Intent(context, ReceiveActivity.class);
                        // NEW_TASK is required because a receiver's context is not an Activity.
                        // EXCLUDE_FROM_RECENTS keeps this launch out of the recent-apps list.
                        intentSecond.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intentSecond.putExtra("data", data);
                        context.startActivity(intentSecond);
                    }
                    showNotification(data);
                }
                break;
            // 接收到cid
            case 10002:
                String cid = bundle.getString("clientid");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                prefs.getString("geTuiPushToken", "");
                // Each new client id overwrites the stored geTuiPushToken. commit writes
                // synchronously, before the receiver returns.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("geTuiPushToken", cid);
                edit.commit();
                break;
            default:
                break;
        }
    }
    
    /**
     * 
     * <p>Description: 显示推送到通知栏中</p>
     * @param text 需要显示的内容
     */
    private void showNotification(String text) {
        // step1：创建一个通知
        Notification n = new Notification();
        // 显示呼吸灯
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 点击自动消失
        n.flags |= Notification.FLAG_AUTO_CANCEL; 
        // The defaults matter. With no saved settings, sound and vibration count as off, night
        // mode is off and message aggregation is off.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        Boolean push_night_mode = mPrefs.getBoolean("push_night_mode", false);
        boolean offSound = mPrefs.getBoolean("off_sound", true);
        boolean offVibrate = mPrefs.getBoolean("off_vibrate", true);
        boolean offMsgGgregation = mPrefs.getBoolean("off_msg_ggregation", false);
        // In night mode, sound and vibration are allowed only while the local hour is 10 to 22
        // inclusive. For example, at 23:15 "HH" gives "23", which fails hour < 23, so the
        // notification is posted silently; 09:59 fails the other bound the same way.
        if (push_night_mode) {
            //夜间模式
            Date date = new Date();
            SimpleDateFormat dateformat = new SimpleDateFormat("HH");
            String sHour = dateformat.format(date);
            int hour = Integer.parseInt(sHour);
            if (hour >= 10 && hour < 23) {                    
                if(!offSound)
                {
                    n.defaults = Notification.DEFAULT_SOUND;
                }   
                if(!offVibrate){
                    // The vibration pattern alternates off and on times in milliseconds: wait 0,
                    // vibrate 100, pause 200, vibrate 300.
                    long[] vibrates = {0,100,200,300};
                    n.vibrate = vibrates;
                }
            }                
        } else {
            // Outside night mode, the two switches alone decide sound and vibration, at any hour.
            if(!offSound)
            {
                n.defaults = Notification.DEFAULT_SOUND;
            }
            if(!offVibrate){
                long[] vibrates = {0,100,200,300};
                n.vibrate = vibrates;
            }
        }
        String raw_text = text;
        String type = "";
        String id = null;
        String show_text = null;
        // Fields are split on "&" and matched by prefix, and a repeated field keeps its last
        // value. For example, "type=202&id=35&msg=Hi%21" gives type "202", id "35" and show_text
        // "Hi!". msg is URL-encoded, so an ampersand inside it arrives as %26 and survives the
        // split.
        String[] text_array = raw_text.split("&");
        for (int i = 0; i < text_array.length; i++) {
            String txt = text_array[i];
            if (txt.startsWith("type=")) {
                type = txt.replace("type=", "");
            } else if (txt.startsWith("id=")) {
                id = txt.replace("id=", "");
            } else if (txt.startsWith("msg=")) {
                try {
                    // If decoding throws the caught exception, show_text stays null, and the
                    // notification later shows the raw payload instead.
                    show_text = URLDecoder.decode(txt.replace("msg=", ""), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (txt.startsWith("&f=")) {
                txt.replace("&f=", "");
            }
        }
        long curTime = System.currentTimeMillis();
        n.icon = R.drawable.hehua_ic_launcher;
        n.when = curTime;
        System.out.println("===type:" + type + "msg:" + show_text
                + "id:" + id);
        // typeInt defaults to 1. When the payload has no type field, type stays "", parseInt
        // throws, and the value 1 sends the push to the default branch.
        int typeInt = 1;
        if (type != null) {
            type = type.trim();
        }
        try {
            typeInt = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        if (mPowerWakeLock != null) {
            mPowerWakeLock.release();
        }
        // 通知栏中显示的文字
        String push_text;
        // Each branch counts the push, picks the target activity and its extras, and attaches a
        // PendingIntent. Every routed intent carries ref "push" plus the raw type and id, except
        // the default branch, which adds only ref.
        switch (typeInt) {
            case 200:
                // pushSum grows by one for every notification, whichever branch handles it.
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, GroupGoodsDetailActivity.class);
                // Only this branch converts the id with HehuaUtils.toInt. The other branches pass
                // the id string as it came.
                intent.putExtra("group_geek_id", HehuaUtils.toInt(id));
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                // When the payload had no msg field, show_text is null and the whole raw payload
                // string becomes the notification text.
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi);
                break;
            case 201:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                // Type 201 opens NoticeActivity with only the common extras, as types 208, 209 and
                // 300 to 303 also do.
                intent.setClass(mContext, NoticeActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi1 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi1);
                break ;
            case 202:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, GroupChatActivity.class);
				// For group chat, the decoded message doubles as the group title.
				intent.putExtra("gid", id);
				intent.putExtra("groupTitle", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi7 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi7);
                break;
            case 203:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, SendSecretSmsNew.class);
				intent.putExtra("uid",id);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi6 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi6);
                break;
            case 204:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                // Type 204 hands the id to MallMainActivity as urlStr, together with the message
                // as title.
                intent.setClass(mContext, MallMainActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi8 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi8);
                break ;
            case 205:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                // Type 205 opens WebViewActivity with the payload id as its URL.
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi9 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi9);
                break ;
            case 206:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, BannerInActivity.class);
                intent.putExtra("bListId", id);
                // "titel" is the key as spelled here, and the receiving activity must read that
                // same spelling.
                intent.putExtra("titel", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi10 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi10);
                break ;
            case 207:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, RecommendActivity.class);
                intent.putExtra("recommendid", id);
                intent.putExtra("title", show_text);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi11 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi11);
                break ;
            case 300:
            case 301:
            case 302:
            case 303:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, NoticeActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi2 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi2);
                break ;
            case 304:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                // Type 304 opens the detail screen with the id as gardener_id, plus fixed
                // isSeedFrag and position extras.
                intent.setClass(mContext, NewGrowGrassDetailActivity.class);
				intent.putExtra("gardener_id", id);
				intent.putExtra("isSeedFrag", false);
				intent.putExtra("position", -1);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi12 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi12);
                break ;
            case 208:
            case 209:
                app.pushSum++;
                if(app.pushSum != 1 && offMsgGgregation){
                    String s = "您收到"+app.pushSum+"条新消息";
                }
                push_text = show_text;
                intent.setClass(mContext, NoticeActivity.class);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                PendingIntent pi3 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi3);
                break ;
            default:
                app.pushSum++;
                // Only the default branch uses the aggregated text. With aggregation on and
                // pushSum at 3, the text becomes "您收到3条新消息", while the first push still shows its
                // own message. If msg was missing, the raw payload still wins, because the
                // fallback below tests show_text, not push_text.
                if(app.pushSum != 1 && offMsgGgregation){
                    push_text = "您收到"+app.pushSum+"条新消息";
                } else {
                    push_text = show_text;
                }
                intent.setClass(mContext, MallMainActivity.class);
                intent.putExtra("ref", "push");
                PendingIntent pi4 = PendingIntent.getActivity(mContext,
                        (int) curTime / 1000, intent, 0);
                n.setLatestEventInfo(mContext, NOTIF_TITLE, null == show_text ? text
                        : push_text, pi4);
                break;
        }
        // mNotify_id stays -1 unless a per-conversation id applies, and -1 means the notification
        // is posted under the current-seconds id.
        int mNotify_id = -1;
        // myTime equals the seconds value used as the fallback notify id below. The id saved for
        // aggregation is therefore the id this notification is actually posted under.
        int myTime = (int) (curTime / 1000L);
        if (type != null) {
            if(offMsgGgregation){
                // 合并消息时先取消上一条通知
                int notifitionId = mPrefs.getInt("notifitionId", -1);
                if(notifitionId != -1 && mNotifMan != null){
                    try{
                        mNotifMan.cancel(notifitionId);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("notifitionId", myTime);
                editor.commit();
            }else{
            	// The unread-count broadcast is sent only when aggregation is off, and only for
            	// types 201, 202 and 203.
            	if (type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203") || type.equalsIgnoreCase("201")) {
            		Intent broadcastIntent = new Intent("android.intent.action.unreadMsgCountAction");
                    mContext.sendBroadcast(broadcastIntent);
                }
            	// Types 202 and 203 post under the numeric payload id, so a later push for the
            	// same id replaces the earlier notification instead of adding another.
            	if (type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203")) {
                    mNotify_id = HehuaUtils.toInt(id);;
                }
            }
        }
        // Any id other than -1 is used as is. Otherwise the notification falls back to the current
        // time in seconds.
        if (mNotify_id != -1) {
            mNotifMan.notify(mNotify_id, n);
        } else {
            mNotifMan.notify((int)(curTime / 1000L), n);
        }
    }
}
