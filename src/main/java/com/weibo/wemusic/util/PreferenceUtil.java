/*
 * Keeps the app's settings, search keyword history, hot words, login session, last play position
 * and one-time flags in one private SharedPreferences file, opened once and shared by every static
 * method. Every write goes through an editor and ends with commit(), which writes synchronously,
 * so the next read sees the new value. Lists are stored as JSON array strings by toJsonString and
 * read back by parseKeyWordList. Login data is written by saveLoginInfo, blanked by clearUserInfo
 * and rebuilt by getLoginInfo from the same seven keys. The guide check is a pair: shouldShowGuide
 * compares the installed versionCode with the one saveGuideVersion last stored.
 */
package com.weibo.wemusic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.HotWords;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences名称：wemusic_prefer
 *
 */
public final class PreferenceUtil {
	/**
	 * Opened when the class is first loaded, in mode 0 (private to the app); every method reads
	 * and writes through this single instance.
	 */
	private static final SharedPreferences prefs = MusicApplication.getInstance().getSharedPreferences("wemusic_prefer", 0);


	@SuppressWarnings("unused")
	public static boolean isTopicAutoCache() {
		return prefs.getBoolean("topic_auto_cache", false);
	}

	@SuppressWarnings("unused")
	public static ArrayList<String> getKeyWordHistory() {
		// An unset key yields the empty default, which parseKeyWordList turns into an empty list
		// rather than null.
		String json = prefs.getString("key_word_history", "");
		return parseKeyWordList(json);
	}

	@SuppressWarnings("unused")
	public static void clearKeyWordHistory() {
		final SharedPreferences.Editor edit = prefs.edit();
		// Writing an empty string instead of removing the key still makes getKeyWordHistory return
		// an empty list.
		edit.putString("key_word_history", "");
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static boolean isDownPodcast() {
		return prefs.getBoolean("down_podcast", false);
	}

	public static long getBackgroundTime() {
		return prefs.getLong("background_time", 0L);
	}

	public static String getSplashAdvertiseUrl() {
		// Returns null when nothing is stored, whereas getPushAid and getPlayHolderId fall back to
		// an empty string.
		return prefs.getString("splash_advertise_url", null);
	}

	@SuppressWarnings("unused")
	public static void clearUserInfo() {
		final SharedPreferences.Editor edit = prefs.edit();
		// Blanks the same keys saveLoginInfo writes; the empty access_token is what makes
		// getLoginInfo return null afterwards.
		edit.putString("uid", "");
		edit.putString("access_token", "");
		edit.putString("expires_in", "");
		edit.putLong("expires_time", 0L);
		edit.putString("alias_name", "");
		edit.putString("avatar_hd_image", "");
		edit.putString("cover_image_phone", "");
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static void setPlayIndex(int index) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("play_index", index);
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static void setKeyCheckUpdateDate(long date) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("key_check_update_date", date);
		editor.commit();
	}

	public static void setPlayHolder(AbstractSongList playHolder) {
		// A null holder leaves the previous type and id in place; otherwise both are written in
		// one commit, so getPlayHolderType and getPlayHolderId stay paired.
		if (playHolder != null) {
			int type = playHolder.getListType();
			String id = playHolder.getListId();
			final SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("key_play_holder_type", type);
			edit.putString("key_play_holder_id", id);
			edit.commit();
		}
	}

	@SuppressWarnings("unused")
	public static HotWords getHotWords() {
		// With no saved words the null default parses to an empty list, so the returned HotWords
		// always wraps a list.
		String json = prefs.getString("hot_word", null);
		final ArrayList<String> list = parseKeyWordList(json);
		final HotWords words = new HotWords(list);
		return words;
	}

	@SuppressWarnings("unused")
	public static void saveHotWords(final HotWords words) {
		// Null or empty input is ignored, so the previously stored words survive instead of being
		// cleared.
		if (words != null && words.getSize() != 0) {
			final SharedPreferences.Editor edit = prefs.edit();
			final String str = toJsonString(words.getWords());
			edit.putString("hot_word", str);
			edit.commit();
		}
	}

	@SuppressWarnings("unused")
	public static void saveLoginInfo(LoginInfo loginInfo) {
		AppLogger.debug("PreferenceUtil", "保存登录数据");
		if (loginInfo != null) {
			// Edits reach the file only at commit(); if anything throws first, for example
			// getUser() returning null, the Throwable is caught and none of the keys are written,
			// leaving the old session intact.
			try {
				final SharedPreferences.Editor edit = prefs.edit();
				edit.putString("uid", loginInfo.getUID());
				edit.putString("access_token", loginInfo.getAccessToken());
				edit.putString("expires_in", loginInfo.getExpires());
				edit.putLong("expires_time", loginInfo.getExpires_time());

				User user = loginInfo.getUser();
				edit.putString("alias_name", user.getName());
				edit.putString("avatar_hd_image", user.getImage());
				edit.putString("cover_image_phone", user.getCoverImagePhone());
				edit.commit();
				AppLogger.debug("PreferenceUtil", "保存登录数据：成功");
			} catch (Throwable th) {
				AppLogger.debug("PreferenceUtil", "保存登录数据：异常");
			}
		} else {
			AppLogger.debug("PreferenceUtil", "保存登录数据：失败, 空");
		}
	}

	@SuppressWarnings("unused")
	public static void setPushAid(String pushAid) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push_aid", pushAid);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static void saveTypeface(String typefaceName, String url) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("typeface_name", typefaceName);
		editor.putString("typeface_url", url);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static void saveKeyWordHistory(final ArrayList<String> list) {
		if (list != null && list.size() != 0) {
			final SharedPreferences.Editor edit = prefs.edit();
			final String str = toJsonString(list);
			edit.putString("key_word_history", str);
			edit.commit();
		}
	}

	@SuppressWarnings("unused")
	public static void setCacheCollectSongList(boolean isCache) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("cache_collect_song_list", isCache);
		editor.commit();
	}

