/*
 * Click handler for one song row of GroupedSongListAdapter. It plays the adapter's whole
 * SingerGroupList starting at a flat position counted across all date groups.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.MusicApplication;

final class ChildClickListener implements View.OnClickListener {
    private final int position;
    final GroupedSongListAdapter owner;

    ChildClickListener(GroupedSongListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MusicApplication.getPlayer().playSongAt(owner.data, position);
    }
}
