/*
 * Runnable that writes one author through PodcastAuthorDao.saveAuthor.
 * PodcastAuthorPool.updateAuthor queues it on TaskExecutor without touching the author cache.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.data.database.PodcastAuthorDao;
import com.weibo.wemusic.data.model.PodcastAuthor;

final class UpdateAuthorTask implements Runnable {

    final PodcastAuthorPool owner;
    private final PodcastAuthor author;

    UpdateAuthorTask(PodcastAuthorPool podcastAuthorPool, PodcastAuthor podcastAuthor) {
        this.owner = podcastAuthorPool;
        this.author = podcastAuthor;
    }

    @Override
    public final void run() {
        PodcastAuthorDao.saveAuthor(this.author);
    }
}
