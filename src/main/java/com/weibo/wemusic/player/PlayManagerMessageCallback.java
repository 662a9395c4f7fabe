/*
 * Handles the codes PlayManager.onEvent posts to its main-thread handler. Codes 1000 to 1003 each
 * show a toast; 1004 schedules a retry or, past the limit, a network-error toast. Other codes are
 * ignored.
 */
package com.weibo.wemusic.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weibo.wemusic.R;

final class PlayManagerMessageCallback implements Handler.Callback {
	final PlayManager playManager;

	PlayManagerMessageCallback(PlayManager playManager) {
		this.playManager = playManager;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1000:
			Toast.makeText(this.playManager.context, R.string.path_invalid,
					Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			Toast.makeText(this.playManager.context, R.string.no_sdcard,
					Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Toast.makeText(this.playManager.context, R.string.song_delete,
					Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			Toast.makeText(this.playManager.context, R.string.network_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 1004: // 网络错误,尝试3次
		{
			// The limit is min(3, song count): for a two-song list, retries are scheduled while
			// retryCount is 0, 1 or 2. removeCallbacks keeps only one pending retry.
			if (this.playManager.retryCount <= Math.min(3,
					this.playManager.playlist.getPlaylist().getSongCount())) {
				this.playManager.handler
						.removeCallbacks(this.playManager.retryRunnable);
				this.playManager.handler.postDelayed(
						this.playManager.retryRunnable, 3000L);
			} else {
				Toast.makeText(this.playManager.context, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}

		return false;
	}
}
