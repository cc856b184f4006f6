/*
 * Notified after a TaskRunnable's execute has finished, even when it failed.
 */
package com.obdera.framework.task;

/**
 * 任务完成回调，在执行任务的线程上调用
 */
public interface TaskCallback {
	void onTaskComplete();
}
