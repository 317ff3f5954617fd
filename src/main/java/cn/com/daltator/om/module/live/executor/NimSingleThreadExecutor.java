/*
 * Runs work on one background thread, one task at a time in submission order. For a NimTask, it
 * posts the background result through a Handler on the main looper, so onCompleted runs on the UI
 * thread. The singleton is created lazily and reads AppIMCache's context on first use, so that
 * context must be ready before the first getInstance call. A plain Runnable gets no main-thread
 * callback.
 */
package cn.com.daltator.om.module.live.executor;

import android.os.Handler;

import cn.com.daltator.om.module.live.nim.AppIMCache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NimSingleThreadExecutor {

	private static NimSingleThreadExecutor instance;

	/**
	 * Synchronized so that threads racing on the first call still share one instance and one
	 * worker thread.
	 */
	public static synchronized NimSingleThreadExecutor getInstance() {
		if (instance == null) {
			instance = new NimSingleThreadExecutor();
		}
		return instance;
	}

	/**
	 * UI线程
	 */
	private Handler uiHander;

	/**
	 * 单线程池
	 */
	private Executor executor;


	public interface NimTask<T> {

		/**
		 * 后台执行方法
		 */
		T runInBackground();

		/**
		 * 后台方法执行完成后通知主线程回调
		 */
		void onCompleted(T res);
	}

	private NimSingleThreadExecutor() {
		uiHander = new Handler(AppIMCache.getContext().getMainLooper());
		executor = Executors.newSingleThreadExecutor();
	}

	public <T> void execute(NimTask<T> task) {
		if (executor != null) {
			executor.execute(new NimRunnable<>(task));
		}
	}

	public void execute(Runnable runnable) {
		if (executor != null) {
			executor.execute(runnable);
		}
	}

	private class NimRunnable<T> implements Runnable {

		private NimTask<T> task;

		public NimRunnable(NimTask<T> task) {
			this.task = task;
		}

		@Override
		public void run() {
			// The result is held in a final local so the posted runnable can hand it to
			// onCompleted later on the main thread. By then the worker may already be running the
			// next queued task.
			final T res = task.runInBackground();
			if (uiHander != null) {
				uiHander.post(new Runnable() {
					@Override
					public void run() {
						task.onCompleted(res);
					}
				});
			}
		}
	}

}
