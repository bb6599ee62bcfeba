package com.dalrolor.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalrolor.wxapi.UpgradeInfo;
import com.lanravo.hehua.MaMaHelp.CustomerHttpClient;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 升级提示：显示新版本说明，确认后下载安装包并打开安装界面。
 */
public class UpgradeManager {
	private final Activity mActivity;
	private final UpgradeInfo mInfo;

	public UpgradeManager(Activity activity, UpgradeInfo info) {
		this.mActivity = activity;
		this.mInfo = info;
	}

	/** 可以关闭的升级提示 */
	public void upgradeDesDialog() {
		builder().setNegativeButton("以后再说", null).setCancelable(true).show();
	}

	/** 强制升级：没有关闭按钮 */
	public void upgradeDesDialogNoCancel() {
		builder().setCancelable(false).show();
	}

	private AlertDialog.Builder builder() {
		String message = "最新版本：" + mInfo.getVer();
		if (mInfo.getSize() != null) {
			message += "\n大小：" + mInfo.getSize();
		}
		if (mInfo.getDesc() != null) {
			message += "\n\n" + mInfo.getDesc();
		}
		return new AlertDialog.Builder(mActivity).setTitle("发现新版本").setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
	}

	private void download() {
		final ProgressDialog progress = new ProgressDialog(mActivity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载新版本");
		progress.setCancelable(false);
		progress.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(Tools.getSDPath(mActivity) + "/lmbang/hehua_" + mInfo.getVer() + ".apk");
				boolean ok = false;
				InputStream in = null;
				OutputStream out = null;
				try {
					apk.getParentFile().mkdirs();
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(new HttpGet(mInfo.getDownload()));
					HttpEntity entity = response.getEntity();
					final long total = entity.getContentLength();
					in = entity.getContent();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							final int percent = (int) (done * 100 / total);
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progress.setProgress(percent);
								}
							});
						}
					}
					ok = response.getStatusLine().getStatusCode() == 200;
				} catch (Exception e) {
					Logcat.e("UpgradeManager", "下载失败 " + e);
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final boolean success = ok;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (success) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(intent);
						} else {
							Toast.makeText(mActivity, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
