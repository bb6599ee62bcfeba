/*
 * Gathers helpers that the app's support fragments share: argument storage, skin backgrounds,
 * server-reply toasts, a loading dialog, title-bar setup, a login gate and in-place reload.
 * Arguments enter only through setSerializable and bindViewIndex, which merge into one Bundle;
 * getSerializable and getViewIndex read it back, and onViewCreated tags the first child view with
 * the index. dealMsg stores an activity and posts the reply to a Handler whose callback shows it
 * against that activity. refresh rebuilds the view by detaching and reattaching the fragment.
 */
package com.lanravo.hehua.MaMaMall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.R;
import com.dalrolor.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.StringUtils;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.utils.Toast;
import com.lanravo.hehua.view.LaMaLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

	/**
	 * Shared by all instances of every subclass; loaded images are cached on disk only, not in
	 * memory.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();


	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each fragment instance owns its own pool of five threads, and onDestroy shuts it down.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	protected Activity activity;
	private BroadcastReceiver mReceiver;

	protected LaMaLoadingDialog loadingDialog;

	/**
	 * Reuses the existing arguments Bundle so a view index bound earlier is kept, and calls
	 * super.setArguments because this class's own setArguments always throws.
	 */
	public void setSerializable(Serializable serializable) {
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("SERIALIZABLE", serializable);
		super.setArguments(bundle);
	}

	/**
	 * Negative indexes are rejected because -1 is what getViewIndex returns when no index was
	 * stored.
	 */
	public void bindViewIndex(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("view index is out of range");
		}
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("VIEW_INDEX", index);
		super.setArguments(bundle);
	}


	/**
	 * 弹吐司
	 */
	public void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Sets view i's background from the file parentpath + filepath[i], joined with no separator,
	 * e.g. "/skin/" + "bg.png". A null array, or arrays of different length, change nothing.
	 */
	public void changSkin(View[] views, String parentpath, String[] filepath) {
		if (views == null || filepath == null || views.length != filepath.length) {
		} else {
			for (int i = 0; i < filepath.length; i++) {
				// 判断该路径是否为空
				if (!StringUtils.isEmpty(filepath[i])) {
					// 判断文件是否存在
					File file = new File(parentpath + filepath[i]);
					// A missing file, or one convertToBitmap cannot decode, leaves the view's
					// current background in place; an empty entry instead clears it.
					if (!file.exists()) {
					} else {
						Bitmap bt = convertToBitmap(parentpath + filepath[i]);
						if (bt != null) {
							views[i].setBackgroundDrawable(new BitmapDrawable(bt));
						}
					}
				} else {
					views[i].setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * Returns null when the file cannot be opened (the stack trace is printed) or when
	 * BitmapFactory cannot decode its contents.
	 */
	public Bitmap convertToBitmap(String path) {
		FileInputStream fis;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}


	/**
	 * 处理消息
	 * 
	 * @param ret
	 */
	public void dealMsg(String ret, Activity activity) {
		// Kept in a field because the Handler callback has no other way to reach the activity it
		// toasts on and may finish.
		this.activity = activity;
		Message message = new Message();
		message.obj = ret;
		message.what = 1;
		// The Handler is bound to the looper of the thread that constructs this fragment, so the
		// reply is shown on that thread even if dealMsg is called from a worker thread.
		dealMsgHandler.sendMessage(message);
	}

	public void showNoLogin(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private Handler dealMsgHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String mString = (String) msg.obj;
			showdealMsg(mString);
		};

	};

	/**
	 * 处理请求后的提示信息
	 * 
	 * @param ret
	 */
	private void showdealMsg(String ret) {
		try {
			JSONObject jsonObject = new JSONObject(ret);
			// Both "ret" and "msg" must exist; if either is missing or the text is not JSON, the
			// parse throws and the catch below drops the reply with no toast.
			String code = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			// Code 261101 shows a long toast, finishes the stored activity and opens
			// LoginActivity; 261701 shows a fixed message; any other code shows the server's msg.
			if (code.equals("261101")) {
				Toast.makeText(activity, "没有登录或登录超时", Toast.LENGTH_LONG).show();
				activity.finish();
				startActivity(new Intent(activity, LoginActivity.class));
			} else if (code.equals("261701")) {
				Toast.makeText(activity, "缺少参数diary_id", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 判断是否有网
	 */
	public void judgeNet() {
		Activity activity = getActivity();
		try {
			if (!Tools.isNetworkAvailable(activity)) {
				Toast.makeText(activity, getResources().getString(R.string.network_no_available), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getViewIndex() {
		Bundle bundle = getArguments();
		return bundle != null ? bundle.getInt("VIEW_INDEX", -1) : -1;
	}

	public Serializable getSerializable() {
		Bundle bundle = getArguments();
		return bundle != null ? bundle.getSerializable("SERIALIZABLE") : null;
	}

	public void showLoadingDialog(Context context, String message) {
		// The dialog is built once with the first context and message given; later calls only
		// re-show it, so a different message on a later call is not applied.
		if (loadingDialog == null)
			loadingDialog = new LaMaLoadingDialog(context, R.style.progressDialog, message);
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void showLoadingDialog(String message) {
		showLoadingDialog(getActivity(), message);
	}

	public void showLoadingDialog() {
		showLoadingDialog(getActivity(), null);
	}

	public void showLoadingDialog(Context context) {
		showLoadingDialog(context, null);
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 参数只能通过 setSerializable / bindViewIndex 设置
	@Override
	public void setArguments(Bundle args) {
		// Blocking this keeps callers from replacing the Bundle and losing keys the two setters
		// merged into it.
		throw new UnsupportedOperationException("use setSerializable(serializable) instead.");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The opaque background and a touch listener that consumes every event keep touches from
		// reaching views beneath this fragment's view.
		view.setBackgroundColor(0xFFFFFFFF);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		int viewIndex = getViewIndex();
		// Requires the root view to be a ViewGroup with at least one child; otherwise the cast or
		// getChildAt(0) fails.
		if (viewIndex != -1) {
			((ViewGroup) view).getChildAt(0).setTag(viewIndex);
		}
	}

	public void refresh() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		FragmentTransaction ft;
		// A nested fragment must be reattached through its parent's child manager, a top-level one
		// through the activity's manager.
		Fragment parent = getParentFragment();
		if (parent == null) {
			ft = getActivity().getSupportFragmentManager().beginTransaction();
		} else {
			ft = parent.getChildFragmentManager().beginTransaction();
		}
		// Detaching then attaching in one transaction destroys and recreates the view, so
		// onCreateView runs again.
		ft.detach(this);
		ft.attach(this);
		// Allowing state loss lets the reload commit even after the activity has saved its state,
		// where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}

	public TextView tvName;

	public RelativeLayout search_layout;

	public ImageView delete_iv;

	public EditText search_content_et;

	/**
	 * Requires view to contain tvName, search_layout, delete_iv and search_content_et, which are
	 * kept in the public fields. mallorboom true shows the title and hides the search bar; false
	 * does the reverse.
	 */
	public void setTitle(Activity context, View view, boolean mallorboom, String titleString) {
		tvName = (TextView) view.findViewById(R.id.tvName);
		search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
		if (mallorboom) {
			tvName.setVisibility(View.VISIBLE);
			search_layout.setVisibility(View.GONE);
		} else {
			tvName.setVisibility(View.GONE);
			search_layout.setVisibility(View.VISIBLE);
		}
		tvName.setText(titleString);
		delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
		search_content_et = (EditText) view.findViewById(R.id.search_content_et);
		search_content_et.setClickable(false);
		search_content_et.setFocusable(false);
		// The field takes no clicks or focus and every touch is consumed; time is updated only on
		// the first touch or one more than 1000 ms after the last recorded one, e.g. touches at
		// 5000, 5600 and 6100 ms record 5000, keep it, then record 6100.
		search_content_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				long temptime = System.currentTimeMillis();
				if (temptime - time > 1000 || time == 0) {
					time = System.currentTimeMillis();
				} else {
					return true;
				}
				return true;
			}
		});

		search_content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchString = search_content_et.getText().toString().trim();
				// The clear icon is shown only while the trimmed text is non-empty, so whitespace
				// alone keeps it hidden.
				if (StringUtils.isEmpty(searchString) || searchString.length() <= 0) {
					delete_iv.setVisibility(View.GONE);
				} else {
					delete_iv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public long time;

	@SuppressLint("NewApi")
	public void setTitleStyle(Activity context, View view, String from) {
		View back_button = view.findViewById(R.id.back_button);
		RelativeLayout search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		RelativeLayout topright_rl = (RelativeLayout) view.findViewById(R.id.topright_rl);
		View topright = view.findViewById(R.id.topright);
		LinearLayout layHomeBarTab = (LinearLayout) view.findViewById(R.id.lay_home_bar_tab);
		TextView tv_receiveaddress = (TextView) view.findViewById(R.id.tv_rolla);
		// Hides the back button, search bar, title, home tab bar and top-right area; the
		// comparison of two equal literals makes this run on every call.
		if ("lotus".equals("lotus")) {
			back_button.setVisibility(View.INVISIBLE);
			search_layout.setVisibility(View.GONE);
			tvName.setVisibility(View.GONE);
			layHomeBarTab.setVisibility(View.GONE);
			topright_rl.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Makes the two tabs exclusive: the tapped one gets the focus color and the focus line drawn
	 * below it, the other gets the no-focus color and loses its drawables.
	 */
	private void initHomeTabBar(Activity context, View view) {

		final Drawable drawableBottom = this.getResources().getDrawable(R.drawable.bar_home_tab_focus_line);
		final TextView tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		final TextView tv_attention = (TextView) view.findViewById(R.id.tv_attention);

		tv_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_recommend.setTextColor(getResources().getColor(R.color.tv_bar_home_focus));
				tv_recommend.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);

				tv_attention.setTextColor(getResources().getColor(R.color.tv_bar_home_no_focus));
				tv_attention.setCompoundDrawables(null, null, null, null);

			}
		});

		tv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_attention.setTextColor(getResources().getColor(R.color.tv_bar_home_focus));
				tv_attention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);

				tv_recommend.setTextColor(getResources().getColor(R.color.tv_bar_home_no_focus));
				tv_recommend.setCompoundDrawables(null, null, null, null);
			}
		});
		TextView view1 = (TextView) view.findViewById(R.id.tv_rolla);
		Button mycar = (Button) view.findViewById(R.id.mycar);
		mycar.setVisibility(View.VISIBLE);
		mycar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * 判断登录页面
	 */
	public View judgeLogin(LayoutInflater inflater, int id) {
		Logcat.v("startjude");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String weixin_uid = sp.getString("weixin_uid", "");
		String tencent_uid = sp.getString("tencent_uid", "");
		String sina_uid = sp.getString("sina_uid", "");
		String uidString = sp.getString("loginUser_uid", "");
		String cookieuid = Tools.getCookie(getActivity());
		Logcat.v("uid" + "  " + uidString);
		// A stored uid counts as logged in only if it has at least 3 characters; with a shorter or
		// empty uid, any non-empty third-party uid still counts as logged in.
		if (StringUtils.isEmpty(uidString) || !StringUtils.isEmpty(uidString) && uidString.length() < 3) {
			if (StringUtils.isEmpty(tencent_uid) && StringUtils.isEmpty(sina_uid) && StringUtils.isEmpty(weixin_uid)) {
				View view = inflater.inflate(id, null);
				Button loginButton = (Button) view.findViewById(R.id.loginbutton);
				Button registbutton = (Button) view.findViewById(R.id.registbutton);
				loginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});

				registbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(), LoginActivity.class);
						// The register button opens the same login screen, marked with the extra
						// type=register.
						intent.putExtra("type", "register");
						startActivity(intent);

					}
				});
				return view;
			}
		}
		// null means one of the stored uids passed the checks above; a view is returned only when
		// none did.
		return null;

	}

	@Override
	public void onDestroy() {
		if (executorService != null) {
			// shutdown() stops the pool from accepting tasks without interrupting ones already
			// submitted.
			executorService.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	public final String CHANGE_SKIN = "com.lanravo.changeskin";

}
