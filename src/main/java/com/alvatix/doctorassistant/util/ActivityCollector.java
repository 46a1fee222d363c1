/*
 * Keeps one shared static list of activities that callers add to and remove from; adding allows
 * duplicates, and removing drops only the first match.
 */
package com.alvatix.doctorassistant.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的activity
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addAvtivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
