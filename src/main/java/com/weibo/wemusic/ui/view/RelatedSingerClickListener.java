/*
 * Click listener for one singer item that forwards its stored position to the
 * NewSongRelatedSingers callback. Clicks before a callback is set are dropped.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class RelatedSingerClickListener implements View.OnClickListener {

    final NewSongRelatedSingers singers;
    private final int position;

    RelatedSingerClickListener(NewSongRelatedSingers singers, int position) {
        this.singers = singers;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (singers.callback != null) {
            singers.callback.onItemSelected(position);
        }
    }
}
