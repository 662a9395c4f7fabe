/*
 * Routes song, list, radio, poll and post data between the shared SongCachePool singleton and the
 * SQLite tables behind the DAO classes and DatabaseManager. Reads go through loadSongKeys, which
 * picks a DAO by list type, pushes the songs into the pool and returns only their keys. Writes go
 * the other way: callers pass keys, resolveSongs turns them back into cached Song objects, and a
 * DAO stores them under a list type. The methods that write SQL directly open the writable
 * database and call DatabaseManager.closeDatabase on every path, including when the open returns
 * null.
 */
package com.weibo.wemusic.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weibo.wemusic.data.cache2.SongCachePool;
import com.weibo.wemusic.data.database.ArrangeTable;
import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.database.HistoryDao;
import com.weibo.wemusic.data.database.LocalSongDao;
import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.database.SongRelationDao;
import com.weibo.wemusic.data.database.PodcastCategoryDao;
import com.weibo.wemusic.data.database.PollDao;
import com.weibo.wemusic.data.database.RadioDao;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.database.SongRankDao;
import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.database.WeiboDao;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.PodcastCategory;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.SerializationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Has no instance state; every member is static.
 */
public final class SongDataManager {

	public static Song getSongByKey(String songKey) {
		return SongCachePool.getInstance().getSong(songKey);
	}

	/**
	 * Returns the ordered song keys stored for a list type, or null for an unhandled type. Cases
	 * that end in break fall through to the prefetch after the switch. Cases that return early do
	 * their own pool calls or none: 10 and 11 only cache the songs through extractSongKeys.
	 */
	public static List<String> loadSongKeys(int listType, String listId) {
		List<String> keys = null;
		switch (listType) {
		// Both this case and case 1 sort by songComparator before extracting keys, so the key
		// order follows that comparator rather than the DAO's row order.
		case 0:
			List<Song> songList = LocalSongDao.getAllSongs();
			if (FormatUtil.isNotEmpty(songList)) {
				Collections.sort(songList, songComparator);
			}
			// Passing true merges each first-seen song into the pool under its key, so later
			// getSongByKey calls can find it.
			keys = extractSongKeys(songList, true);
			SongCachePool.getInstance().markCanStayInPoolAll(keys);
			return keys;
		case 1:
			songList = HistoryDao.getHistory();
			if (FormatUtil.isNotEmpty(songList)) {
				Collections.sort(songList, songComparator);
			}
			keys = extractSongKeys(songList, true);
			SongCachePool.getInstance().markCanStayInPoolAll(keys);
			return keys;
		case 5:
		case 6:
		case 16:
		case 18:
		case 26:
		case 27:
		case 29:
		case 30:
		case 31:
			keys = SongRelationDao.getSongIds(listType, listId);
			break;
		// These keys are the ones saveSongKeysToHistory writes under list type 7, and they are
		// flagged as collected in the pool.
		case 7:
			keys = SongRelationDao.getSongIds(listType, null);
			SongCachePool.getInstance().prefetchSongs(keys);
			SongCachePool.getInstance().setCollected(keys, true);
			SongCachePool.getInstance().markCanStayInPoolAll(keys);
			return keys;
		case 8:
			keys = extractSongKeys(ArrangeTable.getTopSongs(), true);
			SongCachePool.getInstance().markCanStayInPoolAll(keys);
			return keys;
		case 9:
			keys = SongRelationDao.getSongIds(listType, listId);
			SongCachePool.getInstance().prefetchSongs(keys);
			SongCachePool.getInstance().markCanStayInPoolAll(keys);
			return keys;
		case 10:
			// Slots 0 and 1 are the ones saveSongKeysToSlot0 and saveSongKeysToSlot1 write through
			// SongRankDao.saveSongRanks.
			return extractSongKeys(SongRankDao.getSongRankList(0), true);
		case 11:
			return extractSongKeys(SongRankDao.getSongRankList(1), true);
		// Flattens a map of key to song-key list into one list ordered by KeyComparator on the map
		// keys. Entries with a null or empty map key are skipped, and an empty map leaves keys
		// null.
		case 12:
			Map<String, List<String>> songsMap = SongRelationDao.getSongIdMap();
			List<String> dates = null;
			for (Entry<String, List<String>> entry : songsMap.entrySet()) {
				if (!TextUtils.isEmpty(entry.getKey())) {
					// The list is created only on the first usable map key, because after the
					// first add it is no longer empty.
					if (!FormatUtil.isNotEmpty(dates)) {
						dates = new ArrayList<String>();
					}
					dates.add(entry.getKey());
				}
			}
			if (FormatUtil.isNotEmpty(dates)) {
				Collections.sort(dates, new KeyComparator());
				for (String dateKey : dates) {
					if (!FormatUtil.isNotEmpty(keys)) {
						keys = new ArrayList<String>();
					}

					// Each map key is written as the pub date of every song in its list that is
					// already in the pool; keys not yet cached are still appended but get no date.
					List<String> songs = songsMap.get(dateKey);
					for (String key : songs) {
						Song song = SongCachePool.getInstance().getSong(key);
						if (song != null) {
							song.setPubDate(dateKey);
						}

					}
					keys.addAll(songs);
				}
			}
			break;
		case 13:
		case 22:
		case 23:
		case 24:
		case 25:
			keys = SongRelationDao.getSongIds(listType, null);
			break;
		default:
			return keys;
		}
		SongCachePool.getInstance().prefetchSongs(keys);
		return keys;
	}
	public static List<Weibo> getWeibosBySongId(long songId){
		return WeiboDao.findWeibosBySongId(songId);
	}
	/**
	 * With prefetch false this is the same as calling getSongs on the pool directly, which is what
	 * saveSongKeysOfType13 and saveSongKeysOfType22 do.
	 */
	public static List<Song> resolveSongs(List<String> keys,boolean prefetch){
		if (prefetch) {
			SongCachePool.getInstance().prefetchSongs(keys);
		}
		return SongCachePool.getInstance().getSongs(keys);
	}

