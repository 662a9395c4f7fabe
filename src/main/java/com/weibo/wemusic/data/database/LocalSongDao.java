/*
 * Stores scanned local audio files in a table that adds a file_path column to the song columns
 * from SongTableBase, and turns rows back into Song objects with source set to local. replaceAll
 * rewrites the whole table and updateSong changes one row matched by path. Most readers open and
 * close their own database through DatabaseManager, but getSongsByPaths reuses the caller's handle
 * inside the caller's transaction. The list readers pass rows through readSongs, which skips
 * entries whose file is no longer usable.
 */
package com.weibo.wemusic.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class LocalSongDao extends SongTableBase
{
    private static final String TABLE_NAME = "t_local_song";

    /**
     * Looks up one song by exact path without checking the file on disk. If several rows share the
     * path, the last one read wins; null is returned when no row matches or the database cannot be
     * opened.
     */
    public static Song getSongByPath(final String path)
    {
        Song song = null;

        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return song;
        }
        Cursor cursor = null;
        try
        {
            cursor = db.query(TABLE_NAME,
                    null,
                    "file_path=?",
                    new String[]{path},
                    null, null, null);

            while (cursor.moveToNext())
            {
                song = songFromCursor(cursor);
                song.setSongPath(path);
                song.setSource("local");
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }

        return song;
    }

    /**
     * Expects path to be an already quoted, comma-separated SQL list, as built by
     * HistoryDao.getHistory, and splices it into the IN clause unchanged. It leaves db open
     * because the caller owns it.
     */
    public static List<Song> getSongsByPaths(SQLiteDatabase db, String path)
    {
        List<Song> songs = new ArrayList<Song>();

        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT ").append(" * ").append(" FROM ").append(TABLE_NAME);
        sb.append(" WHERE ");
        sb.append("file_path").append(" IN ").append(" ( ").append(path).append(" ) ");

        try
        {
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor != null)
            {
                songs = readSongs(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * Keeps a row only when its path is non-empty and names an existing file longer than 100
     * bytes, so a file of exactly 100 bytes is skipped.
     */
    private static List<Song> readSongs(Cursor cursor)
    {
        List<Song> songs = new ArrayList<Song>();

        String path;
        File testFile;
        Song song;

        final int COL_PATH = cursor.getColumnIndex("file_path");

        while (cursor.moveToNext())
        {
            path = cursor.getString(COL_PATH);

            if (TextUtils.isEmpty(path))
            {
                continue;
            }

            testFile = new File(path);
            if (!testFile.exists() || testFile.length() <= 100)
            {
                continue;
            }

            // songFromCursor fills the shared song columns; path and source are set here.
            song = songFromCursor(cursor);

            song.setSongPath(path);
            song.setSource("local");

            songs.add(song);
        }
        return songs;
    }

    /**
     * Returns null, not an empty list, when the database cannot be opened.
     */
    public static List<Song> getAllSongs()
    {
        List<Song> songs = null;

        final SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return songs;
        }
        Cursor cursor = null;
        try
        {
            cursor = db.query(TABLE_NAME, null,
                    null, null, null, null, null);

            if (cursor != null)
            {
                songs = readSongs(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            DatabaseManager.closeDatabase();
        }
        return songs;
    }

    /**
     * Replaces the whole table with the given songs in one transaction; a null or empty list
     * leaves the table untouched. The loop runs over a shallow copy, so the Song objects are still
     * the caller's and get their name and id changed in place.
     */
    public static void replaceAll(List<Song> songs)
    {
        if (songs == null || songs.isEmpty())
        {
            return;
        }

        List<Song> cached = new ArrayList<Song>();
        cached.addAll(songs);

        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return;
        }
        try
        {
            db.beginTransaction();

            db.delete(TABLE_NAME, null, null);

            String name;
            Song song;
            for (int i = 0, s = cached.size(); i < s; i++)
            {
                song = cached.get(i);
                name = song.getName();
                // Empty names and the literal <unknown> are stored as an empty string.
                if (TextUtils.isEmpty(name) || name.equals("<unknown>"))
                {
                    song.setName("");
                }
                long id = db.insert(TABLE_NAME, null, toContentValues(song));
                // Receives the new row id, or -1 if the insert failed.
                song.setId(id);
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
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
     * Returns the number of rows updated for the song's path, or -1 for a null song, an
     * unavailable database or an exception. With CONFLICT_IGNORE, a constraint conflict skips the
     * row instead of failing.
     */
    public static long updateSong(Song song)
    {
        if (song == null)
        {
            return -1;
        }

        SQLiteDatabase db = DatabaseManager.openWriteDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return -1;
        }

        long result = -1;

        try
        {
            db.beginTransaction();

            result = db.updateWithOnConflict(TABLE_NAME,
                    toContentValues(song),
                    "file_path = ?",
                    new String[]{song.getSongPath() + ""},
                    SQLiteDatabase.CONFLICT_IGNORE);

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                db.endTransaction();
            }
            finally
            {
                DatabaseManager.closeDatabase();
            }
        }
        return result;
    }

    /**
     * Row layout is _id, then the shared song columns, then file_path.
     */
    public static String createTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME).append(" ( ");
        return sb.append("_id integer primary key autoincrement, ")
                .append(songColumnsSql())
                .append("file_path varchar(256)")
                .append("  ) ").toString();
    }

    private static ContentValues toContentValues(Song song)
    {
        ContentValues cv = SongTableBase.buildContentValues(song);
        cv.put("file_path", song.getSongPath());
        return cv;
    }

    /**
     * Returns every distinct stored path, without the file checks of readSongs, or an empty set
     * when the database cannot be opened.
     */
    public static HashSet<String> getAllSongPaths()
    {
        HashSet<String> result = new HashSet<String>();
        Cursor c = null;
        SQLiteDatabase db = DatabaseManager.openReadDatabase();
        if (db == null)
        {
            DatabaseManager.closeDatabase();
            return result;
        }
        try
        {
            c = db.query(true, TABLE_NAME,
                    new String[]{"file_path"},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (c != null)
            {
                while (c.moveToNext())
                {
                    result.add(c.getString(0));
                }
            }

        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            DatabaseManager.closeDatabase();
        }
        return result;
    }
}
