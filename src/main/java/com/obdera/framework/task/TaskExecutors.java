/*
 * Lazily created process-wide executors: one with a single thread, so tasks run in submission
 * order, and a six-thread pool. Synchronized getters make one instance of each.
 */
package com.obdera.framework.task;

import com.obdera.framework.task.executor.TaskExecutor;

/**
 * 共享的任务执行器
 */
public class TaskExecutors {
	private static TaskExecutor singleExecutor;
	private static TaskExecutor poolExecutor;

	public static synchronized TaskExecutor getSingleExecutor() {
		if (singleExecutor == null) {
			singleExecutor = new TaskExecutor("single-task", 1);
		}
		return singleExecutor;
	}

	public static synchronized TaskExecutor getPoolExecutor() {
		if (poolExecutor == null) {
			poolExecutor = new TaskExecutor("pool-task", 6);
		}
		return poolExecutor;
	}
}
