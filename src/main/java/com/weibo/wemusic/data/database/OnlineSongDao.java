/*
 * Stores and reads songs in the SQLite table t_online_song, one row per source_song_id. Methods
 * that take an SQLiteDatabase work on the caller's handle. getSong, saveSongs, updateSong,
 * getSongsByIds and getSongCount open their own handle through DatabaseManager and call
 * closeDatabase on every path after trying to open, including when the open returned null. Every
 * write builds its values with toContentValues, and every read maps rows with songFromCursor plus
 * the table-specific columns. Exceptions inside queries and writes are caught and dropped, so
 * callers see -1, null, 0 or an empty list instead.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the online-specific columns on top of the shared song columns from SongTableBase; a new
 * column has to be added to getCreateTableSql, cursorToSongs, querySong and toContentValues to
 * round-trip.
 */
public final class OnlineSongDao extends SongTableBase {

    /**
     * Builds the table body from the shared columns of songColumnsSql followed by the table's own
     * columns. The last column has no trailing comma because the closing parenthesis follows it.
     * source_song_id is the INTEGER PRIMARY KEY, so in SQLite it is the rowid and an insert
     * returns it as the row id.
     */
    public static String getCreateTableSql() {
        StringBuffer sqlSb = new StringBuffer();
        sqlSb.append(songColumnsSql());
        sqlSb.append("source_song_id " + "integer primary key , ");
        sqlSb.append("singer_id " + "integer, ");
        sqlSb.append("album_id " + "integer, ");
        sqlSb.append("song_id " + "integer , ");
        sqlSb.append("play_url " + "varchar(256), ");
        sqlSb.append("image_url " + "varchar(256), ");
        sqlSb.append("thumb_image_url " + "varchar(256), ");
        sqlSb.append("origin_source_name " + "varchar(256), ");
        sqlSb.append("origin_source_url " + "varchar(256), ");
        sqlSb.append("origin_source_schema " + "varchar(256), ");
        sqlSb.append("source_name " + "varchar(256), ");
        sqlSb.append("play_time " + "integer, ");
        sqlSb.append("play_count " + "integer, ");
        sqlSb.append("like_count " + "integer, ");
        sqlSb.append("singer_photo " + "varchar(256), ");
        sqlSb.append("mid_image_url " + "varchar(256), ");
        sqlSb.append("status " + "varchar(256), ");
        sqlSb.append("desc " + "varchar(256), ");
        sqlSb.append("is_sell " + "integer, ");
        sqlSb.append("is_buy " + "integer, ");
        sqlSb.append("type " + "varchar(8), ");
        sqlSb.append("song_size " + "integer, ");
        sqlSb.append("pod_author_id " + "varchar(64) ");
        // The prefix is inserted at index 0 after all columns are appended, so it lands in front
        // of the songColumnsSql text.
        sqlSb.insert(0, "CREATE TABLE IF NOT EXISTS t_online_song ( ");
        sqlSb.append(" ) ");
        return sqlSb.toString();
    }

