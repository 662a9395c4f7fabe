/*
 * Reports a song playback error to the server as a GET with no listener, so the reply is ignored.
 * Local songs are identified by URL-encoded song and singer names, other songs by source song id;
 * appkey, playUrl and errorCode fill the remaining format slots.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.net.URLEncoder;

/**
 * singleton instance of song url manager
 * 
 */
public final class SongUrlManager {

	private static SongUrlManager instance = new SongUrlManager();

	private SongUrlManager() {
	}

	public static SongUrlManager getInstance() {
		return instance;
	}

	public static void requestPlayUrl(Song song, String appkey,
			String playUrl, String errorCode) {
		SimpleParser parser = new SimpleParser();
		RequestTask task = new RequestTask(parser);
		task.setListener(null);
		String url = null;
		if (song.isLocalSong()) {
			String m_songName = null;
			String m_singername = null;
			try {
				// UTF-8 form encoding, e.g. "a b" becomes "a+b"; if encoding throws, the value
				// stays null and is sent as an empty string.
				m_songName = URLEncoder.encode(song.getName(), "utf-8");
				m_singername = URLEncoder.encode(song.getLegalSingerName(),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean isEmptyName = TextUtils.isEmpty(m_songName);
			boolean isEmptySingerName = TextUtils.isEmpty(m_singername);
			url = String
					.format(ApiUrls.reportSongErrorByName,
							isEmptyName ? "" : m_songName,
							isEmptySingerName ? "" : m_singername, appkey,
							playUrl, errorCode);
		} else {
			// Non-local songs are reported by source song id through the reportSongError format.
			url = String.format(ApiUrls.reportSongError,
					song.getSourceSongId(), appkey, playUrl, errorCode);
		}
		RequestParams params = new RequestParams();
		params.setParam("url", url);
		params.setParam("httpmethod", "GET");
		task.execute(params);
	}
}
