/*
 * Lazily created singleton that remembers registered activities so exit() can finish them all at
 * once.
 */
package com.ht.gongxiao.page;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class AppClose {
	private static AppClose instance;
	private List<Activity> activities = new LinkedList<Activity>();

	public static AppClose getInstance() {
		if (instance == null) {
			instance = new AppClose();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭加入的页面，回到主页的标签 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing drops the references, so the finished pages are neither kept alive nor finished
		// twice.
		activities.clear();
	}
}
