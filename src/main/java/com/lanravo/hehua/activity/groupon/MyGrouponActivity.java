/*
 * Hosts three tab panes and two extras on one screen: a message banner and a strip offering a
 * companion app. A background call fills the banner and decides whether the strip is shown.
 * Tapping a tab restyles all three labels, shows that tab's FrameLayout and swaps a fresh fragment
 * into it. Tapping the strip either launches the installed package or downloads its APK on a
 * worker thread. The worker reports progress to mHandler, and mHandler starts the installer when
 * the stream ends.
 */
package com.lanravo.hehua.activity.groupon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.dalrolor.R;
import com.dalrolor.bean.group.GroupOnNumberBean;
import com.dalrolor.launcher.MallLauncher;
import com.dalrolor.utils.HehuaUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.manager.MallNetManager;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Which tab is current is held only in label backgrounds and pane visibility. Each show method
 * rewrites all three tabs, so calling any one of them alone leaves a consistent state.
 */
public class MyGrouponActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rl;
	private RelativeLayout topright_rl;
	private TextView tvzhiding, tvgongxuan, tvmy;
	private FrameLayout gongxuanGroupContent;
	private FrameLayout zhidingGroupContent;
	private FrameLayout myGroupContent;

	private ImageView image_gongxuan_tipsdelete;
	private TextView tv_gongxuan_tips;

	/**
	 * Banner container; once the user dismisses it, it is detached from all_groupon_content for
	 * the rest of the activity's life.
	 */
	private RelativeLayout groupon_msg_rl;

	private LinearLayout all_groupon_content;

	private ImageView iv_group;// 应用图片
	private RelativeLayout rl_down;
	private TextView tv_group_tips;// 应用下载对话框
	private ImageView iv_close;
	/**
	 * Both actions go to the same receiver: the first refetches the banner message, the second
	 * switches to the tvmy tab.
	 */
	public static final String REFRESH_LIST_CHANGETIMES = "com.lanravo.refresh.grouponchancetime";
	public static final String TURNTO_PAIQI_LIST = "com.lanravo.turnto.alllist";
	BroadcastReceiver refreshChanceTimeReceiver, turntoWodeAllListReceiver;
	// 默认loading 的图片
	public DisplayImageOptions options = HehuaUtils.createNoRoundedDisplayImageOptions(R.drawable.hehua_head_group,
			true, true);
	/**
	 * Tab clicks re-show the banner only while isVisible is still true (not dismissed) and
	 * ishaveload is true (getGroupMsg received a non-empty message).
	 */
	private boolean isVisible = true;
	private boolean ishaveload = false;

	private ProgressBar mProgress;

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	/**
	 * Percentage written by the download thread and read by mHandler when it handles DOWN_UPDATE.
	 */
	private int progress;

	private Dialog dialog = null;
	/**
	 * Stays empty until getGroupMsg copies the tips URL into it while showing rl_down.
	 */
	private String apkUrl = "";// 下载的url
	/**
	 * Set by the dialog's cancel button; the download loop checks it after each chunk is written.
	 */
	private boolean interceptFlag = false;
	private File ApkFile = null;

	/**
	 * Used both to test whether the package is installed and to build the explicit launch intent.
	 */
	private static String packagename = "com.lanravo.lotuschief";
	private static String launcherActivity = "com.lanravo.lotuschief.WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygroupon_activity);
		// initViews must run first, because getGroupMsg and showGongxuanTuan dereference the view
		// fields it assigns.
		initViews();
		getGroupMsg();
		showGongxuanTuan();
		registWxPayReceiver();
		LocalFontChange();
	}

	/**
	 * Applies HehuaUtils.setTextType to the three tab labels and the banner text.
	 */
	private void LocalFontChange() {
		HehuaUtils.setTextType(this, tv_gongxuan_tips);
		HehuaUtils.setTextType(this, tvzhiding);
		HehuaUtils.setTextType(this, tvgongxuan);
		HehuaUtils.setTextType(this, tvmy);
	}

	@Override
	protected void initViews() {
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(this);
		topright_rl = (RelativeLayout) findViewById(R.id.topright_rl);
		iv_close = (ImageView) findViewById(R.id.iv_close);

		topright_rl.setOnClickListener(this);
		rl_down = (RelativeLayout) findViewById(R.id.rl_down);
		tv_group_tips = (TextView) findViewById(R.id.tv_group_tips);
		HehuaUtils.setTextType(this, tv_group_tips);
		all_groupon_content = (LinearLayout) findViewById(R.id.all_groupon_content);
		groupon_msg_rl = (RelativeLayout) findViewById(R.id.groupon_msg_rl);
		tv_gongxuan_tips = (TextView) findViewById(R.id.tv_gongxuan_tips);
		image_gongxuan_tipsdelete = (ImageView) findViewById(R.id.image_gongxuan_tipsdelete);

		iv_group = (ImageView) findViewById(R.id.iv_group);

		image_gongxuan_tipsdelete.setOnClickListener(this);
		tvzhiding = (TextView) findViewById(R.id.tv_zhiding);
		tvzhiding.setOnClickListener(this);
		tvgongxuan = (TextView) findViewById(R.id.tv_gongxuan);
		tvgongxuan.setOnClickListener(this);
		tvmy = (TextView) findViewById(R.id.tv_my);
		tvmy.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		rl_down.setOnClickListener(this);

		gongxuanGroupContent = (FrameLayout) findViewById(R.id.gongxuanContent);
		zhidingGroupContent = (FrameLayout) findViewById(R.id.zhidingContent);
		myGroupContent = (FrameLayout) findViewById(R.id.wodeContent);
	}

	/**
	 * 注册拼团的广播
	 */
	private void registWxPayReceiver() {
		refreshChanceTimeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The message is refetched only while the banner field is set, since getGroupMsg
				// writes into it.
				if (REFRESH_LIST_CHANGETIMES.equals(action) && groupon_msg_rl != null) {
					getGroupMsg();
				}
				if (TURNTO_PAIQI_LIST.equals(action)) {
					showWodeTuan();
				}
			}
		};
		IntentFilter intent = new IntentFilter();
		intent.addAction(REFRESH_LIST_CHANGETIMES);
		intent.addAction(TURNTO_PAIQI_LIST);
		registerReceiver(refreshChanceTimeReceiver, intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver field is nulled after unregistering, so a second pass never unregisters it
		// again.
		if (refreshChanceTimeReceiver != null) {
			unregisterReceiver(refreshChanceTimeReceiver);
			refreshChanceTimeReceiver = null;
		}
		if (turntoWodeAllListReceiver != null) {
			unregisterReceiver(turntoWodeAllListReceiver);
			turntoWodeAllListReceiver = null;
		}

		// The receiver held in a static field of GrouponContentFragment is released here as well,
		// and the shared field is cleared.
		if (GrouponContentFragment.refreshListReceiver != null) {
			unregisterReceiver(GrouponContentFragment.refreshListReceiver);
			GrouponContentFragment.refreshListReceiver = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_close:
			rl_down.setVisibility(View.GONE);
			break;
		case R.id.back_rl:
			finish();
			break;
		case R.id.topright_rl:
			// Help page address is the Define.lotus_host base plus a fixed path.
			String openUrl = Define.lotus_host + "/mobile-group/open";
			MallLauncher.intentWebActivity(this, openUrl, "帮助");
			break;
		case R.id.tv_gongxuan:
			if (isVisible && groupon_msg_rl != null && ishaveload) {
				groupon_msg_rl.setVisibility(View.VISIBLE);
			}
			showGongxuanTuan();
			break;
		case R.id.tv_zhiding:
			if (isVisible && groupon_msg_rl != null && ishaveload) {
				groupon_msg_rl.setVisibility(View.VISIBLE);
			}
			showZhidingGroup();
			break;
		case R.id.tv_my:
			// The tvmy tab always hides the banner, whatever isVisible holds.
			groupon_msg_rl.setVisibility(View.GONE);
			showWodeTuan();
			break;
		case R.id.image_gongxuan_tipsdelete:
			if (all_groupon_content != null && groupon_msg_rl != null) {
				// Clearing isVisible stops later tab clicks from re-showing a view that is no
				// longer attached.
				isVisible = false;
				all_groupon_content.removeView(groupon_msg_rl);
			}
			break;

		case R.id.rl_down:
			// A null result takes the confirm-and-download branch; otherwise the user is offered
			// to launch the app.
			ApplicationInfo lotusInfo = PackageMgr.getInstalledApplication(this, packagename);
			if (lotusInfo == null) {
				new AlertDialog.Builder(this).setTitle("下载应用").setMessage("是否确定下载荷花团长？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								showDownloadDialog(MyGrouponActivity.this);
								arg0.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).create().show();

			} else {
				new AlertDialog.Builder(this).setTitle("启动应用").setMessage("是否确定打开荷花团长？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// An explicit MAIN/LAUNCHER intent for the fixed component;
								// FLAG_ACTIVITY_NEW_TASK runs it in its own task.
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								ComponentName cn = new ComponentName(packagename, launcherActivity);
								intent.setComponent(cn);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								arg0.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).create().show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a progress dialog from lmall_progress and keeps its ProgressBar in mProgress for
	 * mHandler. It shows the dialog, then starts the download. Cancel both dismisses the dialog
	 * and raises interceptFlag.
	 */
	private void showDownloadDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("下载应用");
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lmall_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		dialog = builder.create();
		// Non-cancelable, so the dialog can only be closed through the button that also raises
		// interceptFlag.
		dialog.setCancelable(false);
		dialog.show();
		downloadApk();
	}

	/**
	 * Runs off the main thread. It connects to apkUrl, reads the declared content length and
	 * streams the body into a file under the lmbang folder of Tools.getSDPath. Only small fields
	 * are shared with the UI: progress and ApkFile are written here, and updates go to mHandler as
	 * messages.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File("/" + Tools.getSDPath(MyGrouponActivity.this) + "/lmbang/");
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = apkUrl.split("/")[apkUrl.split("/").length - 1];
				ApkFile = new File(file, apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte[] buf = new byte[1024];

				// Reads up to 1024 bytes per pass and posts DOWN_UPDATE after each read. A read of
				// zero or less ends the loop with DOWN_OVER.
				while (true) {
					int numread = is.read(buf);
					count += numread;
					// E.g. count 512000 of length 1024000 gives 0.5 × 100 = 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					// Cancelling leaves the loop without sending DOWN_OVER, so installApk is not
					// reached.
					if (interceptFlag) {
						break;
					}
				}

				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * interceptFlag is reset before each new thread, so an earlier cancel does not stop a later
	 * download.
	 */
	private void downloadApk() {
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Thread downLoadThread;

	/**
	 * Created while the activity is built on the main thread, so handleMessage can touch mProgress
	 * and the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				if (dialog != null || dialog.isShowing()) {
					dialog.dismiss();
				}
				// Runs after the dialog is dismissed; the installer is fed ApkFile as set by the
				// download thread.
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Opens the saved file with the package-archive MIME type so the system installer handles it.
	 * Nothing happens if no file was created.
	 */
	private void installApk() {
		if (ApkFile != null) {
			Uri uri = Uri.fromFile(ApkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * A new fragment replaces the previous one on every call, so the pane reloads each time its
	 * tab is tapped. commitAllowingStateLoss lets the commit go through after the state is saved,
	 * as can happen when a broadcast triggers it.
	 */
	private void showZhidingGroup() {
		tvzhiding.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_on);
		tvgongxuan.setBackgroundResource(R.drawable.hehua_groupon_left_bg_off);
		tvmy.setBackgroundResource(R.drawable.hehua_groupon_right_bg_off);
		tvzhiding.setTextColor(0xFFFFFFFF);
		tvgongxuan.setTextColor(0xFF333333);
		tvmy.setTextColor(0xFF333333);
		zhidingGroupContent.setVisibility(View.VISIBLE);
		gongxuanGroupContent.setVisibility(View.GONE);
		myGroupContent.setVisibility(View.GONE);
		ZhidingGrouponFragment myFragement = (ZhidingGrouponFragment) getSupportFragmentManager().findFragmentByTag(
				"ZhidingGrouponFragment");
		ZhidingGrouponFragment fragment = new ZhidingGrouponFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.zhidingContent, fragment, "ZhidingGrouponFragment")
				.commitAllowingStateLoss();
	}

	@SuppressLint("NewApi")
	private void showGongxuanTuan() {
		tvzhiding.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off);
		tvgongxuan.setBackgroundResource(R.drawable.hehua_groupon_left_bg_on);
		tvmy.setBackgroundResource(R.drawable.hehua_groupon_right_bg_off);
		tvzhiding.setTextColor(0xFF333333);
		tvgongxuan.setTextColor(0xFFFFFFFF);
		tvmy.setTextColor(0xFF333333);
		zhidingGroupContent.setVisibility(View.GONE);
		gongxuanGroupContent.setVisibility(View.VISIBLE);
		myGroupContent.setVisibility(View.GONE);
		GongxuanGrouponFragment myFragement = (GongxuanGrouponFragment) getSupportFragmentManager()
				.findFragmentByTag("GongxuanGrouponFragment");
		GongxuanGrouponFragment fragment = new GongxuanGrouponFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.gongxuanContent, fragment, "GongxuanGrouponFragment")
				.commitAllowingStateLoss();
	}

	/**
	 * Also reached from the TURNTO_PAIQI_LIST broadcast, not only from a click on tvmy.
	 */
	private void showWodeTuan() {
		tvzhiding.setBackgroundResource(R.drawable.hehua_groupon_centre_bg_off);
		tvgongxuan.setBackgroundResource(R.drawable.hehua_groupon_left_bg_off);
		tvmy.setBackgroundResource(R.drawable.hehua_groupon_right_bg_on);
		tvzhiding.setTextColor(0xFF333333);
		tvgongxuan.setTextColor(0xFF333333);
		tvmy.setTextColor(0xFFFFFFFF);
		zhidingGroupContent.setVisibility(View.GONE);
		gongxuanGroupContent.setVisibility(View.GONE);
		myGroupContent.setVisibility(View.VISIBLE);
		MyGrouponFragment myFragement = (MyGrouponFragment) getSupportFragmentManager().findFragmentByTag(
				"MyGrouponFragment");
		MyGrouponFragment fragment = new MyGrouponFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.wodeContent, fragment, "MyGrouponFragment").commitAllowingStateLoss();
	}

	/**
	 * Fetches the counts bean via MallNetManager on executorService, then posts all view changes
	 * with runOnUiThread. An empty message leaves the banner and rl_down untouched and ishaveload
	 * false.
	 */
	private void getGroupMsg() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final GroupOnNumberBean bean = MallNetManager.getGroupnumbert();
					if (!bean.getMsg().equals("")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								groupon_msg_rl.setVisibility(View.VISIBLE);
								tv_gongxuan_tips.setText(bean.getMsg());
								ishaveload = true;
								// Only is_show == 1 shows rl_down. The same tips URL is used for
								// the image and kept as apkUrl for a later download; any other
								// value hides the strip.
								if (bean.getTips().getIs_show() == 1) {
									rl_down.setVisibility(View.VISIBLE);
									imageLoader.displayImage(bean.getTips().getUrl(), iv_group, options);
									tv_group_tips.setText(bean.getTips().getTitle());
									apkUrl = bean.getTips().getUrl();
								} else {
									rl_down.setVisibility(View.GONE);
								}
							}
						});
					}
				} catch (Exception e) {
					// Exceptions from the network call or the bean accessors are only printed, and
					// the views stay as they were.
					e.printStackTrace();
				}
			}
		});
	}
}
