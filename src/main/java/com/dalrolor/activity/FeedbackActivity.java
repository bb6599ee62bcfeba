/*
 * Collects feedback text and optional contact details, keeps a live character count and sends both
 * in the background. btn_complete checks the trimmed content, then sendFeedBackInfo opens a dialog
 * and calls MallNetManager.sendFeedBack on executorService. The outcome returns through mHandler
 * as SEND_SUCCESS carrying the GeneralResult, or SEND_FAILURE when the result is null. The handler
 * closes the dialog and finishes the screen only when ret is "0". The activity is itself the
 * TextWatcher on content_edit, which keeps the counter and the 500-character limit.
 */
package com.dalrolor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.GeneralResult;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.utils.Toast;

/**
 * 意见反馈 页面
 *
 */

public class FeedbackActivity extends BaseActivity implements TextWatcher {

	private TextView tvName;
	private EditText contact_information_Edit;
	private EditText content_edit;
	private Button btn_complete;
	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * activity, where the toasts and finish run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			if (msg.what == SEND_SUCCESS) {
				@SuppressWarnings("unchecked")
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;
				// A non-null result is SEND_SUCCESS even when the server refuses; ret decides: "0"
				// thanks the user and closes, any other value shows result.msg and keeps the form.
				if ("0".equals(result.ret)) {
					Toast.makeText(
							FeedbackActivity.this,
							"您已提交成功，感谢您的反馈",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == SEND_FAILURE) {
				Toast.makeText(FeedbackActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Message codes passed from the worker thread to mHandler.
	 */
	private static final int SEND_FAILURE = 0;
	private static final int SEND_SUCCESS = 1;
	private RelativeLayout back_rl;
	private View back_button;
	private TextView tell_tv;
	/**
	 * Holds the whole current text from onTextChanged so afterTextChanged can count it.
	 */
	private CharSequence temp;// 变化后的文本

	private TextView content_tv_num;

	private final int charMaxNum = 500; // 可输入的字符数

	private int editStart;// 光标开始位置

	private int editEnd;// 光标结束位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	@Override
	protected void initViews() {
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_button = findViewById(R.id.back_button);
		back_rl.setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.tvName);
		tell_tv = (TextView) findViewById(R.id.tell_tv);
		content_edit = (EditText) findViewById(R.id.content_edit);
		contact_information_Edit = (EditText) findViewById(R.id.contact_information_Edit);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		content_tv_num = (TextView) findViewById(R.id.content_tv_num);

		TextView txt_cpjl = (TextView) findViewById(R.id.txt_cpjl);

		HehuaUtils.setTextType(this, txt_cpjl);
		HehuaUtils.setTextType(this, tvName);
		HehuaUtils.setTextType(this, tell_tv);
		HehuaUtils.setTextType(this, content_edit);
		HehuaUtils.setTextType(this, contact_information_Edit);
		HehuaUtils.setTextType(this, btn_complete);

		content_edit.addTextChangedListener(this);

		tvName.setText("意见反馈");

		back_button.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_complete:
			// The content must contain a non-space character; the contact may be empty and is sent
			// trimmed.
			if (!TextUtils.isEmpty(content_edit.getText().toString().trim())) {
				sendFeedBackInfo(content_edit.getText().toString().trim(),
						contact_information_Edit.getText().toString().trim());
			} else {
				Toast.makeText(this, "请输入反馈内容~", Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		}

	}

	/**
	 * 意见反馈
	 */
	private void sendFeedBackInfo(final String content, final String contact) {
		showLoadingDialog("正在发送反馈意见...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				GeneralResult<String> generalResult = MallNetManager
						.sendFeedBack(FeedbackActivity.this, content, contact);
				Message msg = new Message();
				// A null result from sendFeedBack is the only failure signal; either way a new
				// Message is posted to mHandler.
				if (generalResult != null) {
					msg.what = SEND_SUCCESS;
					msg.obj = generalResult;
				} else {
					msg.what = SEND_FAILURE;
				}
				mHandler.sendMessage(msg);
			}
		});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = content_edit.getSelectionStart();
		editEnd = content_edit.getSelectionEnd();

		// The counter shows the length before trimming, e.g. "501/500" for one character over. The
		// setText below fires the watcher again, and the counter then reads "500/500".
		content_tv_num.setText(new StringBuilder(String.valueOf(temp.length()))
				.append("/").append(charMaxNum).toString());

		// Over the limit, the characters from one before the selection start up to the selection
		// end are removed. Example: typing the 501st character with the cursor at 501 runs
		// delete(500, 501), and the cursor is set back to 500.
		if (temp.length() > charMaxNum) {
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart - 1;
			content_edit.setText(s);
			content_edit.setSelection(tempSelection);

		}
	}
}
