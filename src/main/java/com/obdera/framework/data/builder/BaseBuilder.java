/*
 * Drives one data fetch through an ordered list of sources. start resets the BuilderOrder and runs
 * this object on an executor or on a new thread, and run walks the order, asking the provider for
 * network, database or cache data one step at a time. After issuing each request, run polls every
 * 300 ms until the provider's onResult sets running back to true, then moves to the next step.
 * Each result goes to the listener, by default on the main thread through the Handler.
 */
package com.obdera.framework.data.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.provider.ProviderListener;
import com.obdera.framework.log.Logger;
import com.obdera.framework.task.TaskExecutors;
import com.obdera.framework.task.executor.TaskExecutor;
import com.obdera.framework.util.ToastUtil;

public abstract class BaseBuilder<S> implements ProviderListener<S>, Runnable {
	private String tag = "BaseBuilder";
	/**
	 * Cleared when a step is issued and set again by onResult; it gates run so that only one
	 * provider request is outstanding at a time.
	 */
	private volatile boolean running = true;
	/**
	 * Set by stop; ends the run loop at its next check.
	 */
	private volatile boolean stopped;
	protected Context context;
	protected BuilderResult<S> result;
	protected Request config;
	protected BaseProvider<S> provider;
	protected BuilderListener<S> listener;
	// 1、2 使用任务执行器，3 新建线程
	protected int threadMode = 2;
	protected TaskExecutor taskExecutor;
	protected BuilderOrder<S> order;
	protected Thread thread;
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected boolean useHandler = true;

	private Runnable deliverRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onBuildComplete(result);
			}
		}
	};

	public BaseBuilder(Request config, BuilderListener<S> listener) {
		this.config = config;
		this.listener = listener;
		this.context = BaseVolleyApplication.appContext;
		// Called from this constructor, so subclass overrides run before the subclass's own field
		// initializers; config and listener are already set.
		this.order = createOrder();
		this.provider = createProvider();
	}

	/**
	 * 构造提供者,具体由子类实现
	 */
	public abstract BaseProvider<S> createProvider();

	/**
	 * 获取数据顺序
	 */
	public abstract BuilderOrder<S> createOrder();

	public void start() {
		if (provider == null) {
			ToastUtil.show(context, "未设置mProvider");
			return;
		}

		if (order == null) {
			ToastUtil.show(context, "未设置mBuilderOrder");
			return;
		}

		order.reset();

		running = true;
		stopped = false;
		switch (threadMode) {
		case 1:
			taskExecutor = TaskExecutors.getSingleExecutor();
			thread = null;
			break;
		case 2:
			thread = null;
			taskExecutor = TaskExecutors.getPoolExecutor();
			break;
		case 3:
			taskExecutor = null;
			break;
		}
		// Mode 3 leaves taskExecutor null and so takes this branch, starting a dedicated thread.
		if (taskExecutor != null) {
			taskExecutor.execute(this);
		} else {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void onResult(BuilderResult<S> result) {
		running = true;
		this.result = result;
		if (useHandler) {
			// Posts to the main looper so the listener callback runs on the UI thread, whatever
			// thread the provider reported from.
			handler.post(deliverRunnable);
		} else {
			listener.onBuildComplete(result);
		}
	}

	public void addOrder(int... orders) {
		if (orders != null) {
			// Replaces the current sequence rather than appending to it, since setTypes clears the
			// list first; start resets the index.
			order.setTypes(orders);
		}
	}

	public void stop() {
		stopped = true;
		running = false;
		if (taskExecutor != null) {
			if (taskExecutor.contains(this)) {
				running = false;
				taskExecutor.remove(this);
			}
		} else {
			if (thread != null) {
				thread.interrupt();
			}
		}
	}

	@Override
	public void run() {
		Logger.info(tag, "baseBuilder is start");
		while (!stopped && order.hasNext()) {
			try {
				if (running) {
					BuilderResult<S> next = order.next();
					if (next != null) {
						running = false;
						// 0: 网络, 1: 数据库, 其他: 缓存
						if (next.getType() == 0) {
							provider.requestDataFromNet();
						} else if (next.getType() == 1) {
							provider.requestDataFromDataBase(next);
						} else {
							provider.requestDataFromCache();
						}
					} else {
						order.reset();
						stop();
					}
				}
				// An interrupt from stop arrives here as InterruptedException, which is logged;
				// the loop continues while steps remain and stop has not been called.
				Thread.sleep(300);
			} catch (Exception e) {
				Logger.error(tag, e.toString());
			}
		}
	}
}
