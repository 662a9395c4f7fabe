/*
 * Forwards clicks on the popular-song page's empty layout to that page's inherited onRetry.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class PopularRetryListener implements View.OnClickListener {
    final PopularSongFragment owner;

    /**
     * @param popularSongFragment
     */
    PopularRetryListener(PopularSongFragment popularSongFragment) {
        owner = popularSongFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.onRetry();
    }
}
