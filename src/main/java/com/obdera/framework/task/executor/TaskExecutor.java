/*
 * Fixed-size ThreadPoolExecutor wrapper. Its unbounded queue holds tasks beyond the thread count,
 * so execute does not reject tasks while the pool is running.
 */
package com.obdera.framework.task.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行器：固定线程数的线程池，可查询和移除排队中的任务
 */
public class TaskExecutor {
	private final ThreadPoolExecutor executor;

	public TaskExecutor(final String name, int threads) {
		// Per-executor counter that names threads such as single-task-1, single-task-2.
		final AtomicInteger count = new AtomicInteger();
		executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
						// 不阻止进程退出
						thread.setDaemon(true);
						return thread;
					}
				});
		// Lets even core threads end after 30 idle seconds; the pool starts new threads when tasks
		// arrive.
		executor.allowCoreThreadTimeOut(true);
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * 任务是否还在排队（未开始执行）
	 */
	public boolean contains(Runnable runnable) {
		return executor.getQueue().contains(runnable);
	}

	public void remove(Runnable runnable) {
		// Affects only queued tasks; a task already running is not interrupted.
		executor.remove(runnable);
	}
}
