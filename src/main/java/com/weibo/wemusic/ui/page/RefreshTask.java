package com.weibo.wemusic.ui.page;

/**
 * Throttled adapter refresh for SongMenuPage, timed by the page's holdTime. It reposts syncTask on
 * the page's loadHelper when called within a second of the last refresh.
 */
final class RefreshTask
        implements Runnable {

    RefreshTask(SongMenuPage songmenupage) {
        super();
        this.owner = songmenupage;
    }

    // Refreshes the list at most once per second; later calls are deferred.
    @Override
    public final void run() {
        // Removes any queued syncTask, so at most one deferred run stays pending.
        owner.loadHelper.removeCallbacks(owner.syncTask);
        if (System.currentTimeMillis() - owner.holdTime > 1000L) {
            owner.holdTime = System.currentTimeMillis();
            // Within the throttle window, the timestamp is updated even when the page is not
            // visible.
            if (owner.isVisible())
                owner.songAdapter.notifyDataSetChanged();
        } else {
            owner.loadHelper.postDelayed(owner.syncTask, System.currentTimeMillis() - owner.holdTime);
        }
    }

    final SongMenuPage owner;
}
