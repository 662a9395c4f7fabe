package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lock screen on ACTION_CLOSE_SYSTEM_DIALOGS (the Home key, recent apps), which
 * LockActivity registers it for.
 */
final class CloseDialogReceiver extends BroadcastReceiver {
    private final LockActivity activity;

    CloseDialogReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
