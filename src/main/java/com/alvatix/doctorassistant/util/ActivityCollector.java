package com.alvatix.doctorassistant.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的activity
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addAvtivity(Activity activity) {
		// 顺手去掉已销毁的，免得一直占着
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		activities.add(activity);
	}
}