	/**
	 * 清除所有泛型歌单数据
	 */
	public static void clearSongCache() {
		SongMenuDao.deleteAllMenus();
	}

	public static void removeSongByKey(String key) {
		SongCachePool.getInstance().removeSong(key);
	}

	public static void releaseSongByKey(String key) {
		SongCachePool.getInstance().releaseSongs(Collections.singletonList(key));
	}

	/**
	 * Nothing is written when none of the request's keys resolve to songs; an empty result leaves
	 * the stored relation untouched.
	 */
	public static void saveSongsFromRequest(AbstractSongList dataRequest) {
		List<String> keys = dataRequest.getSongIds();
		List<Song> songs = SongCachePool.getInstance().getSongs(keys);
		if (FormatUtil.isNotEmpty(songs)) {
			SongRelationDao.saveSongs(dataRequest.getListType(), dataRequest.getListId(), songs, true);
		}
	}
	public static void saveSongs(int listType, String listId,
			List<Song> songList) {
		SongRelationDao.saveSongs(listType, listId, songList, true);
	}
	/**
	 * Used by loadSongKeys cases 0 and 1 to order songs before their keys are extracted.
	 */
	public static Comparator<Song> songComparator = new SongNameComparator();

	public static void saveDownloadedSongs(List<Song> songList) {
		LocalSongDao.replaceAll(songList);
	}

	public static void saveHistorySongs(List<Song> songList) {
		HistoryDao.addSongs(songList);
	}

	public static void saveSongList(SongList songList) {
		List<Song> songs = songList.getSongs();
		if (FormatUtil.isNotEmpty(songs)) {
			Iterator<Song> iterator = songs.iterator();
			while (iterator.hasNext()) {
				Song song = iterator.next();
				SongCachePool.getInstance().putSong(song);
			}

		}
	}

