/*
 * Lets the user write a recommendation text and pick a start and end time, then submits them as a
 * group-purchase schedule for the geek_id passed in the intent. On create it wires the views, then
 * loads any saved assessment on executorService and fills the times, text and content id through
 * setView on the UI thread. Picking a start time resets the end time to three days later. The
 * submit button checks the text length and compare_date before getMyGroupInfo sends contentStr and
 * both times, which these listeners, the loader and the request all share as fields.
 */
package com.dalrolor.activity;

import android.os.Bundle;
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
import com.dalrolor.utils.DateTimePickDialogUtil;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.manager.RespHomeNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.utils.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 开团预约
 */
public class GroupAssessmentAppointActivity extends BaseActivity {

	private ImageView img_top_left;
	private EditText et_rec;
	private Button bt_rec;
	private TextView tv_num;
	private TextView startDateTime;
	private TextView endDateTime;
	private String geek_id = "";
	private String comment_id = "";
	private String contentStr = "";
	private String contentTmp = "";
	private TextView tv_title;
	private TextView tv_recommendtitle;
	private TextView scrollview_content_start_tv;
	private TextView scrollview_content_end_tv;
	private TextView scrollview_content_text;
	private String Msg;

	/**
	 * Field initializers run in declaration order, so currentDate exists before the two time
	 * fields copy it; both times start at the moment the activity is created, in the yyyy-MM-dd
	 * HH:mm:ss pattern the parsers below expect.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String currentDate = sdf.format(new Date());
	// 初始化开始时间,当前时间
	private String initStartDateTime = currentDate;
	// 初始化结束时间,当前时间
	private String initEndDateTime = currentDate;
	/**
	 * Holds the data string of the last schedule response; it is written on the worker thread.
	 */
	private String mGroupPurchaseScheduleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_group);
		// When the extra is absent geek_id stays "", and that value is still sent by both
		// requests.
		if (getIntent().getStringExtra("geek_id") != null) {
			geek_id = getIntent().getStringExtra("geek_id");
		}
		initViews();
		// Runs after initViews because setView writes into the views found there.
		groupAssessment();
	}

	@Override
	protected void initViews() {
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		img_top_left.setOnClickListener(this);
		bt_rec = (Button) findViewById(R.id.bt_rec);
		bt_rec.setOnClickListener(this);
		et_rec = (EditText) findViewById(R.id.et_rec);
		et_rec.addTextChangedListener(mTextWatcher);
		tv_num = (TextView) findViewById(R.id.tv_num);
		startDateTime = (TextView) findViewById(R.id.scrollview_content_start_tv2);
		endDateTime = (TextView) findViewById(R.id.scrollview_content_end_tv2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_recommendtitle = (TextView) findViewById(R.id.tv_recommendtitle);
		scrollview_content_start_tv = (TextView) findViewById(R.id.scrollview_content_start_tv);
		scrollview_content_end_tv = (TextView) findViewById(R.id.scrollview_content_end_tv);
		scrollview_content_text = (TextView) findViewById(R.id.scrollview_content_text);

		HehuaUtils.setTextType(this, bt_rec);
		HehuaUtils.setTextType(this, et_rec);
		HehuaUtils.setTextType(this, tv_num);
		HehuaUtils.setTextType(this, startDateTime);
		HehuaUtils.setTextType(this, endDateTime);
		HehuaUtils.setTextType(this, tv_title);
		HehuaUtils.setTextType(this, tv_recommendtitle);
		HehuaUtils.setTextType(this, scrollview_content_start_tv);
		HehuaUtils.setTextType(this, scrollview_content_end_tv);
		HehuaUtils.setTextType(this, scrollview_content_text);

		// Shows the initial times until setView replaces them with the saved ones.
		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);

		startDateTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens only when HehuaUtils.isFastDoubleClick returns false.
				if (!HehuaUtils.isFastDoubleClick()) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							GroupAssessmentAppointActivity.this,
							initStartDateTime);
					dateTimePicKDialog
							.dateTimePicKDialog(
									startDateTime,
									new com.dalrolor.utils.DateTimePickDialogUtil.DateTimeChangedListener() {
										@Override
										public void dateTimeChanged(
												String dateTime) {
											// Appending ":00" supplies the seconds field that the
											// yyyy-MM-dd HH:mm:ss pattern needs in compare_date
											// and endtimePlus.
											initStartDateTime = dateTime + ":"
													+ "00";
											startDateTime
													.setText(initStartDateTime);
											try {
												// Each new start time overwrites any end time picked
												// earlier with start plus three days.
												initEndDateTime = endtimePlus(initStartDateTime);
												endDateTime
														.setText(initEndDateTime);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
				}
			}
		});

		endDateTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!HehuaUtils.isFastDoubleClick()) {
					DateTimePickDialogUtil endPickDialog = new DateTimePickDialogUtil(
							GroupAssessmentAppointActivity.this,
							initEndDateTime);
					endPickDialog
							.dateTimePicKDialog(
									endDateTime,
									new com.dalrolor.utils.DateTimePickDialogUtil.DateTimeChangedListener() {
										@Override
										public void dateTimeChanged(
												String dateTime) {
											initEndDateTime = dateTime + ":"
													+ "00";
											endDateTime.setText(initEndDateTime);
										}
									});
				}
			}
		});

		bt_rec.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!HehuaUtils.isFastDoubleClick()) {
					// contentStr is filled by the text watcher or by setView, so a loaded
					// recommendation counts as entered.
					if (TextUtils.isEmpty(contentStr)) {
						Toast.makeText(GroupAssessmentAppointActivity.this,
								"请填写推荐语", Toast.LENGTH_SHORT).show();
					} else if (contentStr.length() < 25) {
						Toast.makeText(GroupAssessmentAppointActivity.this,
								"请输入25字以上推荐语", Toast.LENGTH_SHORT).show();
					} else {
						Logcat.d("initStartDateTime=" + initStartDateTime
								+ "------------initEndDateTime="
								+ initEndDateTime);
						// 1 (start after end) shows a toast, 2 and 3 submit, and 4, 5 or 0 show
						// Msg, which holds only the message of an earlier submit response; for
						// example equal times submit (3) only when they are not after the current
						// time.
						switch (compare_date(initStartDateTime, initEndDateTime)) {
						case 1:
							// 开始时间大于结束时间
							Toast.makeText(GroupAssessmentAppointActivity.this,
									"开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							// 开始时间小于结束时间，正常请求
							getMyGroupInfo();
							break;
						case 3:
							// 结束时间小于当前时间
							getMyGroupInfo();
							break;

						default:
							Toast.makeText(GroupAssessmentAppointActivity.this,
									Msg, Toast.LENGTH_SHORT).show();
							break;

						}
					}

				}
			}

		});

	}

	// 赋值
	private void setView(GrouponAssessmentBean mGrouponAssessmentBean) {
		if (mGrouponAssessmentBean != null) {
			// The literal "null" or a single space from the server means no saved time; the fields
			// then show a blank while initStartDateTime and initEndDateTime keep their
			// creation-time values.
			if (mGrouponAssessmentBean.getStart_time().equals("null")
					|| mGrouponAssessmentBean.getEnd_time().equals("null")
					|| mGrouponAssessmentBean.getStart_time().equals(" ")
					|| mGrouponAssessmentBean.getEnd_time().equals(" ")) {
				startDateTime.setText(" ");
				endDateTime.setText(" ");
			} else {
				startDateTime.setText(mGrouponAssessmentBean.getStart_time());
				initStartDateTime = mGrouponAssessmentBean.getStart_time();
				endDateTime.setText(mGrouponAssessmentBean.getEnd_time());
				initEndDateTime = mGrouponAssessmentBean.getEnd_time();
			}

			// comment_id is sent back unchanged by getMyGroupInfo.
			comment_id = mGrouponAssessmentBean.getContent_id();
			contentStr = mGrouponAssessmentBean.getContent();
			contentTmp = mGrouponAssessmentBean.getContent();
			// setText fires mTextWatcher, which updates contentStr and the character counter.
			if (!TextUtils.isEmpty(mGrouponAssessmentBean.getContent())) {
				et_rec.setText(mGrouponAssessmentBean.getContent());
			}
		}

	}

	// 开始时间+三天
	public String endtimePlus(String startTime) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			// If parsing fails the Calendar keeps the current time, so the result is now plus
			// three days.
			cal.setTime(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.DATE rolls over months and years, e.g. three days after the 30th of a 31-day
		// month gives the 2nd of the next month.
		cal.add(Calendar.DATE, 3);
		return sdf.format(cal.getTime());

	}

	// 时间比较
	public static int compare_date(String DATE1, String DATE2) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting and then parsing the current time drops milliseconds, so all three compared
		// values have whole-second precision.
		String currentDate = sdf.format(new Date());

		try {
			// A null or empty start returns 5 without parsing either string.
			if (DATE1 != null && !DATE1.equals("")) {

				// A string that does not match the pattern, such as the single space setView can
				// show, goes to the catch and the method returns 0.
				Date dt1 = sdf.parse(DATE1);
				Date dt2 = sdf.parse(DATE2);
				Date currentdate = sdf.parse(currentDate);
				// Returns 1 when DATE1 is later and 2 when it is earlier; equal times return 3
				// when they are not after the current time, otherwise 4.
				if (dt1.getTime() > dt2.getTime()) {
					System.out.println("开始时间大于结束时间");
					return 1;
				} else if (dt1.getTime() < dt2.getTime()) {
					System.out.println("开始时间小于结束时间，正常请求");
					return 2;
				} else if (dt2.getTime() <= currentdate.getTime()) {
					System.out.println("结束时间小于当前时间");
					return 3;
				}
				return 4;

			} else {
				return 5;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		// Kept so afterTextChanged can read the new text's length.
		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			contentStr = s.toString();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			editStart = et_rec.getSelectionStart();
			editEnd = et_rec.getSelectionEnd();
			// The counter shows the current length out of 140.
			tv_num.setText(temp.length() + "/140");
			if (temp.length() > 140) {
				Toast.makeText(GroupAssessmentAppointActivity.this,
						"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				// Deletes from just before the cursor to the selection end; typing a 141st
				// character at the end removes that character and leaves 140.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				et_rec.setText(s);
				// Math.min keeps the cursor within the shortened text.
				et_rec.setSelection(Math.min(tempSelection, et_rec.getText().length()));
			}
		}
	};

	private void getMyGroupInfo() {
		// The request runs on BaseActivity's executorService, off the main thread; the five
		// trailing empty strings fill the remaining request parameters.
		executorService.execute(new Runnable() {
			public void run() {
				try {
					final HehuaResultBean<String> mData = RespHomeNetManager
							.getGroupPurchaseSchedule(
									GroupAssessmentAppointActivity.this,
									geek_id, comment_id, contentStr,
									initStartDateTime, initEndDateTime, "", "",
									"", "", "");
					// Msg is written here on the worker thread and read later by the submit
					// button's fallback toast.
					Msg = mData.getMsg();
					mGroupPurchaseScheduleBean = mData.getData();
					runOnUiThread(new Runnable() {
						public void run() {
							// ret 0 sends a broadcast with the given action string and closes the
							// screen.
							switch (mData.getRet()) {
							case 0:
								MallLauncher
										.sendBroadcast(
												GroupAssessmentAppointActivity.this,
												"com.lanravo.turnto.alllist");
								finish();
								break;
							// These codes and -1 close nothing and show no message.
							case 12002:
							case 100001:
								break;
							case -1:
								break;
							default:
								Toast.makeText(
										GroupAssessmentAppointActivity.this,
										Msg, Toast.LENGTH_SHORT).show();
								break;
							}
						}
					});
				} catch (Exception e) {
					// On an exception the screen stays open and nothing is shown to the user.
					e.printStackTrace();
				}
			}
		});
	}

	// 进入页面加载推荐
	private void groupAssessment() {
		executorService.execute(new Runnable() {
			public void run() {
				try {
					final HehuaResultBean<GrouponAssessmentBean> mBean = MallNetManager
							.getGrouponAssessment(geek_id);
					runOnUiThread(new Runnable() {
						public void run() {
							// A null result does nothing; a nonzero ret shows the server message
							// and leaves the default times in place.
							if (mBean != null) {
								switch (mBean.getRet()) {
								case 0:
									setView(mBean.getDataBean());
									break;
								default:
									Toast.makeText(
											GroupAssessmentAppointActivity.this,
											mBean.getMsg(), Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Runs the base handling first, then closes the screen for the top-left image.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_top_left:
			finish();
			break;
		case R.id.bt_rec:
			finish();
			break;
		default:
			break;
		}
	}

}
