/*
 * Loads one record for the geek_id passed in the intent, then shows its text, start and end times
 * and a per-second countdown, and lets the user edit and resubmit a recommendation text. The
 * report screen, opened with request code 123, returns the qince fields and a list of local
 * picture paths, which are kept in fields here. Submitting goes through myHandler: message 111
 * starts sequential background uploads, one picture per step, using messages 222 to 555. Message
 * 999 carries the comma-joined URLs to getMyGroupInfo, which posts everything and, on success,
 * broadcasts, finishes and resets the fields.
 */
package com.dalrolor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.group.GrouponAssessmentBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.dalrolor.view.HehuaAlertDialog;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 品评团购
 * 
 */
public class GroupAssessmentPublicActivity extends BaseActivity {

	private ImageView img_top_left;

	private Button bt_rec;
	private EditText et_rec;
	private TextView tv_num;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_count_time;
	private TextView qince_report;
	private TextView tv_title;
	private TextView tv_recommendtitle;
	private TextView tv_othercontent;

	/**
	 * Stays "" when the intent has no geek_id extra; comment_id is filled from the loaded record
	 * and sent back on submit.
	 */
	private String geek_id = "";
	private String comment_id = "";

	/**
	 * contentStr follows the live edit text through mTextWatcher, while contentTmp keeps the
	 * loaded text so that showRec can reject an unchanged submission.
	 */
	private String contentStr = "";
	private String contentTmp = "";

	private Context mContext;

	/**
	 * Local picture paths returned by the report screen; the upload at position n sends element
	 * n-1. The list is reset in onBackPressed, onDestroy and after a successful submit.
	 */
	ArrayList<String> picPathList = new ArrayList<String>();
	String qinceTextContent = "";
	String qinceTextYoudian = "";
	String qinceTextQuedian = "";
	/**
	 * "10" is the default score, restored by every reset below.
	 */
	String qincePinfen = "10";
	/**
	 * Decides whether getMyGroupInfo sends the report fields and uploaded URLs, or blanks in their
	 * place.
	 */
	boolean qinceHaveSave = false;
	myHandler myhandler;
	/**
	 * Comma-joined URLs of the uploaded pictures, set when message 999 is handled; it stays ""
	 * when no picture was chosen.
	 */
	String uploadPic_String = "";

	/**
	 * Static, so it is shared by all instances; if non-null it is finished after a successful
	 * submit.
	 */
	static Activity qinceActivity;

	/**
	 * Server URL for each upload position, joined in position order into the 999 message.
	 */
	String urlPic1;
	String urlPic2;
	String urlPic3;
	String urlPic4;
	String urlPic5;

