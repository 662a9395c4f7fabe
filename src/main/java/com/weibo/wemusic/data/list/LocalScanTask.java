/*
 * Scans in the background for songs in the media store, external storage and the music
 * directories. It drops duplicates, keeping the first one found, sorts the rest with the shared
 * song comparator and replaces the local list's keys. The listener's onFinish runs on this worker
 * thread right after the replacement. The songs are saved, the scan is marked in preferences and
 * stale history is cleared only when the key list changed.
 */
package com.weibo.wemusic.data.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.audio.AudioScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LocalScanTask implements Runnable {
	private final LocalList.LocalListener callback;
	final LocalList host;

	LocalScanTask(LocalList localList, LocalList.LocalListener listener) {
		host = localList;
		callback = listener;
	}

	@Override
	public final void run() {
		List<Song> localSongs = new ArrayList<Song>();
		List<Song> allMusics = new ArrayList<Song>();
		allMusics.addAll(AudioScanner.queryMediaStoreSongs(MusicApplication.getInstance()));
		allMusics.addAll(AudioScanner.scanExternalStorage());
		allMusics.addAll(AudioScanner.scanMusicDirs());
		// merge, dedupe

		for (Song s : allMusics) {
			// contains relies on Song equality, so a song found by two sources is kept once, at
			// its first position.
			if (!localSongs.contains(s)) {
				s.setCanStayInPool(true);
				localSongs.add(s);
			}
		}

		Collections.sort(localSongs, SongDataManager.songComparator);
		boolean changed = host.replaceSongs(SongDataManager.extractSongKeys(localSongs, true));
		if (callback != null)
			callback.onFinish();
		if (changed) {
			SongDataManager.saveDownloadedSongs(localSongs);
			// update flag
			PreferenceUtil.markScanLocal();
			SongDataManager.clearStaleHistory();
			// send broadcast
			if (Build.VERSION.SDK_INT < 19) {
				try {
					String path = "file://" + Environment.getExternalStorageDirectory();
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(path));
					MusicApplication.getInstance().sendBroadcast(intent);
				} catch (Exception e) {
				}
			}
		}
	}
}
