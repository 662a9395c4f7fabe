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
        ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837518")).size(128)
                .into(songInfoView.defaultAlbumView);
    }
}
