/*
 * Runs submitted tasks on one shared cached pool, which creates threads on demand and reuses idle
 * ones.
 */
package com.ht.gongxiao.httpdate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyThreadPool {
	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void submit(Runnable runnable) {
		pool.submit(runnable);
	}
}
