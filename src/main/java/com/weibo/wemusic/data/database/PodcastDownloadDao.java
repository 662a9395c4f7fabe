/*
 * Keeps podcast download states in t_podcast_download, one row per song id and state.
 * saveDownloads replaces the whole table with the given list, and getDownloads reads the rows back
 * as SongKey objects. After a successful save the table holds just that list.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.download.SongKey;

import java.util.ArrayList;

public final class PodcastDownloadDao {

    /**
     * There is no key or unique constraint, so duplicate song ids in a saved list become separate
     * rows.
     */
    public static String getCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS t_podcast_download");
        builder.append(" (");
        builder.append("source_song_id integer, ");
        builder.append("download_state integer ");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Deletes every row, then inserts the list, all in one transaction. An empty list clears the
     * table, and a null list returns without touching it. If any step throws, the exception is
     * swallowed and endTransaction rolls back, so the previous rows stay in place.
     */
    public static void saveDownloads(ArrayList<SongKey> downloadList) {
        if (downloadList == null) {
            return;
        }
        SQLiteDatabase database = null;
        database = DatabaseManager.openWriteDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                database.beginTransaction();
                database.delete("t_podcast_download", null, null);
                for (int i = 0; i < downloadList.size(); i++) {
                    ContentValues values = new ContentValues();
                    SongKey songKey = downloadList.get(i);
                    values.put("source_song_id", songKey.getSongId());
                    values.put("download_state", songKey.getStatus());
                    database.insert("t_podcast_download", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    database.endTransaction();
                } finally {
                    DatabaseManager.closeDatabase();
                }
            }
        }
    }

    /**
     * Returns every stored key, or an empty list when the table is empty or the database cannot be
     * opened.
     */
    public static ArrayList<SongKey> getDownloads() {
        ArrayList<SongKey> downloadSongKeys = new ArrayList<SongKey>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        database = DatabaseManager.openReadDatabase();
        if (database == null) {
            DatabaseManager.closeDatabase();
        } else {
            try {
                cursor = database.query("t_podcast_download", null, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SongKey songKey = new SongKey();
                        songKey.setSongId(cursor.getLong(cursor.getColumnIndex("source_song_id")));
                        songKey.setStatus(cursor.getInt(cursor.getColumnIndex("download_state")));
                        downloadSongKeys.add(songKey);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DatabaseManager.closeDatabase();
            }
        }
        return downloadSongKeys;
    }

}
