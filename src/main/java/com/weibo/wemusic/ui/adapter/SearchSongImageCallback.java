/*
 * After a search row's cover image loads, it loads a bundled drawable, addressed through the image
 * loader's drawable scheme, into the row's defaultImage. The Y scale is 0 for offline songs and 1
 * otherwise. Rows without a defaultImage view are left alone.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

final class SearchSongImageCallback extends ImageManager.SimpleImageListener {
	private final SearchSongsAdapter.SearchSongHolder holder;
	private final Song song;

	SearchSongImageCallback(SearchSongsAdapter.SearchSongHolder holder, Song song) {
		this.holder = holder;
		this.song = song;
	}

	@Override
	public void onImageLoaded(String imageUri, Bitmap loadedImage) {
		if (holder.defaultImage != null) {
			ImageManager
                    .builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837520"))
					.setScaleY(song.isOffline() ? 0f : 1f).setDisplayMode(128)
					.into(holder.defaultImage);
		}
	}
}
