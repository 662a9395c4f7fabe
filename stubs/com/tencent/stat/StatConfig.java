// Stand-in for the Tencent MTA SDK's settings (com.tencent.stat.StatConfig). No MTA account is
// configured, so there is no app key and no QQ number.
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
	private static String appKey;
	private static String qq;

	private StatConfig() {
	}

	public static String getAppKey(Context context) {
		return appKey;
	}

	public static String getQQ() {
		return qq;
	}
}
