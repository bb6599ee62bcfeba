/*
 * Shows shipping tracking for one order: onCreate reads the "order_sn" extra, and getLogistics
 * fetches the tracking from the viewShipping API on a background executor. The response's "ret"
 * code is checked first. The body is then parsed into a SeeLogisticsBean and handed to a
 * SeeLogisticsAdapter for the list, with the courier name and waybill number in two text views.
 * Every view change and toast is posted back with runOnUiThread, and the loading dialog opened
 * before the request is dismissed on each outcome.
 */
package com.lanravo.hehua.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeLogistics extends BaseActivity {

    private ListView lv_list_data;
    private TextView  txt_wuliu_gs,txt_num;
    private SeeLogisticsAdapter logisticsAdapter;
    private TextView mTopTitleTxt;
    private View backBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleUI and initViews, since both look up views by id
        // in it.
        setContentView(R.layout.hehua_see_logistics);
        initTitleUI();
        initViews();
        String order_sn = getIntent().getStringExtra("order_sn");
        getLogistics(order_sn);
    }
    
    /**
     * Shows the shared title bar's back area, which closes the screen, and sets the title text.
     */
    @SuppressLint("NewApi")
    private void initTitleUI(){
        findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        backBtn = findViewById(R.id.back_button);
        backBtn.setVisibility(View.VISIBLE);
        mTopTitleTxt = (TextView) findViewById(R.id.tvName);
        mTopTitleTxt.setVisibility(View.VISIBLE);
        mTopTitleTxt.setText(getResources().getString(R.string.wuliu_title));
    }
    
    @Override
    protected void initViews() {
        txt_wuliu_gs = (TextView) findViewById(R.id.txt_wuliu_gs);
        txt_num = (TextView) findViewById(R.id.txt_num);
        lv_list_data = (ListView) findViewById(R.id.lv_list_data);
    }
    
    /**
     * Runs the whole request and parse off the main thread; order_sn is final so that the Runnable
     * can capture it.
     */
    private void getLogistics(final String order_sn){
        showLoadingDialog();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (!Tools.isNetworkAvailable(SeeLogistics.this)) {
                    runOnUiThread(new Runnable() {
						@Override
                        public void run() {
                            Toast.makeText(SeeLogistics.this,
                                    getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT)
                                    .show();
                            loadingDialog.dismiss();
                        }
                    });
                }
                // 获取接口地址
                String uriAPI = Define.lotus_host + "/api-order-info/viewShipping";
                
                try {
                    // The URL is Define.lotus_host plus the viewShipping path, and LinkedHashMap
                    // keeps the parameters in insertion order when the request is built.
                    LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("order_sn", order_sn);
                    String strResult = HttpRequest.sendGetRequestWithMd5(SeeLogistics.this, uriAPI,
                            hashMap);
                    Logcat.v("logices+"+strResult);
                	JSONObject jsonObject = null;
                	// A body that is not JSON, such as an empty string, shows a busy message and
                	// returns before the ret check.
                	try {
                		jsonObject = new JSONObject(strResult);
                	} catch (JSONException e) {
                		runOnUiThread(new Runnable() {
                			@Override
                			public void run() {
                				Toast.makeText(SeeLogistics.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
                				.show();
                				dismissLoading();
                			}
                		});
                		return;
                	}
                	// getString throws if "ret" or "msg" is missing; that JSONException reaches
                	// the outer catch, which shows its message.
                	String ret = jsonObject.getString("ret");
                	final String msg = jsonObject.getString("msg");
                	// "0" means success, and the body is then parsed a second time into the bean.
                	// 1601 and 1602 get fixed messages about an empty or unknown order number, and
                	// any other code shows the server's msg.
                	if (ret.equalsIgnoreCase("0")){ // 解析
                		try {
                			final SeeLogisticsBean sBean = SeeLogisticsBean.respDataBean(strResult);
                			// respDataBean returns null only when StringUtils.isEmpty accepts the
                			// body; the screen then closes after the toast.
                			if(null == sBean){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SeeLogistics.this, "获取物流失败,请重试", Toast.LENGTH_LONG)
                                        .show();
                                        dismissLoading();
                                    }
                                });
                			    finish();
                            }else{
    			                dismissLoading();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_wuliu_gs.setText(sBean.getExpress_name());
                                        txt_num.setText(sBean.getExpress_no());
                                        logisticsAdapter = new SeeLogisticsAdapter(SeeLogistics.this, sBean.getContent());
                                        lv_list_data.setAdapter(logisticsAdapter);
                                    }
                                });
                            }
                		} catch (JSONException e) {
                			// Parse errors inside the bean, such as a missing express_no, are only
                			// logged, so the screen keeps its empty views; the trailing dismiss
                			// below still closes the dialog.
                			e.printStackTrace();
                		}
                	}else if(ret.equals("1601")){
            			runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
            					Toast.makeText(SeeLogistics.this, "订单号不能为空", Toast.LENGTH_LONG)
            					.show();
            					dismissLoading();
            				}
            			});
            			finish();
            		}else if(ret.equals("1602")){
            			runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
            					Toast.makeText(SeeLogistics.this, "订单号不存在", Toast.LENGTH_LONG)
            					.show();
            					dismissLoading();
            				}
            			});
            			finish();
                	}else{
                		runOnUiThread(new Runnable() {
                			@Override
                			public void run() {
                				Toast.makeText(SeeLogistics.this, msg, Toast.LENGTH_LONG)
                				.show();
                				loadingDialog.dismiss();
                				dismissLoading();
                			}
                		});
                	}
                	// Posted after every ret branch, so the dialog is closed on the UI thread
                	// whatever code came back.
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			loadingDialog.dismiss();
                		}
                	});
                } catch (final Exception e) {                	
                	e.printStackTrace();
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			// The exception's own message is shown when there is one; otherwise
                			// the generic request-failed string is shown.
                			if(e!=null && e.getMessage()!=null && e.getMessage().toString()!=null){
                				Toast.makeText(SeeLogistics.this, e.getMessage().toString(),Toast.LENGTH_LONG).show();
                			}else{
                				Toast.makeText(SeeLogistics.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
                			}
                			loadingDialog.dismiss();
                		}
                	});
                } 
            }
        });
    }
    
}
