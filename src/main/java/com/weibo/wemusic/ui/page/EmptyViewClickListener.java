/*
 * Sends taps on the empty layout to the fragment's onRetry, which hides that layout and calls
 * loadData again.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class EmptyViewClickListener implements View.OnClickListener {

    final BaseSongListFragment owner;

    EmptyViewClickListener(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.onRetry();
    }

}
