/*
 * Lets the signed-in user edit their nickname and submit it to the server. initViews fills the
 * field from the nickname cached by Login and forces the soft keyboard open. A TextWatcher keeps
 * the input within 20 length units, where non-ASCII characters count as two. onSaveClick reads the
 * text on the UI thread and runs the update request on the thread pool. It parses the JSON reply
 * and reports each outcome with a toast posted back to the UI thread. On success it stores the
 * returned nickname, broadcasts a user-info-changed action and closes the screen.
 */
package com.lanravo.hehua.MaMaMall.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.UserInfo;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.MaMaHelp.Login;
import com.lanravo.hehua.MaMaHelp.manager.RespMallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人-设置-昵称
 */
public class NickNameSettingActivity extends UserSettingBaseActivity {
    private EditText mEditText;
    private UserInfo usreInfo;
    private TextView tvwords;
    private TextView nikeTitleTV;
    private TextView tvName;
    // 定义有多少个线程的线程池
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hehua_user_nike_setting);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.content_layout).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.nikeEdit);
        HehuaUtils.setTextType(this, mEditText);
        // The watcher is attached before the field is prefilled, so a stored nickname longer than
        // 20 units is trimmed as soon as it is set.
        mEditText.addTextChangedListener(textWatcher);
        usreInfo = Login.getUserInfo();
        // A null cached nickname becomes an empty field.
        mEditText.setText(usreInfo.getNickname() != null ? usreInfo.getNickname() : "");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard straight away, and it stays up until it is hidden
        // explicitly.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        tvwords = (TextView) findViewById(R.id.tvwords);
        HehuaUtils.setTextType(this, tvwords);
        nikeTitleTV = (TextView) findViewById(R.id.nikeTitleTV);
        HehuaUtils.setTextType(this, nikeTitleTV);
        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.back_rl).setVisibility(View.VISIBLE);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText("昵称");
        HehuaUtils.setTextType(this, tvName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only back_rl is handled here; other ids, including content_layout, reach only the base
        // class handler called above.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveClick() {
        showLoadingDialog("正在提交...");
        // The text is read on the UI thread before the task is posted, because views should only
        // be touched from the main thread; the task sends this final copy.
        final String nikeName = mEditText.getText().toString();
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // When offline, a toast is shown and the task stops before any request is
                    // made.
                    if (!Tools.isNetworkAvailable(NickNameSettingActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(
                                        NickNameSettingActivity.this,
                                        NickNameSettingActivity.this
                                                .getResources()
                                                .getString(
                                                        R.string.network_no_available),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        dismissLoading();
                        return;
                    }
                    try {
                        // Sends the nickname with type code 1 and the user's geek flag; a reply
                        // that is not valid JSON takes the busy-message branch below.
                        String strResult = RespMallNetManager.userInfoUpdate(NickNameSettingActivity.this,
                                1, Login.getIs_geek(NickNameSettingActivity.this), nikeName);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strResult);
                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            NickNameSettingActivity.this,
                                            "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                            dismissLoading();
                            return;
                        }
                        // getString throws JSONException when "ret" or "msg" is missing, which
                        // lands in the generic Exception handler below and shows "修改不成功~".
                        String ret = jsonObject.getString("ret");
                        final String msg = jsonObject.getString("msg");
                        // optJSONObject gives null if "data" is missing or not an object, so the
                        // ret handling below still runs.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (ret.equalsIgnoreCase("0")) {
                            // The local nickname is updated only when the reply carries a
                            // user_info object; otherwise the success path still broadcasts and
                            // closes, and the cached name is left unchanged.
                            if (data != null && data.has("user_info") && data.get("user_info") instanceof JSONObject) {
                                JSONObject object = data.getJSONObject("user_info");
                                String nickname = object.getString("nickname");
                                Login.setNickname(NickNameSettingActivity.this, nickname);
                            }
                            // 昵称修改成功刷新信息
                            Intent intent = new Intent();
                            intent.setAction("com.dalrolor.userInfo_changed");
                            // Any receiver registered for this action is told that the user info
                            // changed.
                            NickNameSettingActivity.this.sendBroadcast(intent);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NickNameSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    // finish runs inside the same UI runnable, so it follows the
                                    // success toast.
                                    NickNameSettingActivity.this.finish();
                                }
                            });
                            dismissLoading();
                            return;
                        } else {
                            // Code 100001 is handled as a missing or expired login: a toast is
                            // shown and LoginActivity is started, while this screen stays open.
                            if (ret.equals("100001")) {
                                NickNameSettingActivity.this
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NickNameSettingActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                NickNameSettingActivity.this
                                        .startActivity(new Intent(
                                                NickNameSettingActivity.this,
                                                LoginActivity.class));
                            } else {
                                NickNameSettingActivity.this
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NickNameSettingActivity.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        }
                        // Each exit path calls dismissLoading once, either before its return or
                        // through the final call after the catch blocks.
                        dismissLoading();
                        return;
                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NickNameSettingActivity.this, "请求超时", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        dismissLoading();
                        return;
                    } catch (final Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions that carry a message show "修改不成功~"; those without one
                                // show the generic request-failed string.
                                if (e.getMessage() != null
                                        && e.getMessage().toString() != null) {
                                    Toast.makeText(NickNameSettingActivity.this, "修改不成功~", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(NickNameSettingActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoading();
            }
        });
    }

    @Override
    public String setTitle() {
        return null;
    }

    /**
     * Kept in a field so afterTextChanged can remove and re-add this same instance around its own
     * edits.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        // Measured in calculateLength units, so the limit allows 20 ASCII or 10 CJK characters.
        private int maxLen = 20;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The caret is captured before any change, and trimming removes characters just before
            // it, so the most recently typed text is what gets dropped.
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            mEditText.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(mEditText.getText())) {
                mEditText.getText().toString().trim();
                // Each pass deletes one character and moves the caret back by one. For example, 19
                // units plus a typed "中" at the end gives 21, and one pass removes it, leaving 19.
                while (calculateLength(s.toString()) > maxLen) {
                    // With the caret at the start, trimming goes from the end instead.
                    if (editStart <= 0) {
                        editStart = s.length();
                        editEnd = s.length();
                    }
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            // setText moves the caret, so setSelection puts it back at editStart, which after
            // trimming sits just after the kept text; with the listener removed, this setText does
            // not trigger the watcher again.
            mEditText.setText(s);
            mEditText.setSelection(editStart);

            // 恢复监听器
            mEditText.addTextChangedListener(textWatcher);
        }

        // 宽字符（中日韩等及非ASCII字符）按2个长度计算
        private int calculateLength(String etstring) {
            // Counts per UTF-16 char, so every char at 128 or above counts 2 (the first two ranges
            // fall inside that), and an emoji stored as a surrogate pair counts 4. For example,
            // "ab中文" gives 1+1+2+2 = 6.
            char[] ch = etstring.toCharArray();
            int varlength = 0;
            for (int i = 0; i < ch.length; i++) {
                if (((int) ch[i] >= 11904 && (int) ch[i] <= 65103)
                        || ((int) ch[i] >= 41279 && (int) ch[i] <= 43840)
                        || (int) ch[i] >= 128) {
                    varlength = varlength + 2;
                } else {
                    varlength++;
                }
            }
            return varlength;
        }
    };
}
