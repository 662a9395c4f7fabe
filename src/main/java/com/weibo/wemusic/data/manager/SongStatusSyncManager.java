/*
 * Keeps the online status of songs in song lists up to date. syncSongStatus finds or creates one
 * StatusSyncTask per list, matched by reference, and the task posts the source ids of its pending
 * songs to the songStatus API. When the reply arrives, changed statuses are written into the Song
 * objects themselves. They are then persisted on TaskExecutor through SaveSongStatusTask, and the
 * list is notified to refresh. Tasks live in a CopyOnWriteArrayList and are never removed, so each
 * list's task is reused by later syncs.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongStatus;
import com.weibo.wemusic.data.model.SongStatusList;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 歌曲状态同步管理器
 * 
 * 
 */
public final class SongStatusSyncManager {

	private static SongStatusSyncManager instance = new SongStatusSyncManager();

	/**
	 * One entry per song list identity, added on that list's first sync and kept afterwards.
	 */
	private CopyOnWriteArrayList<StatusSyncTask> syncTasks = new CopyOnWriteArrayList<StatusSyncTask>();

	private SongStatusSyncManager() {

	}

	public static SongStatusSyncManager getInstance() {
		return instance;
	}

	/**
	 * 同步歌曲状态信息
	 * 
	 * @param songList
	 *            歌单
	 */
	public void syncSongStatus(AbstractSongList songList) {
		syncSongStatus(songList, false);
	}

	/**
	 * 同步歌曲状态信息
	 * 
	 * @param songList
	 *            歌单
	 * @param force
	 *            true表示对所有的歌曲进行同步，false表示只对歌曲状态为空的同步
	 */
	public void syncSongStatus(AbstractSongList songList, boolean force) {
		if (songList == null) {
			return;
		}

		// 查询是否存在与该歌单相关的任务
		StatusSyncTask request = null;
		for (StatusSyncTask task : syncTasks) {
			// The comparison is by reference: a distinct list object, even one with equal content,
			// gets its own task.
			if (songList == task.getSource()) {
				request = task;
				break;
			}
		}

		// 不存在相关的任务
		if (request == null) {
			request = new StatusSyncTask(songList);
			syncTasks.add(request);
		}

		// Reusing the task lets syncStatus cancel the list's earlier in-flight request before
		// starting a new one.
		request.syncStatus(force);
	}

	/**
	 * 歌曲状态同步任务
	 * 
	 * 
	 */
	final class StatusSyncTask implements TaskFinishedListener {

		/**
		 * 歌单
		 */
		private AbstractSongList source;

		/**
		 * 请求task
		 */
		private RequestTask request;

		/**
		 * true表示对所有的歌曲进行同步，false表示只对歌曲状态为空的同步
		 */
		private boolean forceSync;

		/**
		 * 待同步的歌曲
		 */
		private ArrayList<Song> pendingSongs = new ArrayList<Song>();

		/**
		 * 构造方法
		 * 
		 * @param source
		 *            歌单
		 */
		public StatusSyncTask(AbstractSongList source) {
			this.source = source;
		}

		/**
		 * 获取歌单
		 * 
		 * @return 歌单
		 */
		public AbstractSongList getSource() {
			return source;
		}

		/**
		 * 同步歌曲状态信息
		 * 
		 * @param force
		 *            true表示对所有的歌曲进行同步，false表示只对歌曲状态为空的同步
		 */
		public void syncStatus(boolean force) {
			// 当且仅当网络可用时，才进行歌曲状态更新操作
			if (!HttpUtil.isNetworkAvailable()) {
				// When offline, the call returns early; any earlier request and its pending songs
				// stay as they were.
				return;
			}

			// The earlier request is cancelled before pendingSongs is replaced, because
			// onTaskFinished applies a reply to whatever pendingSongs holds when the reply
			// arrives.
			if (request != null) {
				request.cancel();
				request = null;
			}

			this.forceSync = force;

			// 找出待更新的歌曲(在线歌曲，状态未知或全部)
			ArrayList<Song> pendingList = new ArrayList<Song>();
			List<Song> songs = source.getSongs();
			if (FormatUtil.isNotEmpty(songs)) {
				for (Song song : songs) {
					// Only online songs qualify. With force, all of them are sent; otherwise only
					// songs whose line status is unknown.
					if (song != null && song.isOnlineSong()) {
						if (forceSync) {
							pendingList.add(song);
						} else if (song.isUnknownLineStatus()) {
							pendingList.add(song);
						}
					}
				}
			}

			// A new list is assigned rather than the old one being cleared, since a
			// SaveSongStatusTask may still hold and clear the previous list.
			this.pendingSongs = pendingList;

			// 有待更新的歌曲
			if (!pendingSongs.isEmpty()) {
				// When nothing is pending, no request is made and request stays null. Otherwise
				// the reply is parsed as a SongStatusList.
				request = new RequestTask(new SimpleParser(SongStatusList.class));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				StringBuilder builder = new StringBuilder();
				for (Song song : pendingSongs) {
					builder.append(song.getSourceSongId()).append((","));
				}
				// Strips the trailing comma, which is valid because pendingSongs is non-empty
				// here: ids 5 and 9 build "5,9," and become "5,9".
				builder.deleteCharAt(builder.length() - 1);
				params.add(new BasicNameValuePair("sourceSongIds", builder.toString()));
				request.setPostParams(params);

				RequestParams requestParams = new RequestParams();
				requestParams.setParam("httpmethod", "POST");
				requestParams.setParam("url", ApiUrls.songStatus);

				// This task is its own listener, so the reply comes back to onTaskFinished below.
				request.setListener(this);
				request.execute(requestParams);
			}
		}

		@Override
		public void onTaskFinished(TaskResult result) {
			// A reply is applied only if it has code 200 and SongStatusList content; any other
			// outcome changes nothing.
			if (result.getCode() == 200 && result.getContent() instanceof SongStatusList) {
				List<SongStatus> songStatusList = ((SongStatusList) result.getContent()).getSongs();

				// 标记更新状态发生了改变
				boolean statusChanged = false;

				// Uses the pending list current at reply time; syncStatus replaces that list on
				// each new sync.
				ArrayList<Song> songs = pendingSongs;

				if (songStatusList != null) {
					for (Song song : songs) {
						// Songs are matched by source song id. On the first matching status that
						// differs from the song's, the song takes the new status and the inner
						// loop stops; a match with the same status does not stop the scan.
						for (SongStatus songStatus : songStatusList) {
							// 歌曲状态发生了改变
							if (songStatus.getSourceSongId() == song.getSourceSongId()
									&& !song.getStatus().equals(songStatus.getStatus())) {
								statusChanged = true;
								song.setStatus(songStatus.getStatus());
								break;
							}
						}
					}
				}

				// Saving and notifying happen only if some status changed and the list is not
				// refreshing. Otherwise the in-memory statuses stay updated but are neither
				// persisted nor announced.
				if (statusChanged && !source.isRefreshing()) {
					// 状态发生了变化，则保存新的状态
					TaskExecutor.getInstance().execute(new SaveSongStatusTask(this, songs));

					// 通知歌单状态发生了变化
					source.notifyRefreshed(true);
				}
			}
		}
	}
}
