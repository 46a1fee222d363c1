/*
 * Every call reopens the same private preferences file through the application context, and every
 * write is committed before the method returns.
 */
package com.alvatix.doctorassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全应用共用的一个配置文件，只存字符串
 */
public class MySharedPreference {
	private static final String NAME = "doctorassistant";

	/**
	 * Going through the application context means an activity and the application reach the same
	 * file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String get(String key, String def, Context context) {
		return prefs(context).getString(key, def);
	}

	// value 为 null 时等于删除该项
	public static void save(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void remove(String key, Context context) {
		prefs(context).edit().remove(key).commit();
	}

	// 退出登录时清空全部
	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
