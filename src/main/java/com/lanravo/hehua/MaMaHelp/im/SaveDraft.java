/*
 * A transparent dialog-style activity with cancel, don't-save and save buttons, which reports the
 * user's choice back to the calling activity as a result code. Every key press, including back, is
 * swallowed, so only these buttons can close it.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalrolor.R;
import com.lanravo.hehua.MaMaHelp.BaseActivity;

public class SaveDraft extends BaseActivity implements View.OnClickListener {
	private Button cancel, notSave, save;
	private String resultImage;
	private int frameDrawableId;
	private String framePath;
	private boolean isLocalFrame = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(R.style.Transparent);
		setContentView(R.layout.save_draft);
		cancel = (Button) findViewById(R.id.cancel);
		notSave = (Button) findViewById(R.id.notSave);
		save = (Button) findViewById(R.id.save);
		cancel.setOnClickListener(this);
		notSave.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == cancel) {
			// 0 and -1 equal RESULT_CANCELED and RESULT_OK, which lets the caller's
			// onActivityResult tell cancel apart from discarding the draft.
			setResult(0);
			finish();
		} else if (v == notSave) {
			setResult(-1);
			finish();
		}
	}

	// 屏蔽所有按键，包括返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void initViews() {
	}
}
