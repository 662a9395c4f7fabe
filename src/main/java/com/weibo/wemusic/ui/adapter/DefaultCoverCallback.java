/*
 * Image listener for an album row. After the album image loads, it loads a bundled drawable,
 * addressed through the image loader's drawable scheme, into the holder's defaultCover view.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;

final class DefaultCoverCallback extends ImageManager.SimpleImageListener {
	private final SingerAlbumAdapter.AlbumViewHolder holder;

	DefaultCoverCallback(SingerAlbumAdapter.AlbumViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(String imageUri, Bitmap loadedImage) {
		ImageManager
            .builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
			.setDisplayMode(128).into(holder.defaultCover);
	}
}
