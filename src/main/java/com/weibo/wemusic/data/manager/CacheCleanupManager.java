/*
 * Deletes downloaded song files for a menu, collection, topic, album, single song or song list,
 * while keeping any file that another cached collection still holds. Each public entry copies its
 * input songs, gathers those also found in the collect list (only when that preference is on), the
 * radio list, auto-cached menus or auto-cached collected topics, removes them from the copy, and
 * hands the rest to deleteSongFiles. The list being cleared is skipped when scanning menus or
 * topics, so its own songs are not counted as shared. Each entry returns the songs whose file was
 * actually deleted.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存清理管理
 * 
 */
public final class CacheCleanupManager {

	/**
	 * Eager singleton; every cleanup method is static, so this instance carries no state.
	 */
	private static CacheCleanupManager instance = new CacheCleanupManager();

	private CacheCleanupManager() {
	}

	public static CacheCleanupManager getInstance() {
		return instance;
	}
	
	//////////////////// 各层次删除缓存 /////////////////////////
	

	/**
	 * 清理歌单中已经缓存了的歌曲
	 * 
	 * @param songMenuList
	 * @return
	 */
	public static List<Song> removeCachedSongsOfMenu(MenuSongList songMenuList) {
		// Work on a copy so the removeAll below leaves the menu's own song list untouched.
		List<Song> toDelete = copySongs(songMenuList.getSongs());
		List<Song> delCommon = new ArrayList<Song>();
		delCommon.addAll(songsInDefaultCache(toDelete));
		delCommon.addAll(songsInFavorites(toDelete));
		// Passing this menu excludes it by list id; if it is auto-cached, its songs would
		// otherwise match themselves and nothing would be deleted.
		delCommon.addAll(songsInAutoCachedMenus(toDelete, songMenuList));
		delCommon.addAll(songsInAutoCachedTopics(toDelete, null));
		// removeAll goes by Song.equals; a song found in several sources sits in delCommon more
		// than once, which removeAll handles the same as once.
		toDelete.removeAll(delCommon);
		return deleteSongFiles(toDelete, true);
	}
	
	/**
	 * 清理收藏中已经缓存了的歌曲
	 * @param songList
	 * @return
	 */
	public static List<Song> removeCachedSongsOfCollection(OfflineSongList songList) {
		List<Song> toDelete = copySongs(songList.getSongs());
		List<Song> delCommon = new ArrayList<Song>();
		delCommon.addAll(songsInDefaultCache(toDelete));
		delCommon.addAll(songsInFavorites(toDelete));
		// A collection is not a menu or topic, so null is passed and every auto-cached menu and
		// topic protects its songs.
		delCommon.addAll(songsInAutoCachedMenus(toDelete, null));
		delCommon.addAll(songsInAutoCachedTopics(toDelete, null));
		toDelete.removeAll(delCommon);
		return deleteSongFiles(toDelete, true);
	}
	
	/**
	 * 清理专题中已经缓存了的歌曲
	 * @param topicList
	 * @return
	 */
	public static List<Song> removeCachedSongsOfTopic(TopicSongLoader topicList) {
		List<Song> toDelete = copySongs(topicList.getSongs());
		List<Song> delCommon = new ArrayList<Song>();
		delCommon.addAll(songsInDefaultCache(toDelete));
		delCommon.addAll(songsInFavorites(toDelete));
		delCommon.addAll(songsInAutoCachedMenus(toDelete, null));
		// The topic being cleared is excluded by its list id, the same way the menu path excludes
		// its menu.
		delCommon.addAll(songsInAutoCachedTopics(toDelete, topicList));
		toDelete.removeAll(delCommon);
		return deleteSongFiles(toDelete, true);
	}
	
	/**
	 * 清理专辑中已经缓存了的歌曲
	 * @param songList
	 * @return
	 */
	public static List<Song> removeCachedSongsOfAlbum(CollectSongLoader songList) {
		List<Song> toDelete = copySongs(songList.getSongs());
		List<Song> delCommon = new ArrayList<Song>();
		// Unlike the other list entries, songsInDefaultCache is not consulted here, so only the
		// radio list, menus and topics keep a song's file.
		delCommon.addAll(songsInFavorites(toDelete));
		delCommon.addAll(songsInAutoCachedMenus(toDelete, null));
		delCommon.addAll(songsInAutoCachedTopics(toDelete, null));
		toDelete.removeAll(delCommon);
		return deleteSongFiles(toDelete, true);
	}
	
	/**
	 * 删除缓存中已经缓存了的歌曲
	 * @param song
	 * @param deleteLocal 如果是本地歌曲，是否连文件一起删除
	 * @return
	 */
	public static List<Song> removeCachedSong(Song song, boolean deleteLocal) {
		ArrayList<Song> toDelete = new ArrayList<Song>();
		toDelete.add(song);
		List<Song> delCommon = new ArrayList<Song>();
		// The radio list check is not among these filters, so a single song is kept only by the
		// collect list, menus or topics.
		delCommon.addAll(songsInDefaultCache(toDelete));
		delCommon.addAll(songsInAutoCachedMenus(toDelete, null));
		delCommon.addAll(songsInAutoCachedTopics(toDelete, null));
		toDelete.removeAll(delCommon);
		// deleteLocal decides whether a local song's own file may go; see deleteSongFiles for the
		// fallback when it is false.
		return deleteSongFiles(toDelete, deleteLocal);
	}

	/**
	 * Shallow copy: same Song objects in a new ArrayList; a null list throws NullPointerException
	 * in the loop.
	 */
	private static List<Song> copySongs(List<Song> songList) {
		List<Song> songs = new ArrayList<Song>();
		for (Song song : songList) {
			songs.add(song);
		}
		return songs;
	}

