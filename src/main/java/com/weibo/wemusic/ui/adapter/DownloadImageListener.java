/*
 * After a download row's thumbnail loads, loads a fixed drawable resource into the row's
 * defaultImage with display mode 128, at Y scale 0 for offline songs and 1 otherwise; the loaded
 * URL and bitmap are not read.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

final class DownloadImageListener extends ImageManager.SimpleImageListener {
	DownloadImageListener(DownloadSongAdapter downloadsongadapter, Song song,
			DownloadSongAdapter.DownloadViewHolder holder) {
		super();
		adapter = downloadsongadapter;
		this.song = song;
		this.holder = holder;
		return;
	}

	@Override
	public final void onImageLoaded(String s, Bitmap bitmap) {
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837519"))
				.setScaleY(song.isOffline() ? 0F : 1F).setDisplayMode(128).into(holder.defaultImage);
		return;
	}

	final DownloadSongAdapter adapter;
	private final DownloadSongAdapter.DownloadViewHolder holder;
	/**
	 * The song bound to the row; only its offline flag is used, to pick the scale.
	 */
	private final Song song;
}
