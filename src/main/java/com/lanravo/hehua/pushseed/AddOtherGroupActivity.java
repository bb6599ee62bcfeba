/*
 * Lets the user paste or type a product link and an optional code, asks the server for that link's
 * product details, and hands the result back by broadcast. initViews wires the views and a
 * paste/clear popup on the link field. onClick checks the link and calls sendFeedBackInfo, which
 * runs the request on executorService. That worker extracts the first URL from the text with
 * getCompleteUrl and posts it with the code. On ret "0" it broadcasts an AddOtherGroupInfoBean and
 * finishes; on any other ret or non-JSON reply it shows a toast, and the loading dialog is
 * dismissed on each of those three paths.
 */
package com.lanravo.hehua.pushseed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.HttpRequest;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOtherGroupActivity extends BaseActivity {
    private final int charMaxNum = 500;// 输入的字符数
    private CharSequence temp;// 监听前的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    private RelativeLayout back_rl;
    private View back_button;
    private Activity mContext;

    private TextView tips_1;
    private TextView tips_2;
    private TextView tips_3;
    private TextView tvName;
    private TextView content_edit;
    private EditText contact_information_Edit;
    private Button btn_complete;

    private static final int SEND_SUCCESS = 1;
    private static final int SEND_FAILURE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_pushseed_addothergroup_activity);
        mContext = this;
        initViews();
    }

    @Override
    protected void initViews() {
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_button = findViewById(R.id.back_button);
        back_rl.setVisibility(View.VISIBLE);
        tips_1 = (TextView) findViewById(R.id.tips_1);
        tips_2 = (TextView) findViewById(R.id.tips_2);
        tips_3 = (TextView) findViewById(R.id.tips_3);
        tvName = (TextView) findViewById(R.id.tvName);
        content_edit = (TextView) findViewById(R.id.content_edit);
        
        // Tapping the link field builds a new popup on each tap. Its buttons either paste the
        // clipboard text into the field or clear it.
        content_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final PopupWindow popupWindow = new PopupWindow(mContext);
				// A touch outside the popup window dismisses it and is consumed; every other touch
				// is passed on to the popup.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				int windowWidth = wm.getDefaultDisplay().getWidth();
				int windowHeight = wm.getDefaultDisplay().getHeight();

				int[] location = new int[2];
				content_edit.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1], location[0] + content_edit.getWidth(),
						location[1] + content_edit.getHeight());

				final LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View qaBarRoot_1 = inflater.inflate(R.layout.lmall_sms_pup_1, null);
				final View qaBarRoot_2 = inflater.inflate(R.layout.lmall_sms_pup_2, null);
				boolean onTop = true;
				int popupWidth = Tools.dip2px(mContext, 144);
				int popupHeight = Tools.dip2px(mContext, 55);
				// Centres the popup horizontally. For example, a 1080 px wide screen and a 432 px
				// popupWidth give x = (1080 - 432) >> 1 = 324.
				int popupPosX = (windowWidth - popupWidth) >> 1;
				int popupPosY = anchorRect.bottom;

				int offset = 0;
				// The popup goes just below the field by default and flips above it when it would
				// run past the screen bottom. For example, screen height 1920, field bottom 1800
				// and popupHeight 165 give 1965 > 1920, so y becomes the field's top minus 165.
				if ((onTop) && ((anchorRect.bottom + offset + popupHeight) > windowHeight)) {
					onTop = false;
					popupPosY = anchorRect.top - popupHeight;
					offset = -offset;
				}

				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				popupWindow.setWidth(Tools.dip2px(mContext, 288));
				popupWindow.setHeight(Tools.dip2px(mContext, 55));

				popupWindow.setTouchable(true);

				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				// lmall_sms_pup_1 is used when the popup sits below the field, and lmall_sms_pup_2
				// when it was flipped above it.
				View qaBarRoot = null;
				if (onTop) {
					qaBarRoot = qaBarRoot_1;
					popupWindow.setContentView(qaBarRoot);
				} else {
					qaBarRoot = qaBarRoot_2;
					popupWindow.setContentView(qaBarRoot);
				}

				Button copy_btn = (Button) qaBarRoot.findViewById(R.id.copy_btn);
				// The copy button is relabelled as paste, so both popup layouts are expected to
				// define copy_btn and delete_btn.
				copy_btn.setText("粘贴");
				HehuaUtils.setTextType(mContext, copy_btn);
				Button delete_btn = (Button) qaBarRoot.findViewById(R.id.delete_btn);
				HehuaUtils.setTextType(mContext, delete_btn);
				copy_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						android.text.ClipboardManager mClipboard;
						// The popup is dismissed before the clipboard is read. An empty clipboard
						// only shows a toast; otherwise the whole clipboard text replaces the
						// field, and the URL inside it is picked out later by getCompleteUrl.
						mClipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						popupWindow.dismiss();
						if (!mClipboard.hasText()) {
							Toast.makeText(AddOtherGroupActivity.this, "粘贴板为空", Toast.LENGTH_SHORT).show();
						} else {
							String clipData = mClipboard.getText().toString();
							content_edit.setText(clipData);
						}
					}
				});
				delete_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
						try {
							content_edit.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				popupWindow.showAtLocation(content_edit, Gravity.NO_GRAVITY, (popupPosX), popupPosY + offset);
			}
		});
        contact_information_Edit = (EditText) findViewById(R.id.contact_information_Edit);
        btn_complete = (Button) findViewById(R.id.btn_complete);

        HehuaUtils.setTextType(this, tips_1);
        HehuaUtils.setTextType(this, tvName);
        HehuaUtils.setTextType(this, tips_2);
        HehuaUtils.setTextType(this, tips_3);
        HehuaUtils.setTextType(this, content_edit);
        HehuaUtils.setTextType(this, contact_information_Edit);
        HehuaUtils.setTextType(this, btn_complete);

        tvName.setText("添加团购");

        back_button.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every click, before the ids below are
        // checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.btn_complete: {
                // The link is required after trimming. The contact code may be empty and is sent
                // trimmed as the "code" parameter.
                if (TextUtils.isEmpty(content_edit.getText().toString().trim())) {
                    Toast.makeText(this, "请输入链接~", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedBackInfo(content_edit.getText().toString().trim(), contact_information_Edit.getText()
                            .toString().trim());
                }
                break;
            }
        }
    }

    private void sendFeedBackInfo(final String url, final String code) {
        showLoadingDialog();
        // Network and JSON work runs on executorService. The toast paths post back to the UI
        // thread with runOnUiThread.
        executorService.execute(new Runnable() {
            public void run() {
                String postUrl = Define.lotus_host + "/api-grass-info/gettaobaoinfo";

                LinkedHashMap<String, String> paraMap = new LinkedHashMap<String, String>();
                try {
                    // getCompleteUrl is called twice, once only for logging. If the text holds no
                    // URL, group() throws, and the empty catch sends the request without "url"
                    // while "code" is still added.
                    System.out.println(getCompleteUrl(url));
                    paraMap.put("url", getCompleteUrl(url));

                } catch (Exception e) {
                }
                paraMap.put("code", code);
                
                // The reply is parsed as JSON with string fields ret and msg. A missing field or
                // non-JSON text throws JSONException and leads to the generic error toast.
                String result = HttpRequest.sendPostRequestWithMd5(mContext, postUrl, paraMap);

                System.out.println("getPushSeedOtherGroup result:" + result);

               try {
                    JSONObject obj = new JSONObject(result);
                    final String ret = obj.getString("ret");
                    final String msg = obj.getString("msg");
                    final AddOtherGroupInfoBean detailBean = new AddOtherGroupInfoBean();
                    if ("0".equals(ret)) {
                    	 // Fields are copied only when data is a JSON object, and optString gives
                    	 // an empty string for absent keys. Without such a data object, the
                    	 // broadcast still carries a bean whose strings are null and whose type is
                    	 // 0.
                    	 if ((obj.has("data")) && (obj.get("data") instanceof JSONObject)) {
                             JSONObject dataobj = obj.getJSONObject("data");
                             detailBean.title=dataobj.optString("title");
                             detailBean.img_url=dataobj.optString("img_url");
                             detailBean.price=dataobj.optString("price");
                             detailBean.url=dataobj.optString("url");
                             detailBean.code=dataobj.optString("code");
                             detailBean.type=0;
                    	 }
                        
                        dismissLoading();
                        // Receivers of this action read the bean from the adddata extra; it can go
                        // into the intent because the bean is Serializable.
                        Intent backtoaddother=new Intent("com.pushseedgoods.back.list");
                        backtoaddother.putExtra("adddata", detailBean);
                        sendBroadcast(backtoaddother);
                        finish();
                    } else {
                        AddOtherGroupActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Toast.makeText(AddOtherGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    AddOtherGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toast.makeText(AddOtherGroupActivity.this, "出错啦,请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });

    }
    public static String getCompleteUrl(String s){
        Pattern p = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(s);
        matcher.find();
        return matcher.group();

    }

}
