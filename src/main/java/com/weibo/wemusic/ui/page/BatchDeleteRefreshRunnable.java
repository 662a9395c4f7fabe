/*
 * Task queued on TaskExecutor by BatchDeleteDragListener that calls afterLoad on the static
 * sourceMenu, which must be a MenuSongList.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.MenuSongList;

final class BatchDeleteRefreshRunnable implements Runnable {
    final BatchDeleteDragListener owner;

    BatchDeleteRefreshRunnable(BatchDeleteDragListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        ((MenuSongList) BatchDeleteSongActivity.sourceMenu).afterLoad();
    }
}
