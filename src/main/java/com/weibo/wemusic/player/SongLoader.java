/*
 * Fetches extra song data from the server and deduplicates requests while they are in flight. It
 * is a singleton that keeps three lists of running tasks: online details, local-song lyric info
 * and purchase status. A request for a song equal to one already pending joins that task by adding
 * its callback, and otherwise a new task is created, fetched and listed. The matching
 * TaskFinishedListener removes the task when its response arrives, so the lists hold only
 * unfinished requests.
 */
package com.weibo.wemusic.player;

import android.text.TextUtils;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LocalSongInfo;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获取歌曲详情
 * 
 * 
 */
public final class SongLoader {

	private static SongLoader instance = new SongLoader();

	public static SongLoader getInstance() {
		return instance;
	}

	/**
	 * Copy-on-write lists let the finish callbacks remove tasks without taking the loader's lock
	 * while the synchronized lookups iterate over them.
	 */
	CopyOnWriteArrayList<OnlineSongTask> onlineTasks;

	CopyOnWriteArrayList<LocalSongTask> localTasks ;

	CopyOnWriteArrayList<BuyStatusTask> buyStatusTasks;

	private SongLoader() {
		onlineTasks = new CopyOnWriteArrayList<OnlineSongTask>();
		localTasks = new CopyOnWriteArrayList<LocalSongTask>();
		buyStatusTasks = new CopyOnWriteArrayList<BuyStatusTask>();
	}

	/**
	 * 直接请求获取信息
	 */
	private synchronized OnlineSongTask findOrCreateOnlineTask(Song song,
			SongCallback callback) {
		// Tasks are matched by Song.equals; a null callback or one already registered is not added
		// again, so each callback is notified once.
		for (OnlineSongTask task : onlineTasks) {
			if (task.song.equals(song)) {
				if (callback != null && !task.callbacks.contains(callback)) {
					task.callbacks.add(callback);
				}

				return task;
			}
		}

		OnlineSongTask newTask = new OnlineSongTask(song, callback);
		// fetch runs before the task is listed, but both happen under this method's lock, so a
		// second synchronized lookup cannot miss the new task.
		newTask.fetch();
		onlineTasks.add(newTask);
		return newTask;
	}

	/**
	 * 获取购买状态
	 */
	public synchronized BuyStatusTask getBuyStatusTask(Song song,
			SongCallback callback, boolean showToast) {
		for (BuyStatusTask task : buyStatusTasks) {
			if (task.song.equals(song)) {
				if (callback != null && !task.callbacks.contains(callback)) {
					task.callbacks.add(callback);
				}

				return task;
			}
		}

		BuyStatusTask newTask = new BuyStatusTask(song, callback);
		// showToast only applies when a new task is created; a joining caller inherits the first
		// caller's setting.
		newTask.fetch(showToast);
		buyStatusTasks.add(newTask);
		return newTask;
	}

	/**
	 * 获取线上歌曲详细信息
	 */
	public synchronized OnlineSongTask getOnlineTask(Song song,
			SongCallback callback) {
		// Delegates to the shared lookup; both methods lock this loader, so the nested
		// synchronized call re-enters the same monitor.
		return findOrCreateOnlineTask(song, callback);
	}

	/**
	 * 获取本地歌曲详细信息
	 */
	public synchronized LocalSongTask getLocalTask(Song song,
			SongCallback callback) {
		for (LocalSongTask task : localTasks) {
			if (task.song.equals(song)) {
				if (callback != null && !task.callbacks.contains(callback)) {
					task.callbacks.add(callback);
				}

				return task;
			}
		}

		LocalSongTask newTask = new LocalSongTask(song, callback);
		newTask.fetch();
		localTasks.add(newTask);
		return newTask;
	}

	/**
	 * 歌曲信息获取任务
	 * 
	 */
	public abstract class SongTask {

		/**
		 * Each task owns its callback list, and the callback classes iterate that list when the
		 * response arrives.
		 */
		protected Song song;
		protected CopyOnWriteArrayList<SongCallback> callbacks;

		/**
		 * 所属加载器
		 */
		final SongLoader songLoader = SongLoader.this;

		/**
		 * Private constructors mean tasks are only created through the loader's lookup methods.
		 */
		private SongTask(Song song, SongCallback callback) {
			callbacks = new CopyOnWriteArrayList<SongCallback>();
			this.song = song;
			if (callback != null) {
				callbacks.add(callback);
			}
		}

		public final Song getSong() {
			return song;
		}

	}

	/**
	 * 线上信息请求
	 * 
	 */
	public final class OnlineSongTask extends SongTask {

		private OnlineSongTask(Song song, SongCallback callback) {
			super(song, callback);
		}

		/**
		 * 开始请求
		 */
		public final void fetch() {
			// The query is built as songDetail?source=…&sourceSongId=…, with &userId=… added only
			// when a login exists.
			StringBuilder url = new StringBuilder(ApiUrls.songDetail);
			String source = song.getSource();
			if (TextUtils.isEmpty(source)) {
				// Songs without a source fall back to a fixed default source name.
				source = "微博";
			}
			url.append("?source=").append(URLEncoder.encode(source));
			url.append("&sourceSongId=").append(song.getSourceSongId());
			LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
			if (loginInfo != null) {
				url.append("&userId=").append(loginInfo.getUID());
			}

			// The response is parsed into a Song, and OnlineSongCallback receives the result.
			GetRequestPool.getInstance().getOrCreate(url.toString(),
					new SimpleParser(Song.class), new OnlineSongCallback(this));
		}
	}

	/**
	 * 本地信息请求
	 * 
	 */
	public final class LocalSongTask extends SongTask {

		private LocalSongTask(Song song, SongCallback callback) {
			super(song, callback);
		}

		/**
		 * 开始请求
		 */
		public final void fetch() {
			String songName = song.getName();
			String singerName = song.getLegalSingerName();
			try {
				// Song name and singer are UTF-8 encoded; an empty name becomes "", and an empty
				// singer or the fixed placeholder artist name becomes "". If encoding throws, the
				// variables keep whatever value they held at that point.
				songName = TextUtils.isEmpty(songName) ? "" : URLEncoder
						.encode(songName, "utf-8");

				if (TextUtils.isEmpty(singerName)
						|| "未知艺人".equals(singerName)) {
					singerName = "";
				} else {
					singerName = URLEncoder.encode(singerName, "utf-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// songLyricInfo is a format string that takes the name first and the singer second.
			String url = String.format(ApiUrls.songLyricInfo, songName,
					singerName);
			GetRequestPool.getInstance().getOrCreate(url,
					new SimpleParser(LocalSongInfo.class),
					new LocalSongCallback(this));
		}
	}

	/**
	 * 购买状态信息请求
	 * 
	 */
	public final class BuyStatusTask extends SongTask {

		private BuyStatusTask(Song song, SongCallback callback) {
			super(song, callback);

		}

		/**
		 * 开始请求
		 */
		public final void fetch(boolean showToast) {
			// The query is userBuyInfo?sourceSongId=…, plus &userId=… when logged in, so the
			// status is per user.
			StringBuilder url = new StringBuilder(ApiUrls.userBuyInfo);
			url.append("?sourceSongId=").append(song.getSourceSongId());
			LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
			if (loginInfo != null) {
				url.append("&userId=").append(loginInfo.getUID());
			}

			// The parser has no model class, so the content handed to BuyStatusCallback is read
			// there as a raw JSON string.
			GetRequestPool.getInstance().getOrCreate(url.toString(),
					new SimpleParser(), new BuyStatusCallback(this, showToast));
		}
	}

}
