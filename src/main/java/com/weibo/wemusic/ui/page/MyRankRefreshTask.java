package com.weibo.wemusic.ui.page;

/**
 * Throttled adapter refresh for MyRankPage, posted on the page's loadHelper and timed by its
 * lastRefreshTime.
 */
final class MyRankRefreshTask implements Runnable {

	MyRankRefreshTask(MyRankPage myrankpage) {
		super();
		owner = myrankpage;
	}

	// Refreshes the list at most once per second; later calls are deferred.
	@Override
	public final void run() {
		// Drops any queued copy first, so at most one deferred refresh is pending.
		owner.loadHelper.removeCallbacks(owner.refreshTask);
		if (System.currentTimeMillis() - owner.lastRefreshTime > 1000L) {
			owner.lastRefreshTime = System.currentTimeMillis();
			if (owner.hasAdapter())
				owner.songAdapter.notifyDataSetChanged();
		} else {
			// Waits out the rest of the second. For example, if the last refresh was 300 ms ago,
			// it reposts after 700 ms.
			owner.loadHelper.postDelayed(owner.refreshTask, 1000L
					- (System.currentTimeMillis() - owner.lastRefreshTime));
		}
	}

	final MyRankPage owner;
}
