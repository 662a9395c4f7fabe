/*
 * Handler callback behind NewSongListManager's WeakHandler. It turns the delayed message 100001
 * into a pooled GET request for the manager's current page.
 */
package com.weibo.wemusic.data.manager;

import android.os.Handler;
import android.os.Message;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.parser.NewSongListParser;

final class NewSongListHandler implements Handler.Callback {
	final NewSongListManager owner;

	NewSongListHandler(NewSongListManager newSongListManager) {
		this.owner = newSongListManager;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 100001: {
				// Request the current page, 10 songs per page.
				String url = String.format(ApiUrls.newSongList, owner.page, 10);
				
				GetRequestPool.getInstance().getOrCreate(url, new NewSongListParser(), new NewSongListCallback(this));
			}
			}
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}
}
