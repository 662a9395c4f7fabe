/*
 * Image listener for PodcastAuthorAdapter rows: once the author picture has loaded, it loads a
 * fixed drawable resource into the row's defaultImage view with display mode 128.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class AuthorImageListener extends ImageManager.SimpleImageListener {
    AuthorImageListener(PodcastAuthorAdapter podcastauthoradapter, PodcastAuthorAdapter.AuthorViewHolder authorviewholder)
    {
        super();
        adapter = podcastauthoradapter;
        holder = authorviewholder;
    }

    @Override
    public final void onImageLoaded(String s, Bitmap bitmap)
    {
        // The loaded URL and bitmap are not read, so every row gets the same resource whichever
        // image arrived.
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837519")).setDisplayMode(128).into(holder.defaultImage);
    }

    final PodcastAuthorAdapter adapter;
    private final PodcastAuthorAdapter.AuthorViewHolder holder;
}
