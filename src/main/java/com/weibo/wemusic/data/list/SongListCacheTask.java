/*
 * Loads the stored song ids for a list type and id, treating an empty id as "0". It then replaces
 * the owner's ids, which does nothing when none are stored, and calls release with whether any id
 * was added.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.data.manager.SongDataManager;

import java.util.List;

final class SongListCacheTask implements Runnable {
    private final String listId;
    final AbstractSongList owner;
    private final int listType;

    SongListCacheTask(AbstractSongList list, String listId, int listType) {
        owner = list;
        this.listId = listId;
        this.listType = listType;
    }

    @Override
    public final void run() {
        String id = TextUtils.isEmpty(listId) ? "0" : listId;
        List<String> songIds = SongDataManager.loadSongKeys(listType, id);
        boolean cacheExpired = owner.replaceSongs(songIds);
        owner.release(cacheExpired);
    }
}
