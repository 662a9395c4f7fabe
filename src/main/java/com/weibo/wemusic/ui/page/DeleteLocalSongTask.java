/*
 * Background job that removes one local song. It deletes the song's row from t_local_song by file
 * path, then hands the song to CacheCleanupManager and clears stale history through
 * SongDataManager.
 */
package com.weibo.wemusic.ui.page;

import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

final class DeleteLocalSongTask
    implements Runnable
{

    final LocalSongsPage page;
    private final Song song;
    private final boolean notifyFlag;

    DeleteLocalSongTask(LocalSongsPage localsongspage, Song song1, boolean flag)
    {
        page = localsongspage;
        song = song1;
        notifyFlag = flag;
    }

    public final void run()
    {
        if(song != null)
        {
            SQLiteDatabase sqlitedatabase = DatabaseManager.openWriteDatabase();
            // closeDatabase runs even when opening failed, and from the finally block when the
            // delete throws, so every open attempt ends with a close.
            if(sqlitedatabase == null)
                DatabaseManager.closeDatabase();
            else
                try
                {
                    // The path is bound as a query argument rather than written into the SQL text.
                    sqlitedatabase.delete("t_local_song", "file_path = ?", new String[] {
                        song.getSongPath()
                    });
                }
                finally
                {
                    DatabaseManager.closeDatabase();
                }
        }
        CacheCleanupManager.getInstance();
        // Cache cleanup and history clearing run even when song is null or the database could not
        // be opened.
        CacheCleanupManager.deleteSong(song, notifyFlag);
        SongDataManager.clearStaleHistory();
    }
}
