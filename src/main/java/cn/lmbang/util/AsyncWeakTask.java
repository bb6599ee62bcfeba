/*
 * Wraps an AsyncTask so that callbacks receive the objects given to the constructor, read back
 * from weak references at callback time. getObjs returns null once any object that was not null
 * has been collected, and the callback is then skipped. The background result, or the exception it
 * caught, goes to onPostExecute or onException on the UI thread.
 */
package cn.lmbang.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 像 AsyncTask，但构造时传入的对象（页面、适配器、视图）只弱引用持有，回调时作为 objs 交回；
 * 其中任何一个已被回收时不再回调，免得后台任务拖住已关闭的页面。
 * doInBackgroundImpl 抛出的异常交给 onException。
 */
public abstract class AsyncWeakTask<Params, Progress, Result> {
	private final WeakReference<?>[] mRefs;
	/**
	 * Records which objects were null at construction, so a null passed in on purpose is not
	 * mistaken for a collected object. For example, (page, null) still gets callbacks while the
	 * page lives.
	 */
	private final boolean[] mWasNull;
	private final InnerTask mTask = new InnerTask();
	private Exception mException;

	public AsyncWeakTask(Object... objs) {
		mRefs = new WeakReference<?>[objs.length];
		mWasNull = new boolean[objs.length];
		for (int i = 0; i < objs.length; i++) {
			mRefs[i] = new WeakReference<Object>(objs[i]);
			mWasNull[i] = objs[i] == null;
		}
	}

	/** 取回构造时的对象；有对象已被回收时返回 null */
	private Object[] getObjs() {
		Object[] objs = new Object[mRefs.length];
		for (int i = 0; i < mRefs.length; i++) {
			objs[i] = mRefs[i].get();
			if (objs[i] == null && !mWasNull[i]) {
				return null;
			}
		}
		return objs;
	}

	protected void onPreExecute(Object[] objs) {
	}

	protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

	protected void onPostExecute(Object[] objs, Result result) {
	}

	protected void onException(Object[] objs, Exception e) {
	}

	protected void onCancelled(Object[] objs) {
	}

	@SafeVarargs
	public final AsyncWeakTask<Params, Progress, Result> execute(Params... params) {
		// Runs on the shared thread pool, so several tasks can run at once instead of queuing on
		// the default serial executor.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mTask.isCancelled();
	}

	private class InnerTask extends AsyncTask<Params, Progress, Result> {

		@Override
		protected void onPreExecute() {
			Object[] objs = getObjs();
			if (objs != null) {
				AsyncWeakTask.this.onPreExecute(objs);
			}
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return doInBackgroundImpl(params);
			} catch (Exception e) {
				// Kept for the UI-thread onPostExecute, which calls onException instead of
				// onPostExecute whenever this is set.
				mException = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			Object[] objs = getObjs();
			if (objs == null) {
				return;
			}
			if (mException != null) {
				AsyncWeakTask.this.onException(objs, mException);
			} else {
				AsyncWeakTask.this.onPostExecute(objs, result);
			}
		}

		@Override
		protected void onCancelled() {
			// AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled task
			// reaches onCancelled and not onPostExecute or onException.
			Object[] objs = getObjs();
			if (objs != null) {
				AsyncWeakTask.this.onCancelled(objs);
			}
		}
	}
}
