/*
 * Keeps a PlayQueue in step with its song list: count and flag changes fire the queue's one-shot
 * callback, appended ids extend the playable indexes, and a flag change rebuilds them; index
 * changes are followed by recomputing the prepared next index.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

final class PlaylistListener implements ListCallback {
    final PlayQueue queue;

    PlaylistListener(PlayQueue owner) {
        queue = owner;
    }

    @Override
    public final void onListCount(AbstractSongList songList, int i) {
        if (queue.callback != null) {
            queue.callback.onUpdate();
            // Cleared after firing so a callback stored by setPlaylist or requestRefresh runs at
            // most once.
            queue.callback = null;
        }
    }

    @Override
    public final void onListIds(AbstractSongList songList,
            List<String> list) {
        if (FormatUtil.isNotEmpty(list)) {
            queue.refreshIndexes(list, true);
            queue.updateNextIndex();
        }
    }

    @Override
    public final void onListFlag(AbstractSongList songList, boolean flag) {
        if (queue.callback != null) {
            queue.callback.onUpdate();
            queue.callback = null;
        }
        if (songList != null) {
            queue.refreshIndexes(songList.getSongIds(), false);
            queue.updateNextIndex();
        }
    }

}
