/*
 * Applies a moved row in the batch-delete list. It updates the adapter, then the shared
 * sourceMenu, the player state and the menu order.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.dslv.DragSortListView;

final class BatchDeleteDragListener implements DragSortListView.g {
    final BatchDeleteSongActivity owner;

    BatchDeleteDragListener(BatchDeleteSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void a(int from, int to) {
        // Equal positions mean the row did not move, so nothing is touched.
        if (from != to) {
            Song song = owner.songAdapter.getSongAt(from);
            owner.songAdapter.removeSong(song, to);
            TaskExecutor.getInstance().execute(new BatchDeleteRefreshRunnable(this));
            MusicApplication.getPlayerController().restoreState();
            // sourceMenu must be a MenuSongList here, and any other list type fails this cast.
            SongMenu menu = ((MenuSongList) BatchDeleteSongActivity.sourceMenu).findMenu();
            BatchDeleteSongActivity.sortSongMenu(menu);
            // The song menu page is refreshed only when showDialogCheckbox is set and the provider
            // is a SongMenuPage.
            if (owner.showDialogCheckbox
                    && (BatchDeleteSongActivity.sourceProvider instanceof SongMenuPage)) {
                ((SongMenuPage) BatchDeleteSongActivity.sourceProvider).refreshSongs();
            }
        }
    }
}
