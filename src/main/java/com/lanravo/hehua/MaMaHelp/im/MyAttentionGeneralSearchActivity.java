/*
 * Search page over a follow or fans list. It keeps the LmbAction it was started with. Each search
 * builds a new action from it, adding the trimmed keyword, and swaps a fresh
 * MyAttentionGeneralFragment into genericWrap.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.utils.Toast;

/**
 * 在关注/粉丝列表里按关键字搜：extra action（LmbAction，带 url 和 uid）。
 * 每次搜索用同一个 url 和关键字换一个 MyAttentionGeneralFragment，结果里不再放搜索行。
 */
public class MyAttentionGeneralSearchActivity extends BaseActivity {
	private LmbAction action;
	private EditText et_keyword;
	private Button btn_search;
	private View btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention_general_search_activity);
		// Null when the extra is missing. search then still checks the keyword but loads nothing.
		action = (LmbAction) getIntent().getSerializableExtra("action");
		initViews();
	}

	@Override
	protected void initViews() {
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		} else if (v == btn_search) {
			search();
		}
	}

	private void search() {
		// Trimmed, so input made only of spaces counts as empty and shows the toast.
		String keyword = et_keyword.getText().toString().trim();
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (action == null) {
			return;
		}
		// A new action instead of the passed one. Only url, uid, keyword and isNeedSearchItem
		// reach the results, and the original stays unchanged.
		LmbAction searchAction = new LmbAction();
		searchAction.setUrl(action.getUrl());
		searchAction.put("uid", action.get("uid"));
		searchAction.put("keyword", keyword);
		// 结果页不再插搜索行；MyAttentionGeneralFragment 把这个值当 Boolean 读
		searchAction.put("isNeedSearchItem", Boolean.FALSE);
		MyAttentionGeneralFragment fragment = new MyAttentionGeneralFragment();
		fragment.setSerializable(searchAction);
		// replace drops the previous results fragment. commitAllowingStateLoss still commits after
		// the state was saved, but such a commit can be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.genericWrap, fragment).commitAllowingStateLoss();
	}
}
