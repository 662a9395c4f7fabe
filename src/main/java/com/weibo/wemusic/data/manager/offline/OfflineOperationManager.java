/*
 * Keeps user actions made while offline in one list per operation kind, loads them from the
 * database at startup, and replays them to the server when a network is available. addOperation
 * stamps each new operation with login and version data, queues and persists it, then calls
 * sendPendingOperations, which connectivity broadcasts and the contains and hasPending queries
 * also trigger. Seven kinds are sent as a batch, each operation with a listener that shares a
 * per-batch completed list and total; song-menu operations go one at a time, each listener
 * starting the next. Per-kind running flags feed updateBusyState, which blocks a new round while
 * any batch is still in flight.
 */
package com.weibo.wemusic.data.manager.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.database.OfflineOperationDao;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;
import com.weibo.wemusic.data.model.offline.collect.BaseCacheSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.BaseCollectSongOperation;
import com.weibo.wemusic.data.model.offline.history.DeleteHistorySongOperation;
import com.weibo.wemusic.data.model.offline.menu.BaseSongMenuOperation;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.data.model.offline.radio.BaseCollectRadioOperation;
import com.weibo.wemusic.data.model.offline.topic.BaseCacheTopicOperation;
import com.weibo.wemusic.data.model.offline.topic.BaseCollectTopicOperation;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 离线管理器，记录用户在离线时的操作，例如：红心/取消
 * 红心歌曲，收藏/取消红心电台，添加/取消歌曲到歌单； 以便连接到网络后，将这些离线操作发送到服务器。
 */
public final class OfflineOperationManager {

	/**
	 * Created during class initialization, so the database read in the constructor runs on
	 * whichever thread first touches this class.
	 */
	private static OfflineOperationManager instance = new OfflineOperationManager();

	/**
	 * CopyOnWriteArrayList lets the send loops iterate while listeners and refused executes remove
	 * entries; each loop walks a snapshot, so removals during iteration neither throw nor skip
	 * elements.
	 */
	List<BaseCollectSongOperation> collectSongOps = new CopyOnWriteArrayList<BaseCollectSongOperation>();
	// 收藏电台操作列表
	List<BaseCollectRadioOperation> collectRadioOps = new CopyOnWriteArrayList<BaseCollectRadioOperation>();
	List<BaseCollectTopicOperation> collectTopicOps = new CopyOnWriteArrayList<BaseCollectTopicOperation>();
	List<BaseCacheTopicOperation> cacheTopicOps = new CopyOnWriteArrayList<BaseCacheTopicOperation>();
	// 歌单操作
	List<BaseSongMenuOperation> songMenuOps = new CopyOnWriteArrayList<BaseSongMenuOperation>();
	// 缓存歌曲操作
	List<BaseCacheSongsOperation> cacheSongsOps = new CopyOnWriteArrayList<BaseCacheSongsOperation>();
	// 播客操作
	List<PodcastSubscribeOperation> podcastOps = new CopyOnWriteArrayList<PodcastSubscribeOperation>();
	// 删除历史操作
	List<DeleteHistorySongOperation> deleteHistoryOps = new CopyOnWriteArrayList<DeleteHistorySongOperation>();

