// Stand-in for the Weibo SDK's log helper (obfuscated com.sina.weibo.sdk.d.a_2): writes to logcat.
package com.sina.weibo.sdk.d;

import android.util.Log;

public final class a_2 {
	private a_2() {
	}

	public static void a(String tag, String message) {
		Log.d(tag, message);
	}
}
