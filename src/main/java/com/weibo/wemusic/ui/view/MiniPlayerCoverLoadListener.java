package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class MiniPlayerCoverLoadListener extends ImageManager.SimpleImageListener {
    final MiniPlayer miniPlayer;

    MiniPlayerCoverLoadListener(final MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    /**
     * Once a cover finishes loading, defaultImage is reloaded with a fixed image using display
     * flag 128. The loaded bitmap is not used here.
     */
    @Override
    public final void onLoadingComplete(final String imageUri, final Bitmap loadedImage) {
        ImageManager.builder(com.a.a.b.d.b_2.a_2.DRAWABLE.b("2130837577"))
        .displayFlags(128)
        .into(miniPlayer.defaultImage);
    }
}
