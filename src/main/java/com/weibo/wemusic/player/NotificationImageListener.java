/*
 * Image-loader callback that puts a song's cover into the playback notification once the load
 * ends. It compares the song it was made for with the player's current song, so a late result for
 * a track no longer playing changes nothing. A null or recycled bitmap and a failed load both fall
 * back to a_discover_card_100 in the collapsed view and a_discover_card_170 in the expanded view.
 * Each applied update reposts the notification through showNotification.
 */
package com.weibo.wemusic.player;

import android.graphics.Bitmap;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;

final class NotificationImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    private final Song song;
    final PlayNotification notification;

    NotificationImageListener(PlayNotification playnotification, Song song) {
        super();
        notification = playnotification;
        this.song = song;
    }

    @Override
    public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
        Song currentSong = notification.player.getCurrentSong();
        if (song.equals(currentSong)) {
            // A recycled bitmap can no longer be drawn, so it is treated like a missing one.
            if (bitmap != null && !bitmap.isRecycled()) {
                notification.collapsedView.setImageViewBitmap(R.id.mini_img, bitmap);
                notification.expandedView.setImageViewBitmap(R.id.mini_img, bitmap);
            } else {
                notification.collapsedView.setImageViewResource(R.id.mini_img,
                        R.drawable.a_discover_card_100);
                notification.expandedView.setImageViewResource(R.id.mini_img,
                        R.drawable.a_discover_card_170);
            }
            // Setting the views alone does not change what is shown; the notification must be
            // posted again.
            notification.showNotification();
        }
    }

    @Override
    public final void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Song currentSong = notification.player.getCurrentSong();
        if (song.equals(currentSong)) {
            notification.collapsedView.setImageViewResource(R.id.mini_img,
                    R.drawable.a_discover_card_100);
            notification.expandedView.setImageViewResource(R.id.mini_img,
                    R.drawable.a_discover_card_170);
            notification.showNotification();
        }
    }
}
