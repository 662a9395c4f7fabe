/*
 * Handles download state changes for a BaseSongLoader: matches the task to the entry holding it,
 * marks that entry completed or failed, then broadcasts the song.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.cache2.DownloadRequestPool.DownloadRequest;
import com.weibo.wemusic.data.model.Song;

final class TaskStateListener implements TaskStateCallback {

    final BaseSongLoader loader;

    TaskStateListener(BaseSongLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onStateChanged(TaskHolder holder) {
        if (holder == null) {
            return;
        }

        DownloadTask task = holder.getTask();
        SongEntry dest = null;
        if (task != null) {
            for (SongEntry i : loader.entries) {
                DownloadRequest playInfo = i.getPlayInfo();
                if (playInfo != null && task.equals(playInfo.getTask())) {
                    dest = i;
                    break;
                }
            }
        }

        if (dest != null) {
            Song song = dest.getSong();
            // Success needs state 0 and a full, non-empty download: 5000 of 5000 completes, while
            // 4000 of 5000 or 0 of 0 fails. The entry is removed before onCompleted so that
            // scheduleNext does not count its request as active.
            if (holder.getState() == 0 && task.getDownloadedSize() == task.getTotalSize() && task.getTotalSize() > 0) {
                loader.entries.remove(dest);
                loader.saveTmpToCache(song);
                loader.onCompleted(dest);
            } else {
                loader.onFailed(dest);
            }
            BaseSongLoader.broadcastStateChanged(song);
        }
    }
}
