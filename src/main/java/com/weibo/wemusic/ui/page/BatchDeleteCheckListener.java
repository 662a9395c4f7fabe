/*
 * Keeps the batch-delete select-all box and delete state in step when single songs are selected or
 * deselected.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.adapter.SongBatchSelectAdapter;

final class BatchDeleteCheckListener implements SongBatchSelectAdapter.OnSelectionChangedListener {
    final BatchDeleteSongActivity owner;

    BatchDeleteCheckListener(BatchDeleteSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onSelectionChanged(boolean flag) {
        // canDelete is cleared during setChecked, so BatchDeleteCheckedListener does not wipe the
        // whole selection.
        if (!flag) {
            owner.canDelete = false;
            owner.selectAllBox.setChecked(false);
            owner.canDelete = true;
        }
        owner.updateDeleteState();
    }
}
