/*
 * Stores ranking entries in the song_rank table, one row per source song id and rank type, and
 * turns them back into Song lists. saveSongRanks writes the rank rows and, through
 * OnlineSongDao.upsertSongs, the song data in one transaction. getSongRankList reads the rank rows
 * for a type, loads each song through OnlineSongDao.querySong on the same connection, and orders
 * the result by popular score. Scores are kept as text, so ordering goes through compareScore in
 * Java. Each method pairs its DatabaseManager open with closeDatabase.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class SongRankDao {
    
    /**
     * Builds the DDL for song_rank. The score column is text, which is why ordering happens in
     * sortByPopularScore rather than in SQL. The schema does not enforce one row per song and
     * type; saveSongRanks keeps to that by querying before it inserts.
     */
    public static String getCreateTableSql() {
        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" ( ")
              .append(COLUMN_ID).append(" integer primary key autoincrement, ")
              .append(COLUMN_RANK_TYPE).append(" integer, ")
              .append(COLUMN_CHANGE_TYPE).append(" varchar(12), ")
              .append(COLUMN_SCORE).append(" varchar(32), ")
              .append(COLUMN_SOURCE_SONG_ID).append(" integer, ")
              .append(COLUMN_WEIBO_ID).append(" integer, ")
              .append(COLUMN_WEIBO_CONTENT).append(" text, ")
              .append(COLUMN_USER_IMAGE).append(" varchar(256)")
              .append(" ) ");
        return create.toString();
    }
    
    /**
     * Returns null, not an empty list, when no database opens, so callers must check. Rank rows
     * whose source song id yields no song from OnlineSongDao.querySong are dropped. No ORDER BY is
     * used because sortByPopularScore orders the result afterwards.
     */
    public static List<Song> getSongRankList(int type) {
        List<Song> songlist = new ArrayList<Song>();
        
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return null;
        }
        Cursor cursor = null;
        try {
            // Nothing is written inside this transaction, so the commit or rollback at
            // endTransaction leaves the data unchanged; querySong reads through the same db
            // handle.
            db.beginTransaction();
            cursor = db.query(SongRankDao.TABLE_NAME, null, 
                    COLUMN_RANK_TYPE + " = ?", new String[]{type + ""}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String changeType = cursor.getString(cursor.getColumnIndex(COLUMN_CHANGE_TYPE));
                String popularScore = cursor.getString(cursor.getColumnIndex(COLUMN_SCORE));
                long sourceSongId = cursor.getLong(cursor.getColumnIndex(COLUMN_SOURCE_SONG_ID));
                
                Song song = OnlineSongDao.querySong(db, sourceSongId);
                if (song != null) {
                    song.setChangeType(changeType);
                    song.setPopularScore(popularScore);
                    songlist.add(song);
                }
            }
            
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            // errors are swallowed; the songs read so far are still returned
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
            db.endTransaction();
            DatabaseManager.closeDatabase();
        }
        
        //按照popularScore进行排序
        List<Song> tempList = sortByPopularScore(songlist);
        
        return tempList;
    }
    
    /**
     * Insertion sort into a new list, highest score first. Scores are compared numerically when
     * both parse as numbers, otherwise with String.compareTo. A song goes before
     * the first entry it strictly exceeds, so equal scores keep their read order. Null entries are
     * skipped.
     */
    private static List<Song> sortByPopularScore(List<Song> songlist) {
        List<Song> tempList = new ArrayList<Song>();
        //根据popularScore进行排序
        for (int i = 0; i < songlist.size(); i++) {
            Song song = songlist.get(i);
            if (song != null) {
                if (FormatUtil.isNotEmpty(tempList)) {
                    //根据popularScore从大到小排序
                    int count = tempList.size();
                    int j = 0;
                    for (j = 0; j < count; j++) {
                        if (compareScore(song.getPopularScore(), tempList.get(j).getPopularScore()) > 0) {
                            tempList.add(j, song);
                            break;
                        }
                    }
                    if (j == count) {
                        //没有大的score
                        if (!tempList.contains(song)) {
                            tempList.add(song);
                        }
                    }
                } else {
                    if (!tempList.contains(song)) {
                        tempList.add(song);
                    }
                }
            }
        }
        return tempList;
    }

    /**
     * Compares two scores numerically if both parse as doubles, and as text otherwise. For
     * example, "10" against "9" gives a positive result as numbers, whereas as strings "10" sorts
     * before "9". "abc" against "9" falls back to text order.
     */
    private static int compareScore(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Upserts one rank row per song for the given type. An existing row with the same source song
     * id and type is updated; otherwise a row is inserted. Rows of that type that are not in the
     * list are kept. A null or empty list returns without opening the database.
     */
    public static void saveSongRanks(List<Song> songRankList, int type) {
        if (!FormatUtil.isNotEmpty(songRankList)) {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if ( db == null ) {
            DatabaseManager.closeDatabase();
            return;
        }
        
        try {
            db.beginTransaction();
            for (Song song : songRankList) {
                ContentValues songRankValues = new ContentValues();
                songRankValues.put(COLUMN_RANK_TYPE, type);
                songRankValues.put(COLUMN_CHANGE_TYPE, song.getChangeType());
                songRankValues.put(COLUMN_SCORE, song.getPopularScore());
                songRankValues.put(COLUMN_SOURCE_SONG_ID, song.getSourceSongId());
                
                // The existence check and the update share whereClause, so the arguments must be
                // the source song id first and the type second.
                Cursor cursor = db.rawQuery("select * from " + TABLE_NAME 
                        + " where "+ whereClause(), new String[]{song.getSourceSongId() + "", type + ""});
                if (cursor != null && cursor.moveToNext()) {
                    db.update(SongRankDao.TABLE_NAME, songRankValues, whereClause(), 
                            new String[]{song.getSourceSongId() + "", type +""});
                } else {
                    db.insert(TABLE_NAME, null, songRankValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Song details are written in the same transaction, so an exception in either step
            // rolls back both the rank rows and the songs.
            OnlineSongDao.upsertSongs(db, songRankList);
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            // errors are swallowed; the unfinished transaction is rolled back below
        } finally {
            db.endTransaction();
            DatabaseManager.closeDatabase();
        }
    }
    
    /**
     * Returns the distinct source song ids across all rank types; the leading true argument makes
     * the query DISTINCT. The set is empty, never null, when no database opens.
     */
    public static HashSet<Long> getSourceSongIds(){
        HashSet<Long> ids = new HashSet<Long>();
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return ids;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(true, TABLE_NAME, new String[]{SongRankDao.COLUMN_SOURCE_SONG_ID}, 
                    null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long songId = cursor.getLong(0);
                    ids.add(songId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }
        
        return ids;
    }
    /**
     * The placeholder order is source song id, then rank type, and every caller passes its
     * arguments in that order.
     */
    private static String whereClause() {
        final StringBuilder where = new StringBuilder();
        where.append(COLUMN_SOURCE_SONG_ID).append(" = ? ")
             .append(" and ")
             .append(COLUMN_RANK_TYPE).append(" = ?");
        return where.toString();
    }
    
    public static final String TABLE_NAME = "song_rank";
    
    public static final String COLUMN_ID = "_id";
    
    public static final String COLUMN_CHANGE_TYPE = "change_type";     //歌曲变化类型
    public static final String COLUMN_RANK_TYPE = "type";
    
    public static final String COLUMN_SOURCE_SONG_ID = "source_song_id";
    public static final String COLUMN_SCORE = "score";                 //歌曲的热度
    public static final String COLUMN_WEIBO_ID = "weibo_id";
    public static final String COLUMN_WEIBO_CONTENT = "weibo_txt";
    public static final String COLUMN_USER_IMAGE = "weibo_userimage";
    
}
