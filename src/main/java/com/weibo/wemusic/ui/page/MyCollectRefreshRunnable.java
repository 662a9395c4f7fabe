/*
 * Limits collect-list redraws to one per second and reposts itself for the remainder when run too
 * early.
 */
package com.weibo.wemusic.ui.page;

final class MyCollectRefreshRunnable implements Runnable {
    final MyCollectPage owner;

    MyCollectRefreshRunnable(MyCollectPage page) {
        owner = page;
    }

    @Override
    public final void run() {
        owner.loadHelper.removeCallbacks(owner.refreshTask);
        if (System.currentTimeMillis() - owner.lastRefreshTime > 1000L) {
            owner.lastRefreshTime = System.currentTimeMillis();
            owner.songAdapter.notifyDataSetChanged();
        } else {
            // For example, with the last redraw at 10000 ms and now at 10400 ms, elapsed is 400,
            // so it reposts with a 600 ms delay.
            owner.loadHelper.postDelayed(owner.refreshTask, 1000L
                    - (System.currentTimeMillis() - owner.lastRefreshTime));
        }
    }
}
