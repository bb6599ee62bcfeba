/*
 * Lets the logged-in user view, add and delete personal tags, shown as tappable items in a
 * FlowLayout. onCreate adopts the tag list from Login.getUserInfo() as mCurrentTaglist and renders
 * it. Adding sends the edit text through RespMallNetManager.userInfoUpdate, and deleting posts the
 * tag id to the deltag endpoint. Both requests run on the inherited executorService and read a
 * JSON reply's ret and msg. On ret "0" they change mCurrentTaglist, re-render it and broadcast a
 * userInfo_changed action; on "100001" they open LoginActivity. UI work is posted back with
 * runOnUiThread, and the loading dialog shown before each request is dismissed on every path out
 * of the worker.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.bean.UserInfo.UserTag;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPersonalTagSettingActivity extends UserSettingBaseActivity {

	private EditText mEditText;

	private TextView mTagTipTv;

	Context mContext;
	/**
	 * Starts empty and is replaced in onCreate by the list from info.getTag(); the add and delete
	 * handlers change it in place and pass it to refreshView.
	 */
	ArrayList<UserTag> mCurrentTaglist = new ArrayList<UserTag>();

	private TextView mWordNumTv;

	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hehua_user_personaltag_layout);
		mContext = this;
		initViews();
		UserInfo  info = Login.getUserInfo();
		// The user's list is adopted only when it has at least one tag; otherwise the empty list
		// stays, the layout is never filled and the tip shows the invitation text.
		if(info !=null && info.getTag() !=null && info.getTag().size() >0){
			mCurrentTaglist = info.getTag();
			mTagTipTv.setText("已有标签");
			refreshView(mCurrentTaglist);
		}else{
			mTagTipTv.setText("赶紧添加属于自己的标签吧");
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A tap on the background layout is routed to onClick, which hides the soft keyboard.
		findViewById(R.id.content_layout).setOnClickListener(this);
		mWordNumTv = (TextView) findViewById(R.id.wordsTv);
		HehuaUtils.setTextType(this, mWordNumTv);
		mEditText = (EditText) findViewById(R.id.briefEdit);
		HehuaUtils.setTextType(this, mEditText);
		mTagTipTv = (TextView)findViewById(R.id.tv_showtag_tip);
		HehuaUtils.setTextType(this, mTagTipTv);
		// flowLayout and btn_additem are assigned here, before onCreate can call refreshView, so
		// that method never sees them null.
		flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		btn_additem = (TextView) findViewById(R.id.btn_additem);
		HehuaUtils.setTextType(this, btn_additem);
		btn_additem.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Shows the current length against 5, e.g. three typed characters give "3/5";
				// clearing the box in refreshView resets it to "0/5".
				int wordsNums = 0;
				if (arg0 == null) {
					wordsNums = 0;
				} else {
					wordsNums = arg0.length();
				}
				mWordNumTv.setText(new StringBuilder(wordsNums + "").append("/5")
						.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		mUserInfo = Login.getUserInfo();
		// Asks for the keyboard as soon as the screen opens, so the user can type a tag straight
		// away.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_additem:
			// Only an empty box is skipped; any other text, including spaces, starts a request.
			if (!mEditText.getText().toString().equals("")) {
				onSaveAddClick();
			}
			break;
		}
	}

	@Override
	public String setTitle() {
		return "个性标签";
	}
	FlowLayout  flowLayout;
	TextView btn_additem;
	
	/**
	 * Rebuilds the tag layout from scratch rather than diffing, so it is correct after either an
	 * add or a delete. The work goes through the executor and back to the UI thread, so the
	 * rebuild happens after this method returns, not during the call.
	 */
	private void refreshView(final ArrayList<UserTag> tagList) {
		executorService.execute(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mEditText.setText("");
						flowLayout.removeAllViews();
						for (int i = 0; i < tagList.size(); i++) {
							// A final per-iteration copy lets each item's listener delete its own
							// tag instead of whatever the loop index last pointed at.
							final UserTag  tag = tagList.get(i);
							View view = getLayoutInflater().inflate(R.layout.hehua_userinfo_tag_item, null);
							TextView itTextView = (TextView) view.findViewById(R.id.tag_text);
							itTextView.setText(tagList.get(i).tagname);
							// tapping a tag deletes it
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									onDeleteClick(tag);
								}
							});
							flowLayout.addView(view);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the typed tag to the server and, on success, appends the tag the server returns rather
	 * than the typed text, so the new tag's id comes from the reply.
	 */
	public void onSaveAddClick() {
		showLoadingDialog("正在提交...");

		mEditText.getText().toString();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools
							.isNetworkAvailable(UserPersonalTagSettingActivity.this)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										UserPersonalTagSettingActivity.this,
										getResources()
												.getString(
														R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
							}
						});
						dismissLoading();
						return;
					} else {
						try {
							
							// Passes the fixed value 7, the geek flag from Login and the edit text
							// read at this moment on the worker thread.
							String strResult = RespMallNetManager
									.userInfoUpdate(
											UserPersonalTagSettingActivity.this,
											7,
											Login.getIs_geek(UserPersonalTagSettingActivity.this),mEditText.getText().toString());

							JSONObject jsonObject;
							try {
								// A reply that is not JSON gets a busy-network toast and ends the
								// task here.
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
									}
								});
								dismissLoading();
								return;
							}
							// getString throws JSONException when ret or msg is missing; that
							// lands in the generic catch below and shows a failure toast.
							String ret = jsonObject.getString("ret");
							String msg = jsonObject.getString("msg");
							if (ret.equalsIgnoreCase("0")) {
								JSONObject data = jsonObject.getJSONObject("data");
				            	// The reply's tag field holds JSON array text, so it is parsed a
				            	// second time. Only element 0 is added: a reply tag of
				            	// [{"tagid":"12","tagname":"a"}] adds one UserTag with id 12 and
				            	// name a. An empty array makes get(0) throw, which is caught
				            	// below.
				            	if (data != null &&data.has("user_info") && data.get("user_info") instanceof JSONObject) {
				            	String tagListString =	data.getJSONObject("user_info").getString("tag");
				            	System.out.println("====tagList:"+tagListString);
				            	JSONArray array = new JSONArray(tagListString);
				            	UserTag tagItem = new UserTag();
				            	tagItem.tagid = ((JSONObject)array.get(0)).getString("tagid");
				            	tagItem.tagname = ((JSONObject)array.get(0)).getString("tagname");
				            	mCurrentTaglist.add(tagItem);
				            	runOnUiThread(new Runnable() {
									@Override
									public void run() {
										refreshView(mCurrentTaglist);
									}
								});
				            	}
				            	
								// The change broadcast and success toast run for ret "0" even when
								// data has no user_info object, in which case the list is not
								// updated.
								Intent intent = new Intent();
								intent.setAction("com.dalrolor.userInfo_changed");
								sendBroadcast(intent);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"添加成功", Toast.LENGTH_SHORT).show();
									}
								});

								dismissLoading();
								return;
							} else if (ret.equals("100001")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												R.string.network_not_log_or_log_timeout,
												Toast.LENGTH_LONG).show();
									}
								});

								startActivity(new Intent(
										UserPersonalTagSettingActivity.this,
										LoginActivity.class));
							} else {
								// Any other ret code shows the server's own msg to the user.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												msg, Toast.LENGTH_LONG).show();
									}
								});

							}
							dismissLoading();
							return;
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											UserPersonalTagSettingActivity.this,
											"请求超时", Toast.LENGTH_LONG).show();
								}
							});

							dismissLoading();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Picks the toast by whether the exception carries a message:
									// one text if it does, the network-request-failed string if
									// not.
									if (e.getMessage() != null
											&& e.getMessage().toString() != null) {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"修改不成功哦~", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												R.string.network_request_faild,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissLoading();
			}
		});

	}
	/**
	 * Deletes one tag on the server and then drops it from mCurrentTaglist. The flow matches
	 * onSaveAddClick except that it has no separate timeout catch.
	 */
	public void onDeleteClick(final UserTag tag) {
		showLoadingDialog("正在提交...");

		mEditText.getText().toString();

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools
							.isNetworkAvailable(UserPersonalTagSettingActivity.this)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										UserPersonalTagSettingActivity.this,
										getResources()
												.getString(
														R.string.network_no_available),
										Toast.LENGTH_SHORT).show();
							}
						});
						dismissLoading();
						return;
					} else {
						try {
							String uriAPI = Define.lotus_host
									+ "/api-user-info/deltag";
							// A LinkedHashMap keeps the parameters in insertion order for the
							// signed request; here there is only tagid.
							LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
							hashMap.put("tagid", tag.tagid);
							String strResult = HttpRequest.sendPostRequestWithMd5(
									UserPersonalTagSettingActivity.this, uriAPI,
									hashMap);
							Logcat.v("logices+"+strResult);

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
									}
								});
								dismissLoading();
								return;
							}
							String ret = jsonObject.getString("ret");
							String msg = jsonObject.getString("msg");
							if (ret.equalsIgnoreCase("0")) {
				            	// The tag passed in is the instance refreshView took from the list
				            	// when it built the item, so remove matches that entry.
				            	mCurrentTaglist.remove(tag);
				               	runOnUiThread(new Runnable() {
									@Override
									public void run() {
										refreshView(mCurrentTaglist);
									}
								});
								Intent intent = new Intent();
								intent.setAction("com.dalrolor.userInfo_changed");
								sendBroadcast(intent);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"删除成功", Toast.LENGTH_SHORT).show();
									}
								});

								dismissLoading();
								return;
							} else if (ret.equals("100001")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												R.string.network_not_log_or_log_timeout,
												Toast.LENGTH_LONG).show();
									}
								});

								// As in the add flow, an expired session opens LoginActivity and
								// the dialog is dismissed below.
								startActivity(new Intent(
										UserPersonalTagSettingActivity.this,
										LoginActivity.class));
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												msg, Toast.LENGTH_LONG).show();
									}
								});

							}
							dismissLoading();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (e.getMessage() != null
											&& e.getMessage().toString() != null) {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												"修改不成功哦~", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												UserPersonalTagSettingActivity.this,
												R.string.network_request_faild,
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissLoading();
			}
		});

	}
	/**
	 * Each add and delete is already sent to the server, so the base class's save action only has
	 * to close the screen.
	 */
	@Override
	public void onSaveClick() {
		finish();
	}

}
