// Stand-in for Tencent XG push's XGPushConfig (not served by any registry): reads the device token kept by XGPushManager.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {

	static final String KEY_TOKEN = "token";

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}

	/** The token made by XGPushManager.registerPush, or "" before it. */
	public static String getToken(Context context) {
		return preferences(context).getString(KEY_TOKEN, "");
	}
}
