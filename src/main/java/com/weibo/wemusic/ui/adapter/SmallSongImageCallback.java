/*
 * Waits for a song thumbnail load to finish, then loads a drawable resource through the image
 * loader's drawable scheme into the row holder's defaultImage view. The song is captured when the
 * callback is created, so the song's offline flag is read at load time.
 */
package com.weibo.wemusic.ui.adapter;

import android.graphics.Bitmap;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.model.Song;

/**
 * After a song thumbnail loads, loads a resource into the row's default image, greyed for offline
 * songs.
 */
final class SmallSongImageCallback extends ImageManager.SimpleImageListener {
	
	private final Song song;
	
	private final BaseSongListAdapter.SongListHolder holder;
	
	final SmallSongAdapter adapter;

	SmallSongImageCallback(SmallSongAdapter adapter, BaseSongListAdapter.SongListHolder holder, Song song) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.song = song;
	}
	
	@Override
	public final void onImageLoaded(String uri, Bitmap loadedImage) {
		// A holder without a default image view gets nothing.
		if (holder.defaultImage != null) {
			// The vertical scale is 0 for an offline song and 1 otherwise, so the image only has
			// height for songs that are not offline.
			ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837518"))
			    			 .setScaleY(song.isOffline() ? 0f : 1f)
			    			 .setDisplayMode(128)
			    			 .into(holder.defaultImage);		
		}
	}
}
