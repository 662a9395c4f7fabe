/*
 * Measures and clears cached music files on disk. Both public methods work on the same set built
 * by listCacheFiles: every file in the cache directory, plus download-directory files whose paths
 * no automatically kept song list owns. clearCache also reads the player's current song so that
 * its files survive.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.download.StorageUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 缓存管理类
 * 
 */
public final class CacheManager {

	/**
	 * 返回音乐缓存已占用磁盘空间的大小（MB，保留两位小数）
	 */
	public static float getCacheSize() {
		// Sums byte lengths over the set listCacheFiles returns, which is the same set clearCache
		// deletes from.
		File[] cacheFiles = listCacheFiles();
		long size = 0;
		for (File file : cacheFiles) {
			size += file.length();
		}
		// Converts bytes to MB and rounds to two places: 1,234,567 bytes is 1.1774 MB, times 100
		// gives 117.74, Math.round gives 118, and dividing by 100f returns 1.18.
		return Math.round((float) size / 1024 / 1024 * 100) / 100f;
	}

	/**
	 * 删除缓存的音乐文件，当前歌曲的文件除外
	 */
	public static void clearCache() {
		File[] cacheFiles = listCacheFiles();
		Song current = MusicApplication.getPlayer().getCurrentSong();
		if (current != null) {
			// A local song is kept by its song path; for any other song, both its saved download
			// path and its listening cache path are kept.
			if (current.isLocalSong()) {
				String currentPath = current.getSongPath();
				for (File file : cacheFiles) {
					if (file.getAbsolutePath().compareTo(currentPath) != 0) {
						file.delete();
					}
				}
			} else {
				String currentSavePath = current.getSavePath();
				String currentCachePath = current.getCacheListenPath();
				for (File file : cacheFiles) {
					final String path = file.getAbsolutePath();
					if (path.compareTo(currentSavePath) != 0
							&& path.compareTo(currentCachePath) != 0) {
						file.delete();
					}
				}
			}
		} else {
			// With nothing playing, every listed file is deleted.
			for (File file : cacheFiles) {
				file.delete();
			}
		}
	}

	/**
	 * 缓存目录下的全部文件，加上下载目录中不属于自动缓存列表的文件
	 */
	private static File[] listCacheFiles() {
		// Starting from empty arrays means a missing directory adds no files and the concatenation
		// below still has arrays to copy.
		File[] filesInCache = new File[0];
		File[] filesInDownload = new File[0];
		File cacheDir = new File(StorageUtils.getDir(19));
		if (cacheDir.exists()) {
			filesInCache = cacheDir.listFiles();
		}
		File downloadDir = new File(StorageUtils.getDir(20));
		if (downloadDir.exists()) {
			// Gathers the save paths of songs in these lists: the collect list, the radio list,
			// the offline lists of collected radios, and the song lists of auto-cached menus and
			// auto-cached collected topics. Download files on these paths are left out of both the
			// size and the clearing.
			final ArrayList<String> autoCachedPaths = new ArrayList<String>();
			for (Song song : SongListFactory.getInstance().getCollectSongLoader().getSongs()) {
				if (song != null) {
					autoCachedPaths.add(song.getSavePath());
				}
			}
			for (Song song : SongListFactory.getInstance()
					.getRadioList().getSongs()) {
				autoCachedPaths.add(song.getSavePath());
			}
			for (Radio radio : DataManagerRegistry.getInstance()
					.getAlbumCache().getRadios()) {
				if (radio.isCollected()) {
					for (Song song : SongListFactory.getInstance()
							.getOfflineSongList(radio.getId()).getSongs()) {
						autoCachedPaths.add(song.getSavePath());
					}
				}
			}
			for (SongMenu menu : DataManagerRegistry.getInstance()
					.getFavorites().getList()) {
				if (menu.isAutoCached()) {
					for (Song song : SongListFactory.getInstance()
							.getSongMenuList("" + menu.getDBId()).getSongs()) {
						autoCachedPaths.add(song.getSavePath());
					}
				}
			}
			for (Topic topic : TopicManager.getInstance()
					.getCollectedTopics()) {
				if (topic.isAutoCached()) {
					for (Song song : SongListFactory.getInstance()
							.getTopicSongList(topic.getId()).getSongs()) {
						autoCachedPaths.add(song.getSavePath());
					}
				}
			}
			filesInDownload = downloadDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return !autoCachedPaths.contains(file.getAbsolutePath());
				}
			});
		}
		// Cache files come first, then the filtered download files.
		File[] files = new File[filesInCache.length + filesInDownload.length];
		System.arraycopy(filesInCache, 0, files, 0, filesInCache.length);
		System.arraycopy(filesInDownload, 0, files, filesInCache.length,
				filesInDownload.length);
		return files;
	}

}
