/*
 * Waits for a login started by NewSongMenuClickListener, and once it succeeds opens
 * NewSongMenuActivity with no song from that listener's host activity.
 */
package com.weibo.wemusic.ui.adapter;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.ui.page.NewSongMenuActivity;

final class LoginMenuReceiver extends LoginStatusReceiver {

	final NewSongMenuClickListener clickListener;
	
	LoginMenuReceiver(NewSongMenuClickListener listener) {
		clickListener = listener;
	}
	
	@Override
	public final void onLoginSuccess() {
		NewSongMenuActivity.startWithSong(clickListener.host.activity, null);
	}
}
