package com.weibo.wemusic.ui.page;

import android.view.View;

/**
 * Click listener for the song description
 */
final class SongDescClickListener implements View.OnClickListener {
    final PodcastDetailFragment fragment;

    SongDescClickListener(PodcastDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are ignored while isSongLoading reports true for this fragment.
        if (!PodcastDetailFragment.isSongLoading(fragment))
            ((MainActivity) fragment.activity).showDescription(fragment.song.getDesc());
    }
}
