/*
 * Listener set by BaseSongListAdapter.loadThumbnail. Once a row's cover loads, it loads a bundled
 * drawable, addressed through the image loader's drawable scheme, into the row's defaultImage,
 * with Y scale 0 for offline songs and 1 otherwise. Rows without that view are skipped.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

final class SongListImageCallback extends ImageManager.SimpleImageListener {
	private final BaseSongListAdapter.SongListHolder holder;
	private final Song song;

	SongListImageCallback(BaseSongListAdapter.SongListHolder holder, Song song) {
		this.holder = holder;
		this.song = song;
	}

	@Override
	public void onImageLoaded(String imageUri, Bitmap loadedImage) {
		if (holder.defaultImage != null) {
			ImageManager
                    .builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
					.setScaleY(song.isOffline() ? 0f : 1f).setDisplayMode(128)
					.into(holder.defaultImage);
		}
	}
}
