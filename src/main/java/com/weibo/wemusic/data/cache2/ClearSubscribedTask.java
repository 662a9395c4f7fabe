/*
 * Deletes every podcast_author row whose is_subscribed column is 1 when run.
 * PodcastAuthorPool.clearSubscribed hands it to TaskExecutor, so the delete touches only the
 * database and not the in-memory author cache.
 */
package com.weibo.wemusic.data.cache2;

import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.DatabaseManager;

final class ClearSubscribedTask implements Runnable {

    final PodcastAuthorPool owner;

    ClearSubscribedTask(PodcastAuthorPool podcastAuthorPool) {
        this.owner = podcastAuthorPool;
    }

    @Override
    public final void run() {
        SQLiteDatabase database = DatabaseManager.openWriteDatabase();
        if (database == null) {
            // When opening fails, closeDatabase still runs, just as the finally block does after a
            // successful open, so every open attempt is followed by one close.
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            database.execSQL("delete from podcast_author where is_subscribed = 1 ");
        } finally {
            DatabaseManager.closeDatabase();
        }
    }
}
