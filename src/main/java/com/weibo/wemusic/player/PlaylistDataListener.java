/*
 * When a playlist's request task completes, rebuilds the PlayQueue's playable indexes from all
 * song ids, re-attaches its list listener and recomputes the prepared next index.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.list.RefreshListener;

final class PlaylistDataListener implements RefreshListener {

    final PlayQueue queue;
    
    PlaylistDataListener(PlayQueue owner) {
        queue = owner;
    }

    @Override
    public void onComplete() {
        if(queue.playlist != null) {
            queue.refreshIndexes(queue.playlist.getSongIds(),false);
            queue.playlist.addListener(queue.playlistListener);
        }
        queue.updateNextIndex();
    }

}
