/*
 * Click listener that calls showDeleteDialog on the owning BatchDeleteSongActivity, whatever view
 * was clicked.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class BatchDeleteClickListener implements View.OnClickListener {
    final BatchDeleteSongActivity owner;

    BatchDeleteClickListener(BatchDeleteSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        owner.showDeleteDialog();
    }
}