    /**
     * Resolves every column index once before the loop rather than per row, then maps each
     * remaining row into a Song. The cursor is left open; rawQuerySongs closes it.
     */
    private static ArrayList<Song> cursorToSongs(Cursor cursor) {
        int songIdIndex;
        int sourceSongIdIndex;
        int singerIdIndex;
        int albumIdIndex;
        int sourceNameIndex;
        int playUrlIndex;
        int imageUrlIndex;
        int thumbImageUrlIndex;
        int originSourceNameIndex;
        int originSourceUrlIndex;
        int originSourceSchemaIndex;
        int playTimeIndex;
        int playCountIndex;
        int likeCountIndex;
        int descIndex;
        int singerPhotoIndex;
        int midImageUrlIndex;
        int statusIndex;
        int isSellIndex;
        int isBuyIndex;
        int typeIndex;
        int songSizeIndex;
        int podAuthorIdIndex;
        ArrayList<Song> songs = new ArrayList<>();
        songIdIndex = cursor.getColumnIndex("song_id");
        sourceSongIdIndex = cursor.getColumnIndex("source_song_id");
        singerIdIndex = cursor.getColumnIndex("singer_id");
        albumIdIndex = cursor.getColumnIndex("album_id");
        sourceNameIndex = cursor.getColumnIndex("source_name");
        playUrlIndex = cursor.getColumnIndex("play_url");
        imageUrlIndex = cursor.getColumnIndex("image_url");
        thumbImageUrlIndex = cursor.getColumnIndex("thumb_image_url");
        originSourceNameIndex = cursor.getColumnIndex("origin_source_name");
        originSourceSchemaIndex = cursor.getColumnIndex("origin_source_schema"); 
        originSourceUrlIndex = cursor.getColumnIndex("origin_source_url");
        playTimeIndex = cursor.getColumnIndex("play_time");
        playCountIndex = cursor.getColumnIndex("play_count");
        likeCountIndex = cursor.getColumnIndex("like_count");
        descIndex = cursor.getColumnIndex("desc");
        singerPhotoIndex = cursor.getColumnIndex("singer_photo");
        midImageUrlIndex = cursor.getColumnIndex("mid_image_url");
        statusIndex = cursor.getColumnIndex("status");
        isSellIndex = cursor.getColumnIndex("is_sell");
        isBuyIndex = cursor.getColumnIndex("is_buy");
        typeIndex = cursor.getColumnIndex("type");
        songSizeIndex = cursor.getColumnIndex("song_size");
        podAuthorIdIndex = cursor.getColumnIndex("pod_author_id");

        // A fresh cursor sits before the first row, so moveToNext visits every row, starting with
        // the first.
        while (cursor.moveToNext()) {
            Song song = songFromCursor(cursor);
            // The song_id column maps to the Song id, and source_song_id maps to the source id,
            // which is the table key. origin_source_url is read into the H5 URL field.
            song.setId(cursor.getLong(songIdIndex));
            song.setSourceSongId(cursor.getLong(sourceSongIdIndex));
            song.setSingerId(cursor.getLong(singerIdIndex));
            song.setAlbumId(cursor.getLong(albumIdIndex));
            song.setSource(cursor.getString(sourceNameIndex));
            song.setPlayUrl(cursor.getString(playUrlIndex));
            song.setImageUrl(cursor.getString(imageUrlIndex));
            song.setThumbImageUrl(cursor.getString(thumbImageUrlIndex));
            song.setOriginSource(cursor.getString(originSourceNameIndex));
            song.setOriginSourceScheme(cursor.getString(originSourceSchemaIndex));
            song.setH5Url(cursor.getString(originSourceUrlIndex));
            song.setPlayTime(cursor.getInt(playTimeIndex));
            song.setPlayCount(cursor.getInt(playCountIndex));
            song.setLikeCount(cursor.getInt(likeCountIndex));
            song.setDesc(cursor.getString(descIndex));
            song.setSingerPhoto(cursor.getString(singerPhotoIndex));
            song.setMidImageUrl(cursor.getString(midImageUrlIndex));
            song.setStatus(cursor.getString(statusIndex));
            // Only the stored value 1 reads as true; 0, NULL (read as 0) or any other number reads
            // as false.
            song.setIsSell(cursor.getInt(isSellIndex) == 1 ? true : false);
            song.setIsBuy(cursor.getInt(isBuyIndex) == 1 ? true : false);
            song.setType(cursor.getString(typeIndex));
            song.setSongSize(cursor.getLong(songSizeIndex));
            song.setPodAuthorId(cursor.getString(podAuthorIdIndex));
            songs.add(song);
        }
        return songs;
    }

    /**
     * Convenience overload for SQL with no bound parameters.
     */
    private static ArrayList<Song> rawQuerySongs(SQLiteDatabase db,
                                                 String sql){
        return rawQuerySongs(db, sql, null);
    }

