/*
 * Records each newly playing song. The play-song-changed broadcast makes the receiver read the
 * player's current song; recordSong then adds it to the search list and the friend list's play
 * record, and hands two background tasks to TaskExecutor. Broadcasts are handled only between
 * registerReceiver and unregisterReceiver. The shared lastSong field suppresses repeated
 * notifications for the same song.
 */
package com.weibo.wemusic.data.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.LocalBroadcasts;

/**
 * 我的音乐数据管理：播放的歌曲变化时，记入播放历史(我听过的)和本地常听列表，并在后台保存。
 */
public final class MyMusicDataManager {

	private static MyMusicDataManager instance = new MyMusicDataManager();

	private final SongChangedReceiver receiver = new SongChangedReceiver();

	/**
	 * 最近一次记录的歌曲，同一首歌的重复通知只记录一次
	 */
	private Song lastSong;

	private MyMusicDataManager() {
	}

	public static MyMusicDataManager getInstance() {
		return instance;
	}

	public final void registerReceiver() {
		LocalBroadcasts.registerReceiver(receiver, new IntentFilter("action_play_song_changed"));
	}

	public final void unregisterReceiver() {
		LocalBroadcasts.unregisterReceiver(receiver);
	}

	/**
	 * 将歌曲加入播放历史和本地常听列表
	 */
	final void recordSong(Song song) {
		// A null song is dropped, and a repeat notification for an equal song records nothing. A
		// different song in between resets this, so A, B, A records three times.
		if (song == null || song.equals(lastSong)) {
			return;
		}
		// Set before the lists and tasks are touched, so a second broadcast for the same song
		// during this call is ignored.
		lastSong = song;
		SongListFactory.getInstance().getSearchList().addSong(song);
		TaskExecutor.getInstance().execute(new SongCacheTask(this, song));
		SongListFactory.getInstance().getFriendList().recordPlay(song);
		TaskExecutor.getInstance().execute(new SongPoolTask(this, song));
	}

	private final class SongChangedReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// No player yet means there is no current song, so the broadcast is ignored.
			PlayManager player = MusicApplication.getPlayer();
			if (player != null) {
				recordSong(player.getCurrentSong());
			}
		}
	}
}
