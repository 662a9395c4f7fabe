// Stand-in for an analytics agent (com.analytics.agent.StatsReporter) that reports timed events.
// It takes the calls and records nothing remote.
package com.analytics.agent;

import android.content.Context;

public final class StatsReporter {
	private StatsReporter() {
	}

	public static void reportEvent(Context context, String eventId, long durationMs) {
	}
}
