/*
 * Keeps one process-wide list of open activities so every page can be finished at once: pages
 * register with addActivity and unregister with removeActivity, and clearAllActivity finishes each
 * one and empties the list.
 */
package com.alvatix.doctorassistant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity管理，用于退出程序时关闭所有页面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	/**
	 * The instance is created lazily on the first call, and the method is synchronized so two
	 * threads cannot each build one.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// An ArrayList keeps duplicates, so an activity added twice needs two removes.
		activityList.add(activity);
	}

	// finish()和onDestroy都会调用，不在列表中时什么也不做
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有页面；finish()会回调removeActivity，所以遍历副本
	public void clearAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
