/*
 * Holds process-wide state behind static accessors: the singleton instance, a list of tracked
 * activities, and the playback objects that are filled in once the player service binds. onCreate
 * sets the instance first. Only in the main process does it then create storage directories, start
 * the file pool, image loader, SDK and database, and bind PlayService through
 * PlayServiceConnection. That connection stores the service, player and queue into the static
 * fields here. exitApp tears this state down step by step, finishing each tracked activity and
 * unbinding the same connection.
 */
package com.weibo.wemusic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;

import com.thirdparty.sdk.init.SdkInitializer;
import com.thirdparty.stats.StatsReporter;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.data.cache2.FileExistPool;
import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.manager.PlayStatsTracker;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.download.TaskManager;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.PlayQueue;
import com.weibo.wemusic.player.PlayService;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.log.CrashHandler;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;
import com.weibo.wemusic.util.monitor.GPRSFlowMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicApplication extends Application {

	/**
	 * Set in onCreate; until then every accessor that goes through it, such as getVersionName,
	 * throws NullPointerException.
	 */
	private static MusicApplication instance;

	/**
	 * Copy-on-write, so the for-each loop in exitApp iterates over a snapshot and an activity
	 * removing itself mid-loop does not disturb it.
	 */
	private static List<Activity> activities = new CopyOnWriteArrayList<Activity>();

	/**
	 * 获取当前app的版本名
	 * 
	 * @return current version name
	 */
	public static String getVersionName() {
		return instance.getString(R.string.app_version);
	}

	/**
	 * The list allows duplicates, and removeActivity drops only the first match.
	 */
	public static void addActivity(Activity activity){
		activities.add(activity);
	}
	
	/**
	 * 获取当前app的平台
	 * 
	 * @return current platform
	 */
	public static String getPlatform() {
		return "android";
	}

	public static void removeActivity(Activity activity){
		activities.remove(activity);
	}
	
	public static MusicApplication getInstance() {
		return instance;
	}
	
	/**
	 * Not final, because PlayServiceConnection sets it to null when the service disconnects.
	 */
	static ServiceConnection serviceConnection = new PlayServiceConnection();
	/**
	 * 播放相关
	 */
	static PlayManager player;

	static PlayQueue playerController;

	static PlayService playService;

	/**
	 * Returns null before the service connects. After a disconnect it keeps returning the last
	 * player, because only playService is cleared.
	 */
	public static PlayManager getPlayer() {
		return player;
	}

	public static PlayQueue getPlayerController() {
		return playerController;
	}

	public static PlayService getPlayService() {
		return playService;
	}

	/**
	 * Holds only the action here; onCreate adds the explicit class before binding.
	 */
	private Intent startIntent = new Intent("action_wemusic_start_service");
	
	/**
	 * Walks from the newest entry back and returns the first activity that is not finishing; with
	 * [A, B, C] where C is finishing, B is returned. Returns null when the list is empty or every
	 * activity is finishing.
	 */
	public static Activity getTopActivity(){
		if(FormatUtil.isNotEmpty(activities)){
			for(int index = activities.size() - 1; index >= 0; index--){
				Activity activity = activities.get(index);
				if(activity != null && !activity.isFinishing()){
					return activity;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 退出app
	 */
	public static void exitApp() {
		// The steps run in order; an exception in one step is swallowed and later steps still run.
		try { AppLogger.info("MusicApplication", "appExit"); } catch (Exception e) { }

		try { ImageManager.destroy(); } catch (Exception e) { }
		try {
			for (Activity activity : activities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			// Cleared after the loop, so later getTopActivity calls find nothing even if some
			// activities have not yet removed themselves.
			activities.clear();
		} catch (Exception e) { }
		try { TaskManager.getInstance().stop(); } catch (Exception e) { }

		try { GPRSFlowMonitor.getInstance().stop(); } catch (Exception e) { }
		
		try { OfflineOperationManager.getInstance().unregisterConnectivityReceiver(instance); } catch (Exception e) { }
		try { RadioActionsManager.getInstance().unregisterNetworkReceiver(instance); } catch (Exception e) { }
		try { PlayStatsTracker.getInstance().reportPlayEnd(); } catch (Exception e) { }
		// Must be the same object passed to bindService in onCreate for the unbind to match.
		try { instance.unbindService(serviceConnection); } catch (Exception e) { }
		try { StatsReporter.report(instance); } catch (Exception e) { }
		try { PreferenceUtil.setSkipAdvertise(false); } catch (Exception e) { }
		try { FileExistPool.getInstance().stop(); } catch (Exception e) { }
		try { instance.sendBroadcast(new Intent("com.weibo.wemusic.lockscreen.close")); } catch (Exception e) { }
	}

	@Override
	public void onCreate() {
		AppLogger.info("MusicApplication",
				"onCreate:" + CrashHandler.buildDeviceInfo(getApplicationContext()));
		super.onCreate();
		instance = this;
		
		// Everything below runs only in the main process; other processes get instance set but
		// none of the storage, image, database or playback setup.
		if (AppUtils.isMainProcess()){
			// Makes object sorts in Arrays and Collections use the older merge sort instead of
			// TimSort, which does not throw when a comparator breaks its contract.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");	
			
			// Times only the directory and file-pool setup, and logs the elapsed milliseconds at
			// error level.
			long start = System.currentTimeMillis();
			StorageUtils.createDirs();
			StorageUtils.createNoMediaFile();
			// The pool and the image cache receive directories from StorageUtils.getDir after
			// createDirs has run.
			FileExistPool.getInstance().start(StorageUtils.getDir(20));
			AppLogger.error("MusicApplication",
					"init dirs:" + (System.currentTimeMillis() - start));
			ImageManager.init(instance, StorageUtils.getDir(23));
			
			SdkInitializer.init();
			
			DatabaseManager.init(instance);
			
			// BIND_AUTO_CREATE starts the service if needed. Playback getters stay null until
			// onServiceConnected runs. Service intents must be explicit since API 21.
			startIntent.setClass(instance, PlayService.class);
			instance.bindService(startIntent, serviceConnection, BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * 定时停止：睡眠定时器（TimeStopThread）到点时暂停正在播放的歌曲
	 */
	public void onTimeStop() {
		// Only a playing engine (state 2) is paused.
		if (player != null && player.getState() == 2) {
			AppLogger.debug("MusicApplication", "time stop, pause");
			player.pause();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppLogger.error("MusicApplication", "onLowMemory");
	}
}
