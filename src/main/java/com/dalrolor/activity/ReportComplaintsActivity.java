/*
 * Lets the user pick one complaint reason from a server-provided list and submit a report built
 * from ids passed in the intent, or, when the caller says a report already exists, shows a result
 * panel instead of the list. onCreate depends on initViews running first, because that is where
 * the intent extras are copied into fields. Both network calls run on executorService and report
 * back through mHandler: codes 0 and 1 carry the result of loading the reason list, codes 2 and 3
 * the result of submitting. The back and OK buttons return is_report to the caller with setResult.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.adapter.ReportItemAdapter;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.bean.ReporttermBean;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.utils.Toast;

import java.util.ArrayList;

/**
 * @Description: 举报投诉
 * @Params:
 * 接口1：getReportterm 无需参数
 * 接口2：doreportReportterm
 *     //report_id 举报表主键id
 *     //gardener_id 园丁主键id
 *     //report_uid 被举报人uid
 */
public class ReportComplaintsActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	// 返回
	private RelativeLayout back_rl;
	private View back_button;
	// 标题
	private TextView tvName, tv_reason;
	// 完成
	private Button btn_ok, btn_complete;
	private TextView tv_tips,tv_details;
	private ListView mListView;
	private View empty_item;
	private ReportItemAdapter itemAdapter;
	/**
	 * Set only by onItemClick from the chosen reason; while empty, the complete button shows a
	 * toast and submits nothing.
	 */
	private String report_id = "";
	private String gardener_id = "";
	private String report_uid = "";
	/**
	 * "0" means no report yet, so the reason list is fetched; any other value goes straight to the
	 * result panel. A successful submit sets it to "1", and it is returned to the caller.
	 */
	private String is_report = "0";
	/**
	 * title and message come from the intent and replace the panel's texts only when non-empty.
	 */
	private String title = "";
	private String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_complaints);

		initViews();
		// Relies on initViews having already read is_report from the intent.
		if ("0".equals(is_report)){
			getReportterm();
		}else{
			if (!TextUtils.isEmpty(title)) {
				tv_tips.setText(title);
			}
			if (!TextUtils.isEmpty(message)){
				tv_details.setText(message);
			}
			tv_reason.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			empty_item.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		back_button = findViewById(R.id.back_button);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		empty_item = findViewById(R.id.empty_item);
		mListView = (ListView) findViewById(R.id.pull_listview);
		tvName = (TextView) findViewById(R.id.tvName);
		btn_complete = (Button) findViewById(R.id.btn_complete);

		back_rl.setVisibility(View.VISIBLE);
		tvName.setText("投诉举报");
		back_button.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		// 修改字体
		HehuaUtils.setTextType(this, tvName);
		HehuaUtils.setTextType(this, tv_reason);
		HehuaUtils.setTextType(this, btn_complete);
		HehuaUtils.setTextType(this, btn_ok);
		HehuaUtils.setTextType(this, tv_details);
		HehuaUtils.setTextType(this, tv_tips);

		if (getIntent().hasExtra("gardener_id")){
			gardener_id = getIntent().getStringExtra("gardener_id");
		}
		if (getIntent().hasExtra("report_uid")){
			report_uid = getIntent().getStringExtra("report_uid");
		}
		if (getIntent().hasExtra("is_report")){
			is_report = getIntent().getStringExtra("is_report");
		}
		if (getIntent().hasExtra("title")){
			title = getIntent().getStringExtra("title");
		}
		if (getIntent().hasExtra("message")){
			message = getIntent().getStringExtra("message");
		}
	}


	// 点击监听
	@Override
	public void onClick(View v) {
		// Back and OK both finish with RESULT_OK and the current is_report, so after a successful
		// submit the caller receives "1" either way.
		if (v == back_button) {
			Intent intent = new Intent();
			intent.putExtra("is_report",is_report);
			setResult(Activity.RESULT_OK,intent);
			finish();
		} else if (v == btn_complete) {
			if (TextUtils.isEmpty(report_id)){
				Toast.makeText(this, "请选择举报项", Toast.LENGTH_LONG).show();
				return;
			}
			doreportReportterm(report_id,gardener_id,report_uid);
		} else if (v == btn_ok) {
			Intent intent = new Intent();
			intent.putExtra("is_report",is_report);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's Looper and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called for every message code, matching the showLoadingDialog call made before each
			// request.
			dismissLoading();
			if (msg.what == 0) {
				GeneralResult<ArrayList<ReporttermBean>> result = (GeneralResult<ArrayList<ReporttermBean>>) msg.obj;
				// An empty or null list leaves the ListView without an adapter, which makes
				// onItemClick return early.
				if (result.data == null || result.data.size() == 0){
					return;
				}
				itemAdapter = new ReportItemAdapter(ReportComplaintsActivity.this, result.data);
				mListView.setAdapter(itemAdapter);
			} else if (msg.what == 1){
				Toast.makeText(ReportComplaintsActivity.this, "举报列表获取失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2){
				GeneralResult<String[]> result = (GeneralResult<String[]>) msg.obj;
				// ret "0" counts as success, with data[0] as the heading and data[1] as the detail
				// text; any other ret leaves the screen unchanged and shows no toast.
				if ("0".equals(result.ret)){
					is_report = "1";
					if (!TextUtils.isEmpty(result.data[0])) {
						tv_tips.setText(result.data[0]);
					}
					if (!TextUtils.isEmpty(result.data[1])){
						tv_details.setText(result.data[1]);
					}
					tv_reason.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					empty_item.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 3){
				Toast.makeText(ReportComplaintsActivity.this, "提交失败", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * 举报列表
	 */
	private void getReportterm() {
		showLoadingDialog("加载中...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// A null result and a thrown exception both map to the failure code, so the
				// handler always gets exactly one message per request.
				Message message = new Message();
				try {
					GeneralResult<ArrayList<ReporttermBean>> result = MallNetManager.getReportterm(ReportComplaintsActivity.this);
					if (result != null) {
						message.what = 0;
						message.obj = result;
					} else {
						message.what = 1;
					}
				} catch (Exception e) {
					message.what = 1;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * 提交举报
	 */
	private void doreportReportterm(final String report_id, final String gardener_id, final String report_uid) {
		showLoadingDialog("提交中...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					GeneralResult<String[]> result = MallNetManager.doreportReportterm(ReportComplaintsActivity.this,report_id,gardener_id,report_uid);
					if (result != null) {
						message.what = 2;
						message.obj = result;
					} else {
						message.what = 3;
					}
				} catch (Exception e) {
					message.what = 3;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against taps before the reason list has loaded or when it came back empty.
		if (itemAdapter == null || itemAdapter.getmDatas() == null || itemAdapter.getmDatas().size() == 0){
			return;
		}
		ReporttermBean reporttermBean = itemAdapter.getmDatas().get(position);
		// Keeps at most one item chosen: tapping the chosen item does nothing, otherwise all flags
		// are cleared first. For example, with item 2 chosen and item 4 tapped, the loop clears
		// item 2, item 4 is marked, and report_id takes item 4's id.
		if (reporttermBean.isChose){
			return;
		}
		for (int i=0;i<itemAdapter.getmDatas().size();i++){
			ReporttermBean bean = itemAdapter.getmDatas().get(i);
			if (bean.isChose){
				bean.isChose = false;
			}
		}
		reporttermBean.isChose = true;
		this.report_id = reporttermBean.report_id;
		itemAdapter.notifyDataSetChanged();
	}
}
