/*
 * Playback statistics. sendPlayStart records a start time and sends a playback-log GET request for
 * the current song, and reportPlayEnd reports the elapsed time to StatsReporter as event
 * "SM2Play". The two methods share startTime, where 0 means no play is being timed.
 */
package com.weibo.wemusic.data.manager;

import com.analytics.agent.StatsReporter;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.location.LocationManager;

public final class PlayStatsTracker {
	private static PlayStatsTracker instance = new PlayStatsTracker();
	
	private long startTime = 0l;

	public static PlayStatsTracker getInstance() {
		return instance;
	}

	public final void sendPlayStart() {
		// A start time that is already set is kept, so repeated starts without an end measure from
		// the first one.
		if (startTime == 0l) {
			startTime = System.nanoTime();
		}

		Song song = MusicApplication.getPlayer().getCurrentSong();

		if (song != null) {
			SimpleParser parser = new SimpleParser();
			RequestTask task = new RequestTask(parser);
			// A logged-out user is sent with an empty uid.
			String uid = LoginManager.isLoggedIn() ? LoginManager.getInstance().getLoginInfo()
					.getUID() : "";
			String city = LocationManager.getInstance().getCity();

			// "H" when playing from the recent list, "O" otherwise.
			PlayManager player = MusicApplication.getPlayer();
			AbstractSongList playlist;
			boolean recent;
			if (player != null && (playlist = player.getCurrentPlaylist()) != null) {
				recent = playlist.isRecentList();
			} else {
				recent = false;
			}

			String url = String.format(ApiUrls.playbackLogAdd, 0.0F, song.getSourceSongId(), uid, city, recent ? "H" : "O");
			RequestParams params = new RequestParams();
			params.setParam("url", url);
			params.setParam("httpmethod", "GET");

			task.execute(new RequestParams[] { params });
		}
	}

	public final void reportPlayEnd() {
		if (startTime > 0l) {
			// Converts nanoseconds to milliseconds: 2,500,000,000 ns gives 2500 ms.
			long durationMs = (System.nanoTime() - startTime) / 1000l / 1000l;
			StatsReporter.reportEvent(MusicApplication.getInstance(), "SM2Play", durationMs);

			// Reset so that a second end call without a new start reports nothing.
			startTime = 0l;
		}
	}
}
