/*
 * Runnable that writes a list of authors in one PodcastAuthorDao.saveAuthors call.
 * PodcastAuthorPool.cacheAuthors queues it only when alsoSave is true.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.data.database.PodcastAuthorDao;

import java.util.List;

final class SaveAuthorsTask implements Runnable {

    final PodcastAuthorPool owner;
    private final List authors;

    SaveAuthorsTask(PodcastAuthorPool podcastAuthorPool, List list) {
        this.owner = podcastAuthorPool;
        this.authors = list;
    }

    @Override
    public final void run() {
        PodcastAuthorDao.saveAuthors(this.authors);
    }
}
