/*
 * Limits adapter refreshes posted through loadHelper to at most one per second.
 */
package com.weibo.wemusic.ui.page;

final class TopicRefreshRunnable implements Runnable {
    final TopicDetailFragment page;

    TopicRefreshRunnable(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

	@Override
	public final void run() {
		page.loadHelper.removeCallbacks(page.refreshRunnable);
		// Example: last refresh 400 ms ago, so it reposts itself for 600 ms later; removeCallbacks
		// first keeps at most one copy pending. If scrollIdle is false the refresh is skipped,
		// though lastRefreshTime still advances.
		if(System.currentTimeMillis() - page.lastRefreshTime > 1000L) {
			page.lastRefreshTime = System.currentTimeMillis();
			if(page.scrollIdle)
				page.songAdapter.notifyDataSetChanged();
		} else {
			page.loadHelper.postDelayed(page.refreshRunnable, 1000L - (System.currentTimeMillis() - page.lastRefreshTime));
		}
	}
}
