/*
 * Builds and sends server requests for song menus: subscribe, rename, create, upload song order,
 * and toggle auto-cache. Each method checks its input and the current login, adds user id, version
 * and client (and for the POST requests a token from SignUtil), then runs a RequestTask with the
 * caller's listener. The boolean result only says whether a request was started; the server reply
 * reaches the listener. Nothing local is changed here, so callers update their lists from the
 * listener.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.parser.GsonHelper;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @description：添加歌单管理类
 */
public final class SongMenuManager {

	private static SongMenuManager instance = new SongMenuManager();

	private SongMenuManager() {}

	public static SongMenuManager getInstance() {
		return instance;
	}

	/**
	 * 订阅歌单
	 * 
	 * @param menu
	 *            订阅的歌单
	 * @return 是否成功发送请求
	 */
	public static boolean subscribeSongMenu(SongMenu menu, TaskFinishedListener listener) {
		// Stays false unless the menu id and the login checks both pass and the task is executed.
		boolean result = false;
		if (!TextUtils.isEmpty(menu.getId())) {
			RequestTask task = new RequestTask(new SimpleParser());
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			LoginInfo curr = LoginManager.getInstance().getLoginInfo();
			if (curr != null) {
				String userId = curr.getUID();
				if (!TextUtils.isEmpty(userId)) {
					postParams.add(new BasicNameValuePair("userId", userId));
					postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
					// A one-element JSON array built by concatenation, e.g. id "88" gives "[88]";
					// the id goes in unquoted.
					postParams.add(new BasicNameValuePair("data", "[" + menu.getId() + "]"));
					postParams.add(new BasicNameValuePair("action", "1")); // 1表示订阅
					postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
					postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
					task.setPostParams(postParams);
					RequestParams params = new RequestParams();
					params.setParam("url", ApiUrls.categoryUpdateV4);
					params.setParam("httpmethod", "POST");
					task.setListener(listener);
					task.execute(params);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 修改歌单名
	 * 
	 * @param menu
	 *            要修改的歌单
	 * @param newName 新的名称
	 * @return 是否成功发送请求
	 */
	public static boolean renameSongMenu(SongMenu menu, String newName, TaskFinishedListener listener) {
		boolean result = false;
		if (!TextUtils.isEmpty(menu.getId())) {
			RequestTask task = new RequestTask(new SimpleParser());
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			LoginInfo curr = LoginManager.getInstance().getLoginInfo();
			if (curr != null) {
				String userId = curr.getUID();
				if (!TextUtils.isEmpty(userId)) {
					postParams.add(new BasicNameValuePair("userId", userId));
					postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
					// Built by hand: the id goes in raw while the name passes through
					// JSONObject.quote, so quotes are escaped, e.g. id 7 and name He said "hi"
					// give {"id":7,"name":"He said \"hi\""}.
					String data = "{\"id\":" + menu.getId() + ",\"name\":" + JSONObject.quote(newName) + "}";
					postParams.add(new BasicNameValuePair("data", data));
					postParams.add(new BasicNameValuePair("action", "2")); // 2表示修改
					postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
					postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
					task.setPostParams(postParams);
					RequestParams params = new RequestParams();
					params.setParam("url", ApiUrls.categoryUpdate);
					params.setParam("httpmethod", "POST");
					task.setListener(listener);
					task.execute(params);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 创建歌单
	 * 
	 * @param name 创建的歌单名称
	 * @param listener
	 * @return 是否成功发送请求
	 */
	public static boolean createSongMenu(String name, TaskFinishedListener listener) {
		boolean result = false;
		if (!TextUtils.isEmpty(name)) {
			// The parser is given SongMenu.class, so the reply is parsed as the newly created
			// menu.
			RequestTask task = new RequestTask(new SimpleParser(SongMenu.class));
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			LoginInfo curr = LoginManager.getInstance().getLoginInfo();
			if (curr != null) {
				String userId = curr.getUID();
				if (!TextUtils.isEmpty(userId)) {
					postParams.add(new BasicNameValuePair("userId", userId));
					postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
					postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
					postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
					// Creation sends the name as categoryName instead of the data and action
					// fields used by the other POSTs.
					postParams.add(new BasicNameValuePair("categoryName", name));
					task.setPostParams(postParams);
					RequestParams params = new RequestParams();
					params.setParam("url", ApiUrls.categoryCreate);
					params.setParam("httpmethod", "POST");
					task.setListener(listener);
					task.execute(params);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 重新排序歌单中的歌曲
	 * 
	 * @param menu
	 *            要排序的歌单
	 * @return 是否成功发送请求
	 */
	public final boolean uploadMenuSongs(SongMenu menu, TaskFinishedListener listener) {
		// Songs are read from the local list keyed by the menu's DB id, while the request below
		// names the menu by its server id.
		MenuSongList songList = SongListFactory.getInstance().getSongMenuList(String.valueOf(menu.getDBId()));
		List<Song> songs = songList.getSongs();
		// A null or empty song list returns false with no request.
		if (FormatUtil.isNotEmpty(songs)) {
			List<SongOrderItem> items = new ArrayList<SongOrderItem>();
			int size = songs.size();
			for (int i = 0; i < size; i++) {
				SongOrderItem item = new SongOrderItem();
				// Order counts down from the top, e.g. three songs get 3, 2, 1, so the first song
				// has the highest order.
				item.order = size - i;
				item.sourceSongId = songs.get(i).getSourceSongId();
				item.name = songs.get(i).getName();
				items.add(item);
			}
			// GsonHelper serializes the whole list of SongOrderItem into the data field.
			String json = GsonHelper.toJson(items);
			RequestTask task = new RequestTask(new SimpleParser(SongMenu.class));
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			LoginInfo curr = LoginManager.getInstance().getLoginInfo();
			if (curr != null) {
				String userId = curr.getUID();
				if (!TextUtils.isEmpty(userId)) {
					postParams.add(new BasicNameValuePair("userId", userId));
					postParams.add(new BasicNameValuePair("categoryId", menu.getId()));
					postParams.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(userId))));
					postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
					postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
					postParams.add(new BasicNameValuePair("data", json));
					task.setPostParams(postParams);
					RequestParams params = new RequestParams();
					params.setParam("url", ApiUrls.categoryReSort);
					params.setParam("httpmethod", "POST");
					task.setListener(listener);
					task.execute(params);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 歌单排序项
	 * 
	 */
	final class SongOrderItem {
		long sourceSongId;
		int order;
		String name;
	}

	/**
	 * 设置歌单自动缓存
	 * @param menuId 歌单ID
	 * @param autoCached 是否自动缓存
	 * @param listener
	 * @return 是否成功发送请求
	 */
	public static boolean setMenuAutoCached(String menuId, boolean autoCached, TaskFinishedListener listener) {
		// Sent as a GET with the values appended to the query string unencoded and no token, e.g.
		// id 42 and true give ?id=42&userId=...&type=C&isAutoCached=true&version=...&client=....
		boolean reqSuccess = false;
		if (!TextUtils.isEmpty(menuId)) {
			SimpleParser parser = new SimpleParser();
			RequestTask task = new RequestTask(parser);
			task.setListener(listener);
			LoginInfo curr = LoginManager.getInstance().getLoginInfo();
			if (curr != null) {
				String userId = curr.getUID();
				if (!TextUtils.isEmpty(userId)) {
					StringBuilder builder = new StringBuilder(ApiUrls.addCacheCategory);
					builder.append("?");
					builder.append("id=").append(menuId).append("&");
					builder.append("userId=").append(userId).append("&");
					builder.append("type=C&");
					builder.append("isAutoCached=").append(autoCached).append("&");
					builder.append("version=").append(MusicApplication.getVersionName()).append("&");
					builder.append("client=").append(MusicApplication.getPlatform());
					RequestParams params = new RequestParams();
					params.setParam("url", builder.toString());
					params.setParam("httpmethod", "GET");
					task.execute(params);
					reqSuccess = true;
				}
			}
		}
		return reqSuccess;
	}
}
