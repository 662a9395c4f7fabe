/*
 * Plays one song from a link whose path is /player. The link is stored as pending, and
 * playPending, now or later, turns its song_id into a Song, wraps it in a one-song placeholder
 * list of type 20 labelled with the source, installs that list as the local song list and starts
 * playback. Both methods lock the singleton, and only the newest link is kept. A link that arrives
 * before MusicApplication has a player waits for the next playPending call.
 */
package com.weibo.wemusic.data.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.data.list.PlaceholderList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * 播放链接中的歌曲，例如 wemusic://ui/player?song_id=123&source_desc=来源。歌曲放入来源列表(类型20)后播放。
 * 不立即播放或播放器还没有准备好时，链接被保存下来，由playPending播放。
 */
public final class UriPlayHandler {

	private static UriPlayHandler instance = new UriPlayHandler();

	/**
	 * 等待播放的链接
	 */
	private Uri pendingUri;
	private boolean pendingUserSelected;

	private UriPlayHandler() {
	}

	public static UriPlayHandler getInstance() {
		return instance;
	}

	/**
	 * @param userSelected
	 *            用户主动选择播放(移动网络下也可以直接播放)
	 * @param now
	 *            立即播放；否则等待playPending
	 */
	public final synchronized void playFromUri(Uri uri, boolean userSelected, boolean now) {
		if (uri == null || !"/player".equals(uri.getPath())) {
			return;
		}
		// A newer link replaces any pending one, together with its userSelected flag.
		pendingUri = uri;
		pendingUserSelected = userSelected;
		if (now) {
			playPending(userSelected);
		}
	}

	/**
	 * 播放等待中的链接，播放器还没有准备好时继续等待
	 */
	public final synchronized void playPending(boolean userSelected) {
		PlayManager player = MusicApplication.getPlayer();
		if (pendingUri == null || player == null) {
			return;
		}
		Uri uri = pendingUri;
		// Either the stored link or the current caller can mark the play as the user's choice.
		boolean selected = pendingUserSelected || userSelected;
		// Cleared before the id is checked, so a link with a bad song_id is dropped, not retried.
		pendingUri = null;
		pendingUserSelected = false;

		String songId = uri.getQueryParameter("song_id");
		// song_id must be digits only, e.g. "123", before it reaches Long.parseLong.
		if (TextUtils.isEmpty(songId) || !TextUtils.isDigitsOnly(songId)) {
			return;
		}
		Song song = SongCachePool.getInstance().getSong(songId);
		// A cached song is reused. Otherwise a Song holding only the id is cached before its key
		// goes into the list.
		if (song == null) {
			// 只有歌曲id，播放时由播放器获取歌曲信息
			song = new Song();
			song.setSourceSongId(Long.parseLong(songId));
			SongCachePool.getInstance().putSong(song);
		}

		String source = uri.getQueryParameter("source_desc");
		if (TextUtils.isEmpty(source)) {
			// Without source_desc, the last saved scheme source labels the list.
			source = PreferenceUtil.getLastSchemeSrc();
		}
		PlaceholderList list = new PlaceholderList(20, source);
		list.addSong(song.getKey());
		SongListFactory.getInstance().setLocalSongList(list);
		// Index 0 is the only entry in the new list.
		player.playPlaylist(list, 0, false, selected);
	}
}
