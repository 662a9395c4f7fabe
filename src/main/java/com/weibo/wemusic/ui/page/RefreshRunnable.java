/*
 * Second step of FirstLoadRunnable: calls loadData on the SongListPage it came from.
 */
package com.weibo.wemusic.ui.page;

final class RefreshRunnable  implements Runnable {

    final FirstLoadRunnable owner;

    RefreshRunnable(FirstLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.loadData();
    }

}
