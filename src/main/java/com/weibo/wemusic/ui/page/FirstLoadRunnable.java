/*
 * First-load task for a SongListPage: it shows any songs the source already holds, then schedules
 * loadData after getLoadDelay().
 */
package com.weibo.wemusic.ui.page;

final class FirstLoadRunnable implements Runnable {

    final SongListPage owner;

    FirstLoadRunnable(SongListPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The loading flag is set right after scheduling, so later runs of this task do nothing.
        if (!this.owner.loading) {
            if (this.owner.songSource.getSongCount() > 0) {
                this.owner.onListFlag(this.owner.songSource, true);
            }
            this.owner.loadHelper.postDelayed(new RefreshRunnable(this), this.owner.getLoadDelay());
            this.owner.loading = true;
        }
    }

}
