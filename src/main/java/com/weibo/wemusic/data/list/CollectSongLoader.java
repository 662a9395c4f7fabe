/*
 * Keeps the liked-songs list. Every add, insert and replace path marks the resolved songs as
 * collected and allowed to stay in the pool, and hands them to SongCacheController. Removal clears
 * the collected flag and queues the songs again. The whole list arrives in one request, since
 * hasNextPage is always false. While OfflineOperationManager holds pending collect or cache
 * operations, startRefresh is refused. In that state a finished request only clears the loading
 * flags and notifies, so server results are not applied.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongStatusSyncManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.songcache.SongCacheController;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢列表
 */
public final class CollectSongLoader extends AbstractSongList {
	/**
	 * 创建列表
	 */
	public CollectSongLoader() {
		super(7);
		// pageSize is the count passed by buildRangeUrl; a single range request fetches up to 200
		// songs.
		pageSize = 200;
		title = MusicApplication.getInstance().getResources().getString(R.string.list_collect);
	}
	
	
	/**
	 * 批量添加一批歌曲
	 * @param location
	 * @param inserts
	 * @return
	 */
	@Override
	public final int insertSongs(int location, List<String> inserts) {
		
		// Returns 0 without touching the list or notifying when inserts is null or empty.
		int result = 0;
		if (FormatUtil.isNotEmpty(inserts)) {
			List<Song> songs = SongDataManager.resolveSongs(inserts, false);
			for (Song song : songs) {
				song.setCanStayInPool(true);
				song.setCollected(true);
			}
			// A location of zero or below puts the batch at the head; any positive location
			// appends it to the end rather than inserting at that index.
			if(location <= 0){
				result = super.insertSongs(0, inserts);																				
			}else{
				result = super.addSongs(inserts);
			}
			
			SongCacheController.getInstance().queueSongsIfAllowed(songs);
			// The stored total is the song count after the base call plus the number of resolved
			// songs; getTotalCount below reports the held song count instead.
			setTotalCount(getSongCount() + songs.size());
			SongDataManager.saveSongKeysToHistory(songIds);
			notifyRefreshed(true);
		}
		
		return result;
	}

	@Override
	protected final Parser createRequest() {
		return new SimpleParser(SongList.class);
	}

	@Override
	protected final String buildPageUrl(int page) {
		return String.format(ApiUrls.likedSongList, 1, page);
	}
	
	@Override
	public final void applyResults(List<String> inserts, boolean length) {
		// The song cache controller is stopped before the base class applies the new ids.
		SongCacheController.getInstance().stopCache();
		super.applyResults(inserts, length);
	}
	
	@Override
	public final void release(boolean clear) {
		super.release(clear);
		// After the base release, the ids still held are resolved and offered to the cache
		// controller again.
		List<Song> songs = SongDataManager.resolveSongs(songIds, false);
		SongCacheController.getInstance().queueSongsIfAllowed(songs);
	}
	
	@Override
	public final boolean insertSong(int location, String songId) {
		// The id must resolve to a Song, since it is dereferenced directly; the flags are set
		// whether or not the insert succeeded.
		boolean result = super.insertSong(location, songId);
		Song song = SongDataManager.getSongByKey(songId);
		song.setCollected(true);
		song.setCanStayInPool(true);
		if (result) {
			setTotalCount(getSongCount() + 1);
			TaskExecutor.getInstance().execute(new CollectSongAddTask(this, song));
			// The second argument is true when the song went to the head of the list.
			SongCacheController.getInstance().cacheSong(song, location <= 0);
		}
		// Listeners are notified even when the base insert returned false.
		notifyRefreshed(true);
		return result;
	}
	
