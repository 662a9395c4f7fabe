/*
 * Song list for one topic, keyed by listId, which is the radio id or "0" when that id is empty.
 * The list is fetched in one request, because pageSize is Integer.MAX_VALUE and hasNextPage is
 * false. Each mutation marks songs as pool-resident in mode "M" before calling the base list. On
 * success it rebinds the topic count through the registry's TopicListLoader. When the topic found
 * in TopicManager is both auto-cached and collected, the change is mirrored in TopicCacheManager.
 * Refreshes are refused, and finished requests dropped, while OfflineOperationManager holds a
 * pending collect or cache operation for this topic.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.SongStatusSyncManager;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.topiccache.TopicCacheManager;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 话题歌曲列表
 */
public final class TopicSongLoader extends AbstractSongList {

	/**
	 * 列表模式，默认 "L"；为 "M" 时歌曲可常驻缓存池
	 */
	private String mode = "L";
	
	private Marker listener;
	
	public TopicSongLoader(String radioId) {
		super(18, radioId);
		// With the page size at Integer.MAX_VALUE, one request covers the whole topic.
		pageSize = Integer.MAX_VALUE;
		totalCount = 0;
		// TextUtils.isEmpty covers both null and "", so listId is never empty after construction.
		listId = TextUtils.isEmpty(radioId) ? "0" : radioId;
	}
	
	
	@Override
	public final int insertSongs(int location, List<String> inserts) {
		List<Song> songs = SongDataManager.resolveSongs(inserts, false);
		// Only mode "M" lets songs stay in the pool; mode "L" leaves their flag as it is.
		if ("M".equals(mode)){
			for (Song song : songs) {
				song.setCanStayInPool(true);
			}
		}
		int result = super.insertSongs(location, inserts);
		// Count binding and topic caching happen only if at least one id was inserted.
		if (result > 0 ) {
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
			Topic topic = getTopic();
			if (topic != null && topic.isAutoCached() && topic.isCollected()){
				TopicCacheManager.getInstance().cacheSongs(topic, songs);
			}
		}
		return result;
	}


	@Override
	protected final Parser createRequest() {
		return new SimpleParser(Topic.class);
	}

	@Override
	public final boolean hasNextPage() {
		return false;
	}

	@Override
	protected final String buildPageUrl(int page) {
		// Format arguments are listId, the fixed 1, the page and the mode; an empty listId yields
		// a null URL.
		return TextUtils.isEmpty(listId) ? null : String.format(
				ApiUrls.topicSongs, listId, 1, page, mode);
	}
	
	public void setListener(Marker listener) {
		this.listener = listener;
	}
	
	@Override
	public final void release(boolean clear) {
		Topic topic = getTopic();
		if (topic != null){
			// The topic's count and name are copied onto the list before the base release.
			setTotalCount(topic.getCount());
			setTitle(topic.getName());
		}
		super.release(clear);
	}
	
	@Override
	public final boolean replaceSongs(List<String> songIds) {
		List<Song> songs = SongDataManager.resolveSongs(songIds, false);
		if ("M".equals(mode)){
			for (Song song : songs) {
				song.setCanStayInPool(true);
			}
		}
		boolean result = super.replaceSongs(songIds);
		if (result) {
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
			Topic topic = getTopic();
			if (topic != null && topic.isAutoCached() && topic.isCollected()){
				// On replace, the topic's cached songs are dropped first and then rebuilt from the
				// new song set.
				TopicCacheManager.getInstance().removeTopic(topic);
				TopicCacheManager.getInstance().cacheSongs(topic, songs);
			}
		}
		return result;
	}
	
	@Override
	public final void clearSongs() {
		// The pool hold is released while songIds still holds the ids being cleared.
		SongCachePool.getInstance().releaseSongs(songIds);
		super.clearSongs();
		// The count is rebound even when the list was already empty.
		DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
		Topic topic = getTopic();
		if (topic != null && topic.isAutoCached() && topic.isCollected()){
			TopicCacheManager.getInstance().removeTopic(topic);
		}
	}
	
	@Override
	public final boolean addSong(String id) {
		// The id must resolve to a Song; it is used both for the mode flag and in the list handed
		// to the topic cache.
		Song song = SongDataManager.getSongByKey(id);
		if ("M".equals(mode)){
			song.setCanStayInPool(true);
		}
		boolean result = super.addSong(id);
		if (result) {
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
			Topic topic = getTopic();
			if (topic != null && topic.isAutoCached() && topic.isCollected()){
				List<Song> songs = new ArrayList<Song>();
				songs.add(song);
				TopicCacheManager.getInstance().cacheSongs(topic, songs);
			}
		}
		return result;
	}
	
