// Stand-in for an obfuscated analytics agent (com.b.a.b_2): session, page and event calls. It sends
// nothing anywhere: each call is written to the system log under the tag "Analytics", one line per
// call, as the agent's local record.
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {
	private static final String TAG = "Analytics";

	private b_2() {
	}

	/** Starts the agent. */
	public static void a() {
		Log.i(TAG, "start");
	}

	/** An activity was paused (the base activities call it from onPause). */
	public static void a(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** An activity was resumed (called from onResume). */
	public static void b(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A page was left (BaseActivity calls it from onPause). */
	public static void b(String pageName) {
		Log.i(TAG, "page end " + pageName);
	}

	/** A page was shown (called from onResume). */
	public static void a(String pageName) {
		Log.i(TAG, "page start " + pageName);
	}

	/** An event with a value. */
	public static void a(Context context, String eventId, String value) {
		Log.i(TAG, "event " + eventId + " " + value);
	}
}
