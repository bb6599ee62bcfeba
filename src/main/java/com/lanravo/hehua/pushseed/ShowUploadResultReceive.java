/*
 * Turns upload-result broadcasts for new and edited posts into a pop-up dialog, one branch per
 * action constant. Each branch creates an AlertDialog, gives its window a system-alert type, shows
 * it, and only then swaps in the shared custom layout and fills the text and two buttons. Success
 * branches read the "gardener_id" extra and offer a jump to that post's detail page. Failure
 * branches show the "error_reason" extra. Exception branches show fixed text. Both failure and
 * exception branches can ask for a retry by sending a broadcast, whose action differs for new
 * posts and edited posts.
 */
package com.lanravo.hehua.pushseed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;

public class ShowUploadResultReceive extends BroadcastReceiver{

	/**
	 * These three actions report the outcome of a new post's upload, and each one picks a dialog
	 * branch in onReceive.
	 */
	public static final String UPLOAD_SUCCESS="com.lanravo.uploadexperience.ACTION_UPLOAD_SUCCESS";
	public static final String UPLOAD_FAILED="com.lanravo.uploadexperience.ACTION_UPLOAD_FAILED";
	public static final String UPLOAD_EXCEPTION="com.lanravo.uploadexperience.ACTION_UPLOAD_EXCEPTION";
	/**
	 * These are the same three outcomes for an edited post; their retry buttons send a separate
	 * retry action.
	 */
	public static final String EDIT_UPLOAD_SUCCESS="com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_SUCCESS";
	public static final String EDIT_UPLOAD_FAILED="com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_FAILED";
	public static final String EDIT_UPLOAD_EXCEPTION="com.lanravo.uploadexperience.EDIT_ACTION_UPLOAD_EXCEPTION";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		// An action that matches none of the six constants falls through every branch, so no
		// dialog appears.
		String action=intent.getAction();
		
		if(UPLOAD_SUCCESS.equals(action)){
			// getStringExtra gives null when the extra is absent, and that value is passed
			// unchanged to the detail-page jump.
			final String gardener_id = intent.getStringExtra("gardener_id");
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			// The type must be set before show(): a receiver's Context is not an Activity, so the
			// dialog needs a system-alert window type to be attached at all.
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			// The layout is set after show() because AlertDialog installs its own default content
			// the first time it is shown; setting it afterwards replaces that content with the
			// custom layout.
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText("恭喜娘娘,经验发表成功,活跃指数+2分");
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("本宫知道了");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("本宫去看看");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Navigation starts before the dialog closes here; the edit-success branch
					// closes first and then navigates.
					MallLauncher.intentJumpGrowGrassDetail(context, gardener_id, 0, true);
					dlg.cancel();
				}
			});
		}else if(UPLOAD_FAILED.equals(action)){
			String meswsage;
			// The server-supplied reason is shown verbatim as the dialog body.
			meswsage = intent.getStringExtra("error_reason");
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText(meswsage);
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("重新上传");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The retry is only announced by broadcast; whatever receiver is registered
					// for this action restarts the upload, and this dialog just closes.
					Intent beginUploadIntent=new Intent("com.lanravo.retry.upload");
					context.sendBroadcast(beginUploadIntent);
					dlg.cancel();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("保存草稿");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The draft button only dismisses the dialog; this receiver does no saving of
					// its own.
					dlg.cancel();
					
				}
			});
		}else if(UPLOAD_EXCEPTION.equals(action)){
			// Unlike the failure branch, no reason extra is read here; the text is fixed.
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText("发布失败了,请重试");
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("重新上传");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent beginUploadIntent=new Intent("com.lanravo.retry.upload");
					context.sendBroadcast(beginUploadIntent);
					dlg.cancel();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("保存草稿");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}else if(EDIT_UPLOAD_SUCCESS.equals(action)){
			// This mirrors the upload-success branch and differs only in the message text and the
			// order of cancel and navigation.
			final String gardener_id = intent.getStringExtra("gardener_id");
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText("恭喜娘娘,编辑经验已成功上传");
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("本宫知道了");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("本宫去看看");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
					MallLauncher.intentJumpGrowGrassDetail(context, gardener_id, 0, true);
				}
			});
		}else if(EDIT_UPLOAD_FAILED.equals(action)){
			String meswsage;
			meswsage = intent.getStringExtra("error_reason");
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText(meswsage);
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("重新上传");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The edit flow uses its own retry action, so a retry from here re-runs the
					// edit upload and not the new-post upload.
					Intent beginUploadIntent=new Intent("com.lanravo.retry.edit.upload");
					context.sendBroadcast(beginUploadIntent);
					dlg.cancel();
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("保存草稿");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
					
				}
			});
		}else if(EDIT_UPLOAD_EXCEPTION.equals(action)){
			// This mirrors the upload-exception branch, with edit-specific text and the edit retry
			// action.
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.hehua_dialog_pushseed_upload);
			TextView tv_d_content = (TextView) window
					.findViewById(R.id.tv_d_content);
			HehuaUtils.setTextType(context, tv_d_content);
			tv_d_content.setText("编辑经验发布失败了,请重试");
			Button confirm = (Button) window.findViewById(R.id.bt_confirm);
			HehuaUtils.setTextType(context, confirm);
			confirm.setText("重新上传");
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent beginUploadIntent=new Intent("com.lanravo.retry.edit.upload");
					context.sendBroadcast(beginUploadIntent);
					dlg.cancel();
					
				}
			});
			Button cancel = (Button) window.findViewById(R.id.bt_cancel);
			HehuaUtils.setTextType(context, cancel);
			cancel.setText("保存草稿");
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
	}

}
