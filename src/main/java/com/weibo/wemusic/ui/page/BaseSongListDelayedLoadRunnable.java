/*
 * First-load task: while no adapter is attached, it shows any songs already in the source and then
 * schedules loadData after getLoadDelay().
 */
package com.weibo.wemusic.ui.page;

final class BaseSongListDelayedLoadRunnable  implements Runnable {

    final BaseSongListFragment owner;

    BaseSongListDelayedLoadRunnable(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.owner.hasAdapter()) {
            // With an empty source the adapter stays detached, so a later run of this task repeats
            // the check and loadData.
            if (this.owner.songSource.getSongCount() > 0) {
                this.owner.onListFlag(this.owner.songSource, true);
            }
            this.owner.loadHelper.postDelayed(new DelayedRefreshRunnable(this), this.owner.getLoadDelay());
        }
    }

}