	/** 当前版本是否需要显示新手引导 */
	@SuppressWarnings("unused")
	public static boolean shouldShowGuide(Context context) {
		boolean isSave = false;
		int curVersion = -1;
		int lastVersion = -1;

		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				curVersion = pi.versionCode;
			}
		} catch (Exception e) {
		}

		// Defaults to 0 when never saved, so on first run any versionCode above 0 shows the guide.
		lastVersion = prefs.getInt("show_guide_version", 0);

		// curVersion stays -1 when the package lookup fails, which forces false. Example:
		// versionCode 12 against a stored 11 gives true; once saveGuideVersion stores 12 the
		// result is false until a newer version is installed.
		if (curVersion >= 0 && curVersion > lastVersion) {
			isSave = true;
		} else {
			isSave = false;
		}

		return isSave;
	}

	public static LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		String token = prefs.getString("access_token", null);
		// Only a non-empty token counts as a saved session; otherwise null is returned, which is
		// the state clearUserInfo leaves behind.
		if (!TextUtils.isEmpty(token)) {
			String userName = prefs.getString("alias_name", null);
			String uid = prefs.getString("uid", null);
			String nodeImg = prefs.getString("avatar_hd_image", null);
			String coverImg = prefs.getString("cover_image_phone", null);
			String expires = prefs.getString("expires_in", null);
			// Falls back to -1 when the key is missing, while clearUserInfo writes 0.
			Long expiresTime = prefs.getLong("expires_time", -1L);
			loginInfo = new LoginInfo();
			loginInfo.setUID(uid);
			loginInfo.setExpires(expires);
			loginInfo.setAccessToken(token);
			loginInfo.setExpires_time(expiresTime);
			User user = new User();
			user.setName(userName);
			user.setImage(nodeImg);
			user.setCoverImagePhone(coverImg);
			// Long.parseLong needs uid to hold a decimal number; a null or non-numeric stored uid
			// raises NumberFormatException out of this method.
			user.setId(Long.parseLong(uid));
			loginInfo.setUser(user);
		}

		return loginInfo;
	}

	private static ArrayList<String> parseKeyWordList(String jsonString) {
		final ArrayList<String> list = new ArrayList<String>();
		// Null or empty input, and text that fails to parse as a JSON array, all produce an empty
		// list; the result is never null.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				final JSONArray jsonArray = new JSONArray(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {
					final String text = jsonArray.optString(i);
					// Blank entries are dropped, so ["a","","b"] reads back as [a, b].
					if (!TextUtils.isEmpty(text)) {
						list.add(text);
					}
				}
			} catch (JSONException e) {
			}
		}
		return list;
	}

	private static String toJsonString(ArrayList<String> list) {
		String json = null;
		final JSONArray jsonArray = new JSONArray();
		// A null list serialises as "[]"; element order is kept, matching the order
		// parseKeyWordList restores.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				jsonArray.put(list.get(i));
			}
		}
		json = jsonArray.toString();
		return json;
	}



	@SuppressWarnings("unused")
	public static void setPlayMode(int playMode) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("play_mode", playMode);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static void setBackgroundTime(long time) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("background_time", time);
		edit.commit();
	}

	/** 保存版本号 */
	@SuppressWarnings("unused")
	public static void saveGuideVersion(Context context) {
		int curVersion = -1;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				curVersion = pi.versionCode;
			}
		} catch (Exception e) {
		}

		// If the package lookup failed, -1 is stored, and shouldShowGuide then returns true for
		// any installed versionCode of 0 or more.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("show_guide_version", curVersion);
		editor.commit();
	}

	public static void setSplashAdvertiseUrl(String content) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString("splash_advertise_url", content);
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static void setAlbumVisible(boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_album_visible", value);
		editor.commit();
	}


	@SuppressWarnings("unused")
	public static void setPlayNoWifi(boolean playNoWifi) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("play_no_wifi", playNoWifi);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static boolean isCacheCollectSongList() {
		// Defaults to true, like isScreenLock and isNotification, while flags such as play_no_wifi
		// default to false.
		return prefs.getBoolean("cache_collect_song_list", true);
	}

	public static void setScreenLock(boolean screenLock) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("screen_lock", screenLock);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static boolean isAlbumVisible() {
		return prefs.getBoolean("is_album_visible", false);
	}

	@SuppressWarnings("unused")
	public static void setPodcastDownloadDot(boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_show_podcast_download_dot", value);
		editor.commit();
	}

	public static boolean isScanLocal() {
		return prefs.getBoolean("scan_local", false);
	}

	/**
	 * One-way flag: nothing in this class sets scan_local back to false.
	 */
	public static void markScanLocal() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("scan_local", true);
		editor.commit();
	}

	public static void setPodcastSubscribeDot(boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_show_podcast_subscribe_dot", value);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static int getPlayHolderType() {
		// -1 means setPlayHolder has never stored a list.
		int playHolderType = prefs.getInt("key_play_holder_type", -1);
		return playHolderType;
	}

	public static void setNotification(boolean notification) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("notification", notification);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static String getPlayHolderId() {
		return prefs.getString("key_play_holder_id", "");
	}

	public static void setSaveWhenListen(boolean isSave) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("savewhenlisten", isSave);
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static int getPlayIndex() {
		return prefs.getInt("play_index", 0);
	}

	public static void setSkipAdvertise(boolean isSkipAdvertise) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("is_skip_advertise", isSkipAdvertise);
		edit.commit();
	}

	public static int getPlayMode() {
		return prefs.getInt("play_mode", 0);
	}

	public static void setTopicAutoCache(boolean isAuto) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("topic_auto_cache", isAuto);
		edit.commit();
	}

	public static void setDownPodcast(boolean isDown) {
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("down_podcast", isDown);
		edit.commit();
	}

	@SuppressWarnings("unused")
	public static boolean isPlayNoWifi() {
		return prefs.getBoolean("play_no_wifi", false);
	}

	public static boolean isFirstLaunch() {
		// Read-and-clear: the first call on a fresh install returns true and at once stores false,
		// so every later call returns false; calling it only to check still consumes the flag.
		boolean firstData = prefs.getBoolean("is_first_launch", true);

		if (firstData) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_first_launch", false);
			editor.commit();
		}

		return firstData;
	}

	/**
	 * 是否是首次启动播放界面
	 */
	public static boolean isFirstLaunchPlayActivity() {
		// Same read-and-clear pattern as isFirstLaunch, under its own key, so the two flags are
		// consumed independently.
		boolean firstData = prefs.getBoolean("is_first_launch_play_activity", true);

		if (firstData) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_first_launch_play_activity", false);
			editor.commit();
		}

		return firstData;
	}

	public static long getKeyCheckUpdateDate() {
		return prefs.getLong("key_check_update_date", 0);
	}

	@SuppressWarnings("unused")
	public static String getTypefaceName() {
		return prefs.getString("typeface_name", null);
	}

	public static boolean isKeyTest() {
		return prefs.getBoolean("key_test", false);
	}

	/**
	 * The "server_host" setting (e.g. "http://127.0.0.1:8080") replaces the scheme and host of a
	 * server url; left unset, the url stays as given.
	 */
	public static String serverUrl(String url) {
		String host = prefs.getString("server_host", null);
		// The host is passed to replaceFirst as a replacement string, so a '$' or '\' in it is
		// read as a group reference or escape rather than copied literally.
		return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
	}

	public static boolean isScreenLock() {
		return prefs.getBoolean("screen_lock", true);
	}

	public static String getLastSchemeSrc() {
		// Returns a fixed Chinese label when no scheme source has been stored.
		return prefs.getString("last_scheme_src", "未知来源");
	}

	public static boolean isShowHistorySync() {
		return prefs.getBoolean("is_show_history_sync", false);
	}

	public static void markHistorySyncShown() {
		final SharedPreferences.Editor editor = prefs.edit();
		// After this call isShowHistorySync returns true; nothing in this class resets it.
		editor.putBoolean("is_show_history_sync", true);
		editor.commit();
	}

	@SuppressWarnings("unused")
	public static boolean isPodcastDownloadDot() {
		return prefs.getBoolean("is_show_podcast_download_dot", false);
	}

	@SuppressWarnings("unused")
	public static boolean isPodcastSubscribeDot() {
		return prefs.getBoolean("is_show_podcast_subscribe_dot", false);
	}

	public static String getPushAid() {
		return prefs.getString("push_aid", "");
	}

	@SuppressWarnings("unused")
	public static boolean isNotification() {
		return prefs.getBoolean("notification", true);
	}

	public static boolean isSaveWhenListen() {
		return prefs.getBoolean("savewhenlisten", false);
	}

	public static boolean isSkipAdvertise() {
		return prefs.getBoolean("is_skip_advertise", false);
	}
}
