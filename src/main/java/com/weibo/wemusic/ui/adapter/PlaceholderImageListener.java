/*
 * Image listener for NewSongListAdapter rows: after the row image loads, it loads a fixed drawable
 * resource into the holder's defaultBackImage with display mode 128.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class PlaceholderImageListener extends ImageManager.SimpleImageListener {
    PlaceholderImageListener(NewSongListAdapter newSongListAdapter, NewSongListAdapter.ViewHolder viewholder)
    {
        super();
        panel = newSongListAdapter;
        holder = viewholder;
    }

    @Override
    public final void onImageLoaded(String s, Bitmap bitmap)
    {
        // The URL and bitmap passed in are not read, so every row gets the same resource.
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837611")).setDisplayMode(128).into(holder.defaultBackImage);
    }

    final NewSongListAdapter panel;
    private final NewSongListAdapter.ViewHolder holder;
}
