/*
 * Queues radio listening actions (share, like, add to menu, skip) in a copy-on-write list, and
 * after each change mirrors the whole queue into t_radio_action on a background thread. Whenever a
 * network is available, the queue is posted as JSON to the stats API. Only one send runs at a
 * time: sendActions snapshots the queue into sendingActions, and onTaskFinished clears that marker
 * and, on HTTP 200, removes exactly the sent items, so actions added meanwhile stay queued. The
 * constructor reloads unsent actions from the table, and a connectivity receiver retries after
 * network changes.
 */
package com.weibo.wemusic.data.manager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.database.DatabaseManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.action.BaseRadioSongAction;
import com.weibo.wemusic.data.model.action.DislikeRadioSongAction;
import com.weibo.wemusic.data.model.action.FavoriteRadioSongAction;
import com.weibo.wemusic.data.model.action.GoodRadioSongAction;
import com.weibo.wemusic.data.model.action.ShareRadioSongAction;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.SerializationUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 电台行为统计：记录用户收听电台时的分享、红心、添加歌单和切歌操作，保存在t_radio_action表中，
 * 有网络时发送到服务器，发送成功后删除。
 */
public final class RadioActionsManager implements TaskFinishedListener {

	private static final String TABLE_NAME = "t_radio_action";

	private static RadioActionsManager instance = new RadioActionsManager();

	/**
	 * 待发送的操作，相同歌曲的同种操作只保留一个
	 */
	private List<BaseRadioSongAction> actions = new CopyOnWriteArrayList<BaseRadioSongAction>();

	/**
	 * 正在发送的操作，没有发送时为null
	 */
	private List<BaseRadioSongAction> sendingActions;

	private NetworkReceiver networkReceiver = new NetworkReceiver();
	private boolean receiverRegistered;

	private RadioActionsManager() {
		// Runs during class initialization, so the first getInstance call reads the database on
		// the calling thread.
		actions.addAll(loadActions());
	}

	public static RadioActionsManager getInstance() {
		return instance;
	}

	/**
	 * 记录操作
	 * 
	 * @param type
	 *            0:分享 1:红心 3:添加到歌单
	 */
	public final void recordAction(Song song, int type) {
		BaseRadioSongAction action;
		// Only 0, 1 and 3 map to an action; any other value records nothing.
		switch (type) {
		case 0:
			action = new ShareRadioSongAction();
			break;
		case 1:
			action = new GoodRadioSongAction();
			break;
		case 3:
			action = new FavoriteRadioSongAction();
			break;
		default:
			return;
		}
		addAction(song, action);
	}

	/**
	 * 歌曲没有播放完就切到下一首，记为切歌
	 */
	public final void recordPlayProgress(Song song, float progress) {
		// Progress is a fraction of the song. Anything short of 1.0, e.g. 0.4, counts as a skip,
		// and a full play records nothing.
		if (progress < 1.0f) {
			addAction(song, new DislikeRadioSongAction());
		}
	}

	private void addAction(Song song, BaseRadioSongAction action) {
		if (song == null) {
			return;
		}
		action.setSong(song);
		action.setTime(System.currentTimeMillis());
		// contains uses the action classes' equals, so an action equal to a queued one is neither
		// added nor saved, and the queued copy keeps its earlier time. A send is attempted either
		// way.
		if (!actions.contains(action)) {
			actions.add(action);
			saveActionsAsync();
		}
		sendActions();
	}

	/**
	 * 清除全部操作(用户登出时)
	 */
	public final void clearActions() {
		// A send already in flight still finishes; its removeAll then finds nothing to remove.
		actions.clear();
		saveActionsAsync();
	}

