/*
 * Handles the finished purchase-status request for a SongLoader.BuyStatusTask. It drops the task
 * from the loader's in-flight list, reads "is_buy" from the raw JSON response into the song, and
 * persists the song on a background executor. If the user has bought the song and the caller asked
 * for it, it shows a dialog. It then tells every registered SongCallback whether the request
 * succeeded.
 */
package com.weibo.wemusic.player;

import android.content.Context;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class BuyStatusCallback implements TaskFinishedListener {
	final SongLoader.BuyStatusTask task;
	/**
	 * 是否显示toast，购买结果是否买过的toast
	 */
	private final boolean showToast;

	/**
	 * showToast is fixed when the task is created, so callers that later join the same in-flight
	 * task cannot change it.
	 */
	BuyStatusCallback(SongLoader.BuyStatusTask task, boolean showToast) {
		this.task = task;
		this.showToast = showToast;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		// The task is removed first, so a later request for the same song starts a fresh fetch
		// instead of joining this finished one.
		task.songLoader.buyStatusTasks.remove(task);
		if (result != null && result.getContent() != null) {
			String msg = (String) result.getContent();

			try {
				JSONObject obj = new JSONObject(msg);
				// optBoolean yields false when the key is missing.
				boolean isBuy = obj.optBoolean("is_buy");

				task.song.setIsBuy(isBuy);
				TaskExecutor.getInstance().execute(
						new SaveBuyStatusRunnable(this));
				if (isBuy && showToast) {
					Context applicationContext = MusicApplication.getInstance();
					DialogUtil.showDialogByResIdsPair(applicationContext,
							R.string.buy_status_title, R.string.buy_status_msg,
							null);
				}

				for (SongCallback callback : task.callbacks) {
					callback.onSongCallback(task, task.song, true);
				}
			} catch (JSONException e) {
			}
		} else {
			for (SongCallback callback : task.callbacks) {
				callback.onSongCallback(task, task.song, false);
			}
		}
	}
}
