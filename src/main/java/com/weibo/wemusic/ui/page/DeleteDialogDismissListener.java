/*
 * Resets the fragment's deleteDialog to null on dismissal, so the field only refers to an open
 * dialog.
 */
package com.weibo.wemusic.ui.page;

import android.content.DialogInterface;

final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {

    final MyPodcastFragment owner;

    DeleteDialogDismissListener(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.deleteDialog = null;
    }

}
