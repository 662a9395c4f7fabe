/*
 * Runnable that writes one author through PodcastAuthorDao.saveAuthor.
 * PodcastAuthorPool.saveAuthor queues it on TaskExecutor and updates its cache on the calling
 * thread.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.data.database.PodcastAuthorDao;
import com.weibo.wemusic.data.model.PodcastAuthor;

final class SaveAuthorTask implements Runnable {

    final PodcastAuthorPool owner;
    private final PodcastAuthor author;

    SaveAuthorTask(PodcastAuthorPool podcastAuthorPool, PodcastAuthor podcastAuthor) {
        this.owner = podcastAuthorPool;
        this.author = podcastAuthor;
    }

    @Override
    public final void run() {
        PodcastAuthorDao.saveAuthor(this.author);
    }
}
