/*
 * Confirms an unsubscribe chosen from the long-press dialog. It installs a CancelSubscribeAction
 * on the subscribe wrapper, starts the row-removal animation and shows a toast.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.DialogUtil;

final class CancelSubscribeDialogListener implements DialogUtil.DialogCallback {

    final MyPodcastFragment owner;
    private final int position;

    CancelSubscribeDialogListener(MyPodcastFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onConfirm(AlertDialog dialog, boolean checked) {
        owner.subscribeListWrapper.setRemoveCallback(new CancelSubscribeAction(this, position));
        // Converts the adapter position to an index among the visible rows plus headers: position
        // 12, first visible 10 and one header give 12 - 10 + 1 = 3.
        owner.subscribeListWrapper.animateRemove(position - owner.subscribeList.getFirstVisiblePosition() + owner.subscribeList.getHeaderViewsCount());
        Toast.makeText(owner.activity, R.string.toast_podcast_cancel_subscribe, Toast.LENGTH_SHORT).show();
    }

    /**
     * Has an empty body, so nothing runs for the dialog's extra action.
     */
    @Override
    public void onAction(AlertDialog dialog) {
    }
}
