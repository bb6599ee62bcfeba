/*
 * A base fragment that shows a loading layout, runs doBackgroundLoad in an AsyncWeakTask, and
 * builds the real view through onCreateViewCompletely once it has data. onCreateView first looks
 * for a result restored from saved state or kept from an earlier load; if it finds one it builds
 * the view at once, otherwise it starts the task with getSerializable(). A non-empty order list is
 * stored in result, and superRefresh calls the base refresh without clearing it. An empty result
 * goes to onResultIsNull, and a failure shows an error code or an error page with a retry button.
 * refresh clears result so that the next view starts a fresh load.
 */
package com.lanravo.hehua.MaMaHelp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dalrolor.activity.LoginActivity;
import com.dalrolor.bean.MyOrderResultList;
import com.lanravo.hehua.MaMaMall.BaseFragment;
import com.lanravo.hehua.utils.CodeException;

import java.io.Serializable;

/**
 * 加载列表或详情界面的Fragment基类
 */
public abstract class OrderLoadFragment extends BaseFragment{
	LinearLayout llTotal;
	private AsyncWeakTask<Serializable, Object, Serializable> task = null;
	private Serializable result = null;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// The same key is written in onSaveInstanceState, so a result survives recreation of
			// the fragment.
			Serializable curResult = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
			if(curResult != null){
				//只有上一次存储过结果，才使用
				result = curResult;
			}
		}
		if(result != null){
			try {
				// If building the finished view throws, the exception is printed and the code
				// falls through to a fresh load.
				View v = onCreateViewCompletely(result, inflater, container, savedInstanceState);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return v;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		llTotal = (LinearLayout) inflater.inflate(R.layout.loadingdialog, null);
		// The fragment and llTotal are handed to AsyncWeakTask and come back as objs[0] and
		// objs[1] in onPostExecute and onException.
		task = new AsyncWeakTask<Serializable, Object, Serializable>(this, llTotal) {

			@Override
			protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
				return doBackgroundLoad(params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, Serializable result) {
				super.onPostExecute(objs, result);
				// The result is cast to MyOrderResultList, so a subclass must return that type;
				// the cartTip broadcast is sent whether or not the list is empty.
				if (result != null && ((MyOrderResultList)result).cartTip != null) {
					Intent intent_refresh_appmenu = new Intent(
							"com.hehua.gotoorder.tmallui");

					Bundle bundle = new Bundle();

					bundle.putSerializable("tip", ((MyOrderResultList)result).cartTip);
					intent_refresh_appmenu.putExtras(bundle);

					getActivity().sendBroadcast(intent_refresh_appmenu);
				}
				// Only a non-null result with a non-empty list counts as data; a null result, a
				// null list or an empty list all take the empty branch.
				if(result != null && ((MyOrderResultList)result).list != null && ! ((MyOrderResultList)result).list.isEmpty()){
					//数据不为空见面显示正常
					OrderLoadFragment.this.result = result;
					// Calls superRefresh rather than refresh, because refresh would clear the
					// result that was just stored.
					OrderLoadFragment fragment = (OrderLoadFragment)objs[0];
					fragment.superRefresh();
				}else{
					//异步请求数据成功，但是数据为空
					LinearLayout lllyout = (LinearLayout)objs[1];
					lllyout.removeAllViews();
					onResultIsNull(lllyout);
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				try{
					//看异常中是否带有错误码，再做相应处理
					
					OrderLoadFragment fragment = (OrderLoadFragment)objs[0];
					LinearLayout lllyout = (LinearLayout)objs[1];
					lllyout.removeAllViews();
					// A CodeException shows its code as centered black text that fills the loading
					// layout.
					if (e instanceof CodeException) {
						CodeException codeException = (CodeException)e;
						TextView textView=new TextView(fragment.getActivity());
						textView.setText(codeException.code);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
						lllyout.addView(textView);
					}else{
						// The message "100001" also opens LoginActivity, and the error page is
						// still added underneath.
						if("100001".equals(e.getMessage())){
							Intent i =new Intent(getActivity() ,LoginActivity.class);
						    startActivity(i);
						}
						RelativeLayout lleror = (RelativeLayout) inflater.inflate(R.layout.lmall_error_page, null);
						lleror.setVisibility(View.VISIBLE);
						lllyout.addView(lleror,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						Button show_btn = (Button)lleror.findViewById(R.id.show_btn);
						show_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// refresh clears result, so retrying always runs
									// doBackgroundLoad again.
									fragment.refresh();
								}
							});
					}
				}catch(Exception ee){}
				
			}
		};
		// The value of getSerializable() becomes params[0] in doBackgroundImpl.
		task.execute(getSerializable());
		return llTotal;
	}
	
	/**
	 * 说明：这个方法可被子类调用，api作用同定义这个方法时一样
	 */
	public void refresh() {
		result = null;
		super.refresh();
	}
	/**
	 * 说明：这是对refresh方法的重写，作用在于避免重写后使result变为空值
	 */
	private void superRefresh(){
		super.refresh();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(result != null){
			outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
		}
	}
	
	/**
	 * onCreateView做完异步调用之后，调用这个方法进行显示
	 * @param result			解析好的返回值
	 * @param inflater			inflater
	 * @param container			同oncreateView方法时一样
	 * @param savedInstanceState同oncreateView方法时一样
	 * @return 需要呈现的布局
	 */
	protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	/**
	 * 在异步执行后台请求时调用，可执行完整的网络请求
	 * @param obj getSerializable方法返回的参数
	 * @return 返回结果
	 */
	protected abstract Serializable doBackgroundLoad(Serializable obj) throws Exception;
	
	/**
	 * 可能存在网络请求成功，但是获取的数据为空的情况，这样的情况下你可以在lllyout下添加你想添加的布局
	 * @param lllyout ac层进行操作的lllyout实例
	 */
	protected abstract void onResultIsNull(LinearLayout lllyout);
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the load when the view is torn down, so its callbacks do not update a layout
		// that is gone.
		if(task != null){
			task.cancel(true);
		}
	}
}
