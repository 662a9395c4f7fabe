/*
 * Runnable that saves, in one DAO call, the authors embedded in songs.
 * PodcastAuthorPool.cacheSongAuthors queues it, and the list may contain the same author more than
 * once.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.data.database.PodcastAuthorDao;

import java.util.ArrayList;

final class SaveSongAuthorsTask implements Runnable {

    final PodcastAuthorPool owner;
    private final ArrayList authors;

    SaveSongAuthorsTask(PodcastAuthorPool podcastAuthorPool, ArrayList arrayList) {
        this.owner = podcastAuthorPool;
        this.authors = arrayList;
    }

    @Override
    public final void run() {
        PodcastAuthorDao.saveAuthors(this.authors);
    }
}
