/*
 * start stores the callback and dispatches the task by mode. run logs any Exception from execute
 * at ERROR level and then notifies the callback. Only Exception is caught, not other Throwables.
 */
package com.obdera.framework.task;

import com.obdera.framework.log.Logger;
import com.obdera.framework.task.executor.TaskExecutor;

/**
 * 后台任务：start 在后台线程上先运行 execute，再调用 callback.onTaskComplete（execute 抛出异常时也调用）。
 * mode 1：按顺序在单独的单线程执行器上运行；2：线程池；其他：新线程。
 * mode 1 不使用 TaskExecutors.getSingleExecutor，因为构建器可能占用那个线程等待本任务的结果。
 */
public abstract class TaskRunnable implements Runnable {
	private static TaskExecutor serialExecutor;
	private final int mode;
	private TaskCallback callback;

	public TaskRunnable(int mode) {
		this.mode = mode;
	}

	public abstract void execute();

	public void start(TaskCallback callback) {
		// The callback field is shared by every start call on this instance, so a later start
		// replaces it.
		this.callback = callback;
		if (mode == 1) {
			getSerialExecutor().execute(this);
		} else if (mode == 2) {
			TaskExecutors.getPoolExecutor().execute(this);
		} else {
			// Any other mode gets its own daemon thread, which does not keep the process alive.
			Thread thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			Logger.error("TaskRunnable", e.toString());
		}
		if (callback != null) {
			callback.onTaskComplete();
		}
	}

	/**
	 * Created on the first mode-1 start and reused afterwards, so all mode-1 tasks share its one
	 * thread.
	 */
	private static synchronized TaskExecutor getSerialExecutor() {
		if (serialExecutor == null) {
			serialExecutor = new TaskExecutor("serial-task", 1);
		}
		return serialExecutor;
	}
}
