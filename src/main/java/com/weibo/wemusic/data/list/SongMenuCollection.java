/*
 * Holds the user's song menus, starting from the database copy and refreshed from the server in
 * one request. requestLoad starts a fetch unless offline operations report pending menus or a
 * fetch is already running. The result callback merges the server list with the held one, keeping
 * local database ids, replaces the list only if order, content or size changed, and then notifies
 * every MenuObserver. While pending menus exist, a server result is dropped. reset releases the
 * in-flight request and empties all state.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.SongMenuList;
import com.weibo.wemusic.data.parser.SongMenuListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SongMenuCollection extends SongMenuList implements TaskFinishedListener {
	private static final long serialVersionUID = 1L;
	private boolean hasLoaded;
	private boolean loading;
	private GetRequestPool.GetRequest pendingRequest;
	/**
	 * Copy-on-write, so an observer can add or remove itself while a notification loop is running.
	 */
	private CopyOnWriteArrayList<MenuObserver> listeners = new CopyOnWriteArrayList<MenuObserver>();

	public SongMenuCollection() {
		List<SongMenu> cache = SongMenuDao.getAllMenus();
		setList(cache);
	}

	public final void addListener(MenuObserver menuObserver) {
		if (!listeners.contains(menuObserver))
			listeners.add(menuObserver);
	}

	public final void removeListener(MenuObserver menuObserver) {
		listeners.remove(menuObserver);
	}

	public final void addMenu(SongMenu songMenu) {
		if (null != songMenu) {
			// Null is ignored, and so is a menu already present by SongMenu equality.
			if (!list.contains(songMenu))
				list.add(songMenu);
		}
	}

	public final void removeMenu(SongMenu songMenu) {
		if (null != songMenu) {
			list.remove(songMenu);
		}
	}

	public static void updateMenuName(SongMenu sm) {
		String name = sm.getName();
		// Copies a renamed menu's name into the list the factory keeps under the menu's database
		// id as a string.
		SongListFactory.getInstance().getSongMenuList(sm.getDBId() + "").setTitle(name);
	}

	public final boolean requestLoad() {
		// Skipped while offline operations report pending menus, so server data cannot overwrite
		// them, and also while a request is in flight.
		if (!OfflineOperationManager.getInstance().hasPendingSongMenus() && !loading) {
			loading = true;
			String url = String.format(ApiUrls.categoryList,
					Integer.valueOf(1), Integer.valueOf(Integer.MAX_VALUE));
			pendingRequest = GetRequestPool.getInstance().getOrCreate(url,
					new SongMenuListParser(), this);
			return true;
		}
		return false;
	}

	public final void reset() {
		if (pendingRequest != null)
			pendingRequest.release();
		pendingRequest = null;
		setCount(Integer.MAX_VALUE);
		list.clear();
		hasLoaded = false;
		// Clearing loading lets requestLoad start a new fetch right away.
		loading = false;
	}

	protected static void clearCache() {
		SongDataManager.clearSongCache();
	}

	protected final void saveToCache() {
		SongDataManager.saveSongMenus(list);
	}

	public final boolean isLoaded() {
		return hasLoaded;
	}

	public final void fetchMenuCount(MenuSongList menu) {
		if (null == menu)
			return;
		SongMenu songMenu = menu.findMenu();
		if (songMenu == null)
			return;
		int originalCount = songMenu.getCount();
		int originalCachedCount = songMenu.getCachedCount();
		// The old count and cached count are captured now so that MenuCountListener can tell,
		// after loading, whether anything changed.
		int newCount = menu.getTotalCount();
		menu.loadData(new MenuCountListener(this, originalCount,
				newCount, originalCachedCount, songMenu));
	}

	private void notifyError() {
		for (MenuObserver listener : listeners) {
			listener.onRefreshFailed();
		}
	}

	public final void notifyRefreshed() {
		for (MenuObserver listener : listeners) {
			listener.onRefreshed();
		}
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		loading = false;
		// When pending offline menus exist, the server result is discarded and observers simply
		// refresh from the held list.
		if (OfflineOperationManager.getInstance().hasPendingSongMenus())
			notifyRefreshed();
		else if (taskResult.getCode() == 200) {
			if (taskResult.getContent() instanceof SongMenuList) {
				hasLoaded = true;
				SongMenuList newMenuList = (SongMenuList) taskResult.getContent();
				List<SongMenu> favorList = new ArrayList<SongMenu>();
				List<SongMenu> newList = newMenuList.getList();
				// an empty current list always takes the new one
				boolean modified = true;
				// Each server menu is matched to a held one by equality and takes its database id;
				// modified turns true when a menu is new, has moved, or has different content.
				// Example: held [A,B] and server [B,A] puts B at pos 1 for i 0, so modified is
				// set.
				if (!list.isEmpty()) {
					final int length = newList.size();
					modified = false;
					for (int i = 0; i < length; i++) {
						SongMenu newManu = newList.get(i);
						int pos = list.indexOf(newManu);
						if (pos != -1) {
							favorList.add(newManu);
							SongMenu oldMenu = list.get(pos);
							newManu.setDBId(oldMenu.getDBId());
							if (pos == i && oldMenu.contentEquals(newManu)) {
								continue;
							} else
								modified = true;
						} else {
							favorList.add(newManu);
							modified = true;
						}
					}
					// Matched and new menus are kept alike, in server order, so held menus the
					// server no longer returns are dropped.
					newList = favorList;
				}
				// Size matters too: held [A,B,C] with server [A,B] leaves modified false, but 3
				// against 2 still triggers the replace and drops C.
				if (modified || list.size() != newList.size()) {
					setList(newList);
					TaskExecutor.getInstance().execute(new PoolRefreshTask(this));
				}
				// The count comes from the server response even when the held list is kept.
				setCount(newMenuList.getCount());
				notifyRefreshed();
			} else {
				// data wrong, clear it.
				reset();
				TaskExecutor.getInstance().execute(new PoolReloadTask(this));
				setCount(0);
				notifyRefreshed();
			}
		} else {
			int errCode = taskResult.getCode();
			// Observers only receive onRefreshFailed; the response code is not passed on.
			notifyError();
		}
	}
}