    /**
     * Returns an empty list when db is null or the query throws. If cursorToSongs fails partway,
     * res is never reassigned, so the songs already read are discarded and the list stays empty.
     * The cursor is closed in finally either way.
     */
    private static ArrayList<Song> rawQuerySongs(SQLiteDatabase db,
                                                 String sql,
                                                 String[] selectionArgs){
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        ArrayList<Song> res = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                res = cursorToSongs(cursor);
            }
        } catch (final Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return res;
    }

    /**
     * 用于查询指定 id 的歌曲。
     */
    public static ArrayList<Song> querySongsByIds(SQLiteDatabase db,
                                                  String idsStr) {
        // Splits the comma-separated ids, trims each piece and drops empty ones. For example, "12,
        // 34,,56 " becomes ["12","34","56"] and the query ends in "IN ( ?,?,? )". Each id is bound
        // as a parameter rather than pasted into the SQL.
        List<String> ids = new ArrayList<>();
        if (idsStr != null) {
            for (String id : idsStr.split(",")) {
                String trimmed = id.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    ids.add(trimmed);
                }
            }
        }
        // A null string or one with only separators and blanks returns an empty list without
        // touching the database.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder(" SELECT  *  FROM t_online_song");
        sb.append(" WHERE ");
        sb.append("source_song_id");
        sb.append(" IN ");
        sb.append(" ( ");
        for (int i = 0; i < ids.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(" ) ");
        // Rows come back in the database's order, not the order of idsStr. A repeated id adds a
        // placeholder but matches its row only once.
        return rawQuerySongs(db, sb.toString(), ids.toArray(new String[ids.size()]));
    }

    /**
     * Opens a read handle, delegates to querySong and closes the handle in finally. Returns null
     * when no handle is available, no row matches, or the query fails.
     */
    public static Song getSong(final long songSourceId) {
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return null;
        }
        try {
            return querySong(db, songSourceId);
        } finally {
            DatabaseManager.closeDatabase();
        }
    }

    /**
     * Looks up a single row by source_song_id and maps it with the same column-to-setter pairs as
     * cursorToSongs, resolving indexes by name on the spot. Returns null when db is null,
     * moveToFirst finds no row, or any step throws.
     */
    public static Song querySong(SQLiteDatabase db, final long songSourceId) {
        Song result = null;
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(" SELECT  *  FROM t_online_song WHERE source_song_id = ?", new String[] { songSourceId + "" });
            if (cursor != null && cursor.moveToFirst()) {
                Song song = songFromCursor(cursor);
                song.setId(cursor.getLong(cursor.getColumnIndex("song_id")));
                song.setSourceSongId(cursor.getLong(cursor.getColumnIndex("source_song_id")));
                song.setSingerId(cursor.getLong(cursor.getColumnIndex("singer_id")));
                song.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
                song.setSource(cursor.getString(cursor.getColumnIndex("source_name")));
                song.setPlayUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                song.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                song.setThumbImageUrl(cursor.getString(cursor.getColumnIndex("thumb_image_url")));
                song.setOriginSource(cursor.getString(cursor.getColumnIndex("origin_source_name")));
                song.setOriginSourceScheme(cursor.getString(cursor.getColumnIndex("origin_source_schema")));
                song.setH5Url(cursor.getString(cursor.getColumnIndex("origin_source_url")));
                song.setPlayTime(cursor.getInt(cursor.getColumnIndex("play_time")));
                song.setPlayCount(cursor.getInt(cursor.getColumnIndex("play_count")));
                song.setLikeCount(cursor.getInt(cursor.getColumnIndex("like_count")));
                song.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                song.setSingerPhoto(cursor.getString(cursor.getColumnIndex("singer_photo")));
                song.setMidImageUrl(cursor.getString(cursor.getColumnIndex("mid_image_url")));
                song.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                song.setIsSell(cursor.getInt(cursor.getColumnIndex("is_sell")) == 1 ? true : false);
                song.setIsBuy(cursor.getInt(cursor.getColumnIndex("is_buy")) == 1 ? true : false);
                song.setType(cursor.getString(cursor.getColumnIndex("type")));
                song.setSongSize(cursor.getLong(cursor.getColumnIndex("song_size")));
                song.setPodAuthorId(cursor.getString(cursor.getColumnIndex("pod_author_id")));
                result = song;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * ContentValues 视表结构而定。
     */
    private static ContentValues toContentValues(Song song) {
        // Starts from the shared values of buildContentValues and adds only fields that are set:
        // non-empty strings and positive numbers. A stored column is therefore never cleared by an
        // update through these values. For example, a song with playCount 0 leaves a stored
        // play_count of 5 unchanged.
        ContentValues values = buildContentValues(song);
        // source_song_id is always written, so inserted rows always carry their key.
        values.put("source_song_id", song.getSourceSongId());
        if (!TextUtils.isEmpty(song.getSingerPhoto())) {
            values.put("singer_photo", song.getSingerPhoto());
        }
        if(song.getId() > 0) {
            values.put("song_id", song.getId());
        }
        if (song.getSingerId() > 0) {
            values.put("singer_id", song.getSingerId());
        }
        if(song.getAlbumId() > 0) {
            values.put("album_id", song.getAlbumId());
        }
        if(!TextUtils.isEmpty(song.getSource())) {
            values.put("source_name", song.getSource());
        }
        if(!TextUtils.isEmpty(song.getPlayUrl())) {
            values.put("play_url", song.getPlayUrl());
        }
        if(!TextUtils.isEmpty(song.getImageUrl())) {
            values.put("image_url", song.getImageUrl());
        }
        if(!TextUtils.isEmpty(song.getThumbImageUrl())) {
            values.put("thumb_image_url", song.getThumbImageUrl());
        }
        if(!TextUtils.isEmpty(song.getOriginSource())) {
            values.put("origin_source_name", song.getOriginSource());
        }
        if(!TextUtils.isEmpty(song.getOriginSourceScheme())) {
            values.put("origin_source_schema", song.getOriginSourceScheme());
        }
        if(!TextUtils.isEmpty(song.getH5Url())) {
            values.put("origin_source_url", song.getH5Url());
        }
        if (!TextUtils.isEmpty(song.getStatus())) {
            values.put("status", song.getStatus());
        }
        if(song.getPlayTime() > 0) {
            values.put("play_time", song.getPlayTime());
        }
        if(song.getPlayCount() > 0) {
            values.put("play_count", song.getPlayCount());
        }
        if(song.getLikeCount() > 0) {
            values.put("like_count", song.getLikeCount());
        }
        if(!TextUtils.isEmpty(song.getDesc())) {
            values.put("desc", song.getDesc());
        }

        if (!TextUtils.isEmpty(song.getMidImageUrl())) {
            values.put("mid_image_url", song.getMidImageUrl());
        }
        // is_sell is written unconditionally, while is_buy is written only when true. An update
        // can therefore turn is_sell off but never resets a stored is_buy of 1. Android binds a
        // Boolean as 1 or 0, which the readers map back.
        values.put("is_sell", song.isSell());
        if (song.isBuy()) {
            values.put("is_buy", song.isBuy());
        }
        if (!TextUtils.isEmpty(song.getType())) {
            values.put("type", song.getType());
        }
        if (song.getSongSize() > 0) {
            values.put("song_size", song.getSongSize());
        }

        // The podcast author id is written only when the author object exists and its id is
        // non-empty.
        if(null != song.getPodcastAuthorIfExist() &&
                !TextUtils.isEmpty(song.getPodcastAuthorIfExist().getAuthorId())) {
            values.put("pod_author_id", song.getPodcastAuthorIfExist().getAuthorId());
        }

        return values;
    }

    /**
     * Updates the row when one already has this source_song_id, otherwise inserts it. The return
     * value differs by branch: the update returns the number of rows changed (0 or 1), and the
     * insert returns the row id, which equals source_song_id. Returns -1 for a null db or song, or
     * when anything throws.
     */
    public static long saveSong(SQLiteDatabase db, Song song) {
        if (db == null || song == null) {
            return -1;
        }
        long result = -1;
        Cursor cursor = null;
        try {
            // The SELECT only tests whether the row exists. Its cursor is closed in finally after
            // the write.
            cursor = db.rawQuery(" SELECT  *  FROM t_online_song WHERE source_song_id = ?", new String[] { song.getSourceSongId() + "" });
            ContentValues values = toContentValues(song);
            if (cursor != null && cursor.moveToFirst()) {
                result = db.updateWithOnConflict("t_online_song", values, "source_song_id = ?", new String[] { song.getSourceSongId() + "" }, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // With CONFLICT_REPLACE, a row that appeared under the same key after the
                // existence check is replaced rather than failing the insert.
                result = db.insertWithOnConflict("t_online_song", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * Wraps upsertSongs in one transaction so all rows commit together. Because upsertSongs
     * catches per-song errors itself, a failing song is skipped and the rest still commit. The
     * nested finally makes closeDatabase run even if endTransaction throws.
     */
    public static void saveSongs(List<Song> songs){
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if(db == null) {
            DatabaseManager.closeDatabase();
            return ;
        }

        try {
            db.beginTransaction();
            upsertSongs(db, songs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
    }

    /**
     * Applies the same update-or-insert logic as saveSong to each song but opens no transaction,
     * leaving that to the caller. A null list, an empty list or a null db does nothing. A null
     * element throws inside the try, is caught and is skipped.
     */
    public static void upsertSongs(SQLiteDatabase db, List<Song> songs) {
        if (db == null || songs == null || songs.isEmpty()) {
            return ;
        }

        // A single cursor variable is reused across iterations. Each iteration closes it in
        // finally, so at most one cursor is open at a time.
        Cursor cursor = null;
        for(Song song : songs) {
            try{
                cursor = db.rawQuery(" SELECT  *  FROM t_online_song WHERE source_song_id = ?", new String[] {song.getSourceSongId()+""});
                ContentValues values = toContentValues(song);
                if(cursor != null && cursor.moveToFirst())  {
                    db.updateWithOnConflict("t_online_song", values,
                            "source_song_id = ?",
                            new String[] {song.getSourceSongId()+""},
                            SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.insertWithOnConflict("t_online_song", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }   catch (Exception e){

            } finally {
                if(cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * 根据 sourceId 更新歌曲信息。
     */
    public static long updateSong(Song song) {
        // Only updates; if no row has the song's source_song_id, it returns 0 and inserts nothing.
        // Returns -1 for a null song, an unavailable handle or an exception. Unset fields keep
        // their stored values because of toContentValues.
        long result = -1;
        if (song == null) {
            return -1;
        }
        final SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if(db == null) {
            DatabaseManager.closeDatabase();
            return result;
        }
        try {
            db.beginTransaction();
            ContentValues values = toContentValues(song);
            result = db.updateWithOnConflict("t_online_song", values,
                    "source_song_id = ?",
                    new String[] { song.getSourceSongId() + "" },
                    SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * 批量获取歌曲。
     */
    public static ArrayList<Song> getSongsByIds(List<String> songIds) {
        // Returns null, not an empty list, when FormatUtil.isNotEmpty rejects the list, when no
        // handle is available, or when the query throws.
        ArrayList<Song> ret = null;
        if (!FormatUtil.isNotEmpty(songIds)) {
            return ret;
        }
        StringBuffer sb = new StringBuffer();
        // Joins the non-empty ids with commas for querySongsByIds, which splits them again. For
        // example, ["7", "", "9"] becomes "7,9".
        for (String id : songIds) {
            if(!TextUtils.isEmpty(id)) {
                sb.append(id).append(",");
            }
        }
        if (sb.length() > 0) {
            // If every id was empty, sb stays empty. The database is still opened, and
            // querySongsByIds then returns an empty list.
            sb.deleteCharAt(sb.length() - 1);//去掉最后一个","号
        }

        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return ret;
        }
        try {
            // The read runs inside a transaction that is ended, and the handle closed, through the
            // same nested finally used by the writers.
            db.beginTransaction();
            ret = querySongsByIds(db, sb.toString());
            db.setTransactionSuccessful();
        } catch (Exception e){
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
        return ret;
    }

    /**
     * 获取数量。
     */
    public static int getSongCount() {
        // Returns 0 both for an empty table and when the handle is unavailable or the query fails.
        int count = 0;
        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null) {
            DatabaseManager.closeDatabase();
            return count;
        }
        try {
            db.beginTransaction();
            final Cursor cursor = db.rawQuery("select count(*) from t_online_song", null);
            try {
                // count(*) always yields one row. moveToNext moves a fresh cursor onto it, and
                // column 0 holds the count.
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } finally {
                // The cursor is closed in its own finally so it is released before the transaction
                // ends, even when reading the count throws.
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
        } finally {
            try {
                db.endTransaction();
            } finally {
                DatabaseManager.closeDatabase();
            }
        }
        return count;
    }
}
