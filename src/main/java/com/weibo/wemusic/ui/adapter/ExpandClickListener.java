/*
 * Click handler for the wiki abstract's more button. It expands the paired ExpandTextView and then
 * hides the button with GONE, so the button can be pressed only once.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.weibo.wemusic.ui.view.ExpandTextView;

final class ExpandClickListener implements View.OnClickListener {

    private final Button moreButton;

    private final ExpandTextView abstractView;

    ExpandClickListener(ExpandTextView abstractView, Button moreButton) {
        this.abstractView = abstractView;
        this.moreButton = moreButton;
    }

    public void onClick(View v) {
        abstractView.expand();
        moreButton.setVisibility(View.GONE);
    }
}
