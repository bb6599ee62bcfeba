/*
 * Loads a subclass's data in the background and swaps a loading screen for the real view once the
 * data arrives. onCreateView shows the loading layout and starts an AsyncWeakTask running
 * doBackgroundLoad; on a non-null result it stores it and calls superRefresh, whose detach and
 * attach run onCreateView again, which now passes the stored result to onCreateViewCompletely. The
 * result survives recreation through onSaveInstanceState, and refresh() clears it to force a fresh
 * load.
 */
package com.lanravo.hehua.MaMaMall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.dalrolor.R;
import com.dalrolor.utils.HehuaUtils;
import com.lanravo.hehua.utils.CodeException;

import java.io.Serializable;

public abstract class BaseLoadFragment extends BaseFragment {

	private AsyncWeakTask<Serializable, Object, Serializable> task = null;
	private Serializable result = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A result saved before recreation is reused, skipping the load.
			Serializable saved = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
			if (saved != null) {
				result = saved;
			}
		}
		if (result != null) {
			try {
				// If building the view from the result throws, the stack trace is printed and a
				// new load starts as if there were no result.
				View view = onCreateViewCompletely(result, inflater, container, savedInstanceState);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LinearLayout llTotal = (LinearLayout) inflater.inflate(R.layout.lmall_loading_init_data, null);
		TextView init_show_tv = (TextView) llTotal.findViewById(R.id.init_show_tv);
		HehuaUtils.setTextType(getActivity(), init_show_tv);
		llTotal.setVisibility(View.VISIBLE);
		// The callbacks read this fragment from objs[0] and the loading layout from objs[1].
		task = new AsyncWeakTask<Serializable, Object, Serializable>(this, llTotal) {
			@Override
			protected Serializable doInBackgroundImpl(Serializable... arg0) throws Exception {
				return doBackgroundLoad(arg0[0]);
			}

			protected void onPostExecute(Object[] objs, Serializable curResult) {
				super.onPostExecute(objs, curResult);
				// A null result leaves the loading layout emptied for the subclass to fill in
				// onResultIsNull, and result stays null.
				if (curResult == null) {
					LinearLayout warp = (LinearLayout) objs[1];
					warp.removeAllViews();
					onResultIsNull(warp);
				} else {
					result = curResult;
					BaseLoadFragment frag = (BaseLoadFragment) objs[0];
					frag.superRefresh();
				}
			}

			protected void onException(final Object[] objs, Exception e) {
				super.onException(objs, e);
				try {
					final BaseLoadFragment frag = (BaseLoadFragment) objs[0];
					LinearLayout wrap = (LinearLayout) objs[1];
					wrap.removeAllViews();
					// Errors replace the loading layout's content: a CodeException shows its code,
					// another exception shows part of its message, and one with an empty message
					// shows the error page whose button calls refresh().
					if (e instanceof CodeException) {
						CodeException codeException = (CodeException) e;
						final TextView tv = new TextView(frag.getActivity());
						HehuaUtils.setTextType(getActivity(), tv);
						tv.setText(codeException.code);
						tv.setTextColor(Color.BLACK);
						tv.setGravity(Gravity.CENTER);
						tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						wrap.addView(tv);
					} else {
						String exceptionMsg = e.getMessage();
						if (!TextUtils.isEmpty(exceptionMsg)) {
							// 取 "#" 之后的部分作为提示信息
							int pos = exceptionMsg.indexOf("#");
							String msg = null;
							// With no '#', pos is -1 and the whole message is kept; "E1#Sold out"
							// gives "Sold out". A '#' as the last character leaves msg null, so
							// the fixed fallback text is shown.
							if (pos < exceptionMsg.length() - 1) {
								msg = exceptionMsg.substring(pos + 1);
							}
							if (TextUtils.isEmpty(msg)) {
								msg = "商品不存在或下架";
							}
							final TextView tv = new TextView(frag.getActivity());
							HehuaUtils.setTextType(getActivity(), tv);
							tv.setText(msg);
							tv.setTextColor(Color.BLACK);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							wrap.addView(tv);
						} else {
							RelativeLayout lleror = (RelativeLayout) inflater.inflate(R.layout.lmall_error_page, null);
							TextView error_show_tv = (TextView) lleror.findViewById(R.id.error_show_tv);
							HehuaUtils.setTextType(getActivity(), error_show_tv);
							lleror.setVisibility(View.VISIBLE);
							wrap.addView(lleror, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							Button show_btn = (Button) lleror.findViewById(R.id.show_btn);
							HehuaUtils.setTextType(getActivity(), show_btn);
							show_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									frag.refresh();
								}
							});
						}
					}
				} catch (Exception ex) {
				}
			};

		};
		// The argument set with setSerializable is the load parameter, reaching doBackgroundLoad
		// as arg0[0].
		task.execute(getSerializable());
		return llTotal;
	}

	protected abstract Serializable doBackgroundLoad(final Serializable parameter) throws Exception;

	protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void onResultIsNull(final LinearLayout warData);

	@Override
	public void refresh() {
		// Clearing result makes the reattach start a new load instead of reusing the old data.
		result = null;
		super.refresh();
	}

	/**
	 * Reloads the view while keeping result, so onCreateView builds the real view.
	 */
	private void superRefresh() {
		super.refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (result != null) {
			outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (task != null) {
			// Cancels a load still running when the view goes away.
			task.cancel(true);
		}
	}

}
