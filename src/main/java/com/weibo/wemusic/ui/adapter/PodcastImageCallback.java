package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.a.a.b.d.b_2;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

final class PodcastImageCallback extends ImageManager.SimpleImageListener {
    private final Song                              song;
    private final PodcastAdapter.PodcastViewHolder holder;
    final PodcastAdapter adapter;

    PodcastImageCallback(PodcastAdapter adapter, Song song, PodcastAdapter.PodcastViewHolder holder) {
        this.adapter = adapter;
        this.song = song;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(String imageUri, Bitmap loadedImage) {
        ImageManager.builder(b_2.a_2.DRAWABLE.b("2130837519"))
                .setDisplayAlpha(song.isOffline() ? 0.0F : 1.0F).setRadius(128).into(holder.defaultImage);
    }
}
