/*
 * Plays the tapped row of the popular-song page through the app player, starting at that position
 * in the page's current song source.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.MusicApplication;

final class PopularItemClickListener implements AdapterView.OnItemClickListener {
    final PopularSongFragment owner;

    /**
     * @param popularSongFragment
     */
    PopularItemClickListener(PopularSongFragment popularSongFragment) {
        owner = popularSongFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows at or past the song count play nothing, such as the footer appended last (position
        // 20 when there are 20 songs).
        if (position < owner.songSource.getSongCount())
            MusicApplication.getPlayer().playSongAt(owner.songSource, position);
    }
}
