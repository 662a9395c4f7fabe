/*
 * Second step of the first load: calls loadData on the fragment reached through its
 * BaseSongListDelayedLoadRunnable.
 */
package com.weibo.wemusic.ui.page;

final class DelayedRefreshRunnable implements Runnable {

    final BaseSongListDelayedLoadRunnable owner;

    DelayedRefreshRunnable(BaseSongListDelayedLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.loadData();
    }

}
