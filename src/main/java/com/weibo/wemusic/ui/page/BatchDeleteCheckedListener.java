/*
 * Handles the batch-delete select-all box. Checked fills selectedSongs with every song of the
 * static sourceMenu, and unchecked empties it.
 */
package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

final class BatchDeleteCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BatchDeleteSongActivity owner;

    BatchDeleteCheckedListener(BatchDeleteSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Skipped while BatchDeleteCheckListener resets the box, so deselecting one song keeps the
        // others selected.
        if (owner.canDelete) {
            owner.selectedSongs.clear();
            if (flag) {
                owner.selectedSongs.addAll(BatchDeleteSongActivity.sourceMenu.getSongs());
            }
            owner.songAdapter.notifyDataSetChanged();
            owner.updateDeleteState();
        }
    }
}
