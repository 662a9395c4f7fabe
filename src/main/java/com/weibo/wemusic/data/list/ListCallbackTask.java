/*
 * Recomputes the owner's cached-song count, stores it, reports it to the optional listener, and
 * then clears callbackPending so loadData can queue another recount.
 */
package com.weibo.wemusic.data.list;

final class ListCallbackTask implements Runnable {
    final AbstractSongList owner;
    private final CountListener listener;

    ListCallbackTask(AbstractSongList list, CountListener callback) {
        owner = list;
        this.listener = callback;
    }

    @Override
    public final void run() {
        owner.cachedCount = owner.countCachedSongs();
        if (listener != null) {
            owner.getListId();
            listener.onCountChanged(owner.cachedCount);
        }
        owner.callbackPending = false;
    }
}
