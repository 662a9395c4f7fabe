/*
 * Handles the batch-add select-all box. Checking it selects every song from songSource, and
 * unchecking it clears the selection.
 */
package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

final class BatchAddCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BatchAddSongActivity owner;

    BatchAddCheckedListener(BatchAddSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // canAdd is false while BatchAddCheckListener unchecks the box itself, so that change
        // leaves the selection untouched.
        if (owner.canAdd) {
            owner.selectedSongs.clear();
            if (flag) {
                owner.selectedSongs.addAll(owner.songSource.getSongs());
            }
            owner.songAdapter.notifyDataSetChanged();
            owner.updateAddButton();
        }
    }
}
