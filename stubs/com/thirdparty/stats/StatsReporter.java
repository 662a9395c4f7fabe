// Stand-in for an analytics agent (com.thirdparty.stats.StatsReporter) that reports when the app
// exits. It takes the call and records nothing remote.
package com.thirdparty.stats;

import android.content.Context;

public final class StatsReporter {
	private StatsReporter() {
	}

	public static void report(Context context) {
	}
}
