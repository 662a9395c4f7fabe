/*
 * Makes the new menu's name field focusable, focuses it and opens the soft keyboard for it.
 */
package com.weibo.wemusic.ui.page;

import android.view.WindowManager;

import com.weibo.wemusic.util.AppUtils;

final class FocusInputRunnable implements Runnable {
    final NewSongMenuActivity activity;

    FocusInputRunnable(NewSongMenuActivity n) {
        this.activity = n;
    }

    @Override
    public void run() {
        // Ask the window to show the soft input when it gains focus, in addition to the explicit
        // showKeyboard call below.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The field must be focusable in touch mode before requestFocus can take effect.
        activity.nameInput.setFocusable(true);
        activity.nameInput.setFocusableInTouchMode(true);
        activity.nameInput.requestFocus();
        AppUtils.showKeyboard(activity.nameInput);
    }
}
