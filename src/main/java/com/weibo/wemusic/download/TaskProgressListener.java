/*
 * Handles download progress for a BaseSongLoader. It finds the entry whose request wraps the
 * reported task and raises the song's stored size when the task reports a bigger total. It then
 * broadcasts the song as a progress update.
 */
package com.weibo.wemusic.download;

import android.content.Intent;

import com.weibo.wemusic.data.cache2.DownloadRequestPool.DownloadRequest;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.LocalBroadcasts;

final class TaskProgressListener implements TaskCallback {

    final BaseSongLoader loader;

    TaskProgressListener(BaseSongLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        // Progress is ignored until the loader's enable has been called.
        if (!loader.enabled)
            return;

        SongEntry entry = null;
        if (task != null) {
            for (SongEntry current : loader.entries) {
                DownloadRequest playInfo = current.getPlayInfo();
                if (playInfo != null && task.equals(playInfo.getTask())) {
                    entry = current;
                    break;
                }
            }
        }

        if (entry != null) {
            final Song song = entry.getSong();
            // The size only grows: a song of 3000000 with a task total of 3200000 is set to
            // 3200000 and saved, while a total of 3000000 or less leaves it and skips the database
            // write.
            if (song.getSongSize() < task.getTotalSize()) {
                song.setSongSize(task.getTotalSize());
                TaskExecutor.getInstance().execute(new SongSizeUpdater(this, song));
            }
            BaseSongLoader loader = this.loader;
            Intent intent = new Intent("action_down_song_progress_updated");
            // The song travels under extra_state, not the extra_song key that state broadcasts
            // use.
            intent.putExtra("extra_state", song);
            LocalBroadcasts.sendBroadcast(intent);
        }
    }
}
