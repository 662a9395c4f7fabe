/*
 * Listens to the local-song load started by ExpandRefreshTask. Only completion matters, and it
 * queues a redraw through delayHandler message 0.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.LocalList;

final class SyncCallback implements LocalList.LocalListener {

    final MyMusicPage owner;

    SyncCallback(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
        owner.delayHandler.sendEmptyMessage(0);
    }
}
