/*
 * Keeps the t_online_song_relation table, which links a numeric data type and an optional data_id
 * to source song ids, and passes the song rows themselves to OnlineSongDao. Each public method
 * opens the shared database through DatabaseManager and calls closeDatabase on every exit path,
 * including when the open returns null. Methods that issue more than one statement run inside a
 * single transaction, so an exception is swallowed and the table is left as it was. The helpers
 * deleteRelations, querySongIds and insertRelations work on a database that is already open and
 * never open or close it themselves.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SongRelationDao {
    
    /**
     * Inserts one relation row with a null data_id, then saves the song through OnlineSongDao in
     * the same transaction. The result is what saveSong returns, or -1 when the song is null, the
     * database can't be opened, or the insert or the save throws.
     */
    public static long addSong (int dataType, Song song) {
        long rdl = -1;
        if (song != null) {
            SQLiteDatabase db = DatabaseManager.openWriteDatabase();
            if (db == null) {
                DatabaseManager.closeDatabase();
                return rdl;
            }
            try {
                db.beginTransaction();
                
                ContentValues relValues = new ContentValues();
                relValues.put("data_type", dataType);
                relValues.put("data_id", (String) null);
                relValues.put("source_song_id", song.getSourceSongId());
                db.insert("t_online_song_relation", null, relValues);
                
                rdl = OnlineSongDao.saveSong (db, song);
                
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // 出错时事务回滚
            } finally {
                // endTransaction sits in its own try so closeDatabase still runs if ending the
                // transaction throws; if setTransactionSuccessful was never reached, ending it
                // rolls back the insert and the save together.
                try {
                    db.endTransaction();
                } finally {
                    DatabaseManager.closeDatabase();
                }
            }
        }
        return rdl;
    }
    
    /**
     * Returns the source ids for a data type, narrowed to dataId when that is non-empty. The list
     * is empty when the database can't be opened, because querySongIds skips a null db, and it is
     * null only if the query throws.
     */
    public static List<String> getSongIds (int dataType, String dataId) {
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        List<String> sourceSongIds = null;
        try {
            sourceSongIds = querySongIds (db, dataType, dataId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase();
        }
        return sourceSongIds;
    }

    private static List<String> querySongIds(SQLiteDatabase db, int dataType, String dataId) {
        List<String> songIds = new ArrayList<String>();
        if (db != null) {
            Cursor cr = null;
            try {
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT ");
                sql.append("source_song_id").append(" ");
                sql.append("FROM ").append("t_online_song_relation").append(" ");
                sql.append("WHERE ").append("data_type").append(" =?");
                String[] selectionArgs;
                // A null or empty dataId leaves out the data_id filter, so rows of that type under
                // every data_id match, not only those with a null data_id.
                if (!TextUtils.isEmpty(dataId)) {
                    sql.append(" AND ").append("data_id").append("=?");
                    selectionArgs = new String[]{String.valueOf(dataType), dataId};
                } else {
                    selectionArgs = new String[]{String.valueOf(dataType)};
                }
                
                cr = db.rawQuery(sql.toString(), selectionArgs);
                int songIdIndex = cr.getColumnIndex("source_song_id");
                while (cr.moveToNext()) {
                    // Ids are read as long and returned as decimal strings, so a stored 1024
                    // becomes "1024".
                    long songId = cr.getLong(songIdIndex);
                    songIds.add(String.valueOf(songId));
                }
            } finally {
                if (cr != null)
                    cr.close();
            }
        }
        return songIds;
    }
    
    /**
     * 获取 data_type 为 12 的 data_id 与歌曲 id 的对应关系映射表
     */
    public static Map<String, List<String>> getSongIdMap() {
        // Groups the type 12 rows by data_id. For example, rows (12,"a",5), (12,"a",9) and
        // (12,"b",5) give {"a":["5","9"], "b":["5"]}. An id stored under several data_ids appears
        // in each list, and a null data_id becomes a key of its own because HashMap accepts null.
        Map<String, List<String>> songIdMap = new HashMap<String, List<String>>();
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return songIdMap;
        }
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT ");
            sb.append(" * ");
            sb.append(" FROM ").append("t_online_song_relation").append(" ");
            sb.append("WHERE ").append("t_online_song_relation.data_type").append(" =? ");

            cursor = db.rawQuery(sb.toString(), new String[] { "12" });

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String duid = cursor.getString(cursor
                            .getColumnIndex("data_id"));
                    long songId = cursor.getLong(cursor.getColumnIndex("source_song_id"));
                    // Each list is created the first time its data_id is seen, so every key maps
                    // to a list with at least one id.
                    List<String> songIds = songIdMap.get(duid);
                    if (songIds == null) {
                        songIds = new ArrayList<String>();
                        songIdMap.put(duid, songIds);
                    }
                    songIds.add(String.valueOf(songId));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }

        return songIdMap;
    }
    
    /**
     * Deletes one relation per song with a positive source id, matching dataType and, when it is
     * non-empty, dataId. Songs with an id of 0 or less are only logged. All deletes share one
     * transaction, so an exception, for example from a null list or a null element, undoes the
     * deletes already made.
     */
    public static void removeSongs (int dataType, String dataId, List<Song> songs) {
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            db.beginTransaction();
            
            for (Song song : songs) {
                long sourceSongId = song.getSourceSongId();
                if(sourceSongId > 0){
                    deleteRelations(db, dataType, dataId, sourceSongId);
                }else{
                    AppLogger.debug("TROnlineSong delete list","dataType"+dataType+"  dataId"+dataId+"  song"+song.getName()+sourceSongId);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }
    
    /**
     * When isDeleteData is true, first removes every relation of dataType (and of dataId when
     * non-empty), then inserts one relation per song and upserts the songs. Everything happens in
     * one transaction, so a failure restores the previous rows. A null list returns before the
     * database is opened.
     */
    public static void saveSongs (int dataType, String dataId, List<Song> songs, boolean isDeleteData) {
        if (songs == null) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            db.beginTransaction();
            
            if (isDeleteData)
                deleteRelations (db, dataType, dataId, -1);
            
            insertRelations (db, dataType, dataId, songs);
            
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            // 出错时事务回滚
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }
    
    /**
     * A null dataId makes the delete match every row of dataType whatever its data_id, while the
     * new rows are inserted with a null data_id.
     */
    public static void replaceSongs (int dataType, List<Song> songs) {
        saveSongs (dataType, null, songs, true);
        
    }

    /**
     * Builds the WHERE clause from whichever filters are set: dataType always, dataId only when
     * non-empty, sourceSongId only when positive. For example, (7, null, 42) gives "data_type =?
     * AND source_song_id =? " with args ["7","42"], and (12, null, -1) deletes every type 12 row.
     * A negative dataType deletes nothing.
     */
    private static void deleteRelations(SQLiteDatabase db, int dataType, String dataId, long sourceSongId) {
        if (dataType >= 0){
            StringBuilder whereClause = new StringBuilder(
                    "data_type" + " =? ");
            List<String> whereArgs = new ArrayList<String>();
            whereArgs.add(dataType + "");
            if (!TextUtils.isEmpty(dataId)) {
                whereClause.append(" AND ").append("data_id")
                        .append(" =? ");
                whereArgs.add(dataId);
            }

            if (sourceSongId > 0) {
                whereClause.append(" AND ").append("source_song_id")
                        .append(" =? ");
                whereArgs.add(sourceSongId + "");
            }
            db.delete("t_online_song_relation", whereClause.toString(),
                    whereArgs.toArray(new String[whereArgs.size()]));
        }
    }
    
    /**
     * Runs on the caller's open database and inside the caller's transaction. Each song yields a
     * row with the same dataType and dataId, and then the whole list is upserted through
     * OnlineSongDao, so relations and songs are committed or rolled back together.
     */
    public static void insertRelations (SQLiteDatabase db, int dataType, String dataId, List<Song> songs) {
        for (Song song : songs) {
            ContentValues relValues = new ContentValues();
            relValues.put("data_type", dataType);
            relValues.put("data_id", dataId);
            relValues.put("source_song_id", song.getSourceSongId());
            db.insert("t_online_song_relation", null, relValues);
        }
        OnlineSongDao.upsertSongs (db, songs);
    }
    
    /**
     * Deletes relations of data type 7 across every data_id for ids given as strings. Empty
     * strings and strings with any non-digit, such as "-5" or "12a", are skipped. "0" passes the
     * digit check but is only logged, since it is not positive.
     */
    public static void removeSongIds(ArrayList<String> alist) {
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            db.beginTransaction();
            
            for (String temp: alist) {
                if(TextUtils.isEmpty(temp) || !TextUtils.isDigitsOnly(temp)){
                    continue;
                }
                // A digit string too long for a long, such as 20 digits, throws
                // NumberFormatException here, and the catch then rolls back every delete made so
                // far.
                long sourceSongId = Long.valueOf(temp);
                if(sourceSongId > 0){
                    deleteRelations(db, 7, null, sourceSongId);
                }else{
                    AppLogger.debug("TROnlineSong delete list","dataType7  dataId" + null + "  song" + sourceSongId);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }
    
    /**
     * Clears all type 12 relations and rebuilds them from the map, with each key as the data_id of
     * its list's rows, in one transaction. This is the shape getSongIdMap reads back, with songs
     * reduced to their ids. A null or empty map returns early and leaves the existing rows
     * untouched instead of clearing them.
     */
    public static void replaceAllSongs (Map<String, List<Song>> songs) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            db.beginTransaction();
            
            deleteRelations (db, 12, null, -1);
            
            for (String dataId : songs.keySet()) {
                List<Song> listsongs = songs.get(dataId);
                // A null list for a key throws inside insertRelations, which rolls back the clear
                // as well.
                insertRelations (db, 12, dataId, listsongs);
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }
    
    /**
     * Collects distinct source ids across all data types and data_ids through a distinct query.
     * Returns an empty set when the database can't be opened. Query exceptions propagate only
     * after the cursor and the database are closed.
     */
    public static HashSet<Long> getAllSongIds() {
        HashSet<Long> songIds = new HashSet<Long>();
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return songIds;
        }
        Cursor c = null;
        try {
            c = db.query(true, "t_online_song_relation", new String[] {
                "source_song_id" }, null, null, null, null, null, null);
            while (c != null && c.moveToNext()) {
                songIds.add(c.getLong(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.closeDatabase();
        }
        
        return songIds;
    }
    
    /**
     * Issues a single delete with no explicit transaction, covering every data_id of dataType. A
     * null song, or one with an id of 0 or less, is only logged.
     */
    public static void removeSong(int dataType, Song song) {
        if(song != null && song.getSourceSongId() > 0){
            SQLiteDatabase db = DatabaseManager.openWriteDatabase();
            if (db == null) {
                DatabaseManager.closeDatabase();
                return;
            }
            try {
                deleteRelations(db, dataType, null, song.getSourceSongId());
            } finally{
                DatabaseManager.closeDatabase();
            }
        }else{
            AppLogger.debug("TROnlineSong delete","dataType"+dataType+"  dataId"+null+"  song"+song);
        }
    }
    
    /**
     * Deletes the relations of dataType for dataId. With a null or empty dataId this widens to
     * every row of dataType, because deleteRelations then drops the data_id filter.
     */
    public static void removeByDataId (int dataType, String dataId) {
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            deleteRelations(db, dataType, dataId, -1);
        } finally{
            DatabaseManager.closeDatabase();
        }
    }
    
}