	/**
	 * Returns whatever SongRelationDao.addSong returns for adding the song under the list type.
	 */
	public static long getSongValue(int listType, Song song) {

		return SongRelationDao.addSong(listType, song);

	}

	public static void saveSong(Song song) {
		SongCachePool.getInstance().putSong(song);
	}
	/**
	 * Writes only the cached_count column of the topic row whose id matches. An exception from the
	 * update is dropped, and the database is still closed in finally.
	 */
	public static void updateTopicCachedCount(Topic topic) {
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("cached_count",
					topic.getCachedCount());
			db.update("topic", values,
					"id = ?",
					new String[] { topic.getId() });
		} catch (Exception e) {

		} finally {
			DatabaseManager.closeDatabase();
		}
	}

	public static void removeSong(int listType, Song song) {
		SongRelationDao.removeSong(listType, song);
	}

	public static void saveSongWithKey(String key, Song song) {
		SongCachePool.getInstance().mergeSong(key, song);
	}

	public static void saveSongKeysToList(String listId, List<String> keys) {
		List<Song> songs = resolveSongs(keys,false);
		// List type 31 matches the group in loadSongKeys that reads it back with the same listId.
		SongRelationDao.saveSongs(31, listId, songs, true);
	}

	public static void saveSongKeysToSlot0(List<String> keys) {
		List<Song> songs = resolveSongs(keys,false);
		SongRankDao.saveSongRanks(songs, 0);
	}

	public static void saveSongKeysToSlot1(List<String> keys) {
		List<Song> songs = resolveSongs(keys,false);
		SongRankDao.saveSongRanks(songs, 1);
	}

	public static void saveSongKeysToHistory(List<String> keys) {
		 // Replaces the whole list type 7 set, which loadSongKeys case 7 reads back with a null
		 // listId.
		 SongRelationDao.replaceSongs(7,
					resolveSongs(keys,false));
	}

	public static void saveSongKeysOfType13(List<String> keys) {
		List<Song> songs = SongCachePool.getInstance().getSongs(keys);
		 // Types 13, 22 and 23 are written with replaceSongs and no id, matching the loadSongKeys
		 // group that reads them with a null listId.
		 SongRelationDao.replaceSongs(13, songs);
	}

	public static void saveSongKeysOfType18(String name, List<String> keys) {
		List<Song> songs = resolveSongs(keys,false);
		SongRelationDao.saveSongs(
				18, name, songs, true);
	}

	public static void saveSongKeysOfType22(List<String> keys) {
		List<Song> songs = SongCachePool.getInstance().getSongs(keys);
		SongRelationDao.replaceSongs(22, songs);
	}

	public static void saveSongKeysOfType9(String idStr, List<String> keys) {
		List<Song> songs = resolveSongs(keys,false);
		SongRelationDao.saveSongs(9, idStr,
				songs, true);
	}

	/**
	 * Saves the song row and appends a t_arrage entry in one transaction, so neither write commits
	 * if the other throws.
	 */
	public static void saveArrangedSong(Song song) {
		if (song == null) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			db.beginTransaction();
			OnlineSongDao.saveSong(db, song);
			ContentValues values = new ContentValues();
			// 如果是本地/下载的音乐
			if (song.isLocalSong()) {
				values.put("key", song.getSongPath());
				values.put("type", 0);
			} else {// 如果是在线的歌曲
				values.put("key", song.getSourceSongId());
				values.put("type", 1);
			}
			long _id = db.insert("t_arrage", null, values);
			// 只保留最近 500 条记录
			if (_id >= 500) {
				db.delete("t_arrage",
						"_id <= " + (_id - 500), null);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			// The nested finally closes the database even if endTransaction throws.
			try {
				db.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}

	/**
	 * Each map key gets a fresh list of resolved songs. The whole set then replaces what
	 * SongRelationDao holds through replaceAllSongs.
	 */
	public static void saveSongMap(Map<String, List<String>> map) {
		Map<String,List<Song>> songsMap = new HashMap<String,List<Song>>();
		Set<Entry<String,List<String>>> entrys = map.entrySet();
		for(Entry<String,List<String>> entry:entrys){
			String key = entry.getKey();
			List<Song> songs = new ArrayList<Song>();
			songs.addAll(resolveSongs(entry.getValue(),false));
			songsMap.put(key, songs);
		}
		SongRelationDao.replaceAllSongs(songsMap);
	}

	/**
	 * Replaces every stored row for srcSongId with at most the first ten list entries. The old
	 * rows are deleted before the inserts, and both happen in one transaction.
	 */
	public static void saveWeibos(List<Weibo> list, long srcSongId) {
		if (!FormatUtil.isNotEmpty(list)) {
			return;
		}
		if (list.size() > 10) {
			// subList is a view of the caller's list, so only indexes 0 to 9 are iterated. For
			// example, a list of 15 stores entries 0 through 9.
			list = list.subList(0, 10);
		}
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			db.beginTransaction();
			if (FormatUtil.isNotEmpty(list)) {
				List<Long> deleteWeiboId = new ArrayList<Long>();
				Cursor cursor = db.query(true,
						"t_weibo",
						new String[] { "weibo_id" },
						"source_song_id=?",
						new String[] { String.valueOf(srcSongId) }, null, null,
						null, null);
				while (cursor.moveToNext()) {
					// Inserting at index 0 reverses the cursor order; this only affects the order
					// of ids inside the IN clause.
					deleteWeiboId.add(0, cursor.getLong(0));
				}
				cursor.close();
				if (FormatUtil.isNotEmpty(deleteWeiboId)) {
					StringBuilder sb = new StringBuilder();
					sb.append(" DELETE ");
					sb.append(" FROM ");
					sb.append("t_weibo");
					sb.append(" WHERE ");
					sb.append("weibo_id");
					sb.append(" IN ");
					sb.append(" ( ");
					for (int i = 0; i < deleteWeiboId.size(); i++) {
						sb.append(deleteWeiboId.get(i)).append(",");
					}
					// Drops the trailing comma, so ids 4 and 9 give "IN ( 4,9 )". This only runs
					// when at least one id was found, so the clause is never empty.
					sb.deleteCharAt(sb.length() - 1);
					sb.append(" ) ");
					db.execSQL(sb.toString());
				}
				Iterator<Weibo> it = list.iterator();
				while (it.hasNext()) {
					Weibo weibo = it.next();
					// Null entries are skipped, so fewer than ten rows may be written.
					if (weibo == null) {
						continue;
					}
					ContentValues values2 = new ContentValues();
					values2.put("source_song_id", srcSongId);
					values2.put("weibo_id", weibo.getWeiboId());
					values2.put("user_id", weibo.getUid());
					values2.put("user_name", weibo.getUserName());
					values2.put("user_image", weibo.getUserImage());
					values2.put("text", weibo.getText());
					values2.put("source", weibo.getSource());
					values2.put("time", weibo.getTime());
					values2.put("isrecommend", weibo.isRecommend());
					db.insert("t_weibo", null, values2);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			try {
				db.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}

	public static void saveTopics(List<Topic> list) {
		TopicDao.saveTopics(list);
	}

	public static void saveQueuedSongs(List<Song> songs) {
		SongRelationDao.replaceSongs(
				23, songs);
	}

	/**
	 * Replaces the whole t_scene_radio table inside one transaction. A null or empty list returns
	 * before the delete, so the old rows are kept.
	 */
	public static void saveRadios(List<Radio> radioList) {
		if (radioList == null || radioList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			db.beginTransaction();
			db.delete("t_scene_radio", null, null);
			for (int i = 0; i < radioList.size(); i++) {
				Radio radio = radioList.get(i);
				{
					String radioName = radio.getName();
					// A blank name or the literal "<unknown>" is stored as an empty string. The
					// setter changes the caller's Radio object too, not just the row.
					if (TextUtils.isEmpty(radioName)
							|| radioName.equals("<unknown>")) {
						radio.setName("");
					}
				}
				ContentValues values = new ContentValues();
				values.put("radio_id", radio.getId());
				values.put("name", radio.getName());
				values.put("type_id", radio.getTypeId());
				values.put("type_name", radio.getTypeName());
				values.put("image_url", radio.getImageUrl());
				values.put("thumb_url", radio.getThumbUrl());
				values.put("bg_url", radio.getBgUrl());
				values.put("english_name", radio.getEnglishName());
				values.put("user_avatar_list",
						SerializationUtil.serialize(radio.getUserCollectList()));
				values.put("play_times", radio.getPlayTimes());
				values.put("is_collected", radio.isCollected());
				values.put("radio_cover", radio.getRadioCover());
				values.put("play_page_url", radio.getRadioPageBg());
				values.put("play_page_word", radio.getRadioPageContent());

				db.insert("t_scene_radio", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			try {
				db.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}

	public static Radio getRadio(long radioId) {
		return RadioDao.getRadio(radioId);
	}

	public static List<Radio> getRadios() {
		return RadioDao.getAllRadios();
	}

	/**
	 * No transaction and no catch here, so a failing delete propagates to the caller after the
	 * database is closed.
	 */
	public static void clearSceneRadios() {
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {

			db.delete("t_scene_radio", null, null);

		} finally {
			DatabaseManager.closeDatabase();
		}
	}

	public static void saveSongsForKey(List<Song> songList, String queueId) {
		SongRelationDao.saveSongs(5, queueId, songList, true);
	}

	public static void saveSongsOfKey(String id, List<Song> songList) {
		// String.valueOf on a String gives the text "null" for a null id, so a null id is stored
		// as that text rather than as SQL NULL.
		SongRelationDao.saveSongs(6, String.valueOf(id),
				songList, true);
	}

	public static void saveSongsOfType6(String id, List<Song> songList) {
		// Despite the save-style name, this removes songList from list type 6 under the given id.
		SongRelationDao.removeSongs(6, String.valueOf(id),
				songList);
	}

	/**
	 * Works the same way as saveRadios: a null or empty list keeps the old rows; otherwise the
	 * table is cleared and refilled in one transaction.
	 */
	public static void savePodcastCategories(ArrayList<PodcastCategory> categories) {
		if(null==categories||categories.size()==0){
			return;
		}
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			db.beginTransaction();
			db.delete("podcast_category", null, null);
			for (int i = 0; i < categories.size(); i++) {
				PodcastCategory category = categories.get(i);
				ContentValues values = new ContentValues();
				values.put("id", category.getCategoryId());
				values.put("img_url", category.getImageUrl());
				values.put("name", category.getTitle());
				values.put("recommend_img_url", category.getRecommendImageUrl());
				db.insert("podcast_category", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			try {
				db.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}
	public static List<PodcastCategory> getPodcastCategories(){
		return PodcastCategoryDao.getAllCategories();
	}
	/**
	 * Returns a new list that is never null, with nulls skipped and duplicate keys kept only at
	 * their first position. For example, songs A, B, A give [A, B], and with isCache only those
	 * two are merged into the pool.
	 */
	public static List<String> extractSongKeys(List<Song> songList,
			boolean isCache) {
		List<String> songIdsList = new ArrayList<String>();
		if (FormatUtil.isNotEmpty(songList)) {
			for (int j = 0; j < songList.size(); j++) {
				Song song = songList.get(j);
				if (song != null) {
					String key = song.getKey();
					if (songIdsList.contains(key)) {
						continue;
					} else if (isCache) {
						saveSongWithKey(key, song);

					}
					songIdsList.add(key);
				}
			}
		}

		return songIdsList;

	}

	/**
	 * Unlike extractSongKeys, this keeps duplicate keys and merges every song. It reads rank slot
	 * 2, which no save method here writes.
	 */
	public static List<String> loadRecentRankSongKeys() {
		List<Song> songList = SongRankDao.getSongRankList(2);
		List<String> keys = new ArrayList<String>();
		for (Song song : songList) {
			String key = song.getKey();
			SongCachePool.getInstance().mergeSong(key, song);
			keys.add(key);
		}
		return keys;
	}

	/**
	 * 此处不删除缓存
	 * 
	 * @param songKeys
	 */
	public static void removeSongKeyList(List<String> songKeys) {
		SongCachePool.getInstance().releaseSongs(songKeys);
	}

	public static void removeSongsOfKey(String listId) {
		SongRelationDao.removeByDataId(6, String.valueOf(listId));
	}

	public static void removeSongsOfType(String id) {
		SongRelationDao.removeByDataId(9, id);
	}

	/**
	 * !!!!此处不删除缓存
	 * 
	 * @param songKeys
	 */
	public static void removeSongKeys(ArrayList<String> songKeys) {
		SongCachePool.getInstance().setCollected(songKeys, false);
		SongCachePool.getInstance().releaseSongs(songKeys);
		TaskExecutor.getInstance().execute(new SaveSongListTask(songKeys));
	}

	/**
	 * Only calls markCanStayInPoolAll on the keys; no rows or pool entries are removed here.
	 */
	public static void deleteSongKeys(List<String> songKeys) {
		SongCachePool.getInstance().markCanStayInPoolAll(songKeys);
	}

	/**
	 * Same pool steps as removeSongKeys, but the queued background task is ClearSongDataTask
	 * instead of SaveSongListTask.
	 */
	public static void replaceSongKeys(List<String> songKeys) {
		SongCachePool.getInstance().setCollected(songKeys, false);
		SongCachePool.getInstance().releaseSongs(songKeys);
		TaskExecutor.getInstance().execute(new ClearSongDataTask());
	}

	public static void saveSongMenus(List<SongMenu> songMenus) {
		SongMenuDao.replaceAllMenus(songMenus);
	}

	/**
	 * 删除不再被引用的在线歌曲及其微博
	 */
	public static void clearOrphanSongs() {
		SQLiteDatabase db;

		// The HashSet merges ids found in more than one source, so each id appears once in the NOT
		// IN list.
		HashSet<Long> songIds = new HashSet<Long>();
		songIds.addAll(SongRelationDao.getAllSongIds());
		songIds.addAll(HistoryDao.getOnlineSongIds());
		songIds.addAll(ArrangeTable.getOnlineKeys());
		songIds.addAll(SongRankDao.getSourceSongIds());

		StringBuilder sb = new StringBuilder();
		Iterator<Long> iterator = songIds.iterator();
		while (iterator.hasNext()) {
			Long id = iterator.next();
			sb.append(id).append(",");
		}
		int length = sb.length();
		// Removes the trailing comma, so ids 3 and 7 give "3,7". An empty set leaves the string
		// empty.
		if (length > 0) {
			sb.deleteCharAt(length - 1);
		}
		String ids = sb.toString();
		
		db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
		} else {

			try {
				StringBuilder sql = new StringBuilder();
				sql.append(" DELETE ");
				sql.append(" FROM ");
				sql.append("t_online_song");
				sql.append(" WHERE ");
				sql.append("source_song_id");
				sql.append(" NOT IN ");
				sql.append(" ( ");
				sql.append(ids);
				sql.append(" ) ");
				db.execSQL(sql.toString());
			} finally {
				DatabaseManager.closeDatabase();
			}
		}

		// This must run after the t_online_song delete, because it removes rows whose
		// source_song_id no longer appears in that table.
		db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
		} else {

			try {
				StringBuilder sql = new StringBuilder();
				sql.append(" DELETE ");
				sql.append(" FROM ");
				sql.append("t_weibo");
				sql.append(" WHERE ");
				sql.append("source_song_id");
				sql.append(" NOT IN ");
				sql.append(" ( ");
				sql.append(" SELECT ");
				sql.append("source_song_id");
				sql.append(" FROM ");
				sql.append("t_online_song");
				sql.append(" ) ");
				db.execSQL(sql.toString());
			} finally {
				DatabaseManager.closeDatabase();
			}
		}

	}

	/**
	 * 删除已不存在的本地歌曲的历史与播放记录
	 */
	public static void clearStaleHistory() {
		SQLiteDatabase db;
		HashSet<String> songIds = new HashSet<String>();
		songIds.addAll(LocalSongDao.getAllSongPaths());

		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = songIds.iterator();
		while (iterator.hasNext()) {
			String path = iterator.next();
			// Each path is escaped and wrapped in single quotes, so paths a and b give 'a','b' for
			// the NOT IN clause.
			sb.append("'").append(AppUtils.escapeSql(path)).append("',");
		}
		int length = sb.length();
		if (length > 0) {
			sb.deleteCharAt(length - 1);
		}
		String ids = sb.toString();
		db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
		} else {

			try {
				StringBuilder sql = new StringBuilder();
				sql.append(" DELETE ");
				sql.append(" FROM ");
				sql.append("t_history");
				sql.append(" WHERE ");
				// Only type 0 rows, which are keyed by file path, are filtered; rows keyed by an
				// online id are left alone.
				sql.append("type = 0 AND ");
				sql.append("key");
				sql.append(" NOT IN ");
				sql.append(" ( ");
				sql.append(ids);
				sql.append(" ) ");
				db.execSQL(sql.toString());
			} finally {
				DatabaseManager.closeDatabase();
			}
		}

		// Holds the same text as ids, because sb is not changed in between.
		String ids2 = sb.toString();
		db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
		} else {

			try {
				StringBuilder sql = new StringBuilder();
				sql.append(" DELETE ");
				sql.append(" FROM ");
				sql.append("t_arrage");
				sql.append(" WHERE ");
				sql.append("type = 0 AND ");
				sql.append("key");
				sql.append(" NOT IN ");
				sql.append(" ( ");
				sql.append(ids2);
				sql.append(" ) ");
				db.execSQL(sql.toString());
			} finally {
				DatabaseManager.closeDatabase();
			}
		}

		// Reloads two lists from SongListFactory once the deletes are done, so they re-read the
		// pruned tables.
		SongListFactory.getInstance().getSearchList().loadWithType(1);
		SongListFactory.getInstance().getFriendList().loadWithType(8);
	}

	public static List<Poll> getPolls() {
		return PollDao.getAllPolls();
	}

	public static String getPollInfo(String uiCode) {
		return PollDao.getTitleByUicode(uiCode);
	}

	/**
	 * The t_poll clear commits in its own open and close, apart from the insert transaction below.
	 * A null or empty list therefore still empties the table.
	 */
	public static void savePolls(List<Poll> list) {
		SQLiteDatabase database = DatabaseManager.openWriteDatabase();
		if (database == null) {
			DatabaseManager.closeDatabase();
		} else {
			try {

				database.delete("t_poll", null, null);
			} finally {
				DatabaseManager.closeDatabase();
			}
		}

		if (list == null || list.isEmpty()) {
			return;
		}

		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			db.beginTransaction();

			for (Poll i : list) {

				ContentValues values = new ContentValues();
				values.put("uicode", i.getUicode());
				values.put("title", i.getTitle());
				values.put("desc1", i.getDesc1());
				values.put("desc2", i.getDesc2());
				values.put("photo", i.getPhoto());
				values.put("custom_photo", i.getCustomPhoto());
				values.put("song_list_cover", i.getSongListCover());
				values.put("pollModuleName", i.getPollModuleName());
				values.put("pollModuleId", i.getPollModuleId());
				values.put("sort", i.getSort());
				// Every row written by this method gets type_from 0.
				values.put("type_from", 0);
				db.insert("t_poll", null, values);

			}

			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			try {
				db.endTransaction();
			} finally {
				DatabaseManager.closeDatabase();
			}
		}
	}

}
