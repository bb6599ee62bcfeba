/*
 * Shows an incoming push message on top of the lock screen and, on a quick double tap, opens the
 * screen the message points to. The payload arrives as the "data" string extra in the form of
 * "&"-separated key=value pairs. showText and jump parse it the same way: the first displays the
 * URL-decoded msg value, and the second picks a target activity from the numeric type value and
 * passes id and msg along as extras. A timer refreshes the "刚刚" time label once, a minute after
 * arrival. The close icon finishes this screen after ActivityManager.popall.
 */
package com.lanravo.hehua.MaMaMall;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.BannerInActivity;
import com.dalrolor.activity.RecommendActivity;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.ActivityManager;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.SendSecretSmsNew;
import com.lanravo.hehua.MaMaHelp.WebViewActivity;
import com.lanravo.hehua.MaMaHelp.im.GroupChatActivity;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.MaMaMall.mine.NoticeActivity;
import com.lanravo.hehua.activity.goodsdetail.GroupGoodsDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiveActivity extends BaseActivity {
    View toplayout,secondLayout;
    String data;
    TextView textView,titletimeTextView;
    NoticeAdapter noticeAdapter;
    private ArrayList<String> arrayList = new ArrayList<String>();
    Timer timer;
    long receicetime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wakes the screen and lets this window appear above the lock screen without unlocking it;
        // unlocking is requested only later, by the double tap.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.noticeitem);
        data = getIntent().getStringExtra("data");
        // Arrival time, which the timer uses to turn the label into a time-since text.
        receicetime = System.currentTimeMillis();
        textView = (TextView)findViewById(R.id.noticemessage);
        titletimeTextView = (TextView)findViewById(R.id.titletime);
        titletimeTextView.setText("刚刚");
        // schedule with a single delay runs the task once, after 60 000 ms, so the label changes
        // only one time. The task runs on the Timer's own thread, so the TextView update is posted
        // back with runOnUiThread.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        titletimeTextView.setText(Tools.getDiffByTimeStampString(receicetime));
                    }
                });
            }
        }, 1000*60);
        toplayout = findViewById(R.id.topfirstlayout);
        secondLayout = findViewById(R.id.secondlayout);
        findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the activities held by ActivityManager, then this one.
                ActivityManager.popall();
                finish();
            }
        });
        showText(data,textView);
        findViewById(R.id.niticelayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every second tap ends a pair: count and both times are reset whether or not the
                // pair was fast enough. A slow pair therefore just starts over, and the third tap
                // becomes a new first tap.
                count ++ ;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();// 记录第一次点击的时间
                } else if (count == 2) {
                    seconclick = System.currentTimeMillis();// 记录第二次点击的时间
                    // 两次点击小于1秒时解锁并跳转
                    if (seconclick - firstClick < 1000) {
                        // Lifts the lock screen so the activity opened by jump is visible. This
                        // is a one-off dismissal, so the lock screen comes back as usual later.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        jump(data);
                        finish();
                    }

                    count = 0;
                    firstClick = 0;
                    seconclick = 0;
                }
            }
        });
    }


    @Override
    protected void initViews() {

    }
    /**
     * Double-tap state for the notice area, in milliseconds from System.currentTimeMillis; count
     * is 0, 1 or 2 and goes back to 0 after each second tap.
     */
    long firstClick;
    long seconclick;
    int count;

    /**
     * Splits text on "&" and keeps the last value seen for each known key. Only msg is shown,
     * after URL decoding as UTF-8, so "+" becomes a space and %xx escapes become characters. With
     * no msg pair, the label is set to null and stays empty.
     */
    private void showText(String text,TextView textView) {
        String infoString = null;
        String type = "";
        String id = "";
        String msg = "";
        String cover = "";
        String message = text;
        String mKeyString = "";
        String[] mArray = message.split("&");
        for (int i = 0; i < mArray.length; i++) {
            mKeyString = mArray[i];

            if (mKeyString.startsWith("type=")) {
                type = mKeyString.replace("type=", "");
            }
            if (mKeyString.startsWith("id=")) {
                id = mKeyString.replace("id=", "");
            }
            if (mKeyString.startsWith("msg=")) {
                try {
                    msg = mKeyString.replace("msg=", "");
                    msg = URLDecoder.decode(msg, "UTF-8");
                    infoString = msg;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (mKeyString.startsWith("&f=")) {
                cover = mKeyString.replace("&f=", "");
            }

        }
        textView.setText(infoString);



    }


    /**
     * Parses the payload as showText does, opens one activity chosen by type, and for some types
     * broadcasts an unread-count refresh. For example, a payload of type=205, id=X and msg=Title
     * opens WebViewActivity with urlStr X and title "Title".
     */
    private void jump(String text) {
        String infoString = null;
        String type = "";
        String id = null;
        String msg = "";
        String cover = "";
        String message = text;
        String mKeyString = "";
        String[] mArray = message.split("&");
        for (int i = 0; i < mArray.length; i++) {
            mKeyString = mArray[i];

            if (mKeyString.startsWith("type=")) {
                type = mKeyString.replace("type=", "");
            }
            if (mKeyString.startsWith("id=")) {
                id = mKeyString.replace("id=", "");
            }
            if (mKeyString.startsWith("msg=")) {
                try {
                    msg = mKeyString.replace("msg=", "");
                    msg = URLDecoder.decode(msg, "UTF-8");
                    infoString = msg;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (mKeyString.startsWith("&f=")) {
                cover = mKeyString.replace("&f=", "");
            }

        }
        long timestamp = System.currentTimeMillis();
        int time = (int)(timestamp/1000);
        if (type != null) {
            // Spaces around the number would make parseInt fail, so they are trimmed first.
            type = type.trim();
        }

        // If type is missing or not a number, parseInt throws, typeInt stays 1, and the default
        // branch opens MallMainActivity.
        int typeInt = 1;// type解析失败时走默认跳转
        try {
            typeInt = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Each known type sets ref to "push" and passes the raw type and id as pushtype and pushid
        // alongside its own keys; the default branch passes only ref.
        switch (typeInt) {

            case 201:   	//通知
            {

                intent.setClass(this, NoticeActivity.class);

                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;

            case 202:   	//群
            {
                // For group pushes, id is the group id and the decoded msg becomes the group
                // title.
                intent.setClass(this, GroupChatActivity.class);
                intent.putExtra("gid", id);
                intent.putExtra("groupTitle", infoString);

                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            case 203:  //私信
            {
                intent.setClass(this, SendSecretSmsNew.class);
                intent.putExtra("uid", id);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            case 204:  		//商城
            {

                // For 204 and 205, id is passed as urlStr and msg as title.
                intent.setClass(this, MallMainActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", infoString);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            case 205:  	//网页
            {
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("urlStr", id);
                intent.putExtra("title", infoString);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            case 206:  //广告
            {

                intent.setClass(this, BannerInActivity.class);
                intent.putExtra("bListId", id);
                intent.putExtra("titel", infoString);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);

            }
            break;
            case 207:  //推荐
            {

                intent.setClass(this, RecommendActivity.class);
                intent.putExtra("recommendid", id);
                intent.putExtra("title", infoString);
                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            // Types 208, 209 and 300 to 303 fall through to the same notice list that 201 opens.
            case 208://表情
            case 209://中奖

            case 300://成就
            case 301://评论
            case 302://赞
            case 303://信息后台
            {
                intent.setClass(this, NoticeActivity.class);

                intent.putExtra("ref", "push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }
            break;
            case 200:  	//进入商品详情
            {

                intent.setClass(this, GroupGoodsDetailActivity.class);
                // Here id goes through HehuaUtils.toInt before being passed as group_geek_id; the
                // raw string still goes in pushid.
                intent.putExtra("group_geek_id", HehuaUtils.toInt(id));
                intent.putExtra("ref","push");
                intent.putExtra("pushtype", type);
                intent.putExtra("pushid", id);
                startActivity(intent);
            }

            break;
            default://默认要一个跳去首页吧、不能啥也不干
            {
                intent.setClass(this, MallMainActivity.class);
                intent.putExtra("ref", "push");
                startActivity(intent);
            }
            break;
        }

        // For notice, group and private-message pushes, sends the unread-count action broadcast so
        // receivers listening for it can refresh; this runs after startActivity has been called.
        if (type != null) {
            if (type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203") || type.equalsIgnoreCase("201")) {
                Intent intent1 = new Intent("android.intent.action.unreadMsgCountAction");
                sendBroadcast(intent1);
            }
            if(type.equalsIgnoreCase("202") || type.equalsIgnoreCase("203")){
                HehuaUtils.toInt(id);

            }
        }
    }
}
