/*
 * When the song source finishes a request, this posts the fragment's first-load task so that it
 * runs no sooner than 800 ms after enterTime.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.RefreshListener;

final class BaseSongListDataLoadCallback implements RefreshListener {

    final BaseSongListFragment owner;

    BaseSongListDataLoadCallback(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        // Example: finishing 300 ms after entry gives a delay of 500. Finishing at 900 ms gives
        // -100, so the task posts at once.
        long delay = 800 - (System.currentTimeMillis() - this.owner.enterTime);
        if (delay <= 0) {
            this.owner.loadHelper.post(this.owner.createLoadTask());
        } else {
            this.owner.loadHelper.postDelayed(this.owner.createLoadTask(), delay);
        }
    }

}