	@Override
	public final boolean removeSongId(String id) {
		// Delegates only; unlike removeSongs it touches neither the topic count nor the topic
		// cache.
		return super.removeSongId(id);
	}
	
	@Override
	public final boolean removeSongs(List<String> ids, boolean isSync) {
		List<Song> songs = SongDataManager.resolveSongs(ids, false);
		// The pool updates the songs before their ids leave the list.
		SongCachePool.getInstance().updateSongs(songs);
		boolean result = super.removeSongs(ids, isSync);
		if (result) {
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
			Topic topic = getTopic();
			if (topic != null && topic.isAutoCached() && topic.isCollected()){
				TopicCacheManager.getInstance().removeSongs(topic, songs);
			}
		}
		return result;
	}
	
	@Override
	public final int addSongs(List<String> outerIds) {
		List<Song> songs = SongDataManager.resolveSongs(outerIds, false);
		if ("M".equals(mode)){
			for (Song song : songs) {
				song.setCanStayInPool(true);
			}
		}
		int result = super.addSongs(outerIds);
		if (result > 0) {
			DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount(this);
			Topic topic = getTopic();
			if (topic != null && topic.isAutoCached() && topic.isCollected()){
				TopicCacheManager.getInstance().cacheSongs(topic, songs);
			}
		}
		return result;
	}
	
	@Override
	public final boolean startRefresh() {
		// Refresh is refused while this topic has a pending offline collect or cache operation.
		if(OfflineOperationManager.getInstance().containsCollectTopic(this.listId)){
			return false;
		}else if(OfflineOperationManager.getInstance().containsCacheTopic(this.listId)){
			return false;
		}else{
			return super.startRefresh();
		}
	}
	
	@Override
	protected final String buildRangeUrl(int offset) {
		// Offset first, then the Integer.MAX_VALUE page size, so a range request also asks for
		// everything.
		return TextUtils.isEmpty(listId) ? null : String.format(ApiUrls.topicSongs, listId, offset, pageSize, mode);
	}
	
	@Override
	protected final void afterLoad() {
		SongDataManager.saveSongKeysOfType18(listId, songIds);
	}
	
	
	public final void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * 返回当前列表对应的话题
	 */
	public final Topic getTopic() {
		// Linear search over TopicManager's topics; returns null when listId is null or no topic
		// id matches.
		List<Topic> albums = TopicManager.getInstance().getTopics();
		for (Iterator localIterator = albums.iterator(); localIterator
				.hasNext();) {
			Topic topic = (Topic) localIterator.next();
			if (listId != null && listId.equals(topic.getId())) {
				return topic;
			}
		}
		return null;
	}
	
	@Override
	public final void onTaskFinished(final TaskResult result) {
		// Loading flags are cleared first, so every outcome below ends the loading state.
		clearLoadingFlags();
		if(OfflineOperationManager.getInstance().containsCollectTopic(listId)){
			notifyRefreshed(true);
			return ;
		}else if(OfflineOperationManager.getInstance().containsCacheTopic(listId)){
			notifyRefreshed(true);
			return ;
		}
		if (result.getCode() == HttpStatus.SC_OK) {
			// The task's getStatusSwitchMap must be a SimpleParser, whose code is the server's
			// status string.
			SimpleParser parser = (SimpleParser) ((RequestTask) result.getTask()).getStatusSwitchMap();
			String code = parser.getCode();
			if ("200".equals(code)) {
				// If the base parse fails, control falls through to notifyError with the HTTP
				// code.
				if (super.parseResponse(result)) {
					// In mode "M", songs are marked pool-resident after the base class has parsed
					// them.
					if ("M".equals(this.mode)){
						((SongList)result.getContent()).setAllSongCanStay();
					}
					SongStatusSyncManager.getInstance().syncSongStatus(this);
					Topic topic = getTopic();
					// Topic cache membership follows the topic's current auto-cached and collected
					// flags on each successful load.
					if (topic != null && topic.isAutoCached() && topic.isCollected()){
						TopicCacheManager.getInstance().addTopic(topic);
					}else{
						TopicCacheManager.getInstance().removeTopic(topic);
					}
					return;
				}
			} else if("701".equals(code)) {
				if(this.listener != null) {
					Marker marker = this.listener;
				}
				// Status "701" ends the refresh without data and without an error.
				notifyRefreshed(false);
				return;
			}
		}
		// Reached for a non-200 HTTP code, for a status other than "200" or "701", or for a failed
		// parse.
		notifyError(result.getCode());
	}
	
	@Override
	public final int getTotalCount() {
		// The reported total is always the number of songs held, not topic.getCount.
		return getSongCount();
	}


	@Override
	public final String getListId() {
		return listId;
	}
	
}
