// Stand-in for an obfuscated analytics agent (com.b.a.b_2): session, page and event calls. It takes
// the calls and records nothing remote.
package com.b.a;

import android.content.Context;

public final class b_2 {
	private b_2() {
	}

	/** Starts the agent. */
	public static void a() {
	}

	/** An activity was resumed. */
	public static void a(Context context) {
	}

	/** An activity was paused. */
	public static void b(Context context) {
	}

	/** A page was shown. */
	public static void b(String pageName) {
	}

	/** A page was left. */
	public static void a(String pageName) {
	}

	/** An event with a value. */
	public static void a(Context context, String eventId, String value) {
	}
}
