/*
 * Plays a program straight from a row's image on the podcast main page, choosing the player list
 * by the row's section type and logging the tap.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.PodcastItem;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;

final class PlaySongClickListener implements View.OnClickListener {
	final PodcastMainFragment page;
	private final PodcastItem item;
	private final ArrayList songs;
	private final Song song;

	PlaySongClickListener(PodcastMainFragment page, PodcastItem item, ArrayList songs, Song song) {
		this.page = page;
		this.item = item;
		this.songs = songs;
		this.song = song;
	}

	@Override
	public final void onClick(View arg0) {
		StatLogger.logDiscoverTab("播客Tab事件总数");
		// Type 0 plays from the factory's artist list and any other type from its album list; the
		// start index is the song's position within the section data the row was built from.
		if(item.getItemType() == 0){
			MusicApplication.getPlayer().playSongAt(SongListFactory.getInstance().getArtistList(), songs.indexOf(song));
			StatLogger.logPodcast("最新节目play");
		}else{
			MusicApplication.getPlayer().playSongAt(SongListFactory.getInstance().getAlbumList(), songs.indexOf(song));
			StatLogger.logPodcast("热播节目play");
		}
	}
}
