// Stand-in for an analytics agent (com.analytics.agent.StatsReporter) that reports timed events. It
// sends nothing anywhere: each event is written to the system log under the tag "Analytics", as the
// agent's local record.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class StatsReporter {
	private StatsReporter() {
	}

	public static void reportEvent(Context context, String eventId, long durationMs) {
		Log.i("Analytics", "event " + eventId + " " + durationMs + " ms");
	}
}
