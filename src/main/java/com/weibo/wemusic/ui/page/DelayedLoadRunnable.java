/*
 * Deferred first display for SingerListPage: while the list has no adapter, it binds one if the
 * model holds songs, then starts a refresh through checkEmpty.
 */
package com.weibo.wemusic.ui.page;

final class DelayedLoadRunnable implements Runnable {
    final SingerListPage owner;
 
    @Override
    public final void run() {
        if (!owner.hasAdapter()) {
            if (owner.model.getSongCount() > 0) {
                owner.onListFlag(owner.model, true);
            }
            owner.checkEmpty();
        }
    }

    DelayedLoadRunnable(SingerListPage t) {
        owner = t;
    }
}
