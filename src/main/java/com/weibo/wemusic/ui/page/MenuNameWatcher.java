/*
 * Keeps the new menu's name to at most 20 characters and shows the clear button only while the
 * field has text. It also shows the current length as "n/20".
 */
package com.weibo.wemusic.ui.page;

import android.text.Editable;
import android.text.TextWatcher;

final class MenuNameWatcher implements TextWatcher {
    final NewSongMenuActivity activity;

    MenuNameWatcher(NewSongMenuActivity n) {
        this.activity = n;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text == null) {
            return;
        }
        int length = text.length();
        if (length == 0) {
            activity.hideClearButton();
        }
        if (length > 0) {
            activity.showClearButton();
        }
        // Example: pasting 25 characters keeps the first 20 and puts the cursor at the end.
        // setText runs this watcher again with 20 characters, which does not truncate, so the
        // recursion stops there.
        if (length > 20) {
            activity.nameInput.setText(text.substring(0, 20));
            // The length is read again from the field after truncation so the counter shows 20.
            length = activity.nameInput.getText().length();
            activity.nameInput.setSelection(length);
        }
        activity.songCountText.setText(new StringBuilder(String.valueOf(length)).append("/20")
                .toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
