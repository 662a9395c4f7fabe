/*
 * Process-wide singleton wrapping a cached thread pool, which creates threads on demand and reuses
 * idle ones. execute hands a Runnable to the pool only while the pool is not shut down, then logs
 * a debug message with the JVM's current thread count taken from Thread.getAllStackTraces().
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.util.log.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务管理器
 * 
 * 
 */
public final class TaskExecutor {

	/**
	 * 单例模式
	 */
	private static TaskExecutor instance = new TaskExecutor();

	/**
	 * 任务处理服务
	 */
	private ExecutorService executor;

	/**
	 * 构造方法
	 */
	private TaskExecutor() {
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * 获取异步任务管理器
	 * 
	 * @return 异步任务管理器
	 */
	public static TaskExecutor getInstance() {
		return instance;
	}

	/**
	 * 提交异步任务
	 * 
	 * @param task
	 *            异步任务
	 */
	public void execute(Runnable task) {
		// Tasks submitted after a shutdown are dropped without any error.
		if (executor != null && !executor.isShutdown()) {
			executor.execute(task);
			
			AppLogger.debug("\u7ebf\u7a0b\u603b\u6570\uff1a" + Thread.getAllStackTraces().size());
		}
	}
}
