/*
 * Keeps the batch-add select-all box and add button in step when single songs are selected or
 * deselected.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.adapter.SongBatchSelectAdapter;

final class BatchAddCheckListener implements SongBatchSelectAdapter.OnSelectionChangedListener {
    final BatchAddSongActivity owner;

    BatchAddCheckListener(BatchAddSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onSelectionChanged(boolean flag) {
        // canAdd is false during setChecked, so BatchAddCheckedListener does not wipe the whole
        // selection when only one song is deselected.
        if (!flag) {
            owner.canAdd = false;
            owner.selectAllBox.setChecked(false);
            owner.canAdd = true;
        }
        owner.updateAddButton();
        owner.updateSelectAllBox();
    }
}
