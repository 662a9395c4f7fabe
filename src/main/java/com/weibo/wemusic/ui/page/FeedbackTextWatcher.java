/*
 * Caps the feedback text at 255 characters and shows how many remain. When the limit is exceeded,
 * the excess is cut, the trimmed text is written back into the activity's content field, the
 * cursor is moved to the end, and the counter is set.
 */
package com.weibo.wemusic.ui.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * FeedBack文本监听
 */
final class FeedbackTextWatcher implements TextWatcher {
    private final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        if (editable != null) { // 控制输入字数
            int selectionEnd = editable.length();
            // Example: a paste that brings the length to 300 deletes characters 255 to 299, which
            // leaves 255 and a counter of 0. At 200 characters the counter shows 55.
            if (selectionEnd > 255) {
                editable.delete(255, selectionEnd);
                // Writing the text back fires the watcher again; on that pass the length is 255,
                // so only the counter is updated.
                activity.contentEdit.setText(editable);
                selectionEnd = editable.toString().length();
                activity.contentEdit.setSelection(selectionEnd);
            }
            activity.textCountView.setText("" + (255 - selectionEnd));
        }
    }

}
