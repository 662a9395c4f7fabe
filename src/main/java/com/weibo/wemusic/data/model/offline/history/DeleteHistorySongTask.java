/*
 * Background cleanup for a history delete. It deletes the operation's songs from the history table
 * inside one transaction and closes the database. It then removes their cached files and calls
 * ArrangeTable.deleteSongs for them.
 */
package com.weibo.wemusic.data.model.offline.history;

import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.ArrangeTable;
import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.database.HistoryDao;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;

class DeleteHistorySongTask implements Runnable {

    final DeleteHistorySongOperation operation;

    DeleteHistorySongTask(DeleteHistorySongOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        ArrayList<Song> songs = operation.mSongs;
        SQLiteDatabase database = DatabaseManager.openWriteDatabase();
        // With no writable database the table delete is skipped. The database is still closed, and
        // the cache and ArrangeTable steps below still run.
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                try {
                    database.beginTransaction();
                    HistoryDao.deleteSongs(database, songs);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // failures are ignored; the transaction is rolled back
                } finally {
                    database.endTransaction();
                }
            } finally {
                // The outer finally closes the database even if endTransaction throws.
                DatabaseManager.closeDatabase();
            }
        }
        CacheCleanupManager.getInstance().removeCachedSongs(operation.mSongs, true);
        ArrangeTable.deleteSongs(operation.mSongs);
    }
}
