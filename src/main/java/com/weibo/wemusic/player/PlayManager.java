/*
 * Coordinates playback of the song queue: it takes the current song from PlayQueue, picks a
 * NormalPlayer or StreamPlayer engine, and reacts to engine callbacks. Every play request goes
 * through prepareCurrentSong, which either starts an engine, refreshes the song's address and
 * continues in onSongRefresh, or asks the queue to reload and continues in onUpdate. Completion
 * advances according to the play mode. Error codes are remapped and posted to the main-thread
 * handler, whose 1004 branch schedules RetryNextSongRunnable. A background ListenerNotifier thread
 * posts progress ticks while playing, and song and state changes go out as local broadcasts.
 */
package com.weibo.wemusic.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.IpCheckManager;
import com.weibo.wemusic.data.manager.PlayStatsTracker;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.ui.view.NetworkDialogHelper;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayManager implements Song.ISongRefreshListener, PlayerListener,
		PlayQueue.QueueCallback {

	/**
	 * true 用户主动操作
	 */
	private boolean userSelected;

	/**
	 * true 当前歌曲还有播放的可能
	 */
	private boolean currentPlayable;

	// Members
	Context context;
	/**
	 * Shared with PlayManagerMessageCallback and RetryNextSongRunnable, which read its playlist
	 * and advance playback through onCompleted.
	 */
	PlayQueue playlist;
	Song currentSong;
	/**
	 * The engine chosen by the most recent play path. It is null before the first play and again
	 * after release(), so the state getters then return their defaults.
	 */
	Player playEngine;
	private AudioFocusManager audioOutput;
	private ListenerNotifier notifier;

	/**
	 * Counts retries scheduled after event 1004. It is reset to 0 whenever the queue accepts a new
	 * playlist, and PlayManagerMessageCallback compares it against min(3, song count).
	 */
	int retryCount = 0; // 重试次数

	/**
	 * Bound to the main looper, so error messages, the retry runnable and notify tasks posted from
	 * the ListenerNotifier thread all run on the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper(),
			new PlayManagerMessageCallback(this));

	/**
	 * error retry run
	 */
	Runnable retryRunnable = new RetryNextSongRunnable(this);

	/**
	 * Engines cached by type. Key 0 holds a NormalPlayer, and key 1 holds a StreamPlayer or its
	 * NormalPlayer fallback. getEngine creates them lazily and release() frees them.
	 */
	private SparseArray<Player> engines = new SparseArray<Player>();
	private AlertDialog emptyDialog;

	// Initialize
	public PlayManager(Context context, PlayQueue playlist) {
		this.context = context;

		this.playlist = playlist;
		this.currentSong = this.playlist.getCurrentSong();

		this.audioOutput = new AudioFocusManager(this.context, this);
		this.notifier = new ListenerNotifier();
		// The notifier thread starts here and waits until a listener exists and playback is
		// running.
		this.notifier.start();
	}

	// Operator
	public final boolean isPreparing() {
		return this.playEngine != null && this.playEngine.isPreparing();
	}

	public final boolean isPlaying() {
		return this.playEngine != null && this.playEngine.isPlaying();
	}

	public final boolean isPaused() {
		return this.playEngine != null && this.playEngine.isPaused();
	}

	public final int getState() {
		return this.playEngine == null ? 4
				: this.playEngine.getState();
	}

	public final int getDuration() {
		return this.playEngine == null ? 0 : this.playEngine.getDuration();
	}

	public final int getPosition() {
		return this.playEngine == null ? 0
				: this.playEngine.getCurrentPosition();
	}

	public final float getProgress() {
		return this.playEngine == null ? 0 : this.playEngine.getProgress();
	}

	public final void pause() {
		AppLogger.debug("PlayManager", "暂停播放歌曲");
		if (this.playEngine != null) {
			this.playEngine.pause();
			PlayStatsTracker.getInstance().reportPlayEnd();
		}
	}

	public final void resume() {
		// A song that is neither cached nor local stops playback and shows the network dialog
		// instead of resuming, whenever isNetworkBlocked is false.
		if (this.tryHandleUnplayable(this.currentSong,
				this.playlist.getCurrentIndex(), false)) {
			return;
		}

		// A paused engine is resumed in place. Anything else, such as a stopped or never-started
		// engine, goes through a full prepare.
		if (this.isPaused()) {
			AppLogger.debug("PlayManager", "继续播放暂停的歌曲");
			if (!audioOutput.hasAudioFocus()) {
				audioOutput.requestAudioFocus();
			}
			this.playEngine.resume();
			PlayStatsTracker.getInstance().sendPlayStart();
		} else {
			AppLogger.debug("PlayManager", "开始播放歌曲");
			this.prepareCurrentSong();
		}
	}

	public final void stopPlayback() {
		AppLogger.debug("PlayManager", "停止播放歌曲");
		if (this.playEngine != null && !this.playEngine.isStopped()) {
			this.playEngine.stop();
		}
	}

	public final void playAt(int index) {
		// The check uses the requested index before the queue position moves, so a refused song
		// leaves the current index unchanged.
		if (this.tryHandleUnplayable(this.playlist.getSong(index), index, false)) {
			return;
		}

		this.playlist.setCurrentIndex(index);

		final Song newSong = this.playlist.getCurrentSong();
		// Selecting the song already loaded only restarts it when it is neither preparing nor
		// playing. A different song stops the old engine first.
		if (newSong != null && newSong.equals(this.currentSong)) {
			// 播放同一首歌
			if (!this.isPreparing() && !this.isPlaying()) {
				this.resume();
			}
		} else {
			this.stopPlayback();
			this.currentSong = newSong;
			this.prepareCurrentSong();
		}
	}

	public final void playPrevious() {
		AppLogger.debug("PlayManager", "上一首");
		this.stopPlayback();

		// With an empty queue nothing is played. The empty dialog appears only when the queue is
		// not ready and the list is not an album list.
		if (this.playlist.isEmpty()) {
			if (!this.playlist.isPlaylistReady()) {
				final AbstractSongList playlist = this.playlist.getPlaylist();
				if (playlist != null && !playlist.isAlbumList()) {
					this.showEmptyDialog();
				}
			}
		} else {
			if (!tryHandleUnplayable(this.playlist.getNextSong(),
					this.playlist.getNextIndex(), false)) {
				this.currentSong = this.playlist.skipToNext();
				this.prepareCurrentSong();
			}
		}
	}

	public final void playNext() {
		AppLogger.debug("PlayManager", "下一首");
		// For an album list whose song is still playing, the progress is recorded before the
		// engine is stopped.
		if (this.isPlaying()
				&& this.playlist.getPlaylist().isAlbumList()) {
			RadioActionsManager.getInstance().recordPlayProgress(this.currentSong,
					this.getProgress());
		}
		this.stopPlayback();

		if (this.playlist.isEmpty()) {
			if (!this.playlist.isPlaylistReady()) {
				final AbstractSongList playlist = this.playlist.getPlaylist();
				if (playlist != null && !playlist.isAlbumList()) {
					this.showEmptyDialog();
				}
			}
		} else {
			if (!tryHandleUnplayable(this.playlist.getPreparedNextSong(),
					this.playlist.getPreparedNextIndex(), false)) {
				this.currentSong = this.playlist.skipToPrevious();
				this.prepareCurrentSong();
			}
		}
	}

	/**
	 * 播放已经准备好的歌曲
	 */
	private void prepareCurrentSong() {
		// With no current song, the queue is asked to reload. Its onUpdate callback reloads
		// currentSong and calls back into this method.
		if (this.currentSong == null) {
			AppLogger.warn("PlayManager", "prepare 刷新播放列表");
			this.broadcastSongChanged();
			// 等待 onUpdate 自动通知
			this.playlist.requestRefresh(this);
		} else {
			if (this.currentSong.isOffline()) {
				this.broadcastSongChanged();
				DialogUtil.showMessageDialog(this.context,
						R.string.offline_msg, null);
			} else {
				AppLogger.warn("PlayManager", "prepare 播放歌曲:"
						+ this.currentSong.getSaveName());
				AppLogger.warn("PlayManager", "播放地址:"
						+ this.currentSong.getPlayUrl());
				PlayStatsTracker.getInstance().sendPlayStart();

				// A local song plays through engine 0 when its file exists. A missing file is
				// reported as 1002 when storage is readable and as 1001 when it is not; onEvent
				// then routes the code to the handler's toasts.
				if (this.currentSong.isLocalSong()) { // 本地歌曲
					if (this.currentSong.haveLocalFile()) {
						this.playEngine = this.getEngine(0);
						if (!audioOutput.hasAudioFocus()) {
							audioOutput.requestAudioFocus();
						}
						this.playEngine.play(this.currentSong);
					} else {
						if (StorageUtils.isExternalReadable()) {
							onEvent(1002);
						} else {
							onEvent(1001);
						}
					}
					this.broadcastSongChanged();
				} else {
					// 刷新购买状态
					if (this.currentSong.needRefreshBuyStatus()) {
						this.currentSong.refreshBuyStatus(this, true);
					}

					// 播放在线歌曲
					this.prepareOnlineSong();
				}

				// Both background tasks run for every song that is not offline, local or online,
				// after the play attempt has been made.
				TaskExecutor.getInstance().execute(
						new UpdateCurrentSongTask(this));

				TaskExecutor.getInstance().execute(
						new RequestWeiboListTask(this));
			}
		}
	}

	/**
	 * A cached song plays from the cache. A song with a valid online address plays only when
	 * isNetworkBlocked is true and the IP check passes. A song without a valid address has it
	 * refreshed, and playback continues in onSongRefresh. When network use is not allowed, the
	 * current playlist's network dialog is shown instead.
	 */
	private void prepareOnlineSong() {
		if (this.currentSong == null) {
			return;
		}

		if (this.currentSong.haveCache()) {
			this.playCachedSong();
		} else {
			if (this.currentSong.isValidOnlineSong()) { // 可以播放的在线歌曲

				if (this.isNetworkBlocked()) {
					if (!IpCheckManager.getInstance().isIpAllowed()) {
						// 未分配的 ip 段提示
						this.broadcastSongChanged();
						DialogUtil.showMessageDialog(this.context,
								R.string.ip_invalid_msg, null);
					} else {
						// 自动缓存
						if (StorageUtils.isExternalWritable()
								&& StorageUtils.getSpaceLevel() == 2
								&& PreferenceUtil.isSaveWhenListen()) {
							// StreamPlayer (type 1) is used only when external storage is
							// writable, getSpaceLevel returns 2 and the save-while-listening
							// preference is on; otherwise NormalPlayer is used.
							this.playEngine = this.getEngine(1);
						} else {
							this.playEngine = this.getEngine(0);
						}

						if (!audioOutput.hasAudioFocus()) {
							audioOutput.requestAudioFocus();
						}
						this.playEngine.play(this.currentSong);
					}
				} else {
					NetworkDialogHelper.showForCurrentPlaylist();
				}
			} else {
				if (HttpUtil.isNetworkAvailable()) { // 刷新播放地址
					this.currentSong.refresh(this);
				} else {
					NetworkDialogHelper.showForCurrentPlaylist();
				}
			}
		}
		// Every path with a current song ends with this broadcast, including the IP dialog path,
		// which has already broadcast once.
		this.broadcastSongChanged();
	}

	private void playCachedSong() // 离线播放
	{
		this.playEngine = this.getEngine(0);
		if (!this.audioOutput.hasAudioFocus()) {
			this.audioOutput.requestAudioFocus();
		}
		this.playEngine.play(this.currentSong);
	}

	/**
	 * True only when the list has an auto-cache source, holds a cached song and the queue is in
	 * offline mode. Callers then start from cached songs without the network check.
	 */
	private boolean isPlaylistPlayable() {
		final AbstractSongList playlist = this.playlist.getPlaylist();
		return playlist != null && playlist.hasAutoCacheSource()
				&& playlist.hasCachedSong() && this.playlist.isOfflineMode();
	}

	private static void broadcastSongChanged() {
		Intent intent = new Intent("action_play_song_changed");
		LocalBroadcasts.sendBroadcast(intent);
	}

	/**
	 * True on Wi-Fi, or on mobile data when userSelected is set or the play-without-Wi-Fi
	 * preference is on. Callers treat true as permission to stream.
	 */
	public final boolean isNetworkBlocked() {
		return HttpUtil.isWifiConnected()
				|| (HttpUtil.isMobileNetwork() && (this.userSelected || PreferenceUtil
						.isPlayNoWifi()));
	}

	public final boolean hasPlayableCache() {
		return this.currentSong != null
				&& (this.currentSong.haveCache() || this.currentSong
						.isLocalSong());
	}

	/**
	 * Returns true after stopping playback and showing the network dialog for index, when song is
	 * null or neither cached nor local and isNetworkBlocked is false. With offline true, the
	 * dialog is skipped if isPlaylistPlayable holds. Example: offline=true, the list is playable
	 * offline and the song is uncached, so it returns false and the caller advances.
	 */
	private boolean tryHandleUnplayable(Song song, int index, boolean offline) {
		boolean result = false;

		final boolean playable = (song != null && (song.haveCache() || song
				.isLocalSong()));
		if (!playable && !this.isNetworkBlocked()) {
			if (!this.isPlaylistPlayable() || !offline) {
				this.stopPlayback();
				NetworkDialogHelper.showForPosition(index);
				result = true;
			}
		}

		return result;
	}

	// ---PlayerListener BEGIN
	@Override
	public final void onProgress(float percent) {
		this.broadcastProgress(percent);
	}

	@Override
	public final void onResumed() {
		this.broadcastProgress(this.getProgress());
		// Wakes the notifier, which may be waiting on its lock because isPlaying was false.
		this.notifier.wake();
	}

	@Override
	public final void onPaused() {
		this.broadcastProgress(this.getProgress());
	}

	@Override
	public final void onCompleted() {
		// Full progress is broadcast first; the next step then depends on the play mode. Mode 2
		// prepares the current song again.
		this.broadcastProgress(1f);

		switch (this.playlist.getPlayMode()) {
		case 0:
			if (this.playlist.isEmpty()) { // 列表播放完成
				if (!this.playlist.isPlaylistReady()) {
					final AbstractSongList playlist = this.playlist
							.getPlaylist();
					if (playlist != null && !playlist.isAlbumList()) {
						this.showEmptyDialog();
					}
				}
			} else {
				// When offline mode is on, the song was not locally playable at start, or network
				// use is allowed, the queue's prepared next song is taken unless
				// tryHandleUnplayable stops for it. Otherwise the queue's next offline song is
				// played.
				if (this.playlist.isOfflineMode()
						|| !this.currentPlayable || this.isNetworkBlocked()) {
					if (!tryHandleUnplayable(this.playlist.getPreparedNextSong(), 
							this.playlist.getPreparedNextIndex(), true)) { 					
						this.currentSong = this.playlist.skipToPrevious();
						this.prepareCurrentSong(); // 无法播放的歌曲自动跳过
					}
				} else {
					this.currentSong = this.playlist.getNextOfflineSong();
					this.prepareCurrentSong();
				}
			}
			break;
		// Mode 1 takes exactly the same steps as mode 0.
		case 1:
			if (this.playlist.isEmpty()) { // 列表播放完成
				if (!this.playlist.isPlaylistReady()) {
					final AbstractSongList playlist = this.playlist
							.getPlaylist();
					if (playlist != null && !playlist.isAlbumList()) {
						this.showEmptyDialog();
					}
				}
			} else {
				if (this.playlist.isOfflineMode()
						|| !this.currentPlayable || this.isNetworkBlocked()) {
					if (!tryHandleUnplayable(this.playlist.getPreparedNextSong(), 
							this.playlist.getPreparedNextIndex(), true)) { 
						this.currentSong = this.playlist.skipToPrevious();
						this.prepareCurrentSong(); // 无法播放的歌曲自动跳过
					}
				} else {
					this.currentSong = this.playlist.getNextOfflineSong();
					this.prepareCurrentSong();
				}
			}
			break;
		case 2:
			this.prepareCurrentSong();
			break;
		}
	}

	@Override
	public final boolean onEvent(int event) {
		if (event == 1005) { // 本地播放失败，强制转为缓存播放
			this.playEngine.stop();
			this.playCachedSong();
		} else {
			if (event == 999 || event == 1004) {
				if (this.currentSong != null && this.currentSong.isLocalSong()) {
					if (!StorageUtils.isExternalReadable()) {
						event = 1001;
					} else {
						event = 1002; // 存储卡正常,歌曲文件损坏
					}
				} else if (!HttpUtil.isNetworkAvailable()) {
					event = 1003;
				}
			}

			// Progress is broadcast as 0, together with the current engine state, before the
			// message is queued.
			this.broadcastProgress(0);
			this.handler.sendEmptyMessage(event);
		}
		return true;
	}

	// ---PlayerListener END

	// ---PlayQueue.QueueCallback BEGIN
	@Override
	public final void onUpdate() {
		this.currentSong = this.playlist.getCurrentSong();
		this.prepareCurrentSong();
		// currentPlayable is measured after prepare, for the song reloaded from the queue.
		// onCompleted reads it when choosing the next song.
		this.currentPlayable = this.hasPlayableCache();
	}

	// ---PlayQueue.QueueCallback END

	// ---ISongRefreshListener BEGIN
	@Override
	public final void onSongRefresh(SongLoader.SongTask event, boolean successful) {
		// Acts only for a successful refresh of the current song while isPlaying() is false. A
		// refreshed song that still has no valid URL is skipped through onCompleted.
		if (event instanceof SongLoader.OnlineSongTask && successful) {
			if (this.currentSong != null
					&& this.currentSong.equals(event.getSong())
					&& !this.isPlaying()) {
				AppLogger.error("PlayManager",
						this.currentSong.getName() + " 播放地址: "
								+ this.currentSong.getPlayUrl());
				if (!this.currentSong.isValidOnlineSong()) {
					AppLogger.error("PlayManager",
							"播放地址为空，自动播放下一首");
					this.onCompleted(); // 无法播放的歌曲自动跳过
					Toast.makeText(this.context, R.string.path_invalid,
							Toast.LENGTH_SHORT).show();
				} else {
					this.prepareOnlineSong();
				}
			}
		}
	}

	// ---ISongRefreshListener END

	public final void addListener(ProgressListener listener) {
		// Duplicate listeners are ignored, and adding a new one wakes the notifier.
		this.notifier.enqueueListener(listener);
	}

	public final void removeListener(ProgressListener listener) {
		this.notifier.dequeueListener(listener);
	}

	// 其他功能

	public final void release() {
		this.notifier.stopLoop();

		// playEngine is cleared before the engines are released, so the getters return defaults
		// from here on. The emptied cache lets getEngine create fresh engines later.
		this.playEngine = null;
		for (int i = 0; i < this.engines.size(); i++) {
			int key = this.engines.keyAt(i);
			this.engines.get(key).release();
		}
		this.engines.clear();
		this.currentSong = null;
		this.audioOutput.abandonAudioFocus();
	}

	public final Song getCurrentSong() {
		// A null currentSong, such as after release(), is reloaded from the queue.
		if (this.currentSong == null) {
			this.currentSong = this.playlist.getCurrentSong();
		}
		return this.currentSong;
	}

	public final AbstractSongList getCurrentPlaylist() {
		return this.playlist == null ? null : this.playlist.getPlaylist();
	}

	public final int getPlaylistIndex() {
		return this.playlist.getCurrentIndex();
	}

	public final boolean isUserSelected() {
		return this.userSelected;
	}

	public final void resetUserSelected() {
		this.userSelected = false;
	}

	public final boolean isShuffle() {
		// Reports the queue's offline mode, the same flag that setRepeatMode sets.
		return this.playlist.isOfflineMode();
	}

	/**
	 * The mode is only applied when the playlist has an auto-cache source.
	 */
	public final boolean setRepeatMode(boolean shuffle) {
		// With no list nothing changes. A list without an auto-cache source forces offline mode
		// off and yields false.
		boolean success = false;
		final AbstractSongList list = this.playlist.getPlaylist();
		if (list != null) {
			if (!list.hasAutoCacheSource()) {
				this.playlist.setOfflineMode(false);
			} else {
				this.playlist.setOfflineMode(shuffle);
				success = true;
			}
		}
		return success;
	}

	/**
	 * Turns offline mode and userSelected off, then plays when network use is allowed or the song
	 * at index is cached or local. Otherwise it shows the network dialog for list and index; an
	 * index outside the list counts as not cached.
	 */
	public final boolean playSongAt(AbstractSongList list, int index) {
		boolean success = false;
		if (list != null) {
			this.setRepeatMode(false);
			this.userSelected = false;
			boolean networkBlock = this.isNetworkBlocked();
			if (!networkBlock) {
				List<String> songIds = list.getSongIds();
				if (index >= 0 && index < songIds.size()) {
					Song song = SongDataManager.getSongByKey(songIds.get(index));					
					if (song.haveCache() || song.isLocalSong()) {
						networkBlock = true;
					} 
				} 
			}
			if (networkBlock) {
				this.playPlaylist(list, index, false, false);
				success = true;
			} else {
				NetworkDialogHelper.showForSongList(list, index);
			}
		}
		return success;
	}

	/**
	 * Nothing happens unless the queue accepts list. A list playable from cache in offline mode
	 * starts at its first offline song and ignores startIndex; any other list goes through
	 * playAt(startIndex) and its network check.
	 */
	public final boolean playPlaylist(AbstractSongList list, int startIndex,
			boolean repeat, boolean userSelected) {
		boolean success = false;
		if (this.playlist != null) {
			if (this.playlist.setPlaylist(list, this)) {
				this.retryCount = 0;
				this.setRepeatMode(repeat);
				this.userSelected = userSelected;
				if (this.isPlaylistPlayable()) {
					this.stopPlayback();
					this.currentSong = this.playlist.getFirstOfflineSong();
					this.prepareCurrentSong();
				} else {
					this.playAt(startIndex); // 播放播放列表
				}
				this.currentPlayable = this.hasPlayableCache();
				success = true;
			}
		}
		return success;
	}

	/**
	 * Behaves like playPlaylist with repeat and user selection off and start index 0. With
	 * autoCache false, song 0 is only selected and announced, not played.
	 */
	public final boolean playPlaylistFrom(AbstractSongList playlist, boolean autoCache) {
		boolean success = false;
		if (this.playlist != null) {
			if (this.playlist.setPlaylist(playlist, this)) {
				this.retryCount = 0;
				this.setRepeatMode(false);
				this.userSelected = false;
				if (autoCache) {
					if (this.isPlaylistPlayable()) {
						this.stopPlayback();
						this.currentSong = this.playlist.getFirstOfflineSong();
						this.prepareCurrentSong();
					} else {
						this.playAt(0); // 播放第一首歌
					}
				} else {
					this.stopPlayback();
					this.currentSong = this.playlist.getSong(0);
					this.broadcastSongChanged();
				}
				this.currentPlayable = this.hasPlayableCache();
				success = true;
			}
		}

		return success;
	}

	public final boolean isEngineAccepting(int offset) {
		// Returns the engine's seekTo result, or false when no engine has been chosen.
		return this.playEngine != null && this.playEngine.seekTo(offset);
	}

	/**
	 * Each type is created once and reused. If StreamPlayer fails to link its native code, a
	 * NormalPlayer is stored under type 1, so later calls do not try StreamPlayer again.
	 */
	private Player getEngine(int type) {
		Player engine = this.engines.get(type);
		if (engine == null) {
			switch (type) {
			case 0:
				engine = new NormalPlayer(this);
				break;
			case 1:
				try {
					engine = new StreamPlayer(this);
				} catch (UnsatisfiedLinkError e) {
					engine = new NormalPlayer(this);
				}
				break;
			}
			this.engines.put(type, engine);
		}
		return engine;
	}

	private void showEmptyDialog() {
		// A new dialog is built only when none is showing, so repeated empty-queue events leave a
		// single dialog on screen.
		if (this.emptyDialog == null || !this.emptyDialog.isShowing()) {
			this.emptyDialog = DialogUtil.showDialogByResIds(this.context,
					R.string.play_holder_empty_title,
					R.string.play_holder_empty_content,
					0,
					R.string.play_holder_empty_ok);
			this.emptyDialog.show();
		}
	}

	/**
	 * 分发进度
	 */
	private void broadcastProgress(float progress) {
		Intent intent = new Intent("action_play_state_changed");
		intent.putExtra("extra_state", this.getState());
		intent.putExtra("extra_progress", progress);
		LocalBroadcasts.sendBroadcast(intent);
	}

	/**
	 * While isPlaying() is true and listeners exist, posts a notify task to the main handler every
	 * 50 ms, about 20 per second. Otherwise it waits on lock until wake() or stopLoop().
	 */
	final class ListenerNotifier extends Thread {
		/**
		 * Guards the wait in run() and the notify calls in wake() and stopLoop().
		 */
		private final Object lock = new Object();
		private boolean stopped = false;
		final PlayManager playManager = PlayManager.this;

		/**
		 * A copy-on-write list, so this thread and the main thread can read and change it
		 * concurrently.
		 */
		CopyOnWriteArrayList<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

		public final void wake() {
			synchronized (this.lock) {
				this.lock.notify();
			}
		}

		public final void enqueueListener(ProgressListener listener) {
			if (!this.listeners.contains(listener)) {
				this.listeners.add(listener);
				PlayManager.this.notifier.wake();
			}
		}

		public final void stopLoop() {
			// stopped is set before notifying, so the re-check inside run() sees it and the loop
			// ends.
			this.stopped = true;
			this.listeners.clear();
			synchronized (this.lock) {
				this.lock.notify();
			}
		}

		public final void dequeueListener(ProgressListener listener) {
			this.listeners.remove(listener);
		}

		@Override
		public final void run() {
			while (!this.stopped) {
				if (PlayManager.this.isPlaying() && !this.listeners.isEmpty()) {
					// Listeners are called from a task on the main handler, not on this thread.
					handler.post(new NotifyListenersTask(this));

					try {
						Thread.sleep(50);
					} catch (Exception ex) {
					}
				} else {
					try {
						synchronized (this.lock) {
							// The condition is checked again under the lock, so a wake() or
							// stopLoop() that changed it before this thread reached wait() does
							// not leave the thread waiting.
							if (!this.stopped && !(PlayManager.this.isPlaying()
									&& !this.listeners.isEmpty())) {
								this.lock.wait();
							}
						}
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}
}
