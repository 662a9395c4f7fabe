/*
 * Image listener that, once the MV cover finishes loading, loads a fixed drawable-scheme image
 * with display mode 128 into the item's defaultCover view. The loaded bitmap is not used.
 */
package com.weibo.wemusic.ui.view;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;

final class MvCoverLoadListener extends ImageManager.SimpleImageListener {
    final MvItemView mvView;

    MvCoverLoadListener(final MvItemView mvView) {
        this.mvView = mvView;
    }

	@Override
	public final void onImageLoaded(final String imageUri, final Bitmap loadedImage) {
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837513"))
		.setDisplayMode(128)
		.into(mvView.defaultCover);
	}
}
