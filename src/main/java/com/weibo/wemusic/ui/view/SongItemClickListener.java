/*
 * Handles taps in the now-playing list. A tapped song is played, except an offline song: its
 * cached file is deleted and a message dialog is shown whose action redraws the list. Positions at
 * or beyond the song count, such as a footer row, load the next page.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.DialogUtil;

import java.io.File;

final class SongItemClickListener implements AdapterView.OnItemClickListener {

    final PlaySongListView playListView;

    SongItemClickListener(PlaySongListView playListView) {
        this.playListView = playListView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 20 songs, positions 0 to 19 are songs and position 20 takes the load-more
        // branch.
        if (position < playListView.songList.getSongCount()) {
            Song songTemp = playListView.adapter.getSongAt(position);
            if (songTemp != null && songTemp.isOffline()) {
                if (songTemp.haveCache()) {
                    // The delete result is not checked; the dialog is shown whether or not a file
                    // was removed.
                    File file = new File(songTemp.getSavePath());
                    file.delete();
                }

                DialogUtil.showMessageDialog(
                        playListView.context, R.string.offline_msg, new OfflineDeleteCallback(playListView));
            } else {
                MusicApplication.getPlayer().playAt(position);
            }
        } else {
            // Loads only when another page exists and no load or refresh is running, so requests
            // do not overlap.
            if (playListView.songList.hasNextPage()
                    && !playListView.songList.isLoadingMore()
                    && !playListView.songList.isRefreshing()) {
                playListView.songList.loadMore();
                playListView.adapter.updateFooter();
            }
        }
    }
}