	@Override
	protected final boolean parseResponse(TaskResult result) {
		if (result.getContent() instanceof SongList) {
			SongList list = (SongList) result.getContent();
			// Songs are marked pool-resident before their keys are extracted and applied.
			list.setAllSongCanStay();
			List<String> keys = SongDataManager.extractSongKeys(list.getSongs(), true);
			// The server's auto-cache flag for this list is stored in preferences on every
			// successful parse.
			PreferenceUtil.setCacheCollectSongList(list.isAutoCached());
			applyResults(keys, false);
			// Status sync runs only after applyResults has replaced the ids.
			SongStatusSyncManager.getInstance().syncSongStatus(this);
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean replaceSongs(List<String> sids) {
		// Null leaves the list untouched and returns false; an empty list still clears it and
		// returns false, because addSongs then returns 0.
		if (sids != null) {
			clearSongs();
			int insertSong = addSongs(sids);
			if (insertSong > 0){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final int addSongs(List<String> inserts) {
		if (FormatUtil.isNotEmpty(inserts)) {
			List<Song> songs = SongDataManager.resolveSongs(inserts, false);
			for (Song song : songs) {
				song.setCollected(true);
				song.setCanStayInPool(true);
			}
			// Songs are offered to the cache controller before the base class adds their ids.
			SongCacheController.getInstance().queueSongsIfAllowed(songs);
			return super.addSongs(inserts);
		}
		return 0;
	}
	
	@Override
	public final boolean hasNextPage() {
		return false;
	}

	@Override
	protected final String buildRangeUrl(int offset) {
		// Offset is the first format argument and pageSize (200) the second.
		return String.format(ApiUrls.likedSongList, offset, pageSize);
	}

	@Override
	public final void afterLoad() {
		// After each load, the current ids are written to song history.
		SongDataManager.saveSongKeysToHistory(songIds);
	}
	
	@Override
	public final boolean removeSongs(List<String> sids, boolean reset) {
		if (FormatUtil.isNotEmpty(sids)) {
			// The collected flag is cleared before the base removal and stays cleared even if that
			// removal fails.
			List<Song> songs = SongDataManager.resolveSongs(sids, false);
			for (Song song : songs) {
				song.setCollected(false);
			}
			boolean result = super.removeSongs(sids, reset);
			// Callers must pass an ArrayList, or this cast throws ClassCastException.
			SongDataManager.removeSongKeys((ArrayList<String>) sids);
			if (result == true) {
				// The total drops by the number of ids requested, e.g. 13 songs minus a removal of
				// 2 gives 11.
				setTotalCount(getSongCount() - sids.size());
				SongCacheController.getInstance().queueSongs(songs);
			}
			notifyRefreshed(true);
			return result;
		}
		return false;
	}

	@Override
	public final boolean startRefresh() {
		// Returns false while an offline collect or cache operation is pending, so no request is
		// started.
		if(OfflineOperationManager.getInstance().hasPendingCollectSongs()){
			return false;
		}else if(OfflineOperationManager.getInstance().hasPendingCacheSongs()){
			return false;
		}else{
			return super.startRefresh();
		}
	}

	@Override
	public final void onTaskFinished(TaskResult task) {
		// With pending offline work the response is dropped: loading flags are cleared and
		// listeners are told the list is refreshed.
		if(OfflineOperationManager.getInstance().hasPendingCollectSongs()){
			clearLoadingFlags();
			notifyRefreshed(true);
		}else if(OfflineOperationManager.getInstance().hasPendingCacheSongs()){
			clearLoadingFlags();
			notifyRefreshed(true);
		}else{
			super.onTaskFinished(task);
		}
	}
	
	/**
	 * 将列表中所有歌曲标记为未收藏
	 */
	public final void uncollectAll() {
		// Only the flags on the songs change; songIds and the counts are left as they are.
		List<Song> songs = getSongs();
		for (Song song : songs) {
			song.setCollected(false);
		}
	}
	
	/**
	 * 删除全部喜欢歌曲并重置列表
	 */
	public final void deleteAll() {
		// The ids are copied into a separate list before replaceSongKeys is called and reset runs.
		List<String> array = new ArrayList<String>();
		array.addAll(songIds);
		SongDataManager.replaceSongKeys(array);
		reset();
	}
	
	@Override
	public final int getTotalCount() {
		// The total reported here is always the number of songs currently held.
		return getSongCount();
	}
}
