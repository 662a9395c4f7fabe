/*
 * Singleton that owns the shared list of network tasks read by ConnectivityReceiver. start fills
 * the list with four cache controllers, registers the receiver for connectivity changes and starts
 * each task; stop reverses this.
 */
package com.weibo.wemusic.download;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.a.cache.SongCacheManager;
import com.weibo.wemusic.menucache.MenuCacheManager;
import com.weibo.wemusic.songcache.SongCacheController;
import com.weibo.wemusic.topiccache.TopicCacheManager;

import java.util.ArrayList;

/**
 * 管理所有任务，并随网络变化启停
 */
public final class TaskManager {
	
	private static TaskManager sInstance = new TaskManager();
	
	public static TaskManager getInstance() {
		return sInstance;
	}
	
	private BroadcastReceiver receiver = new ConnectivityReceiver(this);
	
	ArrayList<NetworkTask> tasks = new ArrayList<NetworkTask>();
	
	private TaskManager() {}
	
	/**
	 * Tasks are added before the receiver is registered, so the first broadcast already sees the
	 * full list.
	 */
	public final void start() {
		tasks.add(SongCacheController.getInstance());
		tasks.add(MenuCacheManager.getInstance());
		tasks.add(TopicCacheManager.getInstance());
		tasks.add(SongCacheManager.getInstance());
		
		MusicApplication.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		for(NetworkTask task : tasks) {
			task.start();
		}
	}
	
	public final void resume() {
		for(NetworkTask task : tasks) {
			if (!task.isPaused())
				task.pause();
		}
	}

	/**
	 * Must follow start: Android's unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public final void stop() {
		for(NetworkTask task : tasks) {
			task.stop();
		}
		
		tasks.clear();
		MusicApplication.getInstance().unregisterReceiver(receiver);
	}
}
