/*
 * Handles the new-playlist button: it logs the click, then opens NewSongMenuActivity with no song
 * when the user is logged in, or else shows WeiboLoginDialog with a LoginMenuReceiver that opens
 * it after login succeeds.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.ui.page.NewSongMenuActivity;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;

/**
 * 新建歌单按钮
 */
final class NewSongMenuClickListener implements View.OnClickListener {

	final NewSongTabFragment host;
	
	NewSongMenuClickListener(NewSongTabFragment host) {
		this.host = host;
	}
	
	@Override
	public final void onClick(View view) {
		StatLogger.logMyMusic("新建歌单");
		if (LoginManager.isLoggedIn()) {
			NewSongMenuActivity.startWithSong(host.activity, null);
		} else {
		    WeiboLoginDialog.show(host.activity, host.activity.getString(R.string.login_menu_msg), new LoginMenuReceiver(this));
		}
	}
}
