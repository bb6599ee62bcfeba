/*
 * Shows customer-service contact details and a button that opens a MallLauncher messaging screen
 * with the service account's uid and nickname. initViews applies HehuaUtils.setTextType to each
 * view and fills the QQ and WeChat rows with fixed text. It fills the phone, weekday-hours and
 * weekend-hours rows from the logged-in user's KInfo. Each KInfo string is split into a title and
 * a value on a full-width colon, or on an ASCII colon if the first split gave one piece.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.KInfo;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;

/**
 * 帮助与反馈
 */
public class HelpSuggestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_mine_help_activity);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.contact_server_mm:
			// The screen assumes a logged-in user. Here and in initViews, getUserInfo and getKinfo
			// are dereferenced without a null check.
			MallLauncher.intentJumpSecretSmsActivity(
					HelpSuggestionActivity.this, Login.getUserInfo()
							.getKinfo().getUid(), Login.getUserInfo()
							.getKinfo().getNickname());
			break;
		}
	}

	@Override
	protected void initViews() {
		// The back button is hidden by default in the shared title bar, so it is made visible here
		// and sent to onClick.
		findViewById(R.id.back_rl).setOnClickListener(this);
		findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
		TextView phone_title=(TextView) findViewById(R.id.phone_title);
		HehuaUtils.setTextType(this, phone_title);
		TextView phoneTv=(TextView) findViewById(R.id.phoneTv);
		HehuaUtils.setTextType(this, phoneTv);
		TextView server_time_title=(TextView) findViewById(R.id.server_time_title);
		HehuaUtils.setTextType(this, server_time_title);
		TextView server_time=(TextView) findViewById(R.id.server_time);
		HehuaUtils.setTextType(this, server_time);
		TextView weekend_server_time_title=(TextView) findViewById(R.id.weekend_server_time_title);
		HehuaUtils.setTextType(this, weekend_server_time_title);
		TextView weekend_server_time=(TextView) findViewById(R.id.weekend_server_time);
		HehuaUtils.setTextType(this, weekend_server_time);
		TextView briefTitleTv=(TextView) findViewById(R.id.briefTitleTv);
		HehuaUtils.setTextType(this, briefTitleTv);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		HehuaUtils.setTextType(this, tvName);
		tvName.setText("售后帮助");
		
		TextView qq_title=(TextView) findViewById(R.id.qq_title);
		HehuaUtils.setTextType(this, qq_title);
		qq_title.setText("客服QQ：");
		TextView qq_tv=(TextView) findViewById(R.id.qq_tv);
		HehuaUtils.setTextType(this, qq_tv);
		qq_tv.setText("123456789");
		TextView weixin_title=(TextView) findViewById(R.id.weixin_title);
		HehuaUtils.setTextType(this, weixin_title);
		weixin_title.setText("微信公众号：");
		TextView weixin_tv=(TextView) findViewById(R.id.weixin_tv);
		HehuaUtils.setTextType(this,weixin_tv);
		weixin_tv.setText("service_account");
		Button contact_server_mm=(Button) findViewById(R.id.contact_server_mm);
		HehuaUtils.setTextType(this,contact_server_mm);

		findViewById(R.id.contact_server_mm).setOnClickListener(this);
		UserInfo userInfo=Login.getUserInfo();
		KInfo kinfo=userInfo.getKinfo();
		String kefurexian=kinfo.getTel();
		String worktime=kinfo.getWork_time();
		String weekend_worktime=kinfo.getWeekend();
		
		String[] kefurexianArr;
		// A null phone value clears both phone views instead of leaving the layout's default text.
		if(kefurexian!=null){
			 // If there is no full-width colon, the split gives one piece, so it is retried on an
			 // ASCII colon.
			 kefurexianArr=kefurexian.split("：");
			 if(kefurexianArr.length==1){
				 kefurexianArr=kefurexian.split(":");
			 }
			 if(kefurexianArr.length==2){
				 // The title always ends in an ASCII colon, whichever colon separated it.
				 phone_title.setText(kefurexianArr[0]+":");
				 phoneTv.setText(kefurexianArr[1]);
				
			 }else if(kefurexianArr.length==2){
				 phone_title.setText(kefurexianArr[0]);
				 phoneTv.setText("");
				 
			 }else{
				 // Any piece count other than two clears both views.
				 phone_title.setText("");
				 phoneTv.setText("");
			 }
		}else{
			 phone_title.setText("");
			 phoneTv.setText("");
		}
		if(worktime!=null){
			String[] worktimeArr;
			// For example, "Hours：9-18" gives ["Hours","9-18"], which shows as "Hours:" and
			// "9-18". The value "Hours:9:00-18:00" has no full-width colon, so the ASCII split
			// gives four pieces and both views are blanked.
			worktimeArr=worktime.split("：");
			if(worktimeArr.length==1){
				worktimeArr=worktime.split(":");
			}
			if(worktimeArr.length==2){
				server_time_title.setText(worktimeArr[0]+":");
				server_time.setText(worktimeArr[1]);
			}else if(worktimeArr.length==2){
				server_time_title.setText(worktimeArr[0]+":");
				server_time.setText("");
			}else{
				server_time_title.setText("");
				server_time.setText("");
			}
		}else{
			server_time_title.setText("");
			server_time.setText("");
		}
		// Weekend hours follow the same split-and-fill rule as the phone and weekday rows.
		if(weekend_worktime!=null){
			String[] weekendArr;
			weekendArr=weekend_worktime.split("：");
			if(weekendArr.length==1){
				weekendArr=weekend_worktime.split(":");
			}
			if(weekendArr.length==2){
				weekend_server_time_title.setText(weekendArr[0]+":");
				weekend_server_time.setText(weekendArr[1]);
			}else if(weekendArr.length==2){
				weekend_server_time_title.setText(weekendArr[0]+":");
				weekend_server_time.setText("");
			}else{
				weekend_server_time_title.setText("");
				weekend_server_time.setText("");
			}
		}else{
			weekend_server_time_title.setText("");
			weekend_server_time.setText("");
		}
		
	}
}
