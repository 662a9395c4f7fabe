/*
 * A song list of the user's listening history, capped at 50 entries and kept newest first. addSong
 * stamps a played song with the current time, moves its key to the front and trims the tail. A
 * server refresh is allowed only when logged in with network available. It merges the fetched
 * songs with the held ones, sorts them by action time with ActionTimeComparator, trims to 50,
 * replaces the keys and saves the songs on a background task. There is no paging: the page
 * argument is ignored and hasNextPage is always false.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class HistoryList extends AbstractSongList {
	private static final int MAX_COUNT = 50;
	private static Comparator<Song> comparator = new ActionTimeComparator();

	HistoryList() {
		super(1);
		title = MusicApplication.getInstance().getResources().getString(R.string.list_history);
	}

	@Override
	protected final Parser createRequest() {
		return new SimpleParser(SongList.class);
	}

	@Override
	protected final String buildPageUrl(int page) {
		// The page argument is ignored; the first format argument is fixed at 1, with a limit of
		// 50.
		return String.format(ApiUrls.listenHistory, Integer.valueOf(1), MAX_COUNT);
	}

	@Override
	protected final String buildRangeUrl(int offset) {
		return String.format(ApiUrls.listenHistory, Integer.valueOf(offset), MAX_COUNT);
	}

	@Override
	public final void afterLoad() {}

	@Override
	public final boolean hasNextPage() {
		return false;
	}

	@Override
	public final boolean startRefresh() {
		if (LoginManager.isLoggedIn() && HttpUtil.isNetworkAvailable())
			return super.startRefresh();
		return false;
	}

	public final void addSong(Song song) {
		song.setActionTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		song.setCanStayInPool(true);
		String id = song.getKey();
		// A song already at the front changes nothing and triggers no notification; returning
		// early also skips the save below, even though the action time was just updated.
		if (songIds.size() > 0 && id.equals(songIds.get(0)))
			return;
		else {
			// Removing the key first keeps each key in the list once, so a replayed song moves to
			// the front instead of appearing twice.
			removeSongId(id);
			if (super.insertSong(0, id)) {
				// After an insert the list can hold 51 keys; removing index 50 drops the oldest
				// one.
				if (songIds.size() > MAX_COUNT)
					songIds.remove(MAX_COUNT);
				notifyRefreshed(true);
			}
			SongDataManager.saveSongWithKey(id, song);
		}
	}

	/**
	 * Builds a separate history list that holds only the source ids of online songs that are not
	 * offline, each id once, in history order.
	 */
	public final HistoryList copyOnlineSongs() {
		HistoryList list = new HistoryList();
		List<String> ids = new ArrayList<String>();
		List<Song> songs = SongDataManager.resolveSongs(songIds, false);
		for (Song song : songs) {
			if (song.isOnlineSong() && !song.isOffline()) {
				song.setCanStayInPool(true);
				String sourceId = String.valueOf(song.getSourceSongId());
				if (!ids.contains(sourceId))
					ids.add(sourceId);
			}
		}
		list.replaceSongs(ids);
		return list;
	}

	public final List<String> getOnlineSongIds() {
		List<String> ids = new ArrayList<String>();
		List<Song> songs = SongDataManager.resolveSongs(songIds, false);
		for (Song song : songs) {
			if (song.isOnlineSong() && !song.isOffline()) {
				song.setCanStayInPool(true);
				String sourceId = String.valueOf(song.getSourceSongId());
				if (!ids.contains(sourceId))
					ids.add(sourceId);
			}
		}
		return ids;
	}

	@Override
	public final int getTotalCount() {
		return getSongCount();
	}

	@Override
	public final void onTaskFinished(TaskResult taskObj) {
		// 解析加载网络请求结果
		clearLoadingFlags();
		// Anything other than a 200 response carrying a SongList is reported as an error with the
		// response code.
		if (taskObj.getCode() == 200 && taskObj.getContent() instanceof SongList) {
			SongList result = (SongList) taskObj.getContent();
			result.setAllSongCanStay();
			SongDataManager.saveSongList(result);
			final List<Song> songs = result.getSongs();
			if (songs != null && songs.size() != 0) {
				try {
					List<Song> allSongs = new ArrayList<Song>();
					allSongs.clear();
					allSongs.addAll(getSongs());
					for (Song s : songs) {
						// Held songs go in first, so when a song is duplicated the held copy is
						// kept; the combined list is then re-sorted by action time.
						if (!allSongs.contains(s))
							allSongs.add(s);
					}
					if (FormatUtil.isNotEmpty(allSongs))
						Collections.sort(allSongs, comparator);
					// Example: 40 held plus 20 new distinct songs gives 60, and the ten oldest
					// after sorting are removed.
					while (allSongs.size() > MAX_COUNT) {
						allSongs.remove(allSongs.size() - 1);
					}
					List<String> ids = SongDataManager.extractSongKeys(allSongs, true);
					replaceSongs(ids);
					setTotalCount(getSongCount());
					// The trimmed, sorted songs are saved off the calling thread.
					TaskExecutor.getInstance().execute(new SaveListTask(this, allSongs));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				setTotalCount(getSongCount());
			notifyRefreshed(true);
		} else {
			notifyError(taskObj.getCode());
		}
	}

	/**
	 * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, or 0 when the string is empty
	 * or does not parse.
	 */
	static long parseActionTime(String timeStr) {
		long time = 0;
		if (!TextUtils.isEmpty(timeStr)) {
			try {
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr).getTime();
			} catch (ParseException e) {
			}
		}
		return time;
	}
}
