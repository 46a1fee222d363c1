// Stand-in for Tencent XG push's XGPushManager (not served by any registry): registration only makes and keeps a device token; no push service.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

	/** Makes a random token the first time and keeps it in the app's preferences (file xg_push). */
	public static void registerPush(Context context) {
		SharedPreferences preferences = XGPushConfig.preferences(context);
		if (!preferences.contains(XGPushConfig.KEY_TOKEN)) {
			preferences.edit().putString(XGPushConfig.KEY_TOKEN,
					UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}
}
