/*
 * Clears the fragment's optionsDialog when the delete dialog closes, so row taps in onItemClick
 * work again.
 */
package com.weibo.wemusic.ui.page;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final BaseSongListFragment owner;

    DialogDismissListener(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.optionsDialog = null;
    }

}