	private static List<Song> songsInAutoCachedMenus(List<Song> songs, MenuSongList currentMenuList) {
		List<Song> duplicated = new ArrayList<Song>();
		List<SongMenu> allMenus = DataManagerRegistry.getInstance().getFavorites().getList();
		for (SongMenu menu : allMenus) {
			// Menus come from the favorites registry; a menu counts only if auto-cached and not
			// the current list, compared as the DB id in string form, e.g. DB id 12 gives "12".
			if (menu.isAutoCached() && (currentMenuList == null || !(currentMenuList.getListId().equals("" + menu.getDBId())))) {
				MenuSongList songMenu = SongListFactory.getInstance().getSongMenuList("" + menu.getDBId());
				List<Song> menuSong = songMenu.getSongs();
				for (Song song : songs) {
					// contains uses equals; a song in two matching menus is added twice.
					if (menuSong.contains(song)) {
						duplicated.add(song);
					}
				}
			}
		}
		return duplicated;
	}

	private static List<Song> songsInAutoCachedTopics(List<Song> songs, TopicSongLoader currentTopic) {
		List<Song> duplicated = new ArrayList<Song>();
		List<Topic> list = TopicManager.getInstance().getCollectedTopics();
		for (Topic topic : list) {
			// The current topic is skipped before the auto-cache test, by matching its list id
			// against the topic id as a string.
			if (currentTopic != null && currentTopic.getListId().equals("" + topic.getId())) {
				continue;
			}
			if (topic.isAutoCached()) {
				TopicSongLoader songMenu = SongListFactory.getInstance().getTopicSongList(topic.getId());
				List<Song> menuSong = songMenu.getSongs();
				for (Song song : songs) {
					if (menuSong.contains(song)) {
						duplicated.add(song);
					}
				}
			}
		}
		return duplicated;
	}

	//////////////////// 真正删除缓存的接口 /////////////////////////

	/**
	 * 删除歌曲的缓存
	 * @param songList 待删除的歌曲列表
	 * @param deleteLocal 是否删除本地歌曲的本地文件
	 * @return
	 */
	public static List<Song> removeCachedSongs(List<Song> songList, boolean deleteLocal) {
		// General form used by deleteSong: all four filters apply, then deletion with the caller's
		// deleteLocal.
		List<Song> toDelete = copySongs(songList);
		List<Song> delCommon = new ArrayList<Song>();
		delCommon.addAll(songsInDefaultCache(toDelete));
		delCommon.addAll(songsInFavorites(toDelete));
		delCommon.addAll(songsInAutoCachedMenus(toDelete, null));
		delCommon.addAll(songsInAutoCachedTopics(toDelete, null));
		toDelete.removeAll(delCommon);
		return deleteSongFiles(toDelete, deleteLocal);
	}

	private static List<Song> songsInDefaultCache(List<Song> songs) {
		List<Song> duplicated = new ArrayList<Song>();
		// When the collect-list cache preference is off, this returns an empty list and the
		// collect list protects nothing.
		if (PreferenceUtil.isCacheCollectSongList()) {
			List<Song> listSongs = SongListFactory.getInstance().getCollectSongLoader().getSongs();
			for (Song song : songs) {
				if (listSongs.contains(song)) {
					duplicated.add(song);
				}
			}
		}
		return duplicated;
	}

	private static List<Song> deleteSongFiles(List<Song> songs, boolean deleteLocal) {
		List<Song> deleted = new ArrayList<Song>();
		for (Song song : songs) {
			// Local branch needs all three: a local song, deleteLocal true and a non-empty song
			// path; it deletes the song's own file.
			if (song.isLocalSong() && deleteLocal && !TextUtils.isEmpty(song.getSongPath())) {
				File f = new File(song.getSongPath());
				// Only an existing regular file is deleted; a missing path or a directory leaves
				// the song out of the result.
				if (f.exists() && f.isFile()) {
					if (f.delete()) {
						deleted.add(song);
					}
				}
			} else {
				// Every other case, including a local song when deleteLocal is false, deletes the
				// cached copy at getSavePath if haveCache reports one.
				if (song.haveCache()) {
					File f = new File(song.getSavePath());
					if (f.exists() && f.isFile()) {
						// A song is added only when delete returns true, so the result lists real
						// removals only.
						if (f.delete()) {
							deleted.add(song);
						}	
					}
				}
			}
		}
		return deleted;
	}
	
	/**
	 * 删除歌曲缓存
	 * @param song
	 * @param deleteLocal
	 * @return
	 */
	public static boolean deleteSong(Song song, boolean deleteLocal) {
		ArrayList<Song> songs = new ArrayList<Song>();
		songs.add(song);
		// Goes through removeCachedSongs, so a protected song is kept and this returns false, as
		// it does when no file existed.
		List<Song> deleted = removeCachedSongs(songs, deleteLocal);
		if (deleted.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 我喜欢列表中的歌曲不在允许删除缓存
	 * @param songs
	 * @return
	 */
	private static List<Song> songsInFavorites(List<Song> songs) {
		List<Song> duplicated = new ArrayList<Song>();
		// The list read is the radio list from SongListFactory; any input song it contains keeps
		// its file.
		List<Song> listSongs = SongListFactory.getInstance().getRadioList().getSongs();
		for (Song song : songs) {
			if (listSongs.contains(song) && !song.equals(null)) {
				duplicated.add(song);
			}
		}
		return duplicated;
	}
}
