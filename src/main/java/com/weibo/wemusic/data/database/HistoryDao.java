/*
 * Keeps a play history of at most 500 rows, each pointing at either a local file path or an online
 * song id, and rebuilds full Song objects from it. addSong and addSongs store song details through
 * OnlineSongDao, remove any older row with the same key and insert a fresh one, so a replayed song
 * gets the newest _id. getHistory reads the 50 newest rows and swaps each placeholder for the full
 * record that LocalSongDao or OnlineSongDao loads from the same database. Each method that opens a
 * database through DatabaseManager calls closeDatabase on every exit path, including when opening
 * fails; deleteSongs instead uses a handle its caller already holds.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.log.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class HistoryDao
{
    private static final String TABLE_NAME = "t_history";

    /**
     * Builds the DDL for the history table, where local_action_time is stored as text.
     */
    public static String createTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        sb.append("_id integer primary key autoincrement, ");
        sb.append("type integer,");//0 本地歌曲，1 在线歌曲
        sb.append("key varchar(256), "); //type 为0时为文件路径，为1时为歌曲 id
        sb.append("local_action_time varchar(256) ");
        sb.append(")");
        return sb.toString();
    }

    /**
     * Deletes the history rows whose key equals getKey() of any non-null song in the list, with
     * one ? placeholder per such song. Null songs add neither a placeholder nor an argument, and
     * Arrays.copyOf trims the array to count so the two numbers match: for three songs with one
     * null, the clause is key IN ( ?,? ) with two keys. It runs inside the caller's transaction
     * and does not close db.
     */
    public static void deleteSongs(SQLiteDatabase db, List<Song> songs)
    {
        if (db == null)
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        final String[] keys = new String[songs.size()];
        sb.append("key").append(" IN ").append(" ( ");
        int count = 0;
        for (Song baseSong : songs)
        {
            if (baseSong != null)
            {
                String key;

                sb.append("?").append(",");

                key = baseSong.getKey();
                keys[count++] = key;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" ) ");

        db.delete(TABLE_NAME, sb.toString(), Arrays.copyOf(keys, count));
    }

    /**
     * Records one play in a single transaction: it saves the song details, removes the song's
     * older history row, inserts a new row and trims the table. Any exception is swallowed, so the
     * transaction is not marked successful and endTransaction rolls every step back.
     */
    public static void addSong(Song song)
    {
        if (null == song)
        {
            return;
        }
        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return;
        }
        try
        {
            db.beginTransaction();

            //保存歌曲信息
            OnlineSongDao.saveSong(db, song);

            final String key = song.getKey();

            //清除该歌曲的历史记录
            db.delete(TABLE_NAME, "key = ?",
                    new String[]{key});

            //插入最新纪录
            ContentValues cv = toContentValues(song);
            long localId = db.insert(TABLE_NAME, null, cv);
            //仅仅保存500条
            if (localId >= 500)
            {
                // Keeps only ids localId-499 through localId; for localId 600, rows with _id up to
                // 100 go, leaving at most 500.
                db.delete(TABLE_NAME, "_id <= " + (localId - 500), null);
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            // The nested finally makes closeDatabase run even if endTransaction throws.
            try
            {
                db.endTransaction();
            }
            finally
            {
                DatabaseManager.closeDatabase();
            }
        }
    }

    /**
     * Batch form of addSong in one transaction: details are upserted, old rows for all the songs
     * are removed first, and then rows are inserted in list order. The last song in the list
     * therefore gets the highest id and comes first in getHistory.
     */
    public static void addSongs(List<Song> songs)
    {
        SQLiteDatabase database = DatabaseManager.openWriteDatabase();
        if (database == null)
        {
            DatabaseManager.closeDatabase();
            return;
        }
        try
        {
            database.beginTransaction();

            //保存歌曲信息
            OnlineSongDao.upsertSongs(database, songs);
            //如果已经存在，先删除历史记录后，再插入
            deleteSongs(database, songs);

            for (Song song : songs)
            {
                if (song == null)
                {
                    continue;
                }
                // Trimming is repeated after every insert with the same window as in addSong.
                long localId = database.insert(TABLE_NAME, null, toContentValues(song));
                //仅仅保存500条
                if (localId >= 500)
                {
                    database.delete(TABLE_NAME, "_id <= " + (localId - 500), null);
                }
            }//end for

            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                database.endTransaction();
            }
            finally
            {
                DatabaseManager.closeDatabase();
            }
        }
    }

    /**
     * Local songs are keyed by file path with type 0, others by source song id with type 1. The
     * song's own action time is kept when set; otherwise the current time is formatted as
     * yyyy-MM-dd HH:mm:ss in the default locale and time zone.
     */
    private static ContentValues toContentValues(Song song)
    {
        ContentValues cv = new ContentValues();
        if (song.isLocalSong())
        {
            cv.put("key", song.getSongPath());
            cv.put("type", 0);
        }
        else
        {
            cv.put("key", song.getSourceSongId());
            cv.put("type", 1);
        }

        if (TextUtils.isEmpty(song.getActionTime()))
        {
            cv.put("local_action_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        else
        {
            cv.put("local_action_time", song.getActionTime());
        }

        return cv;
    }

    /**
     * Returns up to 50 entries, newest first, or null when the database cannot be opened, the
     * query gives no cursor, or reading the rows fails.
     */
    public static List<Song> getHistory()
    {
        SQLiteDatabase database = DatabaseManager.openReadDatabase();
        if (database == null)
        {
            DatabaseManager.closeDatabase();
            return null;
        }
        List<Song> songs = null;
        Cursor result = null;
        try
        {
            database.beginTransaction();
            result = database.query(true,
                    TABLE_NAME,
                    new String[]{"type", "key", "local_action_time"},
                    null,
                    null,
                    null,
                    null,
                    "_id DESC",
                    "50");
            if (null != result)
            {
                try
                {
                    songs = new ArrayList<Song>();
                    StringBuilder localSongs = new StringBuilder();
                    StringBuilder onlineSongs = new StringBuilder();

                    final int COL_TYPE = result.getColumnIndex("type");
                    final int COL_KEY = result.getColumnIndex("key");
                    final int COL_ACTION_TIME = result.getColumnIndex("local_action_time");

                    int type;
                    while (result.moveToNext())
                    {
                        // Each row first becomes a placeholder Song holding only its path or id
                        // and its action time, so songs keeps the history order.
                        Song song = new Song();
                        type = result.getInt(COL_TYPE);
                        if (type == 0)
                        {
                            String path = result.getString(COL_KEY);
                            song.setSongPath(path);
                            song.setActionTime(result.getString(COL_ACTION_TIME));
                            // Paths are escaped with AppUtils.escapeSql and quoted because the
                            // list is spliced as SQL text into an IN clause; two rows give
                            // '/a.mp3','/b.mp3' once the trailing comma is dropped.
                            localSongs.append("'")
                                    .append(AppUtils.escapeSql(path))
                                    .append("'")
                                    .append(",");
                        }
                        else
                        {
                            int mediaId = result.getInt(COL_KEY);
                            song.setSourceSongId(mediaId);
                            song.setActionTime(result.getString(COL_ACTION_TIME));
                            onlineSongs.append(mediaId).append(",");
                        }

                        songs.add(song);
                    }

                    if (localSongs.length() > 0)
                    {
                        localSongs.deleteCharAt(localSongs.length() - 1);
                        // Each full local record is matched to its placeholder with indexOf, which
                        // relies on Song equality, and replaces it at the same index with the
                        // action time carried over. readSongs drops paths whose file is missing or
                        // too small, so those placeholders stay in the list as they are.
                        List<Song> localSongList = LocalSongDao.getSongsByPaths(database, localSongs.toString());
                        for (Song song : localSongList)
                        {
                            int index = songs.indexOf(song);
                            song.setActionTime((songs.remove(index)).getActionTime());
                            songs.add(index, song);
                        }
                    }
                    if (onlineSongs.length() > 0)
                    {
                        onlineSongs.deleteCharAt(onlineSongs.length() - 1);
                        List<Song> onlineSongList = OnlineSongDao.querySongsByIds(database, onlineSongs.toString());

                        int index;
                        for (Song song : onlineSongList)
                        {
                            index = songs.indexOf(song);

                            // An online record with no matching placeholder is logged and skipped.
                            if (index == -1)
                            {
                                AppLogger.debug("TDHistory", song.getSaveName());
                                continue;
                            }

                            song.setActionTime((songs.remove(index)).getActionTime());
                            songs.add(index, song);
                        }
                    }
                }
                catch (Exception e)
                {
                    //读取失败时不提交事务，返回 null
                    return null;
                }
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                if (result != null)
                {
                    result.close();
                }
                database.endTransaction();
            }
            finally
            {
                DatabaseManager.closeDatabase();
            }
        }

        return songs;
    }


    /**
     * Returns the distinct online song ids found in the history, or an empty set when the database
     * cannot be opened; it reads without a transaction.
     */
    public static HashSet<Long> getOnlineSongIds()
    {
        HashSet<Long> mediaIds = new HashSet<Long>();
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return mediaIds;
        }
        Cursor result = null;
        try
        {
            result = db.query(true,
                    TABLE_NAME,
                    new String[]{"key"},
                    "type = ?",
                    new String[]{"1"},
                    null, null, null, null);
            while (result != null && result.moveToNext())
            {
                // Rows of type 1 hold song ids in key, so column 0 is read as a long.
                mediaIds.add(result.getLong(0));
            }
        }
        finally
        {
            if (result != null)
            {
                result.close();
            }
            DatabaseManager.closeDatabase();
        }

        return mediaIds;
    }
}
