/*
 * Sends server requests that add songs to or remove songs from a user's song menu. Both methods
 * build a JSON data field holding the menu id and source song ids, attach the login user id, a
 * token signed from it, version and client, and post through a RequestTask whose listener receives
 * the reply. They return true only when the request was started; the outcome arrives later through
 * the listener. They differ only in action value and URL.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.SignUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：添加删除收藏歌曲的接口
 */
public final class MenuSongManager {

	private static MenuSongManager instance = new MenuSongManager();

	private MenuSongManager() {}

	public static MenuSongManager getInstance() {
		return instance;
	}

	/**
	 * 添加到一个歌单
	 * 
	 * @param list 需要编辑歌曲的歌单
	 * @param songs 编辑的歌曲
	 * @return 是否请求成功
	 */
	public static boolean addSongsToMenu(MenuSongList list, ArrayList<Song> songs, TaskFinishedListener listener) {
		SongMenu songMenu = list.findMenu();
		// The menu found for the list must exist and have a non-empty server id, otherwise nothing
		// is sent.
		if (songMenu == null || TextUtils.isEmpty(songMenu.getId())) {
			AppLogger.error("MenuSongManager", "歌单id为空");
			return false;
		}
		
		SimpleParser parser = new SimpleParser();
		RequestTask task = new RequestTask(parser);
		task.setListener(listener);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("category_id", songMenu.getId());
			JSONArray sourceSongIdArray = new JSONArray();
			for (Song song : songs) {
				long sourceSongId = song.getSourceSongId();
				// Songs with a source id of zero or less are logged and left out, e.g. ids 101, 0,
				// 205 give [101,205]; if all are left out the empty array is still sent.
				if(sourceSongId <= 0){
					AppLogger.error("MenuSongManager", song.getName() + "\'sourceSongId is invalid:" + sourceSongId);
					continue;
				}
				sourceSongIdArray.put(sourceSongId);
			}
			jsonObject.put("source_song_id_list", sourceSongIdArray);
		} catch (JSONException e1) {
			// A JSONException is only printed; the request proceeds with whatever was put so far.
			e1.printStackTrace();
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		LoginInfo curr = LoginManager.getInstance().getLoginInfo();
		// Without login info or a non-empty UID the method returns false and the created task is
		// never executed.
		if (curr != null) {
			String userId = curr.getUID();
			if (!TextUtils.isEmpty(userId)) {
				postParams.add(new BasicNameValuePair("userId", userId));
				// The token is SignUtil.sign of the UID parsed as a long, so a non-numeric UID
				// throws NumberFormatException.
				postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
				postParams.add(new BasicNameValuePair("data", jsonObject.toString()));
				// Adding uses action "3" against categoryUpdateV2.
				postParams.add(new BasicNameValuePair("action", "3"));
				postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
				postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
				task.setPostParams(postParams);
				RequestParams params = new RequestParams();
				params.setParam("url", ApiUrls.categoryUpdateV2);
				params.setParam("httpmethod", "POST");
				task.execute(params);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 从一个歌单删除歌曲
	 * 
	 * @param list 需要编辑的歌单
	 * @param songs 需要编辑的歌曲
	 * @return 请求是否成功
	 */
	public static boolean removeSongsFromMenu(MenuSongList list, ArrayList<Song> songs, TaskFinishedListener listener) {
		SongMenu songMenu = list.findMenu();
		if (songMenu == null || TextUtils.isEmpty(songMenu.getId())) {
			AppLogger.error("MenuSongManager", "歌单id为空");
			return false;
		}
		SimpleParser parser = new SimpleParser();
		RequestTask task = new RequestTask(parser);
		task.setListener(listener);
	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("category_id", songMenu.getId());
			JSONArray sourceSongIdArray = new JSONArray();
			for (Song song : songs) {
				long sourceSongId = song.getSourceSongId();
				if(sourceSongId <= 0){
					AppLogger.error("MenuSongManager", song.getName() + "\'sourceSongId is invalid:" + sourceSongId);
					continue;
				}
				sourceSongIdArray.put(sourceSongId);
			}
			jsonObject.put("source_song_id_list", sourceSongIdArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		LoginInfo curr = LoginManager.getInstance().getLoginInfo();
		if (curr != null) {
			String userId = curr.getUID();
			if (!TextUtils.isEmpty(userId)) {
				postParams.add(new BasicNameValuePair("userId", userId));
				postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
				postParams.add(new BasicNameValuePair("data", jsonObject.toString()));
				// Removal uses action "4" against categoryUpdateV3; all other fields match the add
				// request.
				postParams.add(new BasicNameValuePair("action", "4"));
				postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
				postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
				task.setPostParams(postParams);
				RequestParams params = new RequestParams();
				params.setParam("url", ApiUrls.categoryUpdateV3);
				params.setParam("httpmethod", "POST");
				task.execute(params);
				return true;
			}
		}
		return false;
	}
}