	/**
	 * Each flag is true while a batch of that kind is being sent; listeners in this package clear
	 * it when their batch completes.
	 */
	boolean collectSongRunning;
	boolean collectRadioRunning;
	boolean menuRunning;
	boolean collectTopicRunning;
	boolean cacheTopicRunning;
	boolean cacheSongsRunning;
	boolean podcastRunning;
	boolean deleteHistoryRunning;
	/**
	 * Holds the previous result of updateBusyState, used to log only on the transition from busy
	 * to idle.
	 */
	private boolean busy;
	/**
	 * Only addOperation takes this lock (write side), so concurrent additions are serialized,
	 * while the send and query paths run without it.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

	private OfflineOperationManager() {
		loadOperationsFromDb();
	}

	public static OfflineOperationManager getInstance() {
		return instance;
	}

	/**
	 * 从数据库读取操作列表
	 */
	private void loadOperationsFromDb() {
		// Each stored operation goes to the first list whose base type it matches; one that
		// matches none is kept in no list.
		List<BaseOfflineOperation> opers = OfflineOperationDao.getAllOperations();
		for (BaseOfflineOperation op : opers) {
			if (op instanceof BaseCollectRadioOperation) {
				collectRadioOps.add((BaseCollectRadioOperation) op);
			} else if (op instanceof BaseCollectSongOperation) {
				collectSongOps.add((BaseCollectSongOperation) op);
			} else if (op instanceof BaseSongMenuOperation) {
				songMenuOps.add((BaseSongMenuOperation) op);
			} else if (op instanceof BaseCollectTopicOperation) {
				collectTopicOps.add((BaseCollectTopicOperation) op);
			} else if (op instanceof BaseCacheTopicOperation) {
				cacheTopicOps.add((BaseCacheTopicOperation) op);
			} else if (op instanceof BaseCacheSongsOperation) {
				cacheSongsOps.add((BaseCacheSongsOperation) op);
			} else if (op instanceof PodcastSubscribeOperation) {
				podcastOps.add((PodcastSubscribeOperation) op);
			} else if (op instanceof DeleteHistorySongOperation) {
				deleteHistoryOps.add((DeleteHistorySongOperation) op);
			}
		}
		AppLogger.debug(
						"OfflineOperationManager",
						"initOperationsFromDB:[红心歌曲操作数：" + collectSongOps.size() + ",红心电台操作数："
								+ collectRadioOps.size() + ",歌单操作数："
								+ songMenuOps.size() + ",话题歌单收藏操作数："
								+ collectTopicOps.size() + ",话题歌单自动缓存操作数："
								+ cacheTopicOps.size() + ",红心歌曲自动缓存操作数："
								+ cacheSongsOps.size() + "]");
	}

	/**
	 * Sends only the head of the queue; SongMenuListener removes it on success and calls back here
	 * with the same list, so menu operations run in order, one request at a time. An empty queue
	 * ends the chain and clears menuRunning.
	 */
	final void sendSongMenuOps(final List<BaseSongMenuOperation> menuOps) {
		if (FormatUtil.isNotEmpty(menuOps)) {
			menuRunning = true;
			updateBusyState();
			final BaseSongMenuOperation op = menuOps.get(0);
			op.execute(new SongMenuListener(this, menuOps, op));
		} else {
			menuRunning = false;
			updateBusyState();
		}
	}

	/**
	 * Each save method runs its task on TaskExecutor, so callers return before the database write
	 * finishes.
	 */
	final void saveCollectSongs() {
		TaskExecutor.getInstance().execute(new CollectSongsSyncTask(this));
	}

	final void saveCollectRadios() {
		TaskExecutor.getInstance().execute(new SaveCollectSongsTask(this));
	}

	final void saveSongMenus() {
		TaskExecutor.getInstance().execute(new SaveSongMenusTask(this));
	}

	final void saveCacheTopics() {
		TaskExecutor.getInstance().execute(new SaveCacheTopicsTask(this));
	}

	final void saveCollectTopics() {
		TaskExecutor.getInstance().execute(new SaveCollectTopicsTask(this));
	}

	final void saveCacheSongs() {
		TaskExecutor.getInstance().execute(new SaveCacheSongsTask(this));
	}

	final void savePodcasts() {
		TaskExecutor.getInstance().execute(new SavePodcastsTask(this));
	}

	final void saveDeleteHistory() {
		TaskExecutor.getInstance().execute(new SaveHistorySongsTask(this));
	}