	private HehuaAlertDialog.Builder ibuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_group);
		// Created on the main thread, so handleMessage runs there even when a background upload
		// sends the message.
		myhandler = new myHandler();
		mContext = this;
		if (getIntent().getStringExtra("geek_id") != null) {
			geek_id = getIntent().getStringExtra("geek_id");
		}
		// Views must be bound before groupAssessment, because its result calls setView, which
		// writes into them.
		initViews();

		groupAssessment();
	}

	protected void initViews() {
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		img_top_left.setOnClickListener(this);

		bt_rec = (Button) findViewById(R.id.bt_rec);
		bt_rec.setOnClickListener(this);

		et_rec = (EditText) findViewById(R.id.et_rec);
		et_rec.addTextChangedListener(mTextWatcher);

		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_count_time = (TextView) findViewById(R.id.tv_count_time);
		qince_report = (TextView) findViewById(R.id.qince_report);
		qince_report.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_recommendtitle = (TextView) findViewById(R.id.tv_recommendtitle);
		tv_othercontent = (TextView) findViewById(R.id.tv_othercontent);

		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, bt_rec);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, et_rec);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_num);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_start_time);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_end_time);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_count_time);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, qince_report);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_title);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_recommendtitle);
		HehuaUtils.setTextType(GroupAssessmentPublicActivity.this, tv_othercontent);
	}

	/**
	 * A null bean leaves the screen unchanged. contentStr and contentTmp both take the loaded
	 * text, so pressing submit without edits shows the "no change" toast.
	 */
	private void setView(final GrouponAssessmentBean mGrouponAssessmentBean) {
		if (mGrouponAssessmentBean != null) {
			comment_id = mGrouponAssessmentBean.getContent_id();
			contentStr = mGrouponAssessmentBean.getContent();
			contentTmp = mGrouponAssessmentBean.getContent();
			if (!TextUtils.isEmpty(mGrouponAssessmentBean.getContent())) {
				// setText fires mTextWatcher, which refreshes contentStr and the n/140 counter.
				et_rec.setText(mGrouponAssessmentBean.getContent());
			}

			tv_start_time.setText("开始时间：" + mGrouponAssessmentBean.getStart_time());
			tv_end_time.setText("结束时间：" + mGrouponAssessmentBean.getEnd_time());

			// The server value is in seconds. For example, 90 becomes 90000 ms, which gives about
			// 90 ticks, one per second.
			long count_time = mGrouponAssessmentBean.getCount_time() * 1000L;
			CountDownTimer cdt = new CountDownTimer(count_time, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Each tick formats the bean's remaining seconds and then decrements them, so
					// the bean itself is the running counter: 90, then 89, and so on, until
					// onFinish shows the ended text.
					tv_count_time.setText("距结束剩：" + HehuaUtils.aPcountTime(mGrouponAssessmentBean.getCount_time()));
					mGrouponAssessmentBean.setCount_time(mGrouponAssessmentBean.getCount_time() - 1);
				}

				@Override
				public void onFinish() {
					tv_count_time.setText("已结束");
				}
			};
			cdt.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the report data so that it does not carry over to the next time the screen is
		// opened.
		picPathList = new ArrayList<String>();
		qinceTextContent = "";
		qinceTextQuedian = "";
		qinceTextYoudian = "";
		qincePinfen = "10";
		qinceHaveSave = false;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		picPathList = new ArrayList<String>();
		qinceTextContent = "";
		qinceTextQuedian = "";
		qinceTextYoudian = "";
		qincePinfen = "10";
		qinceHaveSave = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();
			break;
		case R.id.bt_rec:
			showRec();
			break;
		case R.id.qince_report:
			Intent intent = new Intent(mContext, GroupQinCeReportActivity.class);
			// 当加进一个新的Activity 到Task 中，如果Task 中已存在此实例，Activity 就会将其上的实例移除。
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The current state goes to the report screen so that earlier input can be restored
			// there; its answer comes back in onActivityResult under request code 123.
			intent.putExtra("qinceHaveSave", qinceHaveSave);
			intent.putExtra("qinceTextYoudian", qinceTextYoudian);
			intent.putExtra("qinceTextQuedian", qinceTextQuedian);
			intent.putExtra("qincePinfen", qincePinfen);
			intent.putExtra("picPathList", picPathList);
			startActivityForResult(intent, 123);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 123 is applied. All five values are overwritten, and
		// picPathList is replaced by the returned list.
		if (requestCode == 123 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			qinceHaveSave = bundle.getBoolean("qinceHaveSave");
			qinceTextYoudian = bundle.getString("qinceTextYoudian");
			qinceTextQuedian = bundle.getString("qinceTextQuedian");
			qincePinfen = bundle.getString("qincePinfen");
			picPathList = bundle.getStringArrayList("picPathList");
			System.out.println("===picLocalPathList size:" + picPathList.size() + qinceTextYoudian + "===" + qinceTextYoudian + qinceTextQuedian + "==" + qincePinfen);
		}
	}

	/**
	 * onTextChanged copies the text into temp and contentStr; afterTextChanged updates the counter
	 * and trims input longer than 140 characters.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
			contentStr = s + "";
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			editStart = et_rec.getSelectionStart();
			editEnd = et_rec.getSelectionEnd();
			tv_num.setText(temp.length() + "/140");
			// Typing a 141st character at the end gives editStart 141: the range 140 to 141 is
			// deleted and the text is set back. That setText re-enters this watcher with 140
			// characters, so no further trimming happens.
			if (temp.length() > 140) {
				Toast.makeText(GroupAssessmentPublicActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_rec.setText(s);
				et_rec.setSelection(tempSelection);
			}
		}
	};
	/**
	 * Set to true when the loading dialog is dismissed during an upload, which mutes the upload
	 * error toasts; update_pic_info sets it back to false before each submit.
	 */
	private boolean isUploadCanceled = false;

	/**
	 * Checks run in order. Empty text shows one toast; for example, 24 characters shows the
	 * 25-character minimum toast; 30 characters equal to the loaded text shows the "no change"
	 * toast. Only text that passes all three checks sends message 111.
	 */
	private void showRec() {
		if (TextUtils.isEmpty(contentStr)) {
			Toast.makeText(GroupAssessmentPublicActivity.this, "请填写推荐语", Toast.LENGTH_SHORT).show();
		} else if (contentStr.length() < 25) {
			Toast.makeText(GroupAssessmentPublicActivity.this, "请输入25字以上推荐语", Toast.LENGTH_SHORT).show();
		} else if (contentStr != null && contentTmp != null && TextUtils.equals(contentStr, contentTmp)) {
			Toast.makeText(GroupAssessmentPublicActivity.this, "推荐语没有变化", Toast.LENGTH_SHORT).show();
		} else {
			myhandler.sendEmptyMessage(111);
		}
	}

	/**
	 * Fetches the record on the executor thread and switches to the UI thread for the result. A
	 * null result is ignored; ret 0 fills the screen, and any other ret shows the server msg.
	 * Exceptions are only logged.
	 */
	private void groupAssessment() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final HehuaResultBean<GrouponAssessmentBean> mBean = MallNetManager.getGrouponAssessment(geek_id);
					// 让代码在主线程中执行
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mBean != null) {
								switch (mBean.getRet()) {
								case 0:
									setView(mBean.getDataBean());
									break;
								default:
									Toast.makeText(GroupAssessmentPublicActivity.this, mBean.getMsg(), Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("===GroupAssessmentPublicActivity=picPathList:" + picPathList.size());

	}

	/**
	 * Posts the text, the report fields and the URL list on a background thread. When
	 * qinceHaveSave is false, the score, both text fields and the URL list are sent as "".
	 */
	private void getMyGroupInfo() {
		showLoadingDialog();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final HehuaResultBean<String> mData;
					if (qinceHaveSave) {
						mData = RespHomeNetManager.getGroupPurchaseSchedule(GroupAssessmentPublicActivity.this, geek_id, comment_id, contentStr, "", "", qinceTextContent, qincePinfen, qinceTextYoudian, qinceTextQuedian, uploadPic_String);
					} else {
						mData = RespHomeNetManager.getGroupPurchaseSchedule(GroupAssessmentPublicActivity.this, geek_id, comment_id, contentStr, "", "", qinceTextContent, "", "", "", "");
					}
					// 让代码在主线程中执行
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (mData.getRet()) {
							// ret -1 and 100001 only close the loading dialog, with no toast.
							case -1:
							case 100001:
								break;
							case 0:
								// On success, the broadcast is sent before finishing, then the
								// report screen is closed if it is set, and the report fields are
								// reset to their defaults.
								MallLauncher.sendBroadcast(GroupAssessmentPublicActivity.this, "com.lanravo.turnto.alllist");
								finish();
								if (qinceActivity != null) {
									qinceActivity.finish();
								}
								picPathList = new ArrayList<String>();
								qinceTextContent = "";
								qinceTextYoudian = "";
								qinceTextQuedian = "";
								qincePinfen = "10";
								break;
							default:
								Toast.makeText(GroupAssessmentPublicActivity.this, mData.getMsg(), Toast.LENGTH_SHORT).show();
								break;
							}
							// Runs after every ret branch, so the dialog opened at the start is
							// closed on each handled result.
							dismissLoading();
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	// --------------UPDATE PIC
	// INFO------------------------------------------------
	private void update_pic_info2(int position) {
		// Runs on an executor thread. Position n, from 1 to 5, uploads picPathList element n-1;
		// any other position adds no file part.
		System.out.println("picPathList.size():" + picPathList.size() + "picPathList:" + picPathList.toString());

		// Without a network, nothing is sent and the loading dialog is closed, so the upload chain
		// stops here.
		if (!Tools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getResources().getString(R.string.network_no_available), Toast.LENGTH_LONG).show();
			dismissDialog();
		} else {
			String uriAPI = Define.lotus_host + "/api-order-refund/uploadImg";
			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost(uriAPI);
			// Both the socket and connection timeouts are 60 s; a connect timeout ends in the
			// "request timed out" toast below.
			httpclient.getParams().setIntParameter("http.socket.timeout", 60 * 1000);
			httpclient.getParams().setIntParameter("http.connection.timeout", 60 * 1000);
			try {
				String nowTime = System.currentTimeMillis() / 1000 + "";
				MultipartEntity entity = new MultipartEntity();
				if (position == 1) {
					entity.addPart("file", new FileBody(new File(picPathList.get(0)))); // 图片

				} else if (position == 2) {
					entity.addPart("file", new FileBody(new File(picPathList.get(1)))); // 图片

				} else if (position == 3) {
					entity.addPart("file", new FileBody(new File(picPathList.get(2)))); // 图片
				} else if (position == 4) {
					entity.addPart("file", new FileBody(new File(picPathList.get(3)))); // 图片

				} else if (position == 5) {
					entity.addPart("file", new FileBody(new File(picPathList.get(4)))); // 图片

				}
				httpRequest.setEntity(entity);
				// The login cookie is attached so that the server can tie the upload to the
				// session; ret 100001 is treated as not logged in.
				httpclient.setCookieStore(Login.getCookie(mContext));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				final String strResult = EntityUtils.toString(httpResponse.getEntity());
				// 解析结果集
				JSONObject jsonObject = new JSONObject(strResult);
				String ret = jsonObject.getString("ret");
				final String msg = jsonObject.getString("msg");
				JSONObject data = jsonObject.getJSONObject("data");

				// For example, with 3 paths: position 1 stores urlPic1 and, since size is greater
				// than 1, sends 222. Position 2 sends 333. Position 3 finds size not greater than
				// 3 and sends 999 with "u1,u2,u3".
				if (ret.equalsIgnoreCase("0")) {
					if (data != null && data instanceof JSONObject) {
						String picUrl = data.getString("url");
						if (position == 1) {
							urlPic1 = picUrl;
							if (picPathList.size() > 1) {
								myhandler.sendEmptyMessage(222);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 999;
								msgMessage.obj = urlPic1;
								myhandler.sendMessage(msgMessage);
							}

						}
						if (position == 2) {
							urlPic2 = picUrl;
							if (picPathList.size() > 2) {
								myhandler.sendEmptyMessage(333);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 999;
								msgMessage.obj = urlPic1 + "," + urlPic2;
								myhandler.sendMessage(msgMessage);
							}
						}
						if (position == 3) {
							urlPic3 = picUrl;
							if (picPathList.size() > 3) {
								myhandler.sendEmptyMessage(444);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 999;
								msgMessage.obj = urlPic1 + "," + urlPic2 + "," + urlPic3;
								myhandler.sendMessage(msgMessage);
							}
						}
						if (position == 4) {
							urlPic4 = picUrl;
							if (picPathList.size() > 4) {
								myhandler.sendEmptyMessage(555);
							} else {
								Message msgMessage = new Message();
								msgMessage.what = 999;
								msgMessage.obj = urlPic1 + "," + urlPic2 + "," + urlPic3 + "," + urlPic4;
								myhandler.sendMessage(msgMessage);
							}
						}
						// Position 5 always ends the chain, so paths beyond the fifth are not
						// uploaded.
						if (position == 5) {
							urlPic5 = picUrl;
							Message msgMessage = new Message();
							msgMessage.what = 999;
							msgMessage.obj = urlPic1 + "," + urlPic2 + "," + urlPic3 + "," + urlPic4 + "," + urlPic5;
							myhandler.sendMessage(msgMessage);
						}
					}
				} else if (ret.equals("100001")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isUploadCanceled) {
								Toast.makeText(mContext, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
							}
						}
					});
					finish();
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isUploadCanceled) {
								Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
							}
							dismissDialog();
						}
					});
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isUploadCanceled) {
							Toast.makeText(mContext, R.string.network_request_faild, Toast.LENGTH_LONG).show();
						}
						dismissDialog();
					}
				});
			}
		}
	}

	/**
	 * Wraps dismissLoading in runOnUiThread, because it is called from the upload thread.
	 */
	private void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}

	/**
	 * 111 starts the submit, 222 to 555 upload positions 2 to 5 on the executor, and 999 stores
	 * the joined URLs and posts the submission.
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				update_pic_info();
				break;
			case 222:
				// 开始上传
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(2);
					}
				});
				break;
			case 333:
				// 开始上传
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(3);
					}
				});
				break;
			case 444:
				// 开始上传
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(4);
					}
				});
				break;
			case 555:
				// 开始上传
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						update_pic_info2(5);
					}
				});
				break;
			case 999:
				uploadPic_String = (String) msg.obj;
				System.out.println("uploadPic_String:" + uploadPic_String);
				getMyGroupInfo();
				break;
			}
		}
	}

	/**
	 * Runs on the main thread from message 111. With no pictures, it sends 999 with "" straight
	 * away; otherwise it starts the chain at position 1 on the executor.
	 */
	private void update_pic_info() {
		showLoadingDialog("正在提交...");
		isUploadCanceled = false;
		if (picPathList.size() <= 0) {
			Message msgMessage = new Message();
			msgMessage.what = 999;
			msgMessage.obj = "";
			myhandler.sendMessage(msgMessage);
		} else {
			// Dismissing the dialog while uploads run marks them as cancelled, which mutes later
			// error toasts.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isUploadCanceled = true;
				}
			});
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					update_pic_info2(1);
				}
			});
		}
	}
}