	public final void registerNetworkReceiver(Context context) {
		// The flag stops a second registration and lets unregister skip a receiver that was never
		// registered, which Context.unregisterReceiver would reject with an exception.
		if (!receiverRegistered) {
			context.registerReceiver(networkReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
			receiverRegistered = true;
		}
	}

	public final void unregisterNetworkReceiver(Context context) {
		if (receiverRegistered) {
			context.unregisterReceiver(networkReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * 发送全部待发送的操作，上一次发送未结束或没有网络时不发送
	 */
	private synchronized void sendActions() {
		// A non-null sendingActions means a request is in flight. The check and the snapshot share
		// this lock with the reset in onTaskFinished, so two sends never overlap.
		if (sendingActions != null || actions.isEmpty() || !HttpUtil.isNetworkAvailable()) {
			return;
		}
		// The snapshot, not the live list, is both serialized and later removed, so actions
		// recorded during the request survive.
		sendingActions = new ArrayList<BaseRadioSongAction>(actions);

		JSONArray data = new JSONArray();
		try {
			for (BaseRadioSongAction action : sendingActions) {
				JSONObject item = new JSONObject();
				item.put("songId", action.getSong().getSourceSongId());
				item.put("action", action.getType());
				item.put("time", action.getTime());
				data.put(item);
			}
		} catch (JSONException e) {
			// A JSON error stops the loop; the items already added are still sent.
			e.printStackTrace();
		}

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("data", data.toString()));
		postParams.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
		postParams.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
		RequestTask task = new RequestTask(new SimpleParser());
		task.setPostParams(postParams);
		RequestParams params = new RequestParams();
		params.setParam("url", ApiUrls.radioActionsStats);
		params.setParam("httpmethod", "POST");
		task.setListener(this);
		task.execute(params);
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		List<BaseRadioSongAction> sent;
		synchronized (this) {
			sent = sendingActions;
			sendingActions = null;
		}
		// On any other code the sent actions stay queued and go out with the next send.
		if (result.getCode() == 200 && sent != null) {
			actions.removeAll(sent);
			saveActionsAsync();
		}
	}

	private void saveActionsAsync() {
		// Copied on the calling thread, so the background write saves the queue as it was at this
		// call.
		final List<BaseRadioSongAction> snapshot = new ArrayList<BaseRadioSongAction>(actions);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				saveActions(snapshot);
			}
		});
	}

	/**
	 * 从数据库读取操作
	 */
	private static List<BaseRadioSongAction> loadActions() {
		List<BaseRadioSongAction> list = new ArrayList<BaseRadioSongAction>();
		SQLiteDatabase db = DatabaseManager.openReadDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return list;
		}
		Cursor c = null;
		try {
			// Ascending _id restores the queue in the order it was saved.
			c = db.query(TABLE_NAME, null, null, null, null, null, "_id ASC");
			if (c != null && c.moveToFirst()) {
				do {
					// Rows that do not deserialize to an action are skipped. An exception ends the
					// scan, and the rows read so far are kept.
					Object action = SerializationUtil.deserialize(c.getBlob(c.getColumnIndex("action")));
					if (action instanceof BaseRadioSongAction) {
						list.add((BaseRadioSongAction) action);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseManager.closeDatabase();
		}
		return list;
	}

	/**
	 * 用给定的操作替换数据库中的全部操作
	 */
	private static synchronized void saveActions(List<BaseRadioSongAction> list) {
		// Static and synchronized, so overlapping saves write one at a time, and the table holds
		// whichever snapshot ran last.
		SQLiteDatabase db = DatabaseManager.openWriteDatabase();
		if (db == null) {
			DatabaseManager.closeDatabase();
			return;
		}
		try {
			// The delete and the inserts share one transaction. If any step throws,
			// setTransactionSuccessful is skipped, endTransaction rolls back, and the old rows
			// stay.
			db.beginTransaction();
			db.delete(TABLE_NAME, null, null);
			for (BaseRadioSongAction action : list) {
				ContentValues values = new ContentValues();
				values.put("action", SerializationUtil.serialize(action));
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			DatabaseManager.closeDatabase();
		}
	}

	/**
	 * 网络连接后发送待发送的操作
	 */
	private final class NetworkReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Fires on every connectivity change, connected or not; sendActions checks the network
			// itself.
			sendActions();
		}
	}
}
