/*
 * Throttles download list redraws to at most one per second. DownloadStateReceiver posts this task
 * as refreshRunnable.
 */
package com.weibo.wemusic.ui.page;

final class RefreshThrottleTask implements Runnable {

    final MyPodcastFragment owner;

    RefreshThrottleTask(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clearing pending copies first keeps at most one queued run.
        this.owner.loadHelper.removeCallbacks(this.owner.refreshRunnable);

        if (System.currentTimeMillis() - this.owner.lastRefreshTime > 1000) {
            this.owner.lastRefreshTime = System.currentTimeMillis();
            this.owner.downloadAdapter.notifyDataSetChanged();
        }
        else {
            // The task re-posts for the remaining time. For example, a redraw 400 ms ago gives a
            // delay of 1000 - 400 = 600 ms.
            this.owner.loadHelper.postDelayed(this.owner.refreshRunnable, 1000 - (System.currentTimeMillis() - owner.lastRefreshTime));
        }
    }

}
