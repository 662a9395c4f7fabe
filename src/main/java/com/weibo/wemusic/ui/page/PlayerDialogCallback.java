package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

/**
 * Only confirm is overridden. It calls loginThenShare with the flag fixed at construction, and
 * userClicked is ignored.
 */
final class PlayerDialogCallback extends DialogUtil.DialogCallbackAdapter {
    final PlayerActivity activity;
    private final boolean paid;

    PlayerDialogCallback(PlayerActivity p, boolean paid) {
        this.activity = p;
        this.paid = paid;
    }

    @Override
    public void onConfirm(AlertDialog d, boolean userClicked) {
        activity.loginThenShare(paid);
    }
}
