/*
 * Asks the server to delete a batch of songs by source song id, with a GET to the
 * playbackLogDelete URL. The request goes out only for a non-empty list and a login with non-empty
 * UID and access token that also passes checkLoginValid; the return value says whether it was sent
 * and the reply reaches the listener.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;

/**
 * @description：批量删除的逻辑
 */
public final class SongSyncManager {

	private static SongSyncManager instance = new SongSyncManager();

	private SongSyncManager() {
	}

	public static SongSyncManager getInstance() {
		return instance;
	}

	/**
	 * 删除歌曲
	 * 
	 * @param songList
	 *            要删除的歌曲列表
	 * @param listener
	 * @return 是否成功发送请求
	 */
	public static boolean deleteSongs(ArrayList<Song> songList, TaskFinishedListener listener) {
		// A null or empty list returns false before any task is built.
		if (songList == null || songList.isEmpty()) {
			return false;
		}
		SimpleParser parser = new SimpleParser();
		RequestTask task = new RequestTask(parser);
		task.setListener(listener);
		
		StringBuilder builder = new StringBuilder();
		int size = songList.size();
		// Ids are comma-joined with no trailing comma, e.g. 11, 22, 33 give "11,22,33".
		for (int i = 0; i < size; i++) {
			builder.append(songList.get(i).getSourceSongId());
			if(i < size - 1){
				builder.append(",");
			}
		}

		LoginInfo curr = LoginManager.getInstance().getLoginInfo();
		if (curr != null) {
			String userId = curr.getUID();
			String token = curr.getAccessToken();
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
				if(curr.checkLoginValid()){
					// The joined ids fill the format placeholder; the UID and token are only
					// checked, not added to the URL here.
					String url = String.format(ApiUrls.playbackLogDelete, builder.toString());
					RequestParams params = new RequestParams();
					params.setParam("url", url);
					task.execute(params);
					return true;
				}
			}
		}
		return false;
	}
}
