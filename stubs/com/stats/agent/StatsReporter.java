// Stand-in for an analytics agent (com.stats.agent.StatsReporter) that tracks pages. It takes the
// calls and records nothing remote.
package com.stats.agent;

public final class StatsReporter {
	private StatsReporter() {
	}

	public static void pageStart(String pageName) {
	}

	public static void pageEnd(String pageName) {
	}
}
