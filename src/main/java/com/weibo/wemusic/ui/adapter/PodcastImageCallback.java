/*
 * Image listener that PodcastAdapter creates on each bind. When the cover has loaded, it loads a
 * fixed drawable resource, wrapped as a drawable URI, into the holder's default image view. It
 * passes a Y scale of 0 for an offline song and 1 otherwise.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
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
        ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
                .setScaleY(song.isOffline() ? 0.0F : 1.0F).setDisplayMode(128).into(holder.defaultImage);
    }
}
