package com.weibo.wemusic.player;

import android.graphics.Bitmap;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.Song;

/**
 * Updates the notification cover once the image load for song finishes.
 */
final class NotificationImageListener extends com.a.a.b.f.c {
    private final Song song;
    final PlayNotification notification;

    NotificationImageListener(PlayNotification playnotification, Song song) {
        super();
        notification = playnotification;
        this.song = song;
    }

    @Override
    public final void a(String url, Bitmap bitmap) {
        Song currentSong = notification.player.getCurrentSong();
        if (song.equals(currentSong)) {
            // A null or recycled bitmap cannot be drawn, so the placeholders are used: 100
            // collapsed, 170 expanded.
            if (bitmap != null && !bitmap.isRecycled()) {
                notification.collapsedView.setImageViewBitmap(R.id.mini_img, bitmap);
                notification.expandedView.setImageViewBitmap(R.id.mini_img, bitmap);
            } else {
                notification.collapsedView.setImageViewResource(R.id.mini_img,
                        R.drawable.a_discover_card_100);
                notification.expandedView.setImageViewResource(R.id.mini_img,
                        R.drawable.a_discover_card_170);
            }
            notification.showNotification();
        }
    }

    @Override
    public final void a(String uri, com.a.a.b.a.b_2 failReason) {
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
