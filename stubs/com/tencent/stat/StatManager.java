// Stand-in for the Tencent MTA SDK's manager (com.tencent.stat.StatManager): hands out the user
// info that events are stamped with. It reports nothing anywhere.
package com.tencent.stat;

import android.content.Context;
import android.provider.Settings;

import com.tencent.stat.common.UserInfo;

public final class StatManager {
	private static StatManager instance;
	private UserInfo userInfo;

	private StatManager() {
	}

	public static synchronized StatManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatManager();
		}
		return instance;
	}

	/** The device's Android id as user id; no MAC address. */
	public synchronized UserInfo getUserInfo(Context context) {
		if (userInfo == null) {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			userInfo = new UserInfo(id, null);
		}
		return userInfo;
	}
}
