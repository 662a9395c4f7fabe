/*
 * Listens to the page's album list, which registers it in onCreate, and turns its callbacks into
 * album-tab updates. Depending on the callback, it clears or sets albumLoadFailed, notifies
 * albumAdapter, recomputes the footer padding and redraws the empty state. Each callback then ends
 * with registerPlaySongReceiver, which redraws the empty view from the song list state.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.ListDataListener;

import java.util.List;

final class SingerIntroDataListener implements ListDataListener {
    final SongListPage fragment;

    SingerIntroDataListener(SongListPage sid) {
        this.fragment = sid;
    }

    @Override
    public void onListChanged(List<?> list) {
        fragment.albumLoadFailed = false;
        // A null or empty list leaves the adapter untouched.
        if (list != null && list.size() > 0) {
            fragment.updateHeaderPadding();
            fragment.albumAdapter.notifyDataSetChanged();
            fragment.updateEmptyState();

            fragment.registerPlaySongReceiver();
        }
    }

    @Override
    public void onFlagChanged(boolean success) {
        fragment.albumLoadFailed = false;
        fragment.updateEditMenu();

        if (success) {
            fragment.updateHeaderPadding();
            fragment.albumAdapter.notifyDataSetChanged();
            fragment.updateEmptyState();

            fragment.registerPlaySongReceiver();
        }
    }

    @Override
    public void onIndexChanged(int state) {
        // Status 200 gets the server-data-error toast, anything else the network-error toast;
        // albumLoadFailed then makes updateEmptyState show the no-network text.
        if (200 == state) {
            Toast.makeText(fragment.activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        fragment.albumLoadFailed = true;
        fragment.updateEmptyState();

        fragment.registerPlaySongReceiver();
    }
}
