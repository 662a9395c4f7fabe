/*
 * Image listener that, once a cover image finishes loading, displays a drawable resource given by
 * a fixed numeric id into the PlaySongInfoView's defaultAlbumView with display mode 128. The
 * loaded uri and bitmap are not used.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class SongCoverImageCallback extends ImageManager.SimpleImageListener {

    final PlaySongInfoView songInfoView;

    SongCoverImageCallback(PlaySongInfoView songInfoView) {
        this.songInfoView = songInfoView;
    }

    @Override
    public final void onImageLoaded(String uri, Bitmap loadedImage) {
        ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837518")).setDisplayMode(128)
                .into(songInfoView.defaultAlbumView);
    }
}