	/**
	 * total is fixed before the loop. An operation counts as completed either here, when execute
	 * returns false, or in its listener callback; the running flag clears when the count reaches
	 * total. Example: 3 operations with one refused leaves completedList at 1 after the loop, and
	 * the flag stays true until two callbacks bring it to 3.
	 */
	private void sendCollectRadioOps() {
		AppLogger.debug("OfflineOperationManager", "发送红心电台操作");
		final ArrayList<BaseCollectRadioOperation> completedList = new ArrayList<BaseCollectRadioOperation>();
		final int total = collectRadioOps.size();
		for (final BaseCollectRadioOperation collectRadioOperation : collectRadioOps) {
			collectRadioRunning = true;
			updateBusyState();
			final boolean success = collectRadioOperation.execute(new CollectRadioListener(
							this, collectRadioOperation, completedList, total));
			// A false return from execute counts the operation as done: it is removed from the
			// pending list, saved away and not retried.
			if (!success) {
				collectRadioOps.remove(collectRadioOperation);
				saveCollectRadios();
				completedList.add(collectRadioOperation);
				collectRadioRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * Same batching as sendCollectRadioOps, applied to topic auto-cache operations with
	 * CacheTopicListener.
	 */
	private void sendCacheTopicOps() {
		AppLogger.debug("OfflineOperationManager", "发送话题歌单自动缓存操作");
		final ArrayList<BaseCacheTopicOperation> completedList = new ArrayList<BaseCacheTopicOperation>();
		final int total = cacheTopicOps.size();
		for (final BaseCacheTopicOperation cacheOperation : cacheTopicOps) {
			cacheTopicRunning = true;
			updateBusyState();
			final boolean success = cacheOperation.execute(new CacheTopicListener(this,
							cacheOperation, completedList, total));
			if (!success) {
				cacheTopicOps.remove(cacheOperation);
				saveCacheTopics();
				completedList.add(cacheOperation);
				cacheTopicRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * Same batching as sendCollectRadioOps, applied to topic collection operations with
	 * CollectTopicListener.
	 */
	private void sendCollectTopicOps() {
		AppLogger.debug("OfflineOperationManager", "发送话题歌单收藏操作");
		final ArrayList<BaseCollectTopicOperation> completedList = new ArrayList<BaseCollectTopicOperation>();
		final int total = collectTopicOps.size();
		for (final BaseCollectTopicOperation collectTopicOperation : collectTopicOps) {
			collectTopicRunning = true;
			updateBusyState();
			final boolean success = collectTopicOperation.execute(new CollectTopicListener(
							this, collectTopicOperation, completedList, total));
			if (!success) {
				collectTopicOps.remove(collectTopicOperation);
				saveCollectTopics();
				completedList.add(collectTopicOperation);
				collectTopicRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * Same batching as sendCollectRadioOps, applied to song auto-cache operations.
	 */
	private void sendCacheSongsOps() {
		AppLogger.debug("OfflineOperationManager", "发送红心歌曲自动缓存操作");
		final ArrayList<BaseCacheSongsOperation> completedList = new ArrayList<BaseCacheSongsOperation>();
		final int total = cacheSongsOps.size();
		for (final BaseCacheSongsOperation operation : cacheSongsOps) {
			cacheSongsRunning = true;
			updateBusyState();
			final boolean success = operation.execute(new CacheSongsOperationListener(this,
							operation, completedList, total));
			if (!success) {
				cacheSongsOps.remove(operation);
				saveCacheSongs();
				completedList.add(operation);
				cacheSongsRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * Same batching as sendCollectRadioOps, applied to podcast subscription operations.
	 */
	private void sendPodcastOps() {
		AppLogger.debug("OfflineOperationManager", "发送播客订阅操作");
		final ArrayList<PodcastSubscribeOperation> completedList = new ArrayList<PodcastSubscribeOperation>();
		final int total = podcastOps.size();
		for (final PodcastSubscribeOperation operation : podcastOps) {
			podcastRunning = true;
			updateBusyState();
			final boolean success = operation.execute(new PodcastSubscribeListener(this,
							operation, completedList, total));
			if (!success) {
				podcastOps.remove(operation);
				savePodcasts();
				completedList.add(operation);
				podcastRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * Same batching as sendCollectRadioOps for history deletions, without a debug log line.
	 */
	private void sendDeleteHistoryOps() {
		final ArrayList<DeleteHistorySongOperation> completedList = new ArrayList<DeleteHistorySongOperation>();
		final int total = deleteHistoryOps.size();
		for (final DeleteHistorySongOperation operation : deleteHistoryOps) {
			deleteHistoryRunning = true;
			updateBusyState();
			final boolean success = operation.execute(new DeleteHistorySongListener(this,
							operation, completedList, total));
			if (!success) {
				deleteHistoryOps.remove(operation);
				saveDeleteHistory();
				completedList.add(operation);
				deleteHistoryRunning = completedList.size() < total;
				updateBusyState();
			}
		}
	}

	/**
	 * ORs every per-kind flag. Because busy still holds the previous result when this runs, the
	 * completion message is logged once per busy-to-idle change rather than on every idle call.
	 */
	final boolean updateBusyState() {
		if (collectSongRunning || collectRadioRunning || menuRunning || collectTopicRunning
						|| cacheTopicRunning || cacheSongsRunning || podcastRunning
						|| deleteHistoryRunning) {
			busy = true;
		} else {
			if (busy) {
				AppLogger.debug("OfflineOperationManager", "发送全部离线操作完毕");
			}
			busy = false;
		}
		return busy;
	}

	/**
	 * Starts each non-empty kind in a fixed order: songs, radios, menus, topic collections, topic
	 * caches, song caches, podcasts and history deletions. The order only decides which kind is
	 * issued first; nothing here waits for one kind to finish before the next.
	 */
	private void sendPendingOperations() {
		if (!HttpUtil.isNetworkAvailable()) {
			return;
		}
		// Returns while any batch is running so the same operations are not executed twice;
		// anything added meanwhile waits for the next trigger, such as another add, a connectivity
		// broadcast, or a contains or hasPending query.
		if (updateBusyState()) {
			return;
		}

		PendingOperationRegistry.getInstance().setCollectSongOperations(collectSongOps);
		PendingOperationRegistry.getInstance().setRadioOperations(collectRadioOps);
		PendingOperationRegistry.getInstance().setSongMenuOperations(songMenuOps);
		PendingOperationRegistry.getInstance().setCollectTopicOperations(collectTopicOps);
		PendingOperationRegistry.getInstance().setCacheTopicOperations(cacheTopicOps);
		PendingOperationRegistry.getInstance().setCacheSongOperations(cacheSongsOps);
		PendingOperationRegistry.getInstance().setPodcastOperations(podcastOps);
		PendingOperationRegistry.getInstance().setHistoryOperations(deleteHistoryOps);

		// Collect-song operations are batched inline, in the same way as sendCollectRadioOps, with
		// CollectSongListener.
		if (!collectSongOps.isEmpty()) {
			AppLogger.debug("OfflineOperationManager", "发送红心歌曲操作");
			final ArrayList<BaseCollectSongOperation> completedList = new ArrayList<BaseCollectSongOperation>();
			final int total = collectSongOps.size();
			for (final BaseCollectSongOperation collectSongOperation : collectSongOps) {
				collectSongRunning = true;
				updateBusyState();
				final boolean success = collectSongOperation
								.execute(new CollectSongListener(this,
												collectSongOperation, completedList, total));
				if (!success) {
					collectSongOps.remove(collectSongOperation);
					saveCollectSongs();
					completedList.add(collectSongOperation);
					collectSongRunning = completedList.size() < total;
					updateBusyState();
				}
			}
		}

		if (!collectRadioOps.isEmpty()) {
			sendCollectRadioOps();
		}

		if (!songMenuOps.isEmpty()) {
			AppLogger.debug("OfflineOperationManager", "发送歌单操作");
			sendSongMenuOps(songMenuOps);
		}

		if (!collectTopicOps.isEmpty()) {
			sendCollectTopicOps();
		}

		if (!cacheTopicOps.isEmpty()) {
			sendCacheTopicOps();
		}

		if (!cacheSongsOps.isEmpty()) {
			sendCacheSongsOps();
		}

		if (!podcastOps.isEmpty()) {
			sendPodcastOps();
		}

		if (!deleteHistoryOps.isEmpty()) {
			sendDeleteHistoryOps();
		}
	}

	/**
	 * Must be paired with unregisterConnectivityReceiver on the same context; Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered.
	 */
	public final void registerConnectivityReceiver(final Context context) {
		final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(connectivityReceiver, filter);
	}

	public final void unregisterConnectivityReceiver(final Context context) {
		context.unregisterReceiver(connectivityReceiver);
	}

	/**
	 * Null is ignored. Under the write lock the operation gets the current token and uid (left
	 * unset without a login or when a value is null), the app version, and its preExecute hook
	 * before it is queued by type and saved. An operation of no known kind is prepared but never
	 * queued, yet a send round is still attempted.
	 */
	public final void addOperation(final BaseOfflineOperation operation) {
		if (operation != null) {
			final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
			writeLock.lock();
			try {
				final LoginInfo info = LoginManager.getInstance().getLoginInfo();

				if (info != null) {
					String token = info.getAccessToken();
					String uid = info.getUID();

					if (token != null) {
						operation.setAccessToken(token);
					}

					if (uid != null) {
						operation.setUserId(uid);
					}
				}

				operation.setVersion(MusicApplication.getVersionName());
				operation.preExecute();

				if (operation instanceof BaseCollectSongOperation) {
					AppLogger.debug("OfflineOperationManager", "新增红心歌曲操作");
					collectSongOps.add((BaseCollectSongOperation) operation);
					saveCollectSongs();
				} else if (operation instanceof BaseCollectRadioOperation) {
					AppLogger.debug("OfflineOperationManager", "新增红心电台操作");
					collectRadioOps.add((BaseCollectRadioOperation) operation);
					saveCollectRadios();
				} else if (operation instanceof BaseSongMenuOperation) {
					AppLogger.debug("OfflineOperationManager", "新增歌单操作");
					songMenuOps.add((BaseSongMenuOperation) operation);
					saveSongMenus();
				} else if (operation instanceof BaseCollectTopicOperation) {
					AppLogger.debug("OfflineOperationManager", "新增话题歌单收藏操作");
					collectTopicOps.add((BaseCollectTopicOperation) operation);
					saveCollectTopics();
				} else if (operation instanceof BaseCacheTopicOperation) {
					AppLogger.debug("OfflineOperationManager", "新增话题歌单自动缓存操作");
					cacheTopicOps.add((BaseCacheTopicOperation) operation);
					saveCacheTopics();
				} else if (operation instanceof BaseCacheSongsOperation) {
					AppLogger.debug("OfflineOperationManager", "新增红心歌曲自动缓存操作");
					cacheSongsOps.add((BaseCacheSongsOperation) operation);
					saveCacheSongs();
				} else if (operation instanceof PodcastSubscribeOperation) {
					AppLogger.debug("OfflineOperationManager", "新增播客缓存");
					podcastOps.add((PodcastSubscribeOperation) operation);
					savePodcasts();
				} else if (operation instanceof DeleteHistorySongOperation) {
					AppLogger.debug("OfflineOperationManager", "新增删除历史");
					deleteHistoryOps.add((DeleteHistorySongOperation) operation);
					saveDeleteHistory();
				}
				// Sends right away when possible; if offline or a batch is busy, the new operation
				// simply stays queued.
				sendPendingOperations();
			} finally {
				writeLock.unlock();
			}
		}
	}

	/**
	 * Matches by local database id and writes the server id into both the queued menu operations
	 * and the favorites list, so both refer to the same id afterwards; no save is scheduled here.
	 */
	public final void updateSongMenuId(final String id, final int dbId) {
		for (final BaseSongMenuOperation songMenuOperation : songMenuOps) {
			final SongMenu menu = songMenuOperation.getSongMenu();
			if (menu != null) {
				if (dbId == menu.getDBId()) {
					menu.setId(id);
				}
			}
		}
		for (final SongMenu m : DataManagerRegistry.getInstance().getFavorites().getList()) {
			if (m != null) {
				if (dbId == m.getDBId()) {
					m.setId(id);
				}
			}
		}
	}

	/**
	 * 是否有指定歌单的操作
	 * 
	 * @param dbId
	 *            歌单dbid
	 * @return true表示有指定歌单的操作
	 */
	public final boolean containsSongMenu(final int dbId) {
		boolean contains = false;
		for (final BaseSongMenuOperation songMenuOperation : songMenuOps) {
			final SongMenu menu = songMenuOperation.getSongMenu();
			if (menu != null) {
				if (menu.getDBId() == dbId) {
					contains = true;
					break;
				}
			}
		}
		// This second scan repeats the first test, so sending is true only when contains is true
		// and menuRunning is set; a send round therefore starts only for a matching operation
		// while menu sending is idle.
		boolean sending = false;
		if (menuRunning) {
			for (final BaseSongMenuOperation songMenuOperation : songMenuOps) {
				final SongMenu menu = songMenuOperation.getSongMenu();
				if (menu != null) {
					if (menu.getDBId() == dbId) {
						sending = true;
						break;
					}
				}
			}
		}
		if (!sending && contains) {
			sendPendingOperations();
		}
		return contains;
	}

	/**
	 * 是否有指定歌单的操作
	 * 
	 * @param topicId
	 *            歌单id
	 * @return true表示有指定话题歌单的操作
	 */
	public final boolean containsCollectTopic(final String topicId) {
		boolean contains = false;
		for (final BaseCollectTopicOperation topicOperation : collectTopicOps) {
			final Topic t = topicOperation.getTopic();
			if (t != null) {
				if (t.getId().equals(topicId)) {
					contains = true;
					break;
				}
			}
		}
		// Same double scan as containsSongMenu, gated by collectTopicRunning and matching on topic
		// id.
		boolean sending = false;
		if (collectTopicRunning) {
			for (final BaseCollectTopicOperation topicOperation : collectTopicOps) {
				final Topic t = topicOperation.getTopic();
				if (t != null) {
					if (t.getId().equals(topicId)) {
						sending = true;
						break;
					}
				}
			}
		}
		if (!sending && contains) {
			sendPendingOperations();
		}
		return contains;
	}

	/**
	 * 有话题歌单自动缓存操作
	 * 
	 * @param topicId
	 *            歌单id
	 * @return true表示有指定话题歌单的自动缓存操作
	 */
	public final boolean containsCacheTopic(final String topicId) {
		boolean contains = false;
		for (final BaseCacheTopicOperation topicOperation : cacheTopicOps) {
			final Topic t = topicOperation.getTopic();
			if (t != null) {
				if (t.getId().equals(topicId)) {
					contains = true;
					break;
				}
			}
		}

		// Same double scan as containsSongMenu, gated by cacheTopicRunning and matching on topic
		// id.
		boolean sending = false;
		if (cacheTopicRunning) {
			for (final BaseCacheTopicOperation topicOperation : cacheTopicOps) {
				final Topic t = topicOperation.getTopic();
				if (t != null) {
					if (t.getId().equals(topicId)) {
						sending = true;
						break;
					}
				}
			}
		}
		if (!sending && contains) {
			sendPendingOperations();
		}
		return contains;
	}

	/**
	 * Each hasPending method reports whether its list is non-empty and, if so and that kind is not
	 * sending, starts a round; sendPendingOperations still returns early when offline or when any
	 * other kind is busy.
	 */
	public final boolean hasPendingCollectSongs() {
		final boolean b = !collectSongOps.isEmpty();
		if (!collectSongRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	public final boolean hasPendingCollectRadios() {
		final boolean b = !collectRadioOps.isEmpty();
		if (!collectRadioRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;

	}

	public final boolean hasPendingSongMenus() {

		final boolean b = !songMenuOps.isEmpty();
		if (!menuRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	/**
	 * 是否有待发送的话题歌单收藏操作
	 */
	public final boolean hasPendingCollectTopics() {
		final boolean b = !collectTopicOps.isEmpty();
		if (!collectTopicRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	/**
	 * 是否有待发送的话题歌单自动缓存操作
	 */
	public final boolean hasPendingCacheTopics() {
		final boolean b = !cacheTopicOps.isEmpty();
		if (!cacheTopicRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	/**
	 * 是否有待发送的红心歌曲自动缓存操作
	 */
	public final boolean hasPendingCacheSongs() {
		final boolean b = !cacheSongsOps.isEmpty();
		if (!cacheSongsRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	public final boolean hasPendingPodcasts() {
		final boolean b = !podcastOps.isEmpty();
		if (!podcastRunning) {
			if (b) {
				sendPendingOperations();
			}
		}
		return b;
	}

	/**
	 * Any connectivity broadcast that leaves an active network starts a send round, and
	 * sendPendingOperations checks availability again itself.
	 */
	private final class ConnectivityReceiver extends BroadcastReceiver {

		private ConnectivityReceiver() {
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			final ConnectivityManager cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				sendPendingOperations();
			}
		}

	}

	/**
	 * Empties every in-memory list at once and clears the table on a background thread. Running
	 * flags are left as they are, so batches in flight still finish through their listeners.
	 */
	public final void clearAll() {
		collectSongOps.clear();
		collectRadioOps.clear();
		collectTopicOps.clear();
		songMenuOps.clear();
		cacheTopicOps.clear();
		cacheSongsOps.clear();
		podcastOps.clear();
		deleteHistoryOps.clear();
		TaskExecutor.getInstance().execute(new ClearOperationTableTask(this));
	}

	/**
	 * Collects matches first and removes them with a single removeAll; nothing is saved to the
	 * database here.
	 */
	public final void removeSongMenu(final int dbId) {
		final ArrayList<BaseSongMenuOperation> removeOps = new ArrayList<BaseSongMenuOperation>();
		for (final BaseSongMenuOperation songMenuOperation : songMenuOps) {
			final SongMenu menu = songMenuOperation.getSongMenu();
			if (menu != null) {
				if (dbId == menu.getDBId()) {
					removeOps.add(songMenuOperation);
				}
			}
		}
		songMenuOps.removeAll(removeOps);
	}

}
