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
        // Repeat clicks within 1.5 s (isFastClick) are dropped. The description opens only in
        // MainActivity (FragmentContainerActivity hosts this page too).
        if (!fragment.isFastClick() && fragment.activity instanceof MainActivity)
            ((MainActivity) fragment.activity).showDescription(fragment.song.getDesc());
    }
}
