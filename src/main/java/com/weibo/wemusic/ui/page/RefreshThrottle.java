/*
 * Limits list redraws triggered by download broadcasts to about one per second, using
 * lastRefreshTime stored on the page.
 */
package com.weibo.wemusic.ui.page;

final class RefreshThrottle implements Runnable {

    final MyMusicPage owner;

    RefreshThrottle(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Clearing pending copies first makes a burst of posts collapse into one queued run.
        owner.loadHelper.removeCallbacks(owner.refreshTask);
        if (System.currentTimeMillis() - owner.lastRefreshTime > 1000) {
            owner.lastRefreshTime = System.currentTimeMillis();
            owner.expandAllGroups();
        } else {
            // Otherwise it reposts for the remaining time; for example, a redraw 300 ms ago means
            // a retry in 700 ms.
            owner.loadHelper.postDelayed(owner.refreshTask, 1000 - (System.currentTimeMillis() - owner.lastRefreshTime));
        }
    }
}
