/*
 * Background job that removes a batch of local songs. It deletes all their t_local_song rows in
 * one statement, then passes the list to CacheCleanupManager and clears stale history.
 */
package com.weibo.wemusic.ui.page;

import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteLocalSongsTask
    implements Runnable
{

    final LocalSongsPage page;
    private final ArrayList songs;
    private final boolean notifyFlag;

    DeleteLocalSongsTask(LocalSongsPage localsongspage, ArrayList arraylist, boolean flag)
    {
        page = localsongspage;
        songs = arraylist;
        notifyFlag = flag;
    }

    public final void run()
    {
        // The non-empty check also guarantees that there is at least one trailing comma for
        // deleteCharAt to remove below.
        if(songs != null && !songs.isEmpty())
        {
            SQLiteDatabase sqlitedatabase = DatabaseManager.openWriteDatabase();
            if(sqlitedatabase == null)
            {
                DatabaseManager.closeDatabase();
            } else
            {
                try
                {
                    // Builds a comma-separated list of quoted, escaped file paths, with one entry
                    // per song.
                    StringBuilder stringbuilder = new StringBuilder();
                    Iterator iterator = songs.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        Song song = (Song)iterator.next();
                        stringbuilder.append("'");
                        // The values are concatenated into the SQL text, not bound, so each path
                        // goes through AppUtils.escapeSql before it is quoted.
                        stringbuilder.append(AppUtils.escapeSql(song.getSongPath()));
                        stringbuilder.append("'");
                        stringbuilder.append(",");
                    } while(true);
                    // Drops the last comma. Example: paths p1 and p2 build 'p1','p2', and then the
                    // statement DELETE FROM t_local_song WHERE file_path IN ( 'p1','p2' ).
                    stringbuilder.deleteCharAt(stringbuilder.length() - 1);
                    StringBuilder stringbuilder1 = new StringBuilder();
                    stringbuilder1.append(" DELETE  FROM t_local_song");
                    stringbuilder1.append(" WHERE ");
                    stringbuilder1.append("file_path IN ");
                    stringbuilder1.append(" ( ").append(stringbuilder).append(" ) ");
                    sqlitedatabase.execSQL(stringbuilder1.toString());
                }
                finally
                {
                    // Closing in finally pairs the open with a close even if execSQL throws.
                    DatabaseManager.closeDatabase();
                }
            }
        }
        CacheCleanupManager.getInstance();
        // Cache removal and history clearing run for a null or empty list too, and also when the
        // database could not be opened.
        CacheCleanupManager.removeCachedSongs(songs, notifyFlag);
        SongDataManager.clearStaleHistory();
    }
}
