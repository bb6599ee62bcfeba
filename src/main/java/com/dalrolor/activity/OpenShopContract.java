/*
 * Shows the shop-opening terms in a WebView and asks for a real name and a 15- or 18-character ID
 * number before opening OpenShopContent. The form stays hidden behind a loading dialog until the
 * page finishes loading. Text watchers mirror both fields into strings that are passed on as
 * extras. A static reference to this activity lets OpenShopContent finish it once the application
 * succeeds.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.utils.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenShopContract extends BaseActivity {
	
    private ImageView img_back;

    private Button btn_next;
    
    
    private EditText edit_name;// 获取真实姓名
    private EditText et_idcard;// 获取身份证号码
    /**
     * Set in onCreate and read by OpenShopContent, which finishes this screen after a successful
     * submission.
     */
    public static Activity openShopContractActivity;
    
    WebView webView;
    private String idnumber;//身份证号码
    private String realname;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openshop_contract);
		
		initViews();
		openShopContractActivity = this;

	}

	@Override
	protected void initViews() {
		// The form stays invisible and the loading dialog stays up until onPageFinished below
		// runs; without a web view, neither changes.
		showLoadingDialog();
		findViewById(R.id.ll_applyopen_content).setVisibility(View.INVISIBLE);
		edit_name = (EditText) findViewById(R.id.et_realname);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		img_back = (ImageView) findViewById(R.id.img_top_left);
		
		edit_name.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		et_idcard.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_falv);
		if(webView != null){
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					dismissLoading();
					findViewById(R.id.ll_applyopen_content).setVisibility(View.VISIBLE);
				}
			});
			// The terms URL comes from the logged-in user's config.
			webView.loadUrl(Login.getUserInfo().getLotus_config().getApply_shop());
		}


		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both watchers copy the whole field text on each change, so the extras always match what
		// was last typed.
		edit_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				realname = edit_name.getText().toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_idcard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				idnumber = et_idcard.getText().toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		// This replaces the setOnClickListener(this) made above, so the button runs only this
		// check.
		btn_next.setOnClickListener(new View.OnClickListener() {//校验后跳转到开店资料填写页
			

			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, then empty ID, then the ID format, and the
				// first failure shows its toast.
				if(edit_name.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请签名", Toast.LENGTH_SHORT).show();
				}else if(et_idcard.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入身份证号", Toast.LENGTH_SHORT).show();
				}else{
					// Accepts exactly 15 or 18 characters: 14 or 17 digits followed by one digit
					// or letter. matches() needs the whole string, so "12345619990101123X" passes
					// and a 16-character value fails.
					Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		            /**
		             * 判断内容是否和所给正则表达式匹配
		             */
		            Matcher idNumMatcher = idNumPattern.matcher(et_idcard.getText().toString());
		            /** 
		             * 判断内容是否匹配 
		             */
		            if (idNumMatcher.matches()) {
		                System.out.println("您的出生年月日是：");
		                // Skips six digits, then captures a four-digit year, a two-digit month and
		                // a two-digit day; "12345619990101123X" gives 1999, 01, 01. The date is
		                // only printed and is not sent anywhere.
		                Pattern birthDatePattern  = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
		                Matcher birthDateMather = birthDatePattern.matcher(et_idcard.getText().toString());
		 
		                if (birthDateMather.find()) {
		                    String year = birthDateMather.group(1); 
		                    String month = birthDateMather.group(2);
		                    String date = birthDateMather.group(3);
		                    System.out.println(year + "年" + month + "月" + date+"日");
		                }
		                // The extra keys "realname" and "id_card" are the ones
		                // OpenShopContent.onCreate reads.
		                Intent intent=new Intent(OpenShopContract.this, OpenShopContent.class);
		                intent.putExtra("realname",realname);
		                intent.putExtra("id_card", idnumber);
						startActivity(intent);
		            }else {
		                  Toast.makeText(getApplicationContext(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();

		            }
				}
				
			}
		});

	}
}
