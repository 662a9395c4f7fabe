/*
 * Handles each song-change broadcast for the radio the player is playing. It stops unless the
 * player's list is an album list whose radio is collected and tracked, and the current song is
 * found in it. When fewer than 20 songs follow the current one, it loads more unless a load is
 * already running. Otherwise it restarts the radio's download from the new position. Afterwards it
 * trims cached songs before the position and broadcasts the radio's state.
 */
package com.weibo.wemusic.a.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.log.AppLogger;

final class RadioSongChangeReceiver
extends BroadcastReceiver {
    final RadioDownloadController controller;

    RadioSongChangeReceiver(RadioDownloadController radioDownloadController) {
        this.controller = radioDownloadController;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AbstractSongList currentList = MusicApplication.getPlayerController().getPlaylist();
        if (currentList == null) {
            return;
        }
        if (!currentList.isAlbumList()) {
            return;
        }
        OfflineSongList playlist = (OfflineSongList) currentList;
        Radio radio = playlist.findRadio();
        if (radio == null) {
            return;
        }
        if (!radio.isCollected()) {
            return;
        }
        RadioTask radioTask = this.controller.findTask(radio);
        if (radioTask == null) {
            return;
        }
        Song song = MusicApplication.getPlayerController().getCurrentSong();
        if (song == null) {
            return;
        }
        int n = playlist.indexOfSong(song.getKey());
        if (n == -1) {
            return;
        }
        // Example: with 30 songs and the current song at index 12, 17 follow it, which is below
        // 20, so more are loaded. At index 5, 24 follow and the download restarts instead.
        if (playlist.getSongCount() - n - 1 < 20) {
            // Skipping while a load is in progress avoids adding the listener and requesting the
            // same load twice.
            if (!playlist.isLoadingMore()) {
                playlist.addListener(this.controller.loadListener);
                playlist.loadMore();
                AppLogger.debug("DownRadioController", radio.getName() + "\u7535\u53f0\u6b4c\u66f2\u5f00\u59cb\u52a0\u8f7d\u66f4\u591a");
            } else {
                AppLogger.debug("DownRadioController", radio.getName() + "\u7535\u53f0\u6b4c\u66f2\u6b63\u5728\u52a0\u8f7d\u66f4\u591a\u4e2d\uff0c\u4e0d\u91cd\u590d\u52a0\u8f7d");
            }
        } else {
            this.controller.resetTask(radioTask);
            AppLogger.debug("DownRadioController", radio.getName() + "\u5f00\u59cb\u4e0b\u8f7d\u65b0\u7684\u6b4c");
        }
        RadioDownloadController.updatePlaylistCache(radio, n);
        RadioDownloadController.broadcastStateChanged(radio);
    }
}
